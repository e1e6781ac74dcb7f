/*
 * Driver-side counterpart of CancelarCorridaPassageiroObj, keyed by taxista_id instead of
 * cliente_id. Its four transient fields have getters only.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class CancelarCorridaTaxiObj extends DefaultObj {

	private static final long serialVersionUID = 143150535621892050L;

	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	private transient String motivo_cancelamento_id;

	public CancelarCorridaTaxiObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public String getId() {
		return id;
	}

	public String getMotivo_cancelamento_id() {
		return motivo_cancelamento_id;
	}
}
