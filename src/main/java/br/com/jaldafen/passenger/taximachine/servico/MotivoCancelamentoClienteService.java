/*
 * Fetches the client cancellation-reason list from the motivoCancelamento/cliente endpoint,
 * showing a progress indicator, and parses the JSON reply into a MotivoCancelamentoObj.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class MotivoCancelamentoClienteService extends CoreCommJ {

	private static final String URL_MOT_CANC_CLIENTE = "motivoCancelamento/cliente";

	private DefaultObj objeto;

	public MotivoCancelamentoClienteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_MOT_CANC_CLIENTE, true);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, MotivoCancelamentoObj.class);
		return objeto;
	}

	/**
	 * No request parameters are built here, so the request goes out with a null map.
	 */
	protected Map<String, Object> prepareToSend() {
		return null;
	}

	/**
	 * Keeps the argument in objeto until prepareToReceive replaces it with the parsed reply.
	 */
	public boolean enviar(DefaultObj obj) {
		objeto= obj;
		return super.enviar();
	}
	
}
