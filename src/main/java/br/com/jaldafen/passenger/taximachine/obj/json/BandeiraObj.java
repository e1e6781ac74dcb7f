/*
 * Declares no fields of its own; all content comes from DefaultObj.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json Bandeiras Voucher
 * 
 */
public class BandeiraObj extends DefaultObj {

	private static final long serialVersionUID = 5385910683219990823L;

	public BandeiraObj() {
		super();
	}
}
