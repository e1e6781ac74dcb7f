/*
 * Creates a new ride request at solicitacao20/nova. The request carries user_id, a version value
 * and the solicitation serialized to JSON; the reply is parsed into a SolicitarTaxiObj while
 * progress is shown.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiService extends CoreCommJ {
	
	private static final String URL_SOLICITAR_TAXI = "solicitacao20/nova";
	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO = "solicitacao";

	private SolicitarTaxiObj objeto;
	
	public SolicitarTaxiService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_SOLICITAR_TAXI, false);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, SolicitarTaxiObj.class);
		return objeto;
	}

	protected Map<String, Object> prepareToSend() {
		Gson gson=new Gson();
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, VERSAO, objeto.getVersao());
		// The solicitation is embedded as a JSON string in one parameter, so its nested fields
		// travel together rather than as separate form keys.
		addParam(map, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		// The cast requires a SolicitarTaxiObj; the parsed reply later takes its place in objeto.
		objeto= (SolicitarTaxiObj) obj;
		return super.enviar();
	}
	
}
