/*
 * Ride-details exchange for a client. The transient user_id, cliente_id and ride id form the
 * request, and response holds the answer as a DetalhesCorridaJson: pickup address and coordinates,
 * taxi position, estimates, driver, status, trip record, cancellation reason and event list. A
 * static slot lets one parsed answer be shared across instances through the static getter and
 * setter.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class DetalhesCorridaClienteObj extends DefaultObj {

	private static final long serialVersionUID = -1183843369447807159L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

	private DetalhesCorridaJson response;

	/**
	 * Static, so one value is shared by every instance and caller, independent of any instance's
	 * response field.
	 */
	private static DetalhesCorridaJson staticResponse;

	public static DetalhesCorridaJson getStaticResponse() {
		return staticResponse;
	}

	public static void setStaticResponse(DetalhesCorridaJson _staticResponse) {
		staticResponse = _staticResponse;
	}

	public DetalhesCorridaClienteObj() {
		super();
	}

	/**
	 * Implicitly calls the no-argument DefaultObj constructor, as the default constructor does,
	 * and sets the three request ids in one step.
	 */
	public DetalhesCorridaClienteObj(String user_id, String cliente_id, String id) {
		this.user_id = user_id;
		this.cliente_id = cliente_id;
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public DetalhesCorridaJson getResponse() {
		return response;
	}

	public class DetalhesCorridaJson {

		private String id;
		private String referencia_partida;
		/**
		 * Coordinates are boxed Doubles, so a missing value stays null rather than 0.0; callers
		 * must check before unboxing.
		 */
		private Double lat_taxi;
		private Double lng_taxi;
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		private String cep_partida;
		private Double lat_partida;
		private Double lng_partida;
		/**
		 * City, status, trip record and cancellation reason reuse nested types from other JSON
		 * classes.
		 */
		private ListaEnderecosObj.Cidade cidadePartida;
		/**
		 * A primitive boolean defaults to false when unset. The getter boxes it into a Boolean
		 * that is never null.
		 */
		private boolean cancelada_pelo_cliente;
		private String valor_corrida;
		private String numero_autorizacao;
		private String estimativa_km_passageiro;
		private String estimativa_segundos_passageiro;
		private Taxista taxista;
		private SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacao;
		private RegistroCorridaObj registroCorrida;
		private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
		/**
		 * Null when no events were set. Each event keeps only its date-time, as raw text.
		 */
		private EventoSolicitacao[] eventoSolicitacaos;

		public String getId() {
			return id;
		}
		public String getReferencia_partida() {
			return referencia_partida;
		}
		public Double getLat_taxi() {
			return lat_taxi;
		}
		public Double getLng_taxi() {
			return lng_taxi;
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public String getComplemento_partida() {
			return complemento_partida;
		}
		public String getBairro_partida() {
			return bairro_partida;
		}
		public String getCep_partida() {
			return cep_partida;
		}
		public Double getLat_partida() {
			return lat_partida;
		}
		public Double getLng_partida() {
			return lng_partida;
		}
		public ListaEnderecosObj.Cidade getCidadePartida() {
			return cidadePartida;
		}
		public Boolean getCancelada_pelo_cliente() {
			return cancelada_pelo_cliente;
		}
		public String getValor_corrida() {
			return valor_corrida;
		}
		public String getNumero_autorizacao() {
			return numero_autorizacao;
		}
		public String getEstimativa_km_passageiro() {
			return estimativa_km_passageiro;
		}
		public String getEstimativa_segundos_passageiro() {
			return estimativa_segundos_passageiro;
		}
		public Taxista getTaxista() {
			return taxista;
		}
		public SolicitarTaxiObj.StatusSolicitacaoObj getStatusSolicitacao() {
			return statusSolicitacao;
		}
		public RegistroCorridaObj getRegistroCorrida() {
			return registroCorrida;
		}
		public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
			return motivoCancelamento;
		}
		public EventoSolicitacao[] getEventoSolicitacaos() {
			return eventoSolicitacaos;
		}
	}

	public class EventoSolicitacao {

		private String data_hora;

		public String getData_hora() {
			return data_hora;
		}
	}

	/**
	 * Only id and name; distinct from the richer DetalhesTaxistaObj.Taxista.
	 */
	public class Taxista {

		private String id;
		private String nome;

		public String getId() {
			return id;
		}
		public String getNome() {
			return nome;
		}
	}
}
