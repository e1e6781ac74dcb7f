/*
 * Forwards each received push intent to GCMIntentService and keeps a partial wake lock held for it
 * until the service reports completion. startWakefulService tags the intent with a fresh id and
 * files the lock under that id; completeWakefulIntent, given the same intent, reads the id back,
 * releases the lock and drops the entry. Both methods synchronize on the shared static map.
 */
package br.com.jaldafen.passenger.taximachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Recebe o push do GCM e repassa ao GCMIntentService mantendo o aparelho acordado
 * ate que o servico chame completeWakefulIntent (support-v4 r7 nao tem WakefulBroadcastReceiver).
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	
	private static final String EXTRA_WAKE_LOCK_ID = "br.com.jaldafen.passenger.taximachine.wakeLockId";
	/**
	 * A lock that is never released still ends after 60 000 ms.
	 */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;
	
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int proximoId = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
	
	private static void startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			int id = proximoId++;
			// Ids wrap back to 1 on overflow, so they stay positive; completeWakefulIntent reads 0
			// as no id.
			if(proximoId <= 0) {
				proximoId = 1;
			}
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			
			// A lock is taken only when the service was found; otherwise the id goes unused.
			if(context.startService(intent) != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCMBroadcastReceiver");
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire(WAKE_LOCK_TIMEOUT);
				wakeLocks.put(id, wakeLock);
			}
		}
	}
	
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if(id == 0) {
			return false;
		}
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.get(id);
			if(wakeLock == null) {
				return false;
			}
			if(wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLocks.remove(id);
			return true;
		}
	}
}
