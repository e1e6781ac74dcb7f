/*
 * Holds scheduled rides, wrapped one level deeper than the other list holders. Here response is a
 * single CorridasAgendadasJson whose programadas array holds the CorridaAgendadaJson records.
 * Reaching a ride therefore takes getResponse().getProgramadas(), and either step can give null
 * when nothing was set. The transient user_id and cliente_id pair comes from the two-argument
 * constructor or the setters and is left out of Java serialization. Each ride keeps its date and
 * hour as separate strings, its start coordinates as strings, and its payment and ordering flags
 * as primitive booleans.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaCorridasAgendadasObj extends DefaultObj {
	private static final long serialVersionUID = -791962282054831955L;

	@SuppressWarnings("unused")
	private transient String user_id;
	@SuppressWarnings("unused")
	private transient String cliente_id;


	/**
	 * This is a single wrapper object, not an array. It stays null until setResponse runs or a
	 * deserializer fills it.
	 */
	private CorridasAgendadasJson response;

	public ListaCorridasAgendadasObj(String use_id, String cli_id) {
		this.user_id = use_id;
		this.cliente_id = cli_id;
	}

	public ListaCorridasAgendadasObj() {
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
	public CorridasAgendadasJson getResponse() {
		return response;
	}

	public void setResponse(CorridasAgendadasJson response) {
		this.response = response;
	}

	/**
	 * One scheduled ride. It declares no serialVersionUID, so Java serialization derives one from
	 * the class structure, and any change to its fields changes that value.
	 */
	public class CorridaAgendadaJson implements Serializable {

		private String id;
		private String endereco_partida;
		/**
		 * Primitive flags read false when never set, so an absent value and an explicit false look
		 * the same.
		 */
		private boolean aceita_cartao_debito;
		private boolean aceita_cartao_credito;
		/**
		 * This is a boxed Integer and can be null. Unboxing it to int without a check throws
		 * NullPointerException.
		 */
		private Integer antecedencia;
		private String bairro_partida;
		private String complemento_partida;
		/**
		 * Date and hour are kept as two separate strings and are neither combined nor parsed here.
		 */
		private String data;
		private String hora;
		private String data_hora_solicitacao;
		/**
		 * Coordinates are strings here, while the finished-ride and address records hold them as
		 * Double. Moving values between those types needs a conversion.
		 */
		private String lat_partida;
		private String lng_partida;
		private String numero_voucher_pedido;
		private String observacao;
		private String referencia_partida;
		private String serie_voucher_pedido;
		/**
		 * These are three independent booleans, and nothing here stops more than one of them from
		 * being true.
		 */
		private boolean pedido_via_voucher;
		private boolean pedido_via_ticket;
		private boolean pedido_via_wappa;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}

		public Integer getAntecedencia() {
			return antecedencia;
		}

		public void setAntecedencia(Integer antecedencia) {
			this.antecedencia = antecedencia;
		}

		public boolean isAceita_cartao_credito() {
			return aceita_cartao_credito;
		}

		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}

		public boolean isAceita_cartao_debito() {
			return aceita_cartao_debito;
		}

		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}

		public String getBairro_partida() {
			return bairro_partida;
		}

		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}

		public String getComplemento_partida() {
			return complemento_partida;
		}

		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getHora() {
			return hora;
		}

		public void setHora(String hora) {
			this.hora = hora;
		}

		public String getData_hora_solicitacao() {
			return data_hora_solicitacao;
		}

		public void setData_hora_solicitacao(String data_hora_solicitacao) {
			this.data_hora_solicitacao = data_hora_solicitacao;
		}

		public String getLat_partida() {
			return lat_partida;
		}

		public void setLat_partida(String lat_partida) {
			this.lat_partida = lat_partida;
		}

		public String getLng_partida() {
			return lng_partida;
		}

		public void setLng_partida(String lng_partida) {
			this.lng_partida = lng_partida;
		}

		public String getNumero_voucher_pedido() {
			return numero_voucher_pedido;
		}

		public void setNumero_voucher_pedido(String numero_voucher_pedido) {
			this.numero_voucher_pedido = numero_voucher_pedido;
		}

		public String getObservacao() {
			return observacao;
		}

		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}

		public String getReferencia_partida() {
			return referencia_partida;
		}

		public void setReferencia_partida(String referencia_partida) {
			this.referencia_partida = referencia_partida;
		}

		public String getSerie_voucher_pedido() {
			return serie_voucher_pedido;
		}

		public void setSerie_voucher_pedido(String serie_voucher_pedido) {
			this.serie_voucher_pedido = serie_voucher_pedido;
		}

		public boolean isPedido_via_ticket() {
			return pedido_via_ticket;
		}

		public void setPedido_via_ticket(boolean pedido_via_ticket) {
			this.pedido_via_ticket = pedido_via_ticket;
		}

		public boolean isPedido_via_voucher() {
			return pedido_via_voucher;
		}

		public void setPedido_via_voucher(boolean pedido_via_voucher) {
			this.pedido_via_voucher = pedido_via_voucher;
		}

		public boolean isPedido_via_wappa() {
			return pedido_via_wappa;
		}

		public void setPedido_via_wappa(boolean pedido_via_wappa) {
			this.pedido_via_wappa = pedido_via_wappa;
		}
	}

	/**
	 * Sits between ListaCorridasAgendadasObj.response and the ride array. Like
	 * CorridaAgendadaJson, it declares no serialVersionUID.
	 */
	public class CorridasAgendadasJson implements Serializable {
		/**
		 * getProgramadas returns this array without copying it, so a caller's edits to the array
		 * are seen through this wrapper.
		 */
		private CorridaAgendadaJson[] programadas;

		public CorridaAgendadaJson[] getProgramadas() {
			return programadas;
		}

		public void setProgramadas(CorridaAgendadaJson[] programadas) {
			this.programadas = programadas;
		}

	}
}
