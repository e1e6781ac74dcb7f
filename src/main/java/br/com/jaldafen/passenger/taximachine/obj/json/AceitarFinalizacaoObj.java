/*
 * Request to accept the end of a ride: user_id plus a nested Solicitacao that carries the ride and
 * client ids.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Aceita Finalização de Corrida
 * 
 */
public class AceitarFinalizacaoObj extends DefaultObj {

	public AceitarFinalizacaoObj(){
		super();
		// Solicitacao is an inner class, so it is built here bound to this object. Callers fill it
		// through getSolicitacao, since there is no setter.
		this.solicitacao = this.new Solicitacao();
	}

	private static final long serialVersionUID = -2675122059489856748L;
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

	public class Solicitacao {

		private String id;
		private String cliente_id;
		
		public void setId(String id) {
			this.id = id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

	}
}
