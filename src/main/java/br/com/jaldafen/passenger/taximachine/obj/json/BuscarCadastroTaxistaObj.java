/*
 * Transient user id and record id for looking up a taxi driver's registration; callers get only
 * getters, so instances are read-only to them.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class BuscarCadastroTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 7692453650819239098L;

	private transient String user_id;
	private transient String id;

	public BuscarCadastroTaxistaObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public String getId() {
		return id;
	}
}
