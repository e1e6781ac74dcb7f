/*
 * Receives a list of id and name pairs as an array; getResponse returns that array itself, or null
 * if it was never filled.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json Idioma
 * 
 */
public class IdiomaObj extends DefaultObj {

	private static final long serialVersionUID = -5283480718203552999L;

	private IdiomaJson[] response;

	public IdiomaObj() {
		super();
	}

	public IdiomaJson[] getResponse() {
		return response;
	}

	public class IdiomaJson {

		private String id;
		private String nome;

		public String getId() {
			return id;
		}
		public String getNome() {
			return nome;
		}
	}
}
