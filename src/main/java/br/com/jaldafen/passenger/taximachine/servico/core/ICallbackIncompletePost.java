package br.com.jaldafen.passenger.taximachine.servico.core;

/**
 * Define uma interface de callback indicando que houve falha ao efetuar
 * um post em um servico RESTFul.
 * 
 */
public interface ICallbackIncompletePost extends ICallback{

	/**
	 * 
	 * @param error Indica o throwable que foi gerado devido a falha na comunicacao
	 */
	void onIncompletePost(Throwable error);
	
}
