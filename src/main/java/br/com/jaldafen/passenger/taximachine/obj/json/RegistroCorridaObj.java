/*
 * Plain serializable record of a code string and its name in three variants (nome, nome_en,
 * nome_es). None of its fields are transient, so all four survive Java serialization.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * 
 * Registro de Evento da Corrida
 * 
 */
public class RegistroCorridaObj implements Serializable {

	private static final long serialVersionUID = -4389374308457337904L;

	private String registro;
	private String nome;
	private String nome_en;
	private String nome_es;

	public RegistroCorridaObj() {
		super();
	}

	public String getRegistro() {
		return registro;
	}
	public void setRegistro(String registro) {
		this.registro = registro;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getNome_en() {
		return nome_en;
	}
	public void setNome_en(String nome_en) {
		this.nome_en = nome_en;
	}
	public String getNome_es() {
		return nome_es;
	}
	public void setNome_es(String nome_es) {
		this.nome_es = nome_es;
	}
}
