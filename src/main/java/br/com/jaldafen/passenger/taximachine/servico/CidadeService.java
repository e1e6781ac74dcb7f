/*
 * Provides the city list for a state id, answering from a per-state CidadeSavedObj cache when it
 * can. A cached JSON that parses and reports success goes straight to the callback. Otherwise the
 * base class sends the request to the cidade endpoint. prepareToReceive then saves a successful
 * raw reply in that cache slot, or deletes the slot on failure.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.CidadeObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.CidadeSavedObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CidadeService extends CoreCommJ
{
	private CidadeObj objeto;
	/**
	 * Kept apart from objeto because objeto is replaced by the cached or parsed reply.
	 * prepareToReceive needs the original request's state id to pick the cache slot.
	 */
	private String ufID;
	private static final String UF_ID = "uf_id";
	
	private static final String URL_CIDADE = "cidade";
	
	public CidadeService(Context context, ICallback callback)
	{
		super(context, callback, URL_CIDADE, true);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, CidadeObj.class);
		
		CidadeSavedObj shared = CidadeSavedObj.carregar(ctx, ufID);
		
		if (objeto.isSuccess())
		{
			shared.setCidadeJson(response);
			shared.salvar(ctx);
		}
		else
		{
			// Clearing the slot means later calls go to the network until a successful reply is
			// saved.
			shared.apagar(ctx);
		}
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, UF_ID, objeto.getUf_id());
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (CidadeObj) objeto;
		ufID = this.objeto.getUf_id();
		CidadeSavedObj shared = CidadeSavedObj.carregar(ctx, this.objeto.getUf_id());
		
		String response = shared.getCidadeJson();
		
		// Uses the cached list of cities when one is available
		if (!Util.ehVazio(response))
		{
			Gson gson = new Gson();
			
			// A malformed cache entry makes Gson throw. The exception is swallowed and the code
			// falls through to the network request.
			try
			{
				this.objeto = gson.fromJson(response, CidadeObj.class);
				if (this.objeto.isSuccess() && callback instanceof ICallback)
				{
					((ICallback)callback).callback(null, this.objeto);
					// Null goes in as the first argument, and true is returned without any request
					// being sent.
					return true;
				}
			}
			catch (Exception e)
			{
			}
		}
		
		return super.enviar();
	}
}
