/*
 * Polls the server for the passenger's current ride details and passes the reply to the message
 * controller the same way a pushed notification would be handled. The identifiers it sends come
 * from the settings the base class loaded when the executor was constructed.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.GCM.MessageController;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.servico.DetalhesCorridaClienteService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;

public class SE_DetalhesCorridaPassageiro extends ServiceExecutor {

    public SE_DetalhesCorridaPassageiro(Context ctx) {
        super(ctx);
    }

    @Override
    public void execute() {
        // The request is keyed by the device registration ID, the client ID and the request ID,
        // all taken from the setup objects loaded in the constructor rather than reloaded now.
        DetalhesCorridaClienteObj detalheCorridaObj = new DetalhesCorridaClienteObj(
            this.confObj.getRegistroServidor().getRegistrationID(), this.clienteSetupObj.getClienteID(), this.solObj.getSolicitacaoID()
        );
        DetalhesCorridaClienteService service = new DetalhesCorridaClienteService(this.context, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                // msgErro is ignored here; resposta is forwarded to the controller whatever it
                // holds.
                MessageController mc = MessageController.getInstance(SE_DetalhesCorridaPassageiro.this.context, AppTypeEnum.APP_PASSAGEIRO);

                mc.notificationFromPollingArrived(resposta);
            }
        });

        service.enviar(detalheCorridaObj);
    }
}
