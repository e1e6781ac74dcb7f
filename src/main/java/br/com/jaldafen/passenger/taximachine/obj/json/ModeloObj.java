/*
 * Adds nothing to DefaultObj; its constructor only calls the superclass one.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Modelo Json
 * 
 */
public class ModeloObj extends DefaultObj {

	public ModeloObj() {
		super();
	}
}
