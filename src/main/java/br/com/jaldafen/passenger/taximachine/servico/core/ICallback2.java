package br.com.jaldafen.passenger.taximachine.servico.core;

import java.io.Serializable;

/**
 * Interface de callback, para ser utilizado quando desejar
 * criar um callback com parametros. Por padrão de um callback
 * com retorno, ele recebe o retorno do servico. Caso haja algum
 * parametro adicional pode passar para o callback.
 */
public interface ICallback2 extends BaseCallback {

	/**
	 * The third argument carries an extra flag from the caller, passed alongside the service
	 * result.
	 */
	public void callback(String msgErro, Serializable resultDoServico, boolean parametros);
	
}
