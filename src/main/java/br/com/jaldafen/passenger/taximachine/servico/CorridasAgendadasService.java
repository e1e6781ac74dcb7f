/*
 * Lists scheduled rides from solicitacao20/listaProgramadasPassageiro for a user id and client id,
 * and parses the reply into a ListaCorridasAgendadasObj. enviar stores the request in the field
 * that prepareToSend reads. prepareToReceive overwrites that field with the reply, so afterwards
 * it no longer holds the ids that were sent.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaCorridasAgendadasObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CorridasAgendadasService extends CoreCommJ
{
	private ListaCorridasAgendadasObj objeto;
	
	private static final String URL = "solicitacao20/listaProgramadasPassageiro";

	private static final String USER_ID = "user_id";

	private static final String CLIENTE_ID = "cliente_id";
	
	public CorridasAgendadasService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, ListaCorridasAgendadasObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		// Only the two ids go out. No solicitation JSON is sent for this listing.
		addParam(map, CLIENTE_ID, objeto.getCliente_id());
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (ListaCorridasAgendadasObj) objeto;
		return super.enviar();
	}
}
