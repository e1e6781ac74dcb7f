/*
 * Records a relationship between a client and a driver by sending user, client and driver ids plus
 * tipo_relacionamento, and parses the JSON reply into a MarcarTaxistaObj. enviar stores the
 * request object, prepareToSend builds the parameters from it, and prepareToReceive replaces it
 * with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MarcarTaxistaService extends CoreCommJ
{
	private static final String URL = "passageiro/marcarTaxista";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String USER_ID = "user_id";
	
	private static final String TIPO = "tipo_relacionamento";
	private static final String TAXISTA_ID = "taxista_id";
	
	private MarcarTaxistaObj objeto;
	
	public MarcarTaxistaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, false);
		// This is the only service here that passes false to setShowProgress; all the others pass
		// true.
		setShowProgress(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, MarcarTaxistaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CLIENTE_ID, objeto.getCliente_id());
		addParam(params,TAXISTA_ID, objeto.getTaxista_id());
		addParam(params,TIPO, objeto.getTipo_relacionamento());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (MarcarTaxistaObj)obj;
		return super.enviar();
	}
}
