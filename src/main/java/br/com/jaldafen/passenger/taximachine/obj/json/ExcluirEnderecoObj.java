/*
 * Holds three identifiers that are set once through the three-argument constructor. With no
 * setters, an instance built by the no-argument constructor keeps all three null.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class ExcluirEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = -3098135562472504346L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

	public ExcluirEnderecoObj() {
		super();
	}

	/**
	 * Implicitly calls super(), just like the no-argument constructor.
	 */
	public ExcluirEnderecoObj(String user_id, String cliente_id, String id) {
		this.user_id = user_id;
		this.cliente_id = cliente_id;
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public String getId() {
		return id;
	}
}
