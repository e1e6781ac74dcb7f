/*
 * Fetches the client's active ride from solicitacao20/ativa and, through the static check helpers,
 * tells a caller whether the stored ride has changed on the server. enviar keeps the request
 * object, prepareToSend turns its user and cliente ids into parameters and remembers them, and
 * prepareToReceive parses the reply and puts those ids back onto it. checkStatus loads the saved
 * solicitation, sends a request built from the stored registration and client ids, compares the
 * reply with the saved copy and reports SAME_STATUS or DIFF_STATUS on the main thread.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterCorridaAtivaClienteService extends CoreCommJ {

	private static final String URL_DETALHES = "solicitacao20/ativa";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";

	private DetalhesCorridaClienteObj objeto;
	/**
	 * Ids of the last request, kept because prepareToReceive replaces objeto with the parsed
	 * reply.
	 */
	private String c_id;
	private String u_id;
	/**
	 * One-shot flag: while true, the next getProgressMessage call returns the internetRuim text
	 * and resets the flag to false.
	 */
	private boolean retry=false;

	public ObterCorridaAtivaClienteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_DETALHES, true);
		super.setShowProgress(false);
	}

	@Override
	protected String getProgressMessage(){
		String retorno=null;
		if (retry){
			retry=false;
			retorno=ctx.getResources().getString(R.string.internetRuim);
		}else{
			retorno=super.getProgressMessage();
		}
		return retorno;
	}

	@Override
	protected Serializable prepareToReceive(String strRetorno) {
		Util.log("ObtendoCorrida --- PREPARETORECEIVE");
	    Gson gson=new Gson();
		// Parsing overwrites objeto, so the ids saved by prepareToSend are copied onto the reply,
		// and the caller gets back the same user_id and cliente_id it sent.
		objeto = gson.fromJson(strRetorno, DetalhesCorridaClienteObj.class);
		objeto.setCliente_id(c_id);
		objeto.setUser_id(u_id);
		Util.log("ObtendoCorrida --- RECEIVED");
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, CLIENTE_ID, objeto.getCliente_id());
		// Saved for prepareToReceive, which works on the parsed reply rather than on this request
		// object.
		c_id= objeto.getCliente_id();
		u_id= objeto.getUser_id();
		Util.log("ObtendoCorrida --- PREPARETOSEND");
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		// The cast throws ClassCastException for any DefaultObj that is not a
		// DetalhesCorridaClienteObj.
		objeto = (DetalhesCorridaClienteObj) obj;
		return super.enviar();
	}

	//=================== CHECK STATUS ================================================================

	public static void checkStatusRegistroCorrida(final Context ctx, final ICallback callback){
		checkStatus(ctx, true, callback);
	}

	public static void checkStatusSolicitacao(final Context ctx, final ICallback callback){
		checkStatus(ctx, false, callback);
	}

	/**
	 * Does nothing when callback is null. registroCorrida picks the field to compare: false
	 * compares the solicitation status, true compares the ride record string.
	 */
	private static void checkStatus(final Context ctx, final boolean registroCorrida, final ICallback callback){
		if (callback!=null){
			final SolicitacaoSetupObj solObj= SolicitacaoSetupObj.carregar(ctx);
			// Every result is posted through this main-looper Handler, so callback runs on the
			// main thread whatever thread delivers the reply.
			final Handler handler=new Handler(Looper.getMainLooper());

			ObterCorridaAtivaClienteService obterCorridaAtivaService=new ObterCorridaAtivaClienteService(ctx, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					// SAME_STATUS is reported only when the reply succeeded, has a response whose
					// id equals the saved solicitation id, and the chosen field equals the saved
					// value; e.g. saved status "A" and reply status "A" gives SAME_STATUS, while
					// "B" gives DIFF_STATUS.
					try {
						String sol_id= solObj.getSolicitacaoID();
						String sol_status= solObj.getSolicitacao().getStatusSolicitacao().getStatus();
						String reg_corrida= solObj.getRegistroCorrida().getRegistro();

						if (resposta!=null){
							DetalhesCorridaClienteObj obj = (DetalhesCorridaClienteObj) resposta;
							if (obj.isSuccess() && (obj.getResponse()!=null) && (sol_id.equals(obj.getResponse().getId()))){
								if (!registroCorrida){
									if (obj.getResponse().getStatusSolicitacao().getStatus().equals(sol_status)){
										handler.post(new Runnable() {
											@Override
											public void run() {
												Util.log("----- checkStatusSolicitação: NÃO HOUVE ALTERAÇÃO DE STATUS");
												callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
											}
										});
										return;
									}
								}else{
									if (obj.getResponse().getRegistroCorrida().getRegistro().equals(reg_corrida)){
										handler.post(new Runnable() {
											@Override
											public void run() {
												Util.log("----- checkStatusRegistro: NÃO HOUVE ALTERAÇÃO DO REGISTRO DA CORRIDA");
												callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
											}
										});
										return;
									}
								}
							}
						}
					}catch (Exception e){
						// dai pra frente, o status será alterado
					}
					// Reached on a null or unsuccessful reply, a different solicitation id, a
					// changed field, or any exception thrown while reading the saved or received
					// objects, such as a null nested field; all of these are reported as a change,
					// with a null error message.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!registroCorrida) {
								Util.log("----- checkStatusSolicitação: STATUS ALTERADO");
							}else {
								Util.log("----- checkStatusRegistro: STATUS ALTERADO");
							}
							callback.callback(null, ErrConnStatusEnum.DIFF_STATUS);
						}
					});
				}
			});
			ConfiguracaoObj configObj= ConfiguracaoObj.carregar(ctx);
			ClienteSetupObj clienteSetupObj= ClienteSetupObj.carregar(ctx);

			// The request is built from the stored server registration id and the client id, the
			// same two fields prepareToSend reads.
			DetalhesCorridaClienteObj obj=new DetalhesCorridaClienteObj();
			obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			obj.setCliente_id(clienteSetupObj.getClienteID());

			// Sets the one-shot flag, and the next line consumes it, so retry is false again by
			// the time enviar runs.
			obterCorridaAtivaService.retry=true;
			obterCorridaAtivaService.getProgressMessage();
			obterCorridaAtivaService.enviar(obj);
		}
	}

}
