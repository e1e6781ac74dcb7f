/*
 * Loads a client's saved addresses and stores the parsed list in static state through
 * ListaEnderecosObj.setStaticResponse. A static isRunning flag, shared by every instance, allows
 * only one load to start at a time. enviar refuses to send while the flag is set, and
 * prepareToReceive clears it once a reply has been parsed.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarEnderecosService extends CoreCommJ
{
	private static final String URL = "endereco/lista";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	/**
	 * The flag is static, so it blocks a second load from any instance, not just this one. It is
	 * cleared only in prepareToReceive.
	 */
	private static boolean isRunning = false;
	private ListaEnderecosObj objeto;

	public ListarEnderecosService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage()
	{
		return ctx.getResources().getString(R.string.enderecosCliente);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, ListaEnderecosObj.class);
		// The static list is updated before the flag is cleared and before the reply is returned.
		ListaEnderecosObj.setStaticResponse(objeto.getResponse());
		isRunning = false;
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CLIENTE_ID, objeto.getCliente_id());

		
		return params;
	}

	@Override
	synchronized public boolean enviar(DefaultObj obj)
	{
		// Returns false without sending while an earlier load, from any instance, has not yet
		// reached prepareToReceive.
		if(isRunning == true)
			return false;
		
		isRunning = true;
		objeto = (ListaEnderecosObj)obj;
		return super.enviar();
	}
}
