/*
 * Details of a taxi driver and of one ride, from the client's side. The transient user_id,
 * cliente_id and ride id make up the request. response holds a DetalhesTaxistaJson with the rating
 * given, authorization number, nome_bandeira, acceptance estimates, pickup and destination
 * addresses, coordinates and cities, start and end times, and a Taxista record.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class DetalhesTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 6979388358468414550L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

	private DetalhesTaxistaJson response;

	/**
	 * Static and shared by all instances, separate from each object's response; this class offers
	 * only a getter for it.
	 */
	private static DetalhesTaxistaJson staticResponse;

	public static DetalhesTaxistaJson getStaticResponse() {
		return staticResponse;
	}

	public DetalhesTaxistaObj() {
		super();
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

	public DetalhesTaxistaJson getResponse() {
		return response;
	}

	/**
	 * An inner class, so each instance belongs to an enclosing DetalhesTaxistaObj.
	 */
	public class DetalhesTaxistaJson {

		private String id;
		private String avaliacao;
		private String observacao_avaliacao;
		private String numero_autorizacao;
		private String nome_bandeira;
		/**
		 * Estimates are strings, so a caller that needs numbers must parse them and handle null or
		 * malformed text.
		 */
		private String estimativa_km_aceite;
		private String estimativa_segundos_aceite;
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		private String endereco_destino;
		private String complemento_destino;
		private String bairro_destino;
		/**
		 * Boxed Doubles let absent coordinates stay null instead of 0.0.
		 */
		private Double lat_partida;
		private Double lng_partida;
		private Double lat_destino;
		private Double lng_destino;
		/**
		 * The ride's start and end are plain strings, with no parsing here.
		 */
		private String inicio_corrida;
		private String final_corrida;
		/**
		 * Cities reuse ListaEnderecosObj.Cidade, the same type used in DetalhesCorridaClienteObj.
		 */
		private ListaEnderecosObj.Cidade cidadePartida;
		private ListaEnderecosObj.Cidade cidadeDestino;
		private Taxista taxista;

		public String getId() {
			return id;
		}
		public String getAvaliacao() {
			return avaliacao;
		}
		public String getObservacao_avaliacao() {
			return observacao_avaliacao;
		}
		public String getNumero_autorizacao() {
			return numero_autorizacao;
		}
		public String getNome_bandeira() {
			return nome_bandeira;
		}
		public String getEstimativa_km_aceite() {
			return estimativa_km_aceite;
		}
		public String getEstimativa_segundos_aceite() {
			return estimativa_segundos_aceite;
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
		public String getEndereco_destino() {
			return endereco_destino;
		}
		public String getComplemento_destino() {
			return complemento_destino;
		}
		public String getBairro_destino() {
			return bairro_destino;
		}
		public Double getLat_partida() {
			return lat_partida;
		}
		public Double getLng_partida() {
			return lng_partida;
		}
		public Double getLat_destino() {
			return lat_destino;
		}
		public Double getLng_destino() {
			return lng_destino;
		}
		public String getInicio_corrida() {
			return inicio_corrida;
		}
		public String getFinal_corrida() {
			return final_corrida;
		}
		public ListaEnderecosObj.Cidade getCidadePartida() {
			return cidadePartida;
		}
		public ListaEnderecosObj.Cidade getCidadeDestino() {
			return cidadeDestino;
		}
		public Taxista getTaxista() {
			return taxista;
		}
	}

	/**
	 * A fuller driver record than DetalhesCorridaClienteObj.Taxista: it adds phone, message,
	 * average rating, face photo id and the relationship to the client.
	 */
	public class Taxista {

		private String id;
		private String nome;
		private String telefone;
		private String mensagem;
		/**
		 * The average rating is text, not a number.
		 */
		private String avaliacao_media;
		private String foto_rosto_id;
		/**
		 * Type borrowed from ListaAvaliacoesObj; null when absent.
		 */
		private ListaAvaliacoesObj.RelacionamentoCliente relacionamentoCliente;

		public String getId() {
			return id;
		}
		public String getNome() {
			return nome;
		}
		public String getTelefone() {
			return telefone;
		}
		public String getMensagem() {
			return mensagem;
		}
		public String getAvaliacao_media() {
			return avaliacao_media;
		}
		public String getFoto_rosto_id() {
			return foto_rosto_id;
		}
		public ListaAvaliacoesObj.RelacionamentoCliente getRelacionamentoCliente() {
			return relacionamentoCliente;
		}
	}
}
