/*
 * Logs the passenger in again at passageiro/login, posting the user id, login and password held in
 * a LoginObj, and parses the reply into a new LoginObj while a progress indicator is shown.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RefreshClientService extends CoreCommJ {

	private static final String URL_LOGIN = "passageiro/login";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	private static final String SENHA = "senha";

	private LoginObj objeto;

	public RefreshClientService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_LOGIN, false);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		objeto = gson.fromJson(strRetorno, LoginObj.class);
		return objeto;
	}

	/**
	 * Reads objeto, so enviar must set it first; all three values come from the same object.
	 */
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, LOGIN, objeto.getLogin());
		addParam(map, SENHA, objeto.getSenha());
		return map;
	}

	/**
	 * The cast requires a LoginObj; prepareToReceive later replaces this reference with the parsed
	 * reply.
	 */
	public boolean enviar(DefaultObj obj) {
		objeto= (LoginObj) obj;
		return super.enviar();
	}
	
}
