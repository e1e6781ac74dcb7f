/*
 * Hands out polling executors through one lazily created shared instance; each getService call
 * builds a new passenger ride-details executor bound to the given context, so executors are never
 * reused between calls.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

public class FactoryPollingService {
    private static FactoryPollingService instance;

    private FactoryPollingService() {
    }

    public static FactoryPollingService getInstance() {
        if (instance == null) {
            instance = new FactoryPollingService();
        }
        return instance;
    }

    public ServiceExecutor getService(Context ctx) {
        return this.getServicePassageiro(ctx);
    }

    private ServiceExecutor getServicePassageiro(Context ctx) {
        return new SE_DetalhesCorridaPassageiro(ctx);
    }
}
