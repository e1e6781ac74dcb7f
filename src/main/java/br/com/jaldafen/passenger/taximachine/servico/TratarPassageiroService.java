/*
 * Posts a passenger operation to the "passageiro" endpoint with the operation code, the user id
 * and the client data as one JSON string. The reply is parsed into a TratarPassageiroObj. A
 * progress dialog is shown, so errors are popped up and the callback receives a null message.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarPassageiroObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarPassageiroService extends CoreCommJ {
    private static final String URL_TRATAR_PASSAGEIRO = "passageiro";

    private static final String USER_ID = "user_id";
    private static final String OP = "op";
    private static final String CLIENTE = "cliente";

    private TratarPassageiroObj objeto;

    public TratarPassageiroService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_TRATAR_PASSAGEIRO, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        Gson gson = new Gson();
        objeto = gson.fromJson(json, TratarPassageiroObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<>();
        // addParam drops null and empty values, so an absent op or user id is simply left out of
        // the request.
        addParam(map, OP, objeto.getOp());
        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, CLIENTE, gson.toJson(objeto.getCliente()));

        return map;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast requires a TratarPassageiroObj; the stored object is what prepareToSend reads
        // when CoreCommJ starts the call.
        objeto = (TratarPassageiroObj) obj;
        return super.enviar();
    }
}
