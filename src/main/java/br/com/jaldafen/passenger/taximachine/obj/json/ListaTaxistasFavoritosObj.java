/*
 * Sends user_id and cliente_id as transient request values. It holds an array of entries, each
 * with an id, a rating string and a nested record of a name and a status.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaTaxistasFavoritosObj extends DefaultObj {

	private static final long serialVersionUID = 1221262410218009145L;

	private transient String user_id;
	private transient String cliente_id;

	private TaxistaFavoritoJson[] response;

	public ListaTaxistasFavoritosObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public TaxistaFavoritoJson[] getResponse() {
		return response;
	}


	/**
	 * Non-static inner class: each entry references its enclosing ListaTaxistasFavoritosObj, and
	 * Java serialization of an entry follows that reference too.
	 */
	public class TaxistaFavoritoJson implements Serializable {

		private static final long serialVersionUID = -706801088803704461L;

		private String id;
		private String avaliacao;
		private Taxista taxista;

		public String getId() {
			return id;
		}
		public String getAvaliacao() {
			return avaliacao;
		}
		public Taxista getTaxista() {
			return taxista;
		}
	}
	/**
	 * Also an inner class, so the same enclosing reference applies to it.
	 */
	public class Taxista implements Serializable {

		private static final long serialVersionUID = 5110005338464043467L;

		private String nome;
		private String status_taxi;

		public String getNome() {
			return nome;
		}
		public String getStatus_taxi() {
			return status_taxi;
		}
	}
}
