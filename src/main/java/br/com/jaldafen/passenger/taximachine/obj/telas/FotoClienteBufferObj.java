/*
 * Caches a single photo byte array tagged with a taxista_id in one shared, lazily created
 * instance. getFoto returns the photo only for a matching id, and apagar stores null under id 0.
 */
package br.com.jaldafen.passenger.taximachine.obj.telas;

import java.io.Serializable;

public class FotoClienteBufferObj implements Serializable {

	private static final long serialVersionUID = -8092187617487123005L;
	
	private static FotoClienteBufferObj instance;
	private int taxista_id;
	private byte[] foto;
	
	public void apagar (){
		setFoto(null, 0);
	}
	
	public static FotoClienteBufferObj getInstance() {
		if (instance == null) instance = new FotoClienteBufferObj();
		
		return instance;
	}

	public byte[] getFoto(int taxista_id) {
		return (this.taxista_id != taxista_id)  ?null:foto; 
	}
	
	public void setFoto(byte[] foto, int taxista_id) {
		this.foto = foto;
		this.taxista_id = taxista_id;
	}
}
