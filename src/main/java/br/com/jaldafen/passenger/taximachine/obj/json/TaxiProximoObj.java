/*
 * Sends user_id, a latitude and a longitude as transient values. It holds three result values: a
 * force_logout flag, a message and an array of positions.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Táxis próximos ao passageiro
 * 
 */
public class TaxiProximoObj extends DefaultObj {

	private static final long serialVersionUID = -5312790740331676732L;

	private transient String user_id;
	private transient Double latitude;
	private transient Double longitude;

	/**
	 * Primitive boolean, so it reads as false whenever nothing sets it.
	 */
	private boolean force_logout;
	private String message;
	/**
	 * Null when never filled; getResponse returns the array itself.
	 */
	private TaxiProximoJson[] response;

	public TaxiProximoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public boolean getForce_logout() {
		return force_logout;
	}
	public String getMessage() {
		return message;
	}

	public TaxiProximoJson[] getResponse() {
		return response;
	}

	/**
	 * Each entry exposes only lat and lng; its id has no getter.
	 */
	public class TaxiProximoJson {

		private String id;
		private Double lat;
		private Double lng;

		public Double getLat() {
			return lat;
		}
		public Double getLng() {
			return lng;
		}
	}
}
