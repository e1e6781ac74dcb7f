/*
 * Holds a user_id and one Solicitacao carrying id, cliente_id and justificativa_passageiro, with
 * the Solicitacao built by the constructor.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Rejeita Finalização de Corrida
 * 
 */
public class RejeitarFinalizacaoObj extends DefaultObj {

	public RejeitarFinalizacaoObj(){
		super();
		// Creates the inner Solicitacao up front so callers can fill it through getSolicitacao()
		// without a null check; setSolicitacao can still replace it, including with null.
		this.solicitacao = this.new Solicitacao();
	}

	private static final long serialVersionUID = -5252117813975306718L;
	private String user_id;
	private Solicitacao solicitacao;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	/**
	 * Inner class, so it must be created through an enclosing instance, as the constructor does
	 * with this.new.
	 */
	public class Solicitacao {

		private String id;
		private String cliente_id;
		private String justificativa_passageiro;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCliente_id() {
			return cliente_id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public String getJustificativa_passageiro() {
			return justificativa_passageiro;
		}
		public void setJustificativa_passageiro(String justificativa_passageiro) {
			this.justificativa_passageiro = justificativa_passageiro;
		}

	}
}
