/*
 * Logs a passenger in by sending user id, login and senha, and parses the JSON reply into a
 * LoginObj. Unlike the other services here, its constructor takes a BaseCallback. enviar stores
 * the request object, prepareToSend reads its three fields, and prepareToReceive replaces the
 * stored object with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.servico.core.BaseCallback;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginPassageiroService extends CoreCommJ
{
	private static final String URL_LOGIN = "passageiro/login";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	private static final String SENHA = "senha";
	
	private LoginObj objeto;
	
	public LoginPassageiroService(Context ctx,BaseCallback serviceCallback)
	{
		super(ctx, serviceCallback, URL_LOGIN, false);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		// From here objeto is the reply. The login fields that were sent are kept only as far as
		// the reply carries them.
		objeto = gson.fromJson(result, LoginObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,LOGIN, objeto.getLogin());
		addParam(params,SENHA, objeto.getSenha());
		
		return params;
	}

	

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (LoginObj)obj;
		return super.enviar();
	}
}
