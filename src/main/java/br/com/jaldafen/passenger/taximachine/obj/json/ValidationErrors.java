/*
 * Read-only pair of a field name and its message; with no setters or constructor arguments, only
 * direct field writes fill it.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import java.io.Serializable;

public class ValidationErrors implements Serializable {

	private static final long serialVersionUID = 2442681243183593293L;

	private String field;
	private String message;

	public String getField() {
		return field;
	}
	public String getMessage() {
		return message;
	}
}
