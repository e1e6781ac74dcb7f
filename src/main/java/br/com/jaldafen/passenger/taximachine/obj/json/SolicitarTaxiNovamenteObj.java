/*
 * Carries three transient identifiers (user_id, id and cliente_id) through getters and setters,
 * with no result field. Java serialization therefore writes none of its own values, which exist
 * only on the live object.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class SolicitarTaxiNovamenteObj extends DefaultObj {

	private static final long serialVersionUID = -3568451609377920157L;

	private transient String user_id;
	private transient String id;
	private transient String cliente_id;


	public SolicitarTaxiNovamenteObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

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
}
