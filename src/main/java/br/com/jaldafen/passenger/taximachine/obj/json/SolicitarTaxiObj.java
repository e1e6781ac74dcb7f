/*
 * Adds a response to the inherited request fields: an id plus a status object holding a status
 * code, its name and a client message. Each name and message is kept in three variants. Unlike the
 * inherited request fields, response is not transient.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.util.Util;

/**
 * 
 * Solicita um Táxi
 * 
 */
public class SolicitarTaxiObj extends SolicitacaoBaseObj {

	private static final long serialVersionUID = -1347274388172430396L;

	/**
	 * Null until written directly; the outer class has no setter for it.
	 */
	private SolicitarTaxiJson response;

	public SolicitarTaxiObj() {
		super();
	}

	public SolicitarTaxiJson getResponse() {
		return response;
	}

	public class SolicitarTaxiJson {

		private String id;
		/**
		 * Stays null until setStatus_solicitacao assigns it.
		 */
		private StatusSolicitacaoObj statusSolicitacao;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public StatusSolicitacaoObj getStatusSolicitacao() {
			return statusSolicitacao;
		}
		public void setStatus_solicitacao(StatusSolicitacaoObj statusSolicitacao) {
			this.statusSolicitacao = statusSolicitacao;
		}
	}

	/**
	 * Inner class holding a status code plus a name and a client message, each in a default, _en
	 * and _es variant.
	 */
	public class StatusSolicitacaoObj {

		private String status;
		private String nome;
		private String nome_en;
		private String nome_es;
		private String mensagem_cliente;
		private String mensagem_cliente_en;
		private String mensagem_cliente_es;

		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getNome_en() {
			return nome_en;
		}
		public void setNome_en(String nome_en) {
			this.nome_en = nome_en;
		}
		public String getNome_es() {
			return nome_es;
		}
		public void setNome_es(String nome_es) {
			this.nome_es = nome_es;
		}
		public String getMensagem_cliente() {
			return mensagem_cliente;
		}
		public void setMensagem_cliente(String mensagem_cliente) {
			this.mensagem_cliente = mensagem_cliente;
		}
		public String getMensagem_cliente_en() {
			return mensagem_cliente_en;
		}
		public void setMensagem_cliente_en(String mensagem_cliente_en) {
			this.mensagem_cliente_en = mensagem_cliente_en;
		}
		public String getMensagem_cliente_es() {
			return mensagem_cliente_es;
		}
		public void setMensagem_cliente_es(String mensagem_cliente_es) {
			this.mensagem_cliente_es = mensagem_cliente_es;
		}

		/**
		 * Hands all three message variants to Util.getMessageFromIdioma in the order default, en,
		 * es, and returns whatever it picks; the name fields are not involved.
		 */
		public String getMensagem_clienteCorreta() {
			return Util.getMessageFromIdioma(this.mensagem_cliente, this.mensagem_cliente_en, this.mensagem_cliente_es);
		}
	}
}
