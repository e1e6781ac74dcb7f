/*
 * Fetches bandeira/configuracao with no request parameters and parses the reply into a
 * BandeiraConfiguracaoObj, showing progress while it runs.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class ConfiguracaoService extends CoreCommJ
{
	/**
	 * Declared as DefaultObj since it holds the caller's object from enviar and later the parsed
	 * BandeiraConfiguracaoObj.
	 */
	private DefaultObj objeto;
	
	private static final String URL = "bandeira/configuracao";
	
	public ConfiguracaoService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, BandeiraConfiguracaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		// Null, not an empty map, is handed back, because this service adds no parameters of its
		// own.
		return null;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = objeto;
		return super.enviar();
	}
}
