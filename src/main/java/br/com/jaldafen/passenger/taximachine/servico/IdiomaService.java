/*
 * Fetches language data from the idioma endpoint and parses the JSON reply into an IdiomaObj. No
 * parameters are sent: prepareToSend returns null instead of a map, and enviar takes any
 * DefaultObj without a cast.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.IdiomaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class IdiomaService extends CoreCommJ
{
	private static final String URL_IDIOMA = "idioma";
	
	private DefaultObj objeto;
	
	public IdiomaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL_IDIOMA, true);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, IdiomaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		return null;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		// The given object is only stored. prepareToSend never reads it, and prepareToReceive
		// overwrites it with the reply.
		objeto = obj;
		return super.enviar();
	}
}
