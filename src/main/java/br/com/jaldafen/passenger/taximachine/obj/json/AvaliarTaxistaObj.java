/*
 * Rating request for a taxi driver: a transient user_id plus a DadosAvaliacao holding the ride,
 * client and driver ids, the rating and a note.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class AvaliarTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -6607838804986723867L;

	private transient String user_id;
	/**
	 * Transient like user_id, so Java serialization skips it as well.
	 */
	private transient DadosAvaliacao solicitacao;

	public AvaliarTaxistaObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public DadosAvaliacao getSolicitacao() {
		return solicitacao;
	}
	public void setSolicitacao(DadosAvaliacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	/**
	 * Has setters only, no getters. As an inner class, it is created from an outer instance, as in
	 * obj.new DadosAvaliacao().
	 */
	public class DadosAvaliacao {

		private String id;
		private String cliente_id;
		private String taxista_id;
		private String avaliacao;
		private String observacao_avaliacao;

		public void setId(String id) {
			this.id = id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}
		public void setAvaliacao(String avaliacao) {
			this.avaliacao = avaliacao;
		}
		public void setObservacao_avaliacao(String observacao_avaliacao) {
			this.observacao_avaliacao = observacao_avaliacao;
		}
	}
}
