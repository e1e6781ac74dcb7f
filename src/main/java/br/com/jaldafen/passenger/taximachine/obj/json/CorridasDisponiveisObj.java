/*
 * Holds a response array of CorridaJson entries, each carrying only an id; the array itself has no
 * getter.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

public class CorridasDisponiveisObj extends DefaultObj {

	private static final long serialVersionUID = 7484313432226445680L;

	private CorridaJson[] response;

	public CorridasDisponiveisObj() {
		super();
	}

	/**
	 * An inner class, so each instance is tied to an enclosing CorridasDisponiveisObj.
	 */
	public class CorridaJson implements Serializable {

		private static final long serialVersionUID = 5555423296315347154L;

		private String id;

		public String getId() {
			return id;
		}
	}
}
