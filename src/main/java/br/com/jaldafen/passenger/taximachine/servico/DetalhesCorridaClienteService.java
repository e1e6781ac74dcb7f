/*
 * Fetches ride details from solicitacao20 by user, client and solicitation id and parses them into
 * a DetalhesCorridaClienteObj. prepareToSend copies the three ids into fields before the request
 * goes out. prepareToReceive writes them back onto the parsed reply, so the returned object
 * carries the ids that were sent, whatever the reply held for them.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DetalhesCorridaClienteService extends CoreCommJ
{
	/**
	 * Snapshots of the request ids, set in prepareToSend. If prepareToReceive ran first, these
	 * would still be null and would be written onto the reply as null.
	 */
	private String u_id;
	private String c_id;
	private String s_id;
	private DetalhesCorridaClienteObj objeto;
	private static final String URL_DETALHES = "solicitacao20";

	private static final String USER_ID = "user_id";

	private static final String CLIENTE_ID = "cliente_id";

	private static final String SOLICITACAO_ID = "id";
	
	public DetalhesCorridaClienteService(Context context, ICallback callback)
	{
		super(context, callback, URL_DETALHES, true);
		setShowProgress(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, DetalhesCorridaClienteObj.class);
		
		// The reply's response value is also handed to setStaticResponse on the same object,
		// before the ids are overwritten.
		objeto.setStaticResponse(objeto.getResponse());
		objeto.setCliente_id(c_id);
		objeto.setId(s_id);
		objeto.setUser_id(u_id);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, CLIENTE_ID, objeto.getCliente_id());
		addParam(map, SOLICITACAO_ID, objeto.getId());
		
		// Captured here because prepareToReceive replaces objeto with the reply and would
		// otherwise lose the request ids.
		c_id = objeto.getCliente_id();
		u_id = objeto.getUser_id();
		s_id = objeto.getId();
		
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (DetalhesCorridaClienteObj) objeto;
		return super.enviar();
	}
}
