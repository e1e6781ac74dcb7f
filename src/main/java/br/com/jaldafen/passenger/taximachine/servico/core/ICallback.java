package br.com.jaldafen.passenger.taximachine.servico.core;

import java.io.Serializable;

// INTERFACE QUE PERMITE DEFINECALLBACK DE RETORNO DA CLASSE ASYNC
public interface ICallback extends BaseCallback{
	/**
	 * msgErro is null on success or when the service already showed the message; resultado may be
	 * null.
	 */
	public void callback(String msgErro, Serializable resultado);
}
