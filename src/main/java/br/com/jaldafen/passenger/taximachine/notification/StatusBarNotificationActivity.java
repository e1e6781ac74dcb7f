/*
 * Opens the activity whose class name is in the "className" extra and passes on its "payload"
 * extra, then finishes. A missing or unknown class name only finishes.
 */
package br.com.jaldafen.passenger.taximachine.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StatusBarNotificationActivity extends Activity {
	
	private String payload;
	private String className;
	private Class activityClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		className = getIntent().getStringExtra("className");
		if(className!=null) {
			try {
				activityClass = Class.forName(className);
				payload = getIntent().getStringExtra("payload");
				goIntent();
			}
			catch (ClassNotFoundException e) {
				finish();
			}
		}
		else {
			finish();
		}
	}

	protected void goIntent() {
		Intent it = new Intent(this, activityClass);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target at the top of the task
		// instead of stacking a new one.
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("payload", payload);
		startActivity(it);
		finish();
	}
	
}
