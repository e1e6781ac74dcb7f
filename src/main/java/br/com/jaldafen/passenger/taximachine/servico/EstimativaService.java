/*
 * Requests a fare estimate from a user id, a city id and a distance, and parses the JSON reply
 * into an EstimativaObj. The class is marked @Deprecated. enviar stores the request object,
 * prepareToSend reads its three fields into a parameter map, and prepareToReceive replaces the
 * stored object with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.EstimativaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class EstimativaService extends CoreCommJ
{
	private static final String URL = "solicitacao/estimativaValor";
	private static final String USER_ID = "user_id";
	private static final String CIDADE_ID = "cidade_id";
	private static final String DISTANCIA = "distancia_metros";
	
	private EstimativaObj objeto;
	
	public EstimativaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, EstimativaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CIDADE_ID, objeto.getCidade_id());
		addParam(params,DISTANCIA, objeto.getDistancia_metros());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		// The cast throws ClassCastException for anything but an EstimativaObj, and in that case
		// super.enviar() is never reached.
		objeto = (EstimativaObj)obj;
		return super.enviar();
	}
}
