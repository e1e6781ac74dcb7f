/*
 * Sends a passenger's forgotten-password request, made of the user id and the login, and parses
 * the JSON reply into an EsqueciSenhaObj. enviar casts the given object into objeto, and
 * prepareToSend then reads its fields. A non-EsqueciSenhaObj argument throws ClassCastException.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.EsqueciSenhaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EsqueciSenhaService extends CoreCommJ
{
	private static final String URL_ESQUECI = "passageiro/esqueci";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	
	private EsqueciSenhaObj objeto;
	
	public EsqueciSenhaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL_ESQUECI, false);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		// From here objeto holds the reply, not the request. A later prepareToSend without a new
		// enviar(obj) would read the reply's fields.
		objeto = gson.fromJson(result, EsqueciSenhaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, LOGIN, objeto.getLogin());
		
		return params;
	}

	

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (EsqueciSenhaObj)obj;
		return super.enviar();
	}
}
