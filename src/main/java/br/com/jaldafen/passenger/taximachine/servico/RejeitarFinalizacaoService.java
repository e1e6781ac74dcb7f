/*
 * Sends a rejection of a ride's completion to solicitacao/rejeitarFinalizacao with user_id and the
 * solicitation, then parses the reply into a RejeitarFinalizacaoObj while progress is shown.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.RejeitarFinalizacaoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RejeitarFinalizacaoService extends CoreCommJ {

	private static final String URL = "solicitacao/rejeitarFinalizacao";
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO = "solicitacao";

	private RejeitarFinalizacaoObj objeto;


	public RejeitarFinalizacaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, RejeitarFinalizacaoObj.class);
		return objeto;
	}

	protected Map<String, Object> prepareToSend() {
		Gson gson=new Gson();
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		// The whole solicitation object travels as one JSON string in the single solicitacao
		// parameter rather than as separate fields, so Gson serializes whatever fields its class
		// holds.
		addParam(map, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		// objeto holds this request until prepareToReceive swaps in the parsed reply.
		objeto= (RejeitarFinalizacaoObj) obj;
		return super.enviar();
	}
	
}
