/*
 * Holds three transient request strings (user_id, cidade_id, distancia_metros) and one
 * non-transient result string. The distance is carried as text, so no unit conversion or parsing
 * happens here.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class EstimativaObj extends DefaultObj {

	private static final long serialVersionUID = -97117194516397690L;

	private transient String user_id;
	private transient String cidade_id;
	private transient String distancia_metros;

	/**
	 * Only serialized field; it has no setter, so it is null until written directly.
	 */
	private String estimativa_valor;

	public EstimativaObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCidade_id() {
		return cidade_id;
	}
	public void setCidade_id(String cidade_id) {
		this.cidade_id = cidade_id;
	}

	public String getDistancia_metros() {
		return distancia_metros;
	}
	public void setDistancia_metros(String distancia_metros) {
		this.distancia_metros = distancia_metros;
	}

	public String getEstimativa_valor() {
		return estimativa_valor;
	}
}
