/*
 * Holds a rectangle as two LatLongObj corners, northeast and southwest, and is kept with the
 * enclosing RouteObj; it has only getters and setters.
 */
package br.com.jaldafen.passenger.taximachine.obj.rota.json;

import java.io.Serializable;

public class BoundsObj implements Serializable{

	private static final long serialVersionUID = 8641260020293180957L;

	private LatLongObj northeast;
	
	private LatLongObj southwest;

	public LatLongObj getNortheast() {
		return northeast;
	}

	public void setNortheast(LatLongObj northeast) {
		this.northeast = northeast;
	}

	public LatLongObj getSouthwest() {
		return southwest;
	}

	public void setSouthwest(LatLongObj southwest) {
		this.southwest = southwest;
	}
}
