/*
 * Bound service that hands clients a LocalBinder, through which they reach the service and call
 * showNotification. The four texts are kept in fields, and after a delay of tempo seconds a
 * numbered status-bar notification is built from them. Tapping that notification opens
 * StatusBarNotificationActivity. Each notification uses the same id, so a new one replaces the one
 * before. onDestroy cancels that id and shows a toast.
 */
package br.com.jaldafen.passenger.taximachine.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class PoolingService extends IntentService {


	private NotificationManager mNM;
	/**
	 * The delayed runnable reads these fields when it runs, so a second call made during the delay
	 * changes the texts the earlier runnable shows.
	 */
	private CharSequence txtStatubBar, txtTexto, txtTitulo, txtTempo;
	/**
	 * Starts at 1 and goes up after each notification. It is added to the ticker, the title and
	 * the extras so that repeats can be told apart.
	 */
	private int contador = 1;
	
	private final IBinder mBinder = new LocalBinder();
	
	public static final int NOTIFICATION = 1;
	
	public PoolingService() {
		super("PoolingService");
	}
	
	/**
	 * Field initialisation ties this Handler to the looper of the thread that builds the service,
	 * and the delayed runnables run there.
	 */
	private Handler h = new Handler();
	
	/**
	 * Class for clients to access.  Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with
	 * IPC.
	 */
	public class LocalBinder extends Binder {
		public PoolingService getService() {
			return PoolingService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	public void showNotification(CharSequence statusBar, CharSequence titulo, CharSequence texto, CharSequence tempo) {
		txtStatubBar = statusBar;
		txtTexto = texto;
		txtTitulo = titulo;
		txtTempo = tempo;
		
		showNotification();
	}
	
	private void showNotification() {
		int delay = 0;
		// txtTempo is read as whole seconds; "5" gives a 5000 ms delay. Text that is not a number,
		// or a null txtTempo, leaves the delay at 0.
		try { delay = Integer.parseInt(txtTempo.toString()); }
		catch (Exception e) {}
		
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				//cria notificação
				Notification notification = new Notification(android.R.drawable.ic_dialog_info, contador + " - " + txtStatubBar, System.currentTimeMillis());
				
				Intent it = new Intent(PoolingService.this, StatusBarNotificationActivity.class);
				it.putExtra("texto", txtTexto + " - " + contador).putExtra("titulo", txtTitulo + " - " + contador);
				// FLAG_ACTIVITY_NEW_TASK is set on the intent because the activity is started from
				// a service context, not an activity.
				PendingIntent contentIntent = PendingIntent.getActivity(PoolingService.this, 0, it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
				
				notification.setLatestEventInfo(PoolingService.this, txtTitulo + " - " + contador, txtTexto, contentIntent);
				
				notification.defaults = Notification.DEFAULT_ALL;
				// Auto-cancel removes the notification when it is tapped. NO_CLEAR and ONGOING
				// keep it from being swiped away.
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
				
				contador++;
				mNM.notify(NOTIFICATION, notification);
			}
			
		}, delay*1000);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.i("LocalService", "Received start id " + startId + ": " + intent);
	    // We want this service to continue running until it is explicitly
	    // stopped, so return sticky.
	    return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Cancel the persistent notification.
		mNM.cancel(NOTIFICATION);

		// Tell the user we stopped.
		Toast.makeText(this, "Serviço parado", Toast.LENGTH_SHORT).show();
	}
}
