/*
 * Base for a sticky background service that polls on its own thread; subclasses supply run. The
 * flags stop and keepRunning coordinate with that loop: stopService sets stop and interrupts the
 * thread, while a restart on a live thread sets keepRunning and interrupts it. Results come back
 * through callback and are forwarded to MessageController.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.jaldafen.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;

public abstract class PollingService extends Service implements Runnable,
		ICallback {

	protected AppTypeEnum appType;
	protected boolean stop = false;
	protected boolean keepRunning = false;
	protected Thread t = null;
	/**
	 * Pause between polling rounds, in milliseconds: 10 * 1000 = 10 seconds.
	 */
	protected static final int TIME_WAITING_UNTIL_NEXT_POLLING = 10 * 1000;

	/**
	 * START_STICKY asks Android to recreate the service after it is killed, until it is explicitly
	 * stopped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	public void stopService() {
		stop = true;
		keepRunning = false;
		if (t != null && t.isAlive()) {
			t.interrupt();
		}
	}

	/**
	 * If a thread is alive and not stopping, the interrupt only cuts the current sleep short.
	 * Because keepRunning is true, the loop's catch keeps it going and it polls again at once.
	 * Otherwise the flags are reset and a fresh thread starts.
	 */
	public void startService(AppTypeEnum appType) {
		this.appType = appType;

		if (!stop && t != null && t.isAlive()) {
			keepRunning = true;
			t.interrupt();
		} else {
			stop = false;
			keepRunning = false;
			t = new Thread(this);
			t.start();
		}
	}

	/**
	 * msgErro is not read. A null response is dropped, and any other response goes to the
	 * singleton, which ignores it unless polling has started.
	 */
	public void callback(String msgErro, Serializable resposta) {
		if (resposta != null) {
			MessageController mc = MessageController
					.getInstance(this, appType);
			mc.notificationFromPollingArrived(resposta);
		}
	}

	public boolean isActive() {
		return !stop;
	}

}
