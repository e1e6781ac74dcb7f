package br.com.jaldafen.passenger.taximachine.obj.GCM;

/**
 * Callback receiving a Boolean online flag, which, being boxed, may be null.
 */
public interface INetworkStatusChangeReceiver {
	public void networkStatusChangeCallback(Boolean online);
}
