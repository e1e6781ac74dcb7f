/*
 * Static helpers for device feedback and UI: an arrival sound at full volume, vibration,
 * connectivity, a device id, and the soft keyboard and status bar. The sound state lives in static
 * fields, so prepareFXSound must run once before playHorn. prepareVolume saves the volume that
 * returnNormalVolume later restores. playHorn and vibrate block the calling thread while they
 * wait.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.R;

public class ManagerUtil {
	/**
	 * Pool and sound id are set by prepareFXSound and used by playHorn.
	 */
	private static SoundPool soundPool;
	private static int horn;
	private static AudioManager audioMgr;
	/**
	 * Music-stream volume saved before it is raised and restored after the horn.
	 */
	private static int normalVolume;

	public static void prepareFXSound(final Context ctx) {
		// At most two sounds play at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so a playHorn right after this may find the sound not
		// ready yet.
		horn = soundPool.load(ctx, R.raw.taxichegou, 1);
	}

	/**
	 * Raises the music stream to its maximum after saving the current level, and returns the
	 * playback volume for each channel.
	 */
	private static float prepareVolume(final Context ctx) {
		audioMgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		normalVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_ALLOW_RINGER_MODES);
		return 0.99f;
	}

	private static void returnNormalVolume() {
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, normalVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
	}

	/**
	 * Blocks about 1 s so the sound plays at full volume before the stream level is put back.
	 */
	public static void playHorn(final Context ctx) {
		float streamVolume = prepareVolume(ctx);
		soundPool.play(horn, streamVolume, streamVolume, 1, 0, 1f);
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		returnNormalVolume();
	}

	/**
	 * Blocks the calling thread for repeat times the pause: repeat 3 with a 1000 ms pause takes
	 * about 3 s. A repeat of 0 or less does nothing.
	 */
	public static void vibrate(final Context ctx, final long time, final int repeat, final int pauseBetweenVibrates) {
		final Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < repeat; i++) {
			v.vibrate(time);
			try {
				Thread.sleep(pauseBetweenVibrates);
			} catch (InterruptedException e) {
			}
		}
	}
	
	public static void vibrate(final Context ctx, final long time) {
		vibrate(ctx, time, 1, 1000);
	}
	
	public static void vibrate(final Context ctx) {
		// One 70 ms pulse followed by the 1 s pause.
		vibrate(ctx, 70, 1, 1000);
	}

	private static ConnectivityManager getConnectivityManager(final Context ctx) {
		return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static String getDeviceId(final Context ctx) {
		return InstallationUUID.id(ctx);
	}

	public static boolean isDeviceOnline(final Context ctx) {
		final ConnectivityManager cm = getConnectivityManager(ctx);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// False when there is no active network.
		return ni == null ? false : ni.isConnected();
	}

	public static void hideSoftKeyboard(final TextView edit) {
		// With input type TYPE_NULL the keyboard does not open for this field.
		edit.setInputType(InputType.TYPE_NULL);
	}

	public static void hideSoftKeyboard(final Context ctx) {
		if (ctx instanceof Activity) {
			// Any failure, such as having no focused view, is ignored.
			try {
				final InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
	}

	public static void showSoftKeyboard(final Context ctx) {
		if (ctx instanceof Activity) {
			try {
				final InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(((Activity) ctx).getCurrentFocus(), 0);
			} catch (Exception e) {
			}
		}
	}
	
	public static void showSoftKeyboard(final Context ctx, final View v) {
		try {
			final InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		} catch (Exception e) {
		}
	}


	public static void hideSoftKeyboard(final Window w) {
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static void showSoftKeyboard(final Window w) {
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	public static void setEditTextEnabled(final TextView editText, final boolean enabled) {
		editText.setFocusable(enabled);
		editText.setFocusableInTouchMode(enabled);
		editText.setClickable(enabled);
		editText.setEnabled(enabled);
	}
	
	public static void hideStatusBar(final Activity ctx) {
		// The window feature must be requested before the activity's content view is set.
		ctx.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
