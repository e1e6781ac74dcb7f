/*
 * Holds an array of CorridaJson in a lazily created shared instance, so callers of getInstance
 * read the same list. apagar clears it back to null.
 */
package br.com.jaldafen.passenger.taximachine.obj.telas;

import br.com.jaldafen.passenger.taximachine.obj.json.CorridasDisponiveisObj;

import java.io.Serializable;

public class CorridasDisponiveisTaxiObj implements Serializable {
	
	private static final long serialVersionUID = -7504958629926300161L;

	private static CorridasDisponiveisTaxiObj instance;
	
	private CorridasDisponiveisObj.CorridaJson[] corridasJson;
	
	public void apagar(){
		setCorridasJson( null );
	}
	
	public static CorridasDisponiveisTaxiObj getInstance(){
		if( instance == null ){
			instance = new CorridasDisponiveisTaxiObj();
		}
		return instance;
	}

	public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
		return corridasJson;
	}

	/**
	 * The array is stored by reference, so later changes the caller makes to its elements show
	 * through getCorridasJson.
	 */
	public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
		this.corridasJson = corridasJson;
	}
}
