/*
 * IntentService that turns incoming push messages into a notification. onHandleIntent runs on the
 * service's worker thread and copies the intent extras, keyed by short names, into a
 * PushPayloadObj. It posts a notification only when a message is present and the push has not
 * expired. It then calls completeWakefulIntent on every path. Every notification uses the same id,
 * so a new one replaces the previous one. Tapping a notification opens AutorizacaoActivity.
 */
package br.com.jaldafen.passenger.taximachine;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import br.com.jaldafen.passenger.taximachine.obj.GCM.PushPayloadObj;
import br.com.jaldafen.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class GCMIntentService extends IntentService {

	 /**
	  * A fixed id, so notify replaces any earlier notification from this service.
	  */
	 public static final int NOTIFICATION_ID = 1;
	 NotificationCompat.Builder builder;
	 private NotificationManager mNotificationManager;
	 
	 public GCMIntentService(String name) {
	        super(name);
	    }
	 
	/**
	 * The system instantiates IntentService subclasses through a public no-argument constructor.
	 */
	public GCMIntentService() {
		super("GCM Service");
	}
	
	/**
	 * Returns a one-element array holding the sender id from resources.
	 */
	public String[] getSenderIds (Context context) { 
		return new String[] {context.getResources().getString(R.string.gcm_sender_id)}; 
	}

	// Put the message into a notification and post it.
    private void sendNotification(String msg, String type) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, AutorizacaoActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // setFlags replaces all existing flags, so only CLEAR_TOP remains on the intent after this
        // line.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // this clears all activities except new one        
        // FLAG_ONE_SHOT lets the pending intent be used once; the request code is 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // Vibration and lights come from the defaults, while the sound is a raw resource addressed
        // through an android.resource URI. The notification is dismissed when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(getResources().getString(R.string.app_name))
        .setContentText(msg)
        .setDefaults(
				Notification.DEFAULT_VIBRATE | 
				Notification.DEFAULT_LIGHTS			
		)
		.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.square_bell))
		.setAutoCancel(true)
		.setWhen(System.currentTimeMillis())
		.setContentIntent(contentIntent);	
        
    	mNotificationManager.notify(NOTIFICATION_ID,mBuilder.getNotification());
    }

	@Override
	protected void onHandleIntent(Intent intent) {	
		Bundle extras = intent.getExtras();	
		PushPayloadObj pobj = new PushPayloadObj();
		// Bundle.getString returns null for any key the push omitted, so absent fields stay null
		// in the payload.
		pobj.setDateTime(extras.getString("dt"));
		pobj.setId(extras.getString("id"));
		pobj.setLatitude(extras.getString("lat"));
		pobj.setLongitude(extras.getString("lng"));
		pobj.setRegistroCorrida(extras.getString("re"));
		pobj.setSolicitacaoId(extras.getString("sid"));
		pobj.setStatus(extras.getString("st"));
		pobj.setTicketStatus(extras.getString("stk"));
		pobj.setTipoEvento(extras.getString("tp"));
		pobj.setTipoFinalizacao(extras.getString("tf"));
		pobj.setDistanceKm(extras.getString("dkm"));
		pobj.setPushExpirationDate(extras.getString("expiration"));
		pobj.setMessage(extras.getString("message"));
		pobj.setTipoPush(extras.getString("pid"));
		
		// Expired pushes are not shown
		if(pobj.getMessage() != null && !Util.pushIsExpired(pobj.getPushExpirationDate())){
			sendNotification(pobj.getMessage(),pobj.getTipoPush());
		}
		
		// Reached whether or not a notification was shown.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
