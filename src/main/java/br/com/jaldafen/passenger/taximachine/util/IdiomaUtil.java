/*
 * Holds the language list from an IdiomaObj in a static field behind a lazily created singleton,
 * and serves ids, names and lookups from it.
 */
package br.com.jaldafen.passenger.taximachine.util;

import br.com.jaldafen.passenger.taximachine.obj.json.IdiomaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.IdiomaObj.IdiomaJson;

public class IdiomaUtil {
	private static IdiomaUtil instance = null;
	/**
	 * Static, so every instance sees the same data set by setData.
	 */
	private static IdiomaObj idiomaObj = null;

	public void setData(IdiomaObj obj) {
		idiomaObj = obj;
	}

	public IdiomaObj getData() {
		return idiomaObj;
	}

	public static IdiomaUtil getInstance() {
		if (instance == null) {
			instance = new IdiomaUtil();
		}
		return instance;
	}
	
	/**
	 * Returns "" when no data is set or the index is out of range; indices follow the same order
	 * as getTextoIdiomas.
	 */
	public String getIdFromIndex(int indice) {
		String r = "";
		if (idiomaObj != null && idiomaObj.getResponse() != null) {
				try {
					r = idiomaObj.getResponse()[indice].getId();
				} catch (Exception ex) {
					//só falha quando indice fora dos limites da lista
				}
		} 
		return r;
	}

	/**
	 * Never returns null: an empty id or an id with no match yields a fresh, empty IdiomaJson.
	 */
	public IdiomaJson getIdiomaById(String id) {
		IdiomaJson r = null;
		if (!Util.ehVazio(id)) {
			if (idiomaObj != null && idiomaObj.getResponse() != null) {
				for (IdiomaJson idioma : idiomaObj.getResponse()) {
					if (id.equals(idioma.getId())) {
						r = idioma;
						break;
					}
				}
			}
			if (r == null) {
				r = new IdiomaObj().new IdiomaJson();
			}
		} else {
			r = new IdiomaObj().new IdiomaJson();
		}
		return r;
	}

	/**
	 * Names come in response order, so position i here pairs with getIdFromIndex(i); with no data
	 * the array is empty.
	 */
	public String[] getTextoIdiomas() {
		String[] c = null;
		if (idiomaObj != null && idiomaObj.getResponse() != null) {
			c = new String[idiomaObj.getResponse().length];
			int contador = 0;
			for (IdiomaJson i : idiomaObj.getResponse()) {
				c[contador++] = i.getNome();
			}
		} else {
			c = new String[] {};
		}
		return c;
	}

}
