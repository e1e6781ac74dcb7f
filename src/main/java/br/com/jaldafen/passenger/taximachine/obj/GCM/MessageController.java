/*
 * Process-wide singleton that routes ride-status messages, from GCM and from the polling service,
 * to the user and to registered receivers. Each message first updates the persisted
 * SolicitacaoSetupObj. Then getMudancaStatusText compares the stored status and ride record with
 * the last values seen, to decide whether there is something new to announce. With no receiver
 * registered, this is a status-bar notification; otherwise only a horn and vibration play. Finally
 * each receiver gets the payload. The polling part starts and binds SolicitacaoPollingService, and
 * polling messages are delivered only after the binding has connected.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.RegistroCorridaEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.TaxiSetupObj;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.jaldafen.passenger.taximachine.util.ManagerUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageController {

	// =========================================================================
	// ==================================================== ATTRIBUTES AND
	// CONSTANTS
	// =========================================================================

	// instance
	private static MessageController instance = null;

	// context
	private Context context;

	// receiver
	private ArrayList<IMessageReceiver> clientReceiver;

	// objetos
	private ClienteSetupObj clienteObj;
	private ConfiguracaoObj confObj;
	private TaxiSetupObj taxistaObj;
	private SolicitacaoSetupObj solObj;
	/**
	 * Static, so the last announced status and record persist for as long as the class stays
	 * loaded. They are what stop the same change from being notified twice.
	 */
	private static String ultimoStatus;
	private static String ultimoRegistro;

	// status
	private boolean serviceStarted = false;

	// intent services
	private Intent intentPollingService;
	/**
	 * Set once the binding connects. Until then, stopDetalhePolling is a no-op because
	 * serviceStarted is still false.
	 */
	private PollingService pollingService;

	// tipo de app
	private AppTypeEnum appType;

	// =========================================================================
	// ================================================= LOGIC AND ACTIONS
	// =========================================================================
	private MessageController() {
	}

	/**
	 * Only the first call's ctx and appType are kept, and the setup objects are loaded just once.
	 * Later calls return the same instance and ignore their arguments.
	 */
	public static MessageController getInstance(Context ctx, AppTypeEnum appType) {
		if (instance == null) {
			instance = new MessageController();
			instance.appType = appType;
			instance.context = ctx;
			instance.clienteObj = ClienteSetupObj.carregar(ctx);
			instance.confObj = ConfiguracaoObj.carregar(ctx);
			instance.taxistaObj = TaxiSetupObj.carregar(ctx);
			instance.solObj = SolicitacaoSetupObj.carregar(ctx);
		}
		return instance;
	}

	/**
	 * The list is created on first use. A receiver equal to one already present is not added
	 * again.
	 */
	public void addClientReceiver(IMessageReceiver cliente) {
		if (clientReceiver == null) {
			clientReceiver = new ArrayList<IMessageReceiver>();
		}
		if (!clientReceiver.contains(cliente)) {
			clientReceiver.add(cliente);
		}

	}

	/**
	 * Does nothing when no receiver was ever added.
	 */
	public void removeClientReceiver(IMessageReceiver cliente) {
		if (clientReceiver != null) {
			clientReceiver.remove(cliente);
		}
	}
	// =========================================================================
	// ================================================ GCM MESSAGES HANDLER
	// =========================================================================

	public void notificationFromGCMArrived(Context ctx, Bundle bundle) {
		// ctx is not used. GCM messages are processed whether or not polling has started.
		notificarCliente(bundle);
	}

	// Returns the text to notify when the status or the ride record changed since the last call
	private String getMudancaStatusText(Object data) {
		// The data argument is not read; the decision relies only on solObj, which
		// notificarCliente has just updated. Example: status ACEITO with ultimoStatus null returns
		// the status message. The same status and record again returns null. A new record returns
		// its name, unless this is the passenger app and the record is
		// PASSAGEIRO_MARCA_QUE_ENTROU.
		String novoStatus = null;

		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			// Only these five statuses can produce text. Any other status resets ultimoStatus, so
			// the next tracked status counts as new.
			if (StatusSolicitacaoEnum.ACEITO.getData().equals(status)
					|| StatusSolicitacaoEnum.CANCELADO.getData().equals(status)
					|| StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)
					|| StatusSolicitacaoEnum.FINALIZADO.getData().equals(status)
					|| StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status)) {

				if (!status.equals(ultimoStatus)) {
					ultimoStatus = status;
					// Remembers the record present at the moment of the status change, so that
					// record is not announced again on the next message.
					ultimoRegistro = solObj.getRegistroCorrida() != null ? solObj.getRegistroCorrida().getRegistro() : null;
					novoStatus = solObj.getSolicitacao().getStatusSolicitacao().getMensagem_cliente();
				} else if (solObj.getRegistroCorrida() != null && solObj.getRegistroCorrida().getRegistro() != null) {
					if (!solObj.getRegistroCorrida().getRegistro().equals(ultimoRegistro)) {
						ultimoStatus = status;
						ultimoRegistro = solObj.getRegistroCorrida().getRegistro();
						if (!(appType == AppTypeEnum.APP_PASSAGEIRO && solObj.getRegistroCorrida().getRegistro()
								.equals(RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData()))) {
							novoStatus = solObj.getRegistroCorrida().getNome();
						}
					}
				} else {
					// Same status with no record: clearing the last record lets any record that
					// appears later be announced.
					ultimoRegistro = null;
				}
			} else {
				ultimoStatus = null;
			}
		} catch (Exception err) {
			// Any failure, such as a missing solicitation, resets both values, so the next valid
			// state is treated as a change.
			ultimoRegistro = null;
			ultimoStatus = null;
		}

		return novoStatus;
	}

	private void showNotification(Object data) {
		NotificationCompat.Builder mBuilder;
		String textoNotification = getMudancaStatusText(data);

		// A null or empty text means nothing changed, so no sound or notification is produced.
		if (!Util.ehVazio(textoNotification)) {
			boolean naoNotificaVibraESom = true;

			if (clientReceiver != null) {
				if (clientReceiver.size() != 0) {
					naoNotificaVibraESom = false;
				}
			}

			if (naoNotificaVibraESom) {

				// The text and app type travel as extras to the activity that opens when the
				// notification is tapped.
				Intent it = new Intent(context, MainPassageiroActivity.class);
				it.putExtra("appType", appType.getData());
				it.putExtra("texto", textoNotification);
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
				// the extras always carry the latest text.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);

				mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(textoNotification)
						.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setAutoCancel(true)
						.setOngoing(false).setWhen(System.currentTimeMillis())
						.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.busina))
						.setContentIntent(contentIntent);

				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes each new notification replace the previous one instead of
				// stacking.
				mNM.notify(1, mBuilder.getNotification());
			} else {
				ManagerUtil.playHorn(context);
				ManagerUtil.vibrate(context, 200, 3, 600);
			}
		}
	}

	private void atualizarPersistenciaSolicitacao(Object bundle) {
		solObj.updateFromDetalhesCorrida(context, bundle);
	}

	/**
	 * The order matters: persisting first lets getMudancaStatusText see the new state. Each
	 * receiver's exception is swallowed so that one failing callback does not stop the others.
	 */
	private void notificarCliente(Object bundle) {
		atualizarPersistenciaSolicitacao(bundle);
		showNotification(bundle);
		if (clientReceiver != null) {
			Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
			while (iterator.hasNext()) {
				try {
					iterator.next().notificationCallback(bundle);
				} catch (Exception ex) {
				}

			}
		}
	}

	// =========================================================================
	// ================================================= POLLING MESSAGES
	// HANDLER
	// =========================================================================

	public void notificationFromPollingArrived(Object bundle) {
		// Messages that arrive before onServiceConnected sets serviceStarted, or after a stop, are
		// discarded.
		if (serviceStarted) {
			notificarCliente(bundle);
		}
	}

	// =========================================================================
	// ==================================================== CONNECTION ACTIONS
	// =========================================================================

	private boolean pollingBound = false;

	/**
	 * Only a SolicitacaoPollingBinder is accepted. Connecting starts the polling thread with the
	 * current appType and enables delivery of polling messages.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service instanceof SolicitacaoPollingService.SolicitacaoPollingBinder) {
				pollingService = ((SolicitacaoPollingService.SolicitacaoPollingBinder) service).getService();
				pollingBound = true;
				pollingService.startService(appType);
				serviceStarted = true;
			}
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	private void doBindDetalheService() {
		context.bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void doUnbindDetalheService() {
		// Unbinds only when currently bound. An exception from unbindService is ignored, and the
		// flag is cleared either way.
		if (pollingBound) {
			try {
				context.unbindService(mConnection);
			} catch (Exception err) {
			}
			pollingBound = false;
		}
	}

	/**
	 * startService keeps the service alive independently of the binding, and the bind delivers the
	 * binder that starts polling. The stored context is replaced on every call.
	 */
	public void startDetalhePolling(Context context) {
		this.context = context;
		if (!serviceStarted) {
			intentPollingService = new Intent(context, SolicitacaoPollingService.class);
			context.startService(intentPollingService);
			doBindDetalheService();
		}
	}

	/**
	 * Unbinds without stopping anything. serviceStarted stays true, so results from the
	 * still-running thread continue to be delivered.
	 */
	public void unBindPolling(Context context) {
		this.context = context;
		doUnbindDetalheService();
	}

	/**
	 * Clearing serviceStarted first makes any results arriving during shutdown be dropped. The
	 * code then unbinds, ends the polling thread and stops the service.
	 */
	public void stopDetalhePolling(Context context) {
		if (serviceStarted) {
			serviceStarted = false;
			this.context = context;
			doUnbindDetalheService();
			pollingService.stopService();

			try {
				context.stopService(intentPollingService);
			} catch (Exception err) {
			}
		}
	}

}
