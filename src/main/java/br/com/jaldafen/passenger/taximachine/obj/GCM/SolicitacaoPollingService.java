/*
 * Bound polling service for the current solicitation. Its thread repeatedly executes whatever
 * ServiceExecutor FactoryPollingService supplies, then sleeps ten seconds. After four consecutive
 * rounds with status NAO_ATENDIDO, regular polling pauses, and one execution runs as soon as the
 * stored status changes again. The binder hands the service instance to MessageController.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import br.com.jaldafen.passenger.taximachine.obj.GCM.Polling.FactoryPollingService;
import br.com.jaldafen.passenger.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;

public class SolicitacaoPollingService extends PollingService {

	// Binder given to clients
	private final IBinder mBinder = new SolicitacaoPollingBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void run() {
		// Counts consecutive rounds in which the stored status is NAO_ATENDIDO.
		long contadorInatividade = 0;

		while (!stop) {
			try {
				ServiceExecutor service;

				// Example: counter values 0 through 3 poll, so after four NAO_ATENDIDO rounds the
				// counter is 4 and polling is skipped. The status is still reloaded every round.
				if (contadorInatividade < 4) {
					service = FactoryPollingService.getInstance().getService(
							this);
					if (service != null) {
						service.execute();
					}
				}

				SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(this);
				String status = solObj.getSolicitacao().getStatusSolicitacao()
						.getStatus();
				if (StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
					contadorInatividade++;
				} else {

					// When the status leaves NAO_ATENDIDO after at least one such round, polls
					// once more so the new state is fetched.
					if (contadorInatividade > 0) {
						service = FactoryPollingService.getInstance()
								.getService(this);
						if (service != null) {
							service.execute();
						}
					}
					contadorInatividade = 0;
				}

				Thread.sleep(TIME_WAITING_UNTIL_NEXT_POLLING);
			} catch (Exception err) {
				// An interrupt during sleep lands here. With keepRunning set by startService, the
				// loop continues; otherwise the thread ends. Any other failure ends the loop the
				// same way.
				if (!keepRunning) {
					stop = true;
				}
			}
		}
		// Clearing the reference lets a later startService create a new thread.
		t = null;
	}

	/**
	 * Returned from onBind so the binding client can reach this service instance directly.
	 */
	public class SolicitacaoPollingBinder extends Binder {
		SolicitacaoPollingService getService() {
			return SolicitacaoPollingService.this;
		}
	}

}
