/*
 * Carries the user id and client id for a pending-authorization query.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class AutorizacaoPendenteObj extends DefaultObj {

	private static final long serialVersionUID = -1768331647327366161L;

	/**
	 * Both ids are transient, so Java serialization of this object leaves them out.
	 */
	private transient String user_id;
	private transient String cliente_id;

	public AutorizacaoPendenteObj() {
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
}
