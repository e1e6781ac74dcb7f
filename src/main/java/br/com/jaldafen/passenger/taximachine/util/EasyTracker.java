package br.com.jaldafen.passenger.taximachine.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.jaldafen.passenger.taximachine.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class EasyTracker {

	// set to true to run analytics without sending data
	private static final boolean DRY_RUN = false;

	// Dispatch period in seconds
	private static final int GA_DISPATCH_PERIOD = 30;

	// preference key for tracking preference
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	// single instance of EasyTracker
	private static EasyTracker instance;

	/**
	 * Only the first caller's Activity is used. Its application context is kept, so the singleton
	 * holds no Activity.
	 */
	public static EasyTracker getInstance(Activity ctx) {
		if (instance == null) {
			instance = new EasyTracker();
			instance.context = ctx.getApplicationContext();
			instance.propertyId = ctx.getString(R.string.ga_trackingId);
			instance.getGoogleTracker();
		}
		return instance;
	}

	private Context context;

	private String propertyId;

	/** The tracker */
	private Tracker tracker = null;

	/** Held here: the preferences keep their listeners only weakly */
	private SharedPreferences.OnSharedPreferenceChangeListener trackingPrefListener;

	/**
	 * Create tracker on demand.
	 * 
	 * @return the tracker
	 */
	private synchronized Tracker getGoogleTracker() {
		// Built once; later calls return the same tracker and do not register another listener.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			// Both branches log verbosely; only the dry-run setting differs.
			if (DRY_RUN) {
				analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
				analytics.setDryRun(true);
			} else {
				analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
				analytics.setDryRun(false);
			}
			// Set dispatch period.
			analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
			tracker = analytics.newTracker(propertyId);
			tracker.enableExceptionReporting(true);

			// get the shared preferences and set up a listener for changes
			SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			userPrefs.registerOnSharedPreferenceChangeListener(trackingPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					// Only this key switches the app-wide opt-out. A missing value reads as false,
					// which means tracking stays on.
					if (key.equals(TRACKING_PREF_KEY)) {
						// User has changed tracking preferences. Update the
						// analytics object.
						GoogleAnalytics.getInstance(context).setAppOptOut(sharedPreferences.getBoolean(key, false));
					}
				}
			});
		}
		return tracker;
	}

	public void sendEvent(String action, String event, String screenName, long l) {
		Tracker t = getGoogleTracker();
		// The screen name stays set on the shared tracker, so later hits carry it until it is set
		// again.
		t.setScreenName(screenName);
		// Custom Event.
		t.send(new HitBuilders.EventBuilder().setAction(action).setLabel(event).setValue(l).build());
	}

	/**
	 * Monitoramento de views
	 * @param screenName
	 */
	public void sendView(String screenName) {
		Tracker t = getGoogleTracker();
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	//activity start/end
	public void activityStart(Activity activity) {
		// These go through the shared GoogleAnalytics instance, not the tracker. Each start should
		// be paired with a stop for the same Activity.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		analytics.reportActivityStart(activity);
	}

	public void activityStop(Activity activity) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		analytics.reportActivityStop(activity);
	}
}
