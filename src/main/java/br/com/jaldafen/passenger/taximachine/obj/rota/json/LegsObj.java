/*
 * Describes one leg of a route: its distance and duration as TextValueObj values, the start and
 * end addresses and positions, and the StepsObj entries that make it up. It is plain data with no
 * checks, so any field left unset stays null.
 */
package br.com.jaldafen.passenger.taximachine.obj.rota.json;

import java.io.Serializable;

public class LegsObj implements Serializable{

	private static final long serialVersionUID = -7087955385682208356L;
	
	private TextValueObj distance;
	private TextValueObj duration;
	private String end_address;
	private LatLongObj end_location;
	private String start_address;
	private LatLongObj start_location;
	private StepsObj[] steps;

	public TextValueObj getDistance() {
		return distance;
	}

	public void setDistance(TextValueObj distance) {
		this.distance = distance;
	}

	public TextValueObj getDuration() {
		return duration;
	}

	public void setDuration(TextValueObj duration) {
		this.duration = duration;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public LatLongObj getStart_location() {
		return start_location;
	}

	public void setStart_location(LatLongObj start_location) {
		this.start_location = start_location;
	}

	public LatLongObj getEnd_location() {
		return end_location;
	}

	public void setEnd_location(LatLongObj end_location) {
		this.end_location = end_location;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements are visible through
	 * this leg.
	 */
	public StepsObj[] getSteps() {
		return steps;
	}

	/**
	 * Keeps a reference to the given array; later changes the caller makes to that array show
	 * through getSteps.
	 */
	public void setSteps(StepsObj[] steps) {
		this.steps = steps;
	}
}
