/*
 * Serializable coordinate pair compared by value. equals and hashCode treat a null lat or lng the
 * same way, so equal objects hash alike.
 */
package br.com.jaldafen.passenger.taximachine.obj.rota.json;

import java.io.Serializable;

public class LatLongObj implements Serializable{

	private static final long serialVersionUID = 8970978552398723786L;

	private Double lat;
	
	private Double lng;

	public LatLongObj() {
	}

	public LatLongObj(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLongObj)) return false;
		LatLongObj outro = (LatLongObj) o;
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
		return (lat == null ? outro.lat == null : lat.equals(outro.lat))
				&& (lng == null ? outro.lng == null : lng.equals(outro.lng));
	}

	@Override
	public int hashCode() {
		return 31 * (lat == null ? 0 : lat.hashCode()) + (lng == null ? 0 : lng.hashCode());
	}
}
