/*
 * Queries solicitacao/pendenteAutorizacao with a user id and a client id, and parses the reply as
 * a DetalhesCorridaClienteObj. Unlike the sibling services, it stores the reply in its own field.
 * The request object set by enviar therefore stays intact after a response arrives.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.AutorizacaoPendenteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AutorizacaoPendenteService extends CoreCommJ
{
	private AutorizacaoPendenteObj objeto;
	/**
	 * Holds the last parsed reply, which is the value handed back to the base class, not the
	 * AutorizacaoPendenteObj request.
	 */
	private DetalhesCorridaClienteObj obj;
	
	private static final String URL = "solicitacao/pendenteAutorizacao";

	private static final String USER_ID = "user_id";

	private static final String CLIENTE_ID = "cliente_id";
	
	public AutorizacaoPendenteService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		obj = gson.fromJson(response, DetalhesCorridaClienteObj.class);
		return obj;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// Only user_id and cliente_id are sent. prepareToSend dereferences objeto, so enviar must
		// have stored a request first.
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, CLIENTE_ID, objeto.getCliente_id());
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (AutorizacaoPendenteObj) objeto;
		return super.enviar();
	}

}
