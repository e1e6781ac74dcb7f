package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json Configuração da Bandeira
 * 
 */
public class BandeiraConfiguracaoObj extends DefaultObj {

	private static final long serialVersionUID = 4061948910130924174L;

	/**
	 * Declares no fields of its own beyond DefaultObj.
	 */
	public BandeiraConfiguracaoObj() {
		super();
	}
}
