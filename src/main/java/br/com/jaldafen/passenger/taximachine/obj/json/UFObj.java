/*
 * Receives an array of id, sigla and nome triples; getResponse returns that array itself, not a
 * copy, or null when nothing filled it.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json UF
 * 
 */
public class UFObj extends DefaultObj {

	private static final long serialVersionUID = 4262494131390613972L;

	private UFJson[] response;

	public UFObj() {
		super();
	}

	public UFJson[] getResponse() {
		return response;
	}

	/**
	 * Read-only: no setters.
	 */
	public class UFJson {

		private String id;
		private String sigla;
		private String nome;

		public String getId() {
			return id;
		}
		public String getSigla() {
			return sigla;
		}
		public String getNome() {
			return nome;
		}
	}
}
