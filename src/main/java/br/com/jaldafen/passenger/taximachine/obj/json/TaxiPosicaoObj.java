/*
 * Carries one position report as transient values: user_id and taxista_id strings plus latitude
 * and longitude as boxed Doubles, which stay null until set. There is no result field and no range
 * check on the coordinates.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class TaxiPosicaoObj extends DefaultObj {

	private static final long serialVersionUID = 8596361289888809769L;

	private transient String user_id;
	private transient String taxista_id;
	/**
	 * Boxed, so null means not provided.
	 */
	private transient Double latitude;
	private transient Double longitude;

	public TaxiPosicaoObj() {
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

	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
