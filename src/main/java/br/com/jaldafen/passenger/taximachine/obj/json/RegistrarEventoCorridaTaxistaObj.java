/*
 * Same shape as the passenger variant, with taxista_id in place of cliente_id: four transient
 * strings with accessors and no result field. Java serialization keeps none of them.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 3909545086031291342L;

	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	/**
	 * Plain string; no set of allowed values is checked here.
	 */
	private transient String registro;

	public RegistrarEventoCorridaTaxistaObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getRegistro() {
		return registro;
	}
	public void setRegistro(String registro) {
		this.registro = registro;
	}
}
