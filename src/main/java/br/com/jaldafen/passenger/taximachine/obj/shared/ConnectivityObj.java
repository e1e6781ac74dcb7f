/*
 * Tracks whether the device is online and reports each refresh to at most one listener. Every
 * getInstance call rereads the state through ManagerUtil.isDeviceOnline and passes it to
 * setConnected. setConnected calls the listener whenever one is registered, even when the value
 * has not changed.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.jaldafen.passenger.taximachine.util.ManagerUtil;

/**
 * Singleton that holds the device's network state and notifies a registered listener.
 */
public class ConnectivityObj {
	
	private static ConnectivityObj instance;
	private Boolean connected;
	private INetworkStatusChangeReceiver client = null;
	
	private ConnectivityObj(){
		
	}
	
	public static ConnectivityObj getInstance(Context ctx){
		return ConnectivityObj.getInstance(ctx, false);
	}
	
	/**
	 * The context is registered only when register is true and it implements
	 * INetworkStatusChangeReceiver. Only one listener is kept, so a new registration replaces the
	 * earlier one. Registration happens before the refresh, so a newly registered listener is
	 * called at once with the current state.
	 */
	public static ConnectivityObj getInstance(Context ctx, boolean register){
		if(instance == null)
			instance = new ConnectivityObj();
		
		if(register && ctx instanceof INetworkStatusChangeReceiver){
			instance.registerListener((INetworkStatusChangeReceiver)ctx);
		}
		
		// Refresh the state on every access
		instance.setConnected(ManagerUtil.isDeviceOnline(ctx));
		
		return instance;
	}
	
	
	
	public void registerListener(INetworkStatusChangeReceiver cliente){
		this.client = cliente;
	}

	public Boolean getConnected() {
		return connected;
	}

	public void setConnected(Boolean connected) {
		this.connected = connected;
		
		if(this.client != null){
			this.client.networkStatusChangeCallback(connected);
		}
	}
	

}
