/*
 * Base for polling tasks: the constructor loads each stored setup object from the context once,
 * and subclasses read these fields inside execute to build their server requests.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.TaxiSetupObj;

public abstract class ServiceExecutor {
    protected Context context;
    protected ConfiguracaoObj confObj;
    protected SolicitacaoSetupObj solObj;
    protected TaxiSetupObj taxiSetupObj;
    protected ClienteSetupObj clienteSetupObj;

    /**
     * Settings are loaded only here, and execute uses these fields without reloading them, so
     * create a new executor to pick up settings saved later.
     */
    public ServiceExecutor(Context ctx) {
        this.context = ctx;
        this.confObj = ConfiguracaoObj.carregar(ctx);
        this.solObj = SolicitacaoSetupObj.carregar(ctx);
        this.taxiSetupObj = TaxiSetupObj.carregar(ctx);
        this.clienteSetupObj = ClienteSetupObj.carregar(ctx);
    }

    public abstract void execute();
}
