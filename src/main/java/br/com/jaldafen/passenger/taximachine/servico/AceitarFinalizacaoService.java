/*
 * Sends a request to solicitacao/aceitarFinalizacao and turns the JSON reply into an
 * AceitarFinalizacaoObj. enviar stores the caller's object and hands off to the base class.
 * prepareToSend reads that stored object to build the parameters. prepareToReceive then overwrites
 * the same field with the parsed reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.AceitarFinalizacaoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AceitarFinalizacaoService extends CoreCommJ
{
	private AceitarFinalizacaoObj objeto;
	
	private static final String URL = "solicitacao/aceitarFinalizacao";

	private static final String USER_ID = "user_id";

	private static final String SOLICITACAO = "solicitacao";
	
	public AceitarFinalizacaoService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, AceitarFinalizacaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		// Gson serializes the nested solicitacao object into one JSON string, so the server gets
		// it as a single parameter value rather than as separate fields.
		addParam(map, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		// The cast throws ClassCastException for any other DefaultObj subtype, so nothing is sent
		// in that case.
		this.objeto = (AceitarFinalizacaoObj) objeto;
		return super.enviar();
	}
}
