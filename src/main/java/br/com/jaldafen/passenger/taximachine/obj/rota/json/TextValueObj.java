/*
 * Serializable text and integer pair with no accessors, reachable only through direct field
 * access.
 */
package br.com.jaldafen.passenger.taximachine.obj.rota.json;

import java.io.Serializable;

public class TextValueObj implements Serializable{

	private static final long serialVersionUID = -5902823054096629137L;

	private String text;
	
	private Integer value;
}
