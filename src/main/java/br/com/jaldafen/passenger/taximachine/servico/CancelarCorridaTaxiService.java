/*
 * Cancels a ride at solicitacao/cancelamento for a driver id, sending user_id, taxista_id, the
 * solicitation id and a cancellation reason id. The reply is parsed into a CancelarCorridaTaxiObj.
 * The request given to enviar sits in one field that prepareToSend reads and prepareToReceive then
 * replaces with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.CancelarCorridaTaxiObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaTaxiService extends CoreCommJ
{
	private CancelarCorridaTaxiObj objeto;

	private static final String URL = "solicitacao/cancelamento";

	private static final String USER_ID = "user_id";

	/**
	 * Sent as taxista_id. This key, in place of cliente_id, is what sets this call apart from
	 * CancelarCorridaPassageiroService on the shared endpoint.
	 */
	private static final String TAXI_ID = "taxista_id";

	private static final String SOLICITACAO_ID = "id";

	private static final String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";
	
	public CancelarCorridaTaxiService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, CancelarCorridaTaxiObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, TAXI_ID, objeto.getTaxista_id());
		addParam(map, SOLICITACAO_ID, objeto.getId());
		addParam(map, MOTIVO_CANCELAMENTO_ID, objeto.getMotivo_cancelamento_id());
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (CancelarCorridaTaxiObj) objeto;
		return super.enviar();
	}
}
