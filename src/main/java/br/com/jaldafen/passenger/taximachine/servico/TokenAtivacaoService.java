/*
 * Posts the user id and login to the activation-token endpoint and parses the reply into a
 * LoginObj, with a progress dialog shown during the call. Calls must go through enviar, so that
 * objeto holds the LoginObj before prepareToSend reads it.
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

public class TokenAtivacaoService extends CoreCommJ {
    private static final String URL_LOGIN = "passageiro/tokenAtivacao";

    private static final String USER_ID = "user_id";
    private static final String LOGIN = "login";

    private LoginObj objeto;

    public TokenAtivacaoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_LOGIN, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        Gson gson = new Gson();
        // The parsed reply overwrites the request in objeto. Retries call prepareToSend before any
        // reply has been parsed, so they still see the request.
        objeto = gson.fromJson(json, LoginObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, LOGIN, objeto.getLogin());
        return map;
    }

    public boolean enviar(DefaultObj obj) {
        objeto = (LoginObj) obj;
        return super.enviar();
    }
}
