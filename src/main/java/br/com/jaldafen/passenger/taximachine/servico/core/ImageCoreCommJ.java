package br.com.jaldafen.passenger.taximachine.servico.core;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.Serializable;

/**
 * Classe abstrata que deverá ser herdada por todas classes que desejam utilizar o serviço
 * de conexão com resposta binária.
 * <br/><br/>
 * Ao herdar essa classe o método prepareToSend(); deve ser sobrecarregado para tipo
 * de objeto que será utilizado.<br/>
 */
public abstract class ImageCoreCommJ extends CoreCommJ {

	
	public ImageCoreCommJ(Context context, ICallback callback , String url_service){
		super(context, callback, url_service, true);
	}
	
	
	// A resposta textual nao e utilizada; o resultado vem em bytes
	@Override
	protected Serializable prepareToReceive(String saida) {
		return null;
	}


	/**
	 * Receives the raw response bytes on both success and failure, and its result goes to the
	 * callback.
	 */
	protected abstract Serializable prepareToReceive(Object result);


	@Override
	protected int getRetryCounter() {
		// Returns zero, so this binary request asks the base class for no retries.
		return 0;
	}


	@Override
	protected void startComm() {
		running = true;
		
		responseHandler = new BinaryHttpResponseHandler(){

            @Override
            public void onStart() {
            	progress();
            }
            
			@Override
			public void onSuccess(int statusCode, byte[] objSaida) {
				decodeResult(objSaida,null);				
				running = false;
			}

			/**
			 * Interpreta o resultado do servico RESTful e direciona para o callback adequado
			 * de acordo com o resultado.
			 * @param objSaida
			 * @param error 
			 */
			private void decodeResult(byte[] objSaida,Throwable error) {
	
				// Esconde o progress
				hideProgress();
				
				String msgErro = null;
				Serializable objSer = prepareToReceive(objSaida);

				// Salva o erro
				if (error != null) {
					msgErro = error.getLocalizedMessage();
				}
				// Validações
				if ("null".equalsIgnoreCase(msgErro)){
					// An error message that is the literal text "null" is cleared, so the callback
					// sees no error.
					msgErro = null;
				}
				// Exceptions from the callback are swallowed, so running is still reset after
				// decodeResult returns.
				try {
					if (callback != null) {
						((ICallback) callback).callback(msgErro, objSer);
					}
				} catch (Exception exception) {
				}

			}
			
			@Override
			public void onFailure(Throwable error, byte[] content) {
				// Interpreta o resultado
				decodeResult(content,error);
				
				running = false;
			}
			@Override
			public void onFinish() {
		    	// Esconde indicador de progresso
				hideProgress();
				running = false;
			}
		 };
		 
		 
		 // Prepara linha de parametros
		 parametrosEntrada = prepareToSend();
		 // Parameters are built before doGet, so the request carries them.
		 doGet();
	}

}
