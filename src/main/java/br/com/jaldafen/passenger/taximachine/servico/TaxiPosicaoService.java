/*
 * Calls the taxi/posicao endpoint with user_id, taxista_id and the latitude and longitude held by
 * a TaxiPosicaoObj, and parses the reply into a new TaxiPosicaoObj. No progress indicator is shown
 * for this request.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TaxiPosicaoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiPosicaoService extends CoreCommJ {

	private static final String URL = "taxi/posicao";
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String LATITUDE = "lat";
	private static final String LONGITUDE = "lng";
	
	private TaxiPosicaoObj objeto;

	public TaxiPosicaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(false);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, TaxiPosicaoObj.class);
		return objeto;
	}

	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, TAXI_ID, objeto.getTaxista_id());
		// Coordinates go through addParam exactly as the getters return them, under the short keys
		// lat and lng.
		addParam(map, LATITUDE, objeto.getLatitude());
		addParam(map, LONGITUDE, objeto.getLongitude());
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		// objeto holds this request until prepareToReceive replaces it with the parsed reply.
		objeto =  (TaxiPosicaoObj) obj;
		return super.enviar();
	}
	
}
