/*
 * Single-method callback that hands an EnderecoObj to its implementer.
 */
package br.com.jaldafen.passenger.taximachine.mapa;

import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;

public interface ICallbackAddress {
	void callback(EnderecoObj enderecoObj);
}
