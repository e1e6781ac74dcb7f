/*
 * Request keyed by the transient uf_id. The answer is held in response as CidadeJson entries, each
 * an id and a city name.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json Cidade
 * 
 */
public class CidadeObj extends DefaultObj {

	private static final long serialVersionUID = -7512992425428713150L;

	private transient String uf_id;

	private CidadeJson[] response;

	public CidadeObj() {
		super();
	}

	public String getUf_id() {
		return uf_id;
	}
	public void setUf_id(String uf_id) {
		this.uf_id = uf_id;
	}

	public CidadeJson[] getResponse() {
		return response;
	}

	public class CidadeJson {

		private String id;
		private String nome_cidade;

		public String getId() {
			return id;
		}
		public String getNome_cidade() {
			return nome_cidade;
		}

		/**
		 * Gives the bare city name, or null when none was set.
		 */
		public String toString() {
			return nome_cidade;
		}
	}
}
