/*
 * Saves an address by POST, sending the user id and the address serialized to JSON, with a "saving
 * address" progress message. On a successful reply, the id the server returns is written into the
 * sent address. The local address list is then updated through EnderecoUtil, either as an
 * insertion or as an edit.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.BaseCallback;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarEnderecoService extends CoreCommJ {
    private static final String URL = "endereco";

    private static final String USER_ID = "user_id";
    private static final String ENDERECO = "endereco";

    private TratarEnderecoObj objeto;

    public TratarEnderecoService(Context ctx, BaseCallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(true);
    }

    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.salvandoEndereco);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        Gson gson = new Gson();

        // The sent address must be captured here, before objeto is overwritten by the parsed reply
        // below.
        TratarEnderecoObj.MeuEnderecoObj meuEndr = objeto.getEndereco();

        // An empty id marks a new address; this flag tells atualizarListaEnderecos whether the
        // address was included or edited.
        boolean incluido = Util.ehVazio(meuEndr.getId());

        objeto = gson.fromJson(json, TratarEnderecoObj.class);

        if (objeto.isSuccess()) {
            meuEndr.setId(objeto.getResponse().getId());
            EnderecoUtil.atualizarListaEnderecos(ctx, meuEndr, incluido);
        }

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();

        HashMap<String, Object> map = new HashMap<>();
        addParam(map, USER_ID, objeto.getUser_id());
        // The whole address travels as one JSON string field rather than as separate parameters.
        addParam(map, ENDERECO, gson.toJson(objeto.getEndereco()));

        return map;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (TratarEnderecoObj) obj;
        return super.enviar();
    }
}
