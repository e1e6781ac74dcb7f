/*
 * Holds one address entry for a screen: two display lines, a favourite flag and the full address
 * record from the address list JSON. There is no logic, only plain getters and setters, and being
 * Serializable lets the whole entry, nested record included if it is serializable too, travel in
 * an Intent extra or Bundle.
 */
package br.com.jaldafen.passenger.taximachine.obj.telas;

import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;

import java.io.Serializable;

public class DadosEnderecoObj implements Serializable {

	private static final long serialVersionUID = 5030422590042294496L;

	private String primeiraLinha;
	private String segundaLinha;
	private boolean favorito;
	private ListaEnderecosObj.EnderecoJson enderecoCompleto;

	public String getPrimeiraLinha() {
		return primeiraLinha;
	}

	public void setPrimeiraLinha(String primeiraLinha) {
		this.primeiraLinha = primeiraLinha;
	}

	public String getSegundaLinha() {
		return segundaLinha;
	}

	public void setSegundaLinha(String segundaLinha) {
		this.segundaLinha = segundaLinha;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public ListaEnderecosObj.EnderecoJson getEnderecoCompleto() {
		return enderecoCompleto;
	}

	public void setEnderecoCompleto(ListaEnderecosObj.EnderecoJson enderecoCompleto) {
		this.enderecoCompleto = enderecoCompleto;
	}
}
