/*
 * Asks for a new ride based on an existing solicitation at solicitacao/novaBaseadaExistente. It
 * sends user_id, the solicitation id under the key id, and cliente_id, then parses the reply into
 * a SolicitarTaxiNovamenteObj that replaces the request in objeto.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitarTaxiNovamenteObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiNovamenteService extends CoreCommJ {

	private static final String URL_SOLICITAR_TAXI = "solicitacao/novaBaseadaExistente";
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO_ID = "id";
	private static final String CLIENTE_ID = "cliente_id";

	private SolicitarTaxiNovamenteObj objeto;

	public SolicitarTaxiNovamenteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_SOLICITAR_TAXI, false);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, SolicitarTaxiNovamenteObj.class);
		return objeto;
	}

	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, SOLICITACAO_ID, objeto.getId());
		addParam(map, CLIENTE_ID, objeto.getCliente_id());
		return map;
	}

	/**
	 * objeto holds the request until prepareToReceive swaps in the parsed reply, so prepareToSend
	 * must read it before that swap.
	 */
	public boolean enviar(DefaultObj obj) {
		objeto= (SolicitarTaxiNovamenteObj) obj;
		return super.enviar();
	}
	
}
