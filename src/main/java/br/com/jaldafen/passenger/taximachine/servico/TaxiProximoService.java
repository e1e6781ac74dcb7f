/*
 * Requests nearby taxis by GET, sending the passenger's user id and coordinates, and parses the
 * reply into a TaxiProximoObj. enviar stores the request object, and CoreCommJ then calls
 * prepareToSend to build the parameters from it. prepareToReceive parses the answer and copies its
 * forced-logout flag and message onto the ClienteSetupObj loaded from ctx. No progress dialog is
 * shown, so errors reach the callback instead of a popup.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TaxiProximoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiProximoService extends CoreCommJ {
    private static final String URL = "taxi/proximos";

    private static final String USER_ID = "user_id";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";

    /**
     * Holds the request until the reply arrives; after that it holds the parsed reply, which
     * replaces the request.
     */
    private TaxiProximoObj objeto;

    public TaxiProximoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        Gson gson = new Gson();
        objeto = gson.fromJson(json, TaxiProximoObj.class);
        ClienteSetupObj c = ClienteSetupObj.carregar(ctx);
        try {
            // A null reply clears the flag. Any exception from the setup object is swallowed, so
            // the parsed reply is still returned.
            if (objeto != null && objeto.getForce_logout()) {
                c.setForceLogout(true);
                c.setMessageLogout(objeto.getMessage());
            } else c.setForceLogout(false);
        } catch (Exception e) {
        }

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<>();
        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, LATITUDE, objeto.getLatitude());
        addParam(map, LONGITUDE, objeto.getLongitude());

        return map;
    }

    public boolean enviar(DefaultObj obj) {
        objeto = (TaxiProximoObj) obj;
        return super.enviar();
    }
}
