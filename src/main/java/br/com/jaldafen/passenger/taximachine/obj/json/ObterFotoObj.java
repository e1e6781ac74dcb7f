/*
 * Holds two identifiers and the image bytes, all transient, so none of them survive Java
 * serialization.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class ObterFotoObj extends DefaultObj {

	private static final long serialVersionUID = 1003366400573806805L;

	private transient String user_id;
	private transient String id;
	private transient byte[] imageBytes;

	public ObterFotoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show in this
	 * object.
	 */
	public byte[] getImageBytes() {
		return imageBytes;
	}
	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}
}
