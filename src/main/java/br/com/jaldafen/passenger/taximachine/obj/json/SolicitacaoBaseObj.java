/*
 * Gathers user_id and versao as transient strings, plus a transient nested request object whose
 * setters take passenger, route, vehicle-option, voucher and estimate values. A caller creates the
 * nested object from an instance of this class, fills it and attaches it with setSolicitacao.
 * SolicitarTaxiObj extends this class and adds only a response. Because all three fields are
 * transient, Java serialization of this object carries none of them.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Base das Solicitações de Táxi (chamada e agendamento)
 * 
 */
public class SolicitacaoBaseObj extends DefaultObj {

	private static final long serialVersionUID = -444039470625236443L;

	private transient String user_id;
	private transient String versao;
	/**
	 * Null until setSolicitacao is called; the getter does no lazy creation.
	 */
	private transient SolicitacaoObj solicitacao;

	public SolicitacaoBaseObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}
	public SolicitacaoObj getSolicitacao() {
		return solicitacao;
	}
	public void setSolicitacao(SolicitacaoObj solicitacao) {
		this.solicitacao = solicitacao;
	}

	/**
	 * Non-static inner class, so it is created as base.new SolicitacaoObj() from an existing
	 * instance and keeps a reference to it. It has setters only, so nothing in this class reads
	 * the values back.
	 */
	public class SolicitacaoObj {

		/**
		 * Date and time are separate free-form strings; no format is checked here.
		 */
		private String data;
		private String hora;
		private String cliente_id;
		private String nome_passageiro;
		private String telefone_passageiro;
		/**
		 * Primitive int, so an unset passenger count reads as 0, not null.
		 */
		private int passageiros;
		private String observacao;
		/**
		 * These seven flags are primitives and default to false when never set, so an unset option
		 * cannot be told apart from an explicit no.
		 */
		private boolean motorista_mulher;
		private boolean aceita_animais;
		private boolean aceita_encomendas;
		private boolean porta_malas_grande;
		private boolean veiculo_a_disposicao;
		private boolean aceita_cartao_credito;
		private boolean aceita_cartao_debito;
		private boolean adaptado_cadeirante;
		/**
		 * Kept as a string, matching the string id in IdiomaJson.
		 */
		private String idioma_id;
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		/**
		 * Boxed Integer and Double fields stay null until set, unlike the primitives above.
		 */
		private Integer cidade_partida_id;
		private String nome_cidade_partida;
		private String nome_uf_partida;
		private String cep_partida;
		/**
		 * Coordinates are Doubles here, whereas EstimativaCorridaObj sends them as strings;
		 * converting between the two is left to the caller.
		 */
		private Double lat_partida;
		private Double lng_partida;
		/**
		 * Nullable string; nothing here requires it to be set.
		 */
		private String taxista_id;
		/**
		 * The target side has no complemento, cep or city id fields, only coordinates, street,
		 * district, city name and uf name.
		 */
		private Double lat_desejado;
		private Double lng_desejado;
		private String endereco_desejado;
		private String bairro_desejado;
		private String nome_cidade_desejado;
		private String nome_uf_desejado;
		/**
		 * Boxed Boolean, so unlike the primitive flags these can stay null when neither ticket nor
		 * voucher is chosen.
		 */
		private Boolean pedido_via_ticket;
		private Boolean pedido_via_voucher;
		/**
		 * Three voucher strings; nothing here ties them to pedido_via_voucher being true.
		 */
		private String bandeira_voucher_pedido_id;
		private String serie_voucher_pedido;
		private String numero_voucher_pedido;
		/**
		 * Same names and types as the getters of EstimativaCorridaJson, so an estimate result can
		 * be copied across field by field without conversion.
		 */
		private String estimativa_valor;
		private String estimativa_minutos;
		private String estimativa_km;
		private Integer tarifa_categoria_id;

		public void setData(String data) {
			this.data = data;
		}
		public void setHora(String hora) {
			this.hora = hora;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public void setNome_passageiro(String nome_passageiro) {
			this.nome_passageiro = nome_passageiro;
		}
		public void setTelefone_passageiro(String telefone_passageiro) {
			this.telefone_passageiro = telefone_passageiro;
		}
		/**
		 * Accepts any int, including zero or negative; no range is enforced.
		 */
		public void setPassageiros(int passageiros) {
			this.passageiros = passageiros;
		}
		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}
		public void setMotorista_mulher(boolean motorista_mulher) {
			this.motorista_mulher = motorista_mulher;
		}
		public void setAceita_animais(boolean aceita_animais) {
			this.aceita_animais = aceita_animais;
		}
		public void setAceita_encomendas(boolean aceita_encomendas) {
			this.aceita_encomendas = aceita_encomendas;
		}
		public void setPorta_malas_grande(boolean porta_malas_grande) {
			this.porta_malas_grande = porta_malas_grande;
		}
		public void setVeiculo_a_disposicao(boolean veiculo_a_disposicao) {
			this.veiculo_a_disposicao = veiculo_a_disposicao;
		}
		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}
		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}
		public void setAdaptado_cadeirante(boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}
		public void setIdioma_id(String idioma_id) {
			this.idioma_id = idioma_id;
		}
		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}
		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}
		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}
		public void setCidade_partida_id(Integer cidade_partida_id) {
			this.cidade_partida_id = cidade_partida_id;
		}
		public void setNome_cidade_partida(String nome_cidade_partida) {
			this.nome_cidade_partida = nome_cidade_partida;
		}
		public void setNome_uf_partida(String nome_uf_partida) {
			this.nome_uf_partida = nome_uf_partida;
		}
		public void setCep_partida(String cep_partida) {
			this.cep_partida = cep_partida;
		}
		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}
		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}
		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}
		public void setLat_desejado(Double lat_desejado) {
			this.lat_desejado = lat_desejado;
		}
		public void setLng_desejado(Double lng_desejado) {
			this.lng_desejado = lng_desejado;
		}
		public void setEndereco_desejado(String endereco_desejado) {
			this.endereco_desejado = endereco_desejado;
		}
		public void setBairro_desejado(String bairro_desejado) {
			this.bairro_desejado = bairro_desejado;
		}
		public void setNome_cidade_desejado(String nome_cidade_desejado) {
			this.nome_cidade_desejado = nome_cidade_desejado;
		}
		public void setNome_uf_desejado(String nome_uf_desejado) {
			this.nome_uf_desejado = nome_uf_desejado;
		}
		public void setPedido_via_ticket(Boolean pedido_via_ticket) {
			this.pedido_via_ticket = pedido_via_ticket;
		}
		public void setPedido_via_voucher(Boolean pedido_via_voucher) {
			this.pedido_via_voucher = pedido_via_voucher;
		}
		public void setBandeira_voucher_pedido_id(String bandeira_voucher_pedido_id) {
			this.bandeira_voucher_pedido_id = bandeira_voucher_pedido_id;
		}
		public void setSerie_voucher_pedido(String serie_voucher_pedido) {
			this.serie_voucher_pedido = serie_voucher_pedido;
		}
		public void setNumero_voucher_pedido(String numero_voucher_pedido) {
			this.numero_voucher_pedido = numero_voucher_pedido;
		}
		public void setEstimativa_valor(String estimativa_valor) {
			this.estimativa_valor = estimativa_valor;
		}
		public void setEstimativa_minutos(String estimativa_minutos) {
			this.estimativa_minutos = estimativa_minutos;
		}
		public void setEstimativa_km(String estimativa_km) {
			this.estimativa_km = estimativa_km;
		}
		public void setTarifa_categoria_id(Integer tarifa_categoria_id) {
			this.tarifa_categoria_id = tarifa_categoria_id;
		}
	}
}
