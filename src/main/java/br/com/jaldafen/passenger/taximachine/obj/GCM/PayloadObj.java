/*
 * Serializable holder for three strings: a message id, its data and a notification id. There is no
 * parsing or validation.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM;

import java.io.Serializable;

public class PayloadObj implements Serializable {

	private static final long serialVersionUID = -5418400895483177023L;

	private String idMsg;
	private String data;
	private String idNotificacao;

	public String getIdMsg() {
		return idMsg;
	}

	public void setIdMsg(String id) {
		this.idMsg = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getIdNotificacao() {
		return idNotificacao;
	}

	public void setIdNotificacao(String idNotificacao) {
		this.idNotificacao = idNotificacao;
	}

}
