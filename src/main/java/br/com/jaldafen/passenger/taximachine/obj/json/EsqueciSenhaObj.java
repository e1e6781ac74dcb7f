/*
 * Carries two request strings, user_id and login, which are marked transient so Java serialization
 * leaves them out. It also holds one non-transient result object whose only value is a message
 * string.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class EsqueciSenhaObj extends DefaultObj {

	private static final long serialVersionUID = -1255022291093357388L;

	private transient String user_id;
	private transient String login;

	/**
	 * There is no setter, so only a direct field write fills this; it stays null until then.
	 */
	private EsqueciSenhaJson response;

	public EsqueciSenhaObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}

	public EsqueciSenhaJson getResponse() {
		return response;
	}

	public class EsqueciSenhaJson {

		private String mensagem;

		public String getMensagem() {
			return mensagem;
		}
	}
}
