package br.com.jaldafen.passenger.taximachine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.ManagerUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.Serializable;
import java.util.Date;

/**
 * Launcher gate. It requires Play Services and a GCM registration ID for the installed versionCode
 * before opening SplashActivity.
 */
public class ChooseActivity extends Activity {
	private GoogleCloudMessaging gcm;
	private ProgressDialog pdGCM;
	private ConfiguracaoObj conf;
	private Intent it;
	private Handler h;
	/**
	 * The counter starts at 30 and retries every 2 s, aborting only when it reads -1. That is 31
	 * retries and 32 delays, about 64 s of waiting plus the time of each register call.
	 */
	private final int DELAY_BETWEEN_CHECK_GCM = 2000; // 2 seconds
	private final int TIMEOUT_GCM = 30; // Limit of 60 seconds to wait for GCM key
	private int contadorGCM = TIMEOUT_GCM; 
	private static final int PLAY_SERVICES_RETURN = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);
		// When offline, conf and h stay null and the activity only shows the message and finishes.
		if(!ManagerUtil.isDeviceOnline(ChooseActivity.this)){
			Util.showMessageAviso(ChooseActivity.this, R.string.deviceNotOnline,new ICallback(){

				@Override
				public void callback(String msgErro, Serializable resposta) {
					finish();
				}});
		}else{
			ManagerUtil.prepareFXSound(ChooseActivity.this);
			conf = ConfiguracaoObj.carregar(ChooseActivity.this);
			h = new Handler();
			inicializarPushService();
		}
	}
	
	/**
	 * When everything that is needed has been initialized
	 */
	private void inicializarView(){
		it = new Intent(ChooseActivity.this,SplashActivity.class);
		// Splash opens only when the GCM flag is set and the stored version equals the installed
		// versionCode. Otherwise the push setup runs again.
		if(conf.getRegistroServidor().isGCMRegistroServidorOk() && getAppVersion(ChooseActivity.this) == conf.getVersion()){
			startActivity(it);
			finish();
		}else{
			inicializarPushService();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The dialog is nulled after dismissal, so mostrarProgresso creates a fresh one when it is
		// next needed.
		if(pdGCM != null && pdGCM.isShowing()){
			pdGCM.dismiss();
			pdGCM = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PLAY_SERVICES_RETURN is the request code given to the Play Services error dialog. Any
		// other request code or result closes the activity.
		if(requestCode == PLAY_SERVICES_RETURN) {
			if(resultCode == RESULT_OK){
				// Play services enabled, when app have focus will verify GCM Service
				inicializarPushService();
			}else{
				this.finish();
			}
		}else this.finish();
	}
	
	
	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	private boolean checkPlayServices() throws UnsupportedOperationException{
	    // Returns false after showing a user-recoverable error dialog, whose outcome arrives in
	    // onActivityResult. For an unrecoverable result it throws, and inicializarPushService
	    // turns that into an abort message.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RETURN).show();
	            return false;
	        } else {
	            throw new UnsupportedOperationException();
	        }
	    }
	    return true;
	}
	
	private void inicializarPushService(){
		try{
			if(checkPlayServices()){
				gcm = GoogleCloudMessaging.getInstance(ChooseActivity.this);
				String regId = getRegistrationId(ChooseActivity.this);

				// Check for registration id
				if (Util.ehVazio(regId)) {
					conf.getRegistroServidor().setGCMRegistroServidorOk(false); //Not success yet	
					conf.getRegistroServidor().setRegistrationID(null);
					conf.getRegistroServidor().setUltimaTentativa(new Date());
					conf.salvar(ChooseActivity.this);
					
					mostrarProgresso();
					
					registerInBackground();
				}else{	
					conf.getRegistroServidor().setRegistrationID(regId);
					conf.getRegistroServidor().setGCMRegistroServidorOk(true);
					conf.getRegistroServidor().setUltimaTentativa(new Date());
					conf.salvar(ChooseActivity.this);
					// Already registered
					if(!conf.getRegistroServidor().isRegistroServidorOk()){
						// Attempt or get information from the server
						sendRegistrationIdToBackend();
					}else{
						// Are registered both on GCM and server
						inicializarView();
					}
				}
			}			
		}catch(UnsupportedOperationException ue){
			Util.showAbortMessage(ChooseActivity.this, R.string.gcm_not_supported,new ICallback(){

				@Override
				public void callback(String msgErro, Serializable resposta) {
					finish();
				}});
		}catch(Exception e){
			// Any other failure clears all registration state before aborting, so the next launch
			// starts from scratch.
			conf.getRegistroServidor().setUltimaTentativa(new Date());
			conf.getRegistroServidor().setGCMRegistroServidorOk(false);
			conf.getRegistroServidor().setRegistroServidorOk(false);
			conf.getRegistroServidor().setRegistrationID(null);
			conf.salvar(ChooseActivity.this);
			Util.showAbortMessage(ChooseActivity.this, e.getMessage(), new ICallback(){

				@Override
				public void callback(String msgErro, Serializable resposta) {
					finish();
			}});
		}
	}
	
	private void mostrarProgresso(){
		// Keeps a single dialog, since retries call this path repeatedly.
		if(pdGCM == null || !pdGCM.isShowing()){
			pdGCM = ProgressDialog.show(ChooseActivity.this, getResources().getString(R.string.aviso), getResources().getString(R.string.aguardeRegistroGCM), true, true);
		}
	}
	
	private void verificarRegistroGCMPeriodicamente(){
		h.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(contadorGCM < 0){
					if(pdGCM != null && pdGCM.isShowing()){
						pdGCM.dismiss();
						pdGCM = null;
					}
					// Timeout, gave up
					Util.showAbortMessage(ChooseActivity.this, R.string.gcm_registration_error, new ICallback(){

						@Override
						public void callback(String msgErro, Serializable resposta) {
							finish();
					}});
				}else{
					contadorGCM--;
					registerInBackground();
				}
			}
			
		}, DELAY_BETWEEN_CHECK_GCM);
	}
	
	/**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {   	
        String registrationId = conf.getRegistroServidor().getRegistrationID();
        if (Util.ehVazio(registrationId)) {
            Util.log("GCM Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = conf.getVersion();
        int currentVersion = getAppVersion(context);
        // A version change forces a logout and returns "". The caller then clears the stored ID
        // and registers again.
        if (registeredVersion != currentVersion) {
        	Util.log("Different app versions.  New GCM registration required.");
        	ClienteSetupObj.forcarLogout(context);
            return "";
        }
        return registrationId;
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
	
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * configuration.
     */
	private void registerInBackground() {
		final ChooseActivity ac = this;
		final String gcm_sender_id = getResources().getString(R.string.gcm_sender_id);
		new AsyncTask<Void, Void, Void>() {
			 
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Blocking network call, so it runs off the main thread. On failure the
					// exception is dropped and the OK flag keeps its earlier value (false from the
					// reset), so onPostExecute schedules a retry.
					String regid = gcm.register(gcm_sender_id);
					conf.getRegistroServidor().setRegistrationID(regid);
					conf.getRegistroServidor().setGCMRegistroServidorOk(true); //success
					// The version is saved with the ID so getRegistrationId can detect a later app
					// update.
					conf.setVersion(getAppVersion(ac));
					conf.salvar(ac);
				} catch (Exception ex) {
				}
				return null;
			}
	 
			@Override
			protected void onPostExecute(Void result) {					
				h.post(new Runnable(){

					@Override
					public void run() {
						// On success the setup is re-entered, which now finds the saved ID and
						// moves on.
						if(conf.getRegistroServidor().isGCMRegistroServidorOk()){
							if(pdGCM != null && pdGCM.isShowing()){
								pdGCM.dismiss();
								pdGCM = null;
							}
							//Restart initialization routine again, but now is changed
							inicializarPushService();
						}else{
							verificarRegistroGCMPeriodicamente();
						}
					}});							    
			}
	 
		}.execute((Void)null,(Void)null,(Void)null);
    }
    /**
     * Continues the initialization; nothing is sent to the server here.
     */
    private void sendRegistrationIdToBackend() {
		inicializarView();
    }
}
