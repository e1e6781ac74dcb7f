/*
 * Fetches the list of states by GET with no parameters and caches the raw JSON in UFSavedObj.
 * enviar tries the cache first: a stored, successful UFObj is handed straight to an ICallback with
 * no network call. Otherwise the request runs, and prepareToReceive saves a successful reply or
 * deletes the cache on failure.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.UFObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.UFSavedObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class UFService extends CoreCommJ {
    private static final String URL = "uf";
    private DefaultObj objeto;

    public UFService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        Gson gson = new Gson();
        objeto = gson.fromJson(json, UFObj.class);

        UFSavedObj shared = UFSavedObj.carregar(ctx);
        if (objeto.isSuccess()) {
            shared.setUfJson(json);
            shared.salvar(ctx);
        } else shared.apagar(ctx);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // A null map means no query parameters; getRequestParams treats it as an empty parameter
        // set.
        return null;
    }

    public boolean enviar(DefaultObj obj) {
        objeto = obj;

        UFSavedObj shared = UFSavedObj.carregar(ctx);
        String json = shared.getUfJson();
        // The code falls through to the network call when the cached entry fails to parse, is
        // unsuccessful, or the callback is not an ICallback.
        if (!Util.ehVazio(json)) {
            Gson gson = new Gson();
            try {
                objeto = gson.fromJson(json, UFObj.class);
                if (objeto.isSuccess()) {
                    if (callback instanceof ICallback) {
                        ((ICallback) callback).callback(null, objeto);
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return super.enviar();
    }
}
