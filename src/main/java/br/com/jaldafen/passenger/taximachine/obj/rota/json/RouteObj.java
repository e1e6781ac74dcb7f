/*
 * A route holds its bounding box, its legs in array order and a summary string, and it contains
 * the BoundsObj and LegsObj types of this package.
 */
package br.com.jaldafen.passenger.taximachine.obj.rota.json;

import java.io.Serializable;

public class RouteObj implements Serializable{
	
	private static final long serialVersionUID = 3903623469032533071L;

	private BoundsObj bounds;
	
	private LegsObj[] legs;
	
	private String summary;

	public BoundsObj getBounds() {
		return bounds;
	}

	public void setBounds(BoundsObj bounds) {
		this.bounds = bounds;
	}

	public LegsObj[] getLegs() {
		return legs;
	}

	public void setLegs(LegsObj[] legs) {
		this.legs = legs;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
