/*
 * Asks the server for a driver's details on a request and returns the parsed reply with the
 * request's ids put back on it. enviar stores the request object. prepareToSend reads its user,
 * client and request ids into the parameter map and saves copies in c_id, u_id and s_id.
 * prepareToReceive parses the JSON reply into a new DetalhesTaxistaObj and sets those saved ids on
 * it, so the ids are only present if prepareToSend ran first.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesTaxistaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DetalhesTaxistaService extends CoreCommJ
{
	private static final String URL_DETALHES = "solicitacao/detalhesTaxista";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String SOLICITACAO_ID = "id";
	private DetalhesTaxistaObj objeto;
	/**
	 * These ids are saved by prepareToSend because prepareToReceive replaces objeto with the
	 * parsed reply, and the ids that were sent would otherwise be lost.
	 */
	private String c_id;
	private String u_id;
	private String s_id;
	
	public DetalhesTaxistaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL_DETALHES, true);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, DetalhesTaxistaObj.class);
		
		// Whatever the reply held for these three ids is overwritten with the values that were
		// sent.
		objeto.setCliente_id(c_id);
		objeto.setId(s_id);
		objeto.setUser_id(u_id);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CLIENTE_ID, objeto.getCliente_id());
		addParam(params,SOLICITACAO_ID, objeto.getId());
		
		c_id = objeto.getCliente_id();
		u_id = objeto.getUser_id();
		s_id = objeto.getId();
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (DetalhesTaxistaObj)obj;
		return super.enviar();
	}
}
