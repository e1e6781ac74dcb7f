/*
 * Base activity for the app's fragment screens. It marks the app as running or not through
 * CheckApp on resume and pause. On each resume it checks the client setup for a pending forced
 * logout. Logging out stops location retrieval, clears the login state and the saved origin and
 * destination addresses, cancels all notifications and opens LoginActivity. The variant that takes
 * a message first waits for the user to dismiss a notice. Connectivity callbacks show or hide a
 * no-network header view. The handler created in onCreate must exist before any logout runs.
 */
package br.com.jaldafen.passenger.taximachine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import br.com.jaldafen.passenger.taximachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConnectivityObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver{
	private View layNoNet;
	/**
	 * Set only in onDestroy. isDestroyed returns this flag rather than the platform's own state.
	 */
	private boolean mDestroyed;
	/**
	 * Loaded on the first onResume and reused on later resumes, so the forced-logout check reads
	 * this cached object.
	 */
	private ClienteSetupObj clienteSetupObj;
	protected Handler handler;
	protected ConnectivityObj connObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// doLogout posts to this handler, so a logout before onCreate would throw a
		// NullPointerException.
		handler = new Handler(); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CheckApp.setRunning(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CheckApp.setRunning(true);
		if(clienteSetupObj == null){
			clienteSetupObj = ClienteSetupObj.carregar(BaseFragmentActivity.this);
		}
		connObj = ConnectivityObj.getInstance(this,true);
		// The flag is cleared before logging out, so the cached object does not trigger the notice
		// again on the next resume.
		if(clienteSetupObj.isForceLogout()){
			clienteSetupObj.setForceLogout(false);
			logout(clienteSetupObj.getMessageLogout());
		}
	}

	@Override
	public boolean isDestroyed() {
		return mDestroyed;
	}
	
	@Override
	protected void onDestroy() {
		mDestroyed = true;
	    super.onDestroy();
	}
	
	protected void logout() {
		doLogout();
	}
	
	protected void logout(String message) {		
		// The logout teardown starts only from the notice's callback, after the user has
		// responded.
		Util.showMessageAviso(BaseFragmentActivity.this, message, new ICallback(){
			@Override
			public void callback(String msgErro, Serializable resposta) {
				doLogout();
			}
		});
	}
	
	private void doLogout(){
    	// Posting to the handler runs the teardown on the thread that created it, the main thread,
    	// even when logout is called from another thread's callback.
    	handler.post(new Runnable(){

			@Override
			public void run() {
		    	LocationGooglePlayRetriever.getInstance(BaseFragmentActivity.this).stopRetrieval();
		    	// Works on a freshly loaded setup rather than the cached field, then saves it. As
		    	// a result, the login flag and password are cleared in storage.
		    	ClienteSetupObj cliObj = ClienteSetupObj.carregar(BaseFragmentActivity.this);
				cliObj.setLogado(false);
				cliObj.setSenha("");
				cliObj.setExigirAtivacaoCliente(true);
				cliObj.salvar(BaseFragmentActivity.this);
				EnderecoObj.getInstanceOrigem().apagar();
				EnderecoObj.getInstanceDestino().apagar();
				// Clear notifications
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancelAll();
				Intent it = new Intent(BaseFragmentActivity.this,LoginActivity.class);
				// CLEAR_TOP removes any activities above an existing LoginActivity instead of
				// stacking a new one on top.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				BaseFragmentActivity.this.overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right); //Abrir/Fechar
			}});
		
	}
	
	
	public void networkStatusChangeCallback(Boolean connected) {
    	try{
	    	// The header is looked up on every call, since a layout may not include it. A missing
	    	// view is ignored, and any exception here is swallowed.
	    	layNoNet = findViewById(R.id.incHeaderNoNet);
			if(layNoNet != null){
				if(connected){
					layNoNet.setVisibility(View.GONE);
				}else{
					layNoNet.setVisibility(View.VISIBLE);
				}
			}
    	}catch(Exception e){}
	}
	
}
