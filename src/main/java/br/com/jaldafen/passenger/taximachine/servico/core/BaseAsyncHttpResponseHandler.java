/*
 * Loopj response handler shared by every CoreCommJ service. It shows the service's progress dialog
 * on start, turns a reply or a failure into an error message and a result, and hands both to the
 * service's callback. For GET services, four kinds of connection failure are retried: after a
 * two-second sleep, callService runs again on this same handler, up to the retry limit read from
 * the service at construction. Success, final failure and finish each clear the service's running
 * flag, so enviar can start it again.
 */
package br.com.jaldafen.passenger.taximachine.servico.core;

import android.os.SystemClock;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private static final int RETRY_SLEEP_TIME_MILLIS = 2000;
	private int retryCounter = 0;
	protected CoreCommJ corecomm;
	/**
	 * Copied once, so a later change to CoreCommJ's static limit does not affect a call already in
	 * progress.
	 */
	private final int retries;

	public BaseAsyncHttpResponseHandler(CoreCommJ comm) {
		this.corecomm = comm;
		retries = comm.getMaxRetries();
	}

	@Override
	public void onStart() {
		// Runs before every attempt, including retries, so the dialog switches to the
		// poor-connection text once retryCounter is above zero.
		corecomm.progress();
	}
	
	public int getRetryCounter() {
		return retryCounter;
	}

	@Override
	public void onSuccess(int statusCode, String responseBody) {
		try {
			Util.log("CORECOMM SUCCESS --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(responseBody) + "\n");
		} catch (Exception e) {
		}
		decodeResult(responseBody, null);
		corecomm.running = false;
	}

	// LEITURA DE RETORNO DA SERVICE
	private void decodeResult(String responseBody, Throwable error) {
		String saida = responseBody;

		// DEFINE TIPO DE RETORNO DA CHAMADA
		Serializable objSaida = null;
		String msgErro = null;
		boolean falhaConexao = false;

		// SERVICE SUCCESS - PEGA ERROS E INVOCA CALLBACK
		if (!Util.ehVazio(saida)) {
			try {
				// If parsing throws, objSaida stays null and the generic unexpected-error text is
				// used.
				objSaida = corecomm.prepareToReceive(saida);
				msgErro = corecomm.verificarErros(objSaida);
			} catch (Exception e) {
				msgErro = corecomm.ctx.getString(R.string.erroinesperado);
			}
		}

		// SERVICE FAILED - PEGA MENSAGEM NO ERRO E INVOCA CALLBACK
		if (error != null && Util.ehVazio(msgErro)) {
			// The transport error's text is used only when the body produced no message, and only
			// then is the failure flagged as a connection failure.
			falhaConexao = true;
			msgErro = error.getLocalizedMessage();
		}

		try {
			if ("null".equalsIgnoreCase(msgErro)) {
				msgErro = null;
			}

			if (corecomm.callback != null) {
				if (corecomm.callback instanceof ICallback) {
					// With messages enabled, the error is shown here as a popup and then cleared,
					// so the ICallback receives a null message. Connection failures are prefixed
					// with the no-internet text.
					if (corecomm.canShowMessage()) {
						if (falhaConexao) {
							Util.showMessageAviso(corecomm.ctx, corecomm.ctx.getResources().getString(R.string.internetNOK)
									+ (!Util.ehVazio(msgErro) ? "\n\n" + msgErro : ""));
						} else if (!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(corecomm.ctx, msgErro);
						}
						msgErro = null;
					}

					ICallback cb = (ICallback) corecomm.callback;
					cb.callback(msgErro, objSaida);
				} else {
					// Any other callback type is treated as ICallback2, which also receives the
					// connection-failure flag.
					ICallback2 cb = (ICallback2) corecomm.callback;
					cb.callback(msgErro, objSaida, falhaConexao);
				}
			}
		} catch (Exception e) {
			Util.log("----------ERRO PROCESSAMENTO RETORNO LOOPJ------------");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		onFailure(error, null);
	}

	@Override
	public void onFailure(Throwable error, String responseBody) {
		processarFalha(error, responseBody);
	}

	public void processarFalha(Throwable error, String responseBody) {
		if (isRetryException(error)) {
			// For an ICallbackIncompletePost callback, a retryable error ends the call here,
			// whatever the protocol: there is no retry and decodeResult is never called.
			if (corecomm.callback != null && corecomm.callback instanceof ICallbackIncompletePost) {
				try {
					Util.log("Serviço: " + corecomm.getClass().getName());
					Util.log("------ INCOMPLETE POST CONNECTION ERROR -------");
				} catch (Exception e) {
				}
				corecomm.hideProgress();
				corecomm.running = false;

				ICallbackIncompletePost c = (ICallbackIncompletePost) corecomm.callback;
				c.onIncompletePost(error);
				return;
			}

			if (corecomm.getProtocol) {
				// Example: with retries at 3, successive failures raise retryCounter 0→1→2→3 and
				// resend each time, giving four attempts before the error is reported. POST
				// services skip this branch and report at once.
				if (retryCounter < retries) {
					try {
						Util.log("Serviço: " + corecomm.getClass().getName());
						Util.log("\n------ CONNECTION ERROR (" + (retryCounter + 1) + "/" + retries + "), TRYING AGAIN ------- "
								+ error.getCause().getClass().getName());
					} catch (Exception e) {
					}

					SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);

					retryCounter++;
					corecomm.callService();
					return;
				} else {
					try {
						Util.log("Serviço: " + corecomm.getClass().getName());
						Util.log("\n------ CONNECTION ERROR, NO MORE TRIES AVAILABLE -------" + error.getCause().getClass().getName());
					} catch (Exception e) {
					}
				}
			}
		}

		try {
			Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(responseBody) + "\n");
		} catch (Exception e) {
		}

		try {
			Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + error.getLocalizedMessage() + "\n");
		} catch (Exception e) {
		}

		// decodifica erro retornado
		decodeResult(responseBody, error);
		corecomm.running = false;
	}

	private boolean isRetryException(Throwable error) {
		// Retryable only when the cause is a connect timeout, no HTTP response, an unresolved host
		// or a socket error.
		return error != null
				&& error.getCause() != null
				&& (error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof NoHttpResponseException
						|| error.getCause() instanceof UnknownHostException || error.getCause() instanceof SocketException);
	}

	@Override
	public void onFinish() {
		try {
			Util.log("CORECOMM FINISH --- " + corecomm.getClass().getCanonicalName() + "\n");
		} catch (Exception e) {
		}
		corecomm.hideProgress();
		corecomm.running = false;
	}
}
