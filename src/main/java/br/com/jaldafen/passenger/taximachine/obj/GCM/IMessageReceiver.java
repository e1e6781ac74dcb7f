package br.com.jaldafen.passenger.taximachine.obj.GCM;

/**
 * Callback that MessageController invokes with each incoming message payload.
 */
public interface IMessageReceiver {
	public void notificationCallback(Object data);
}
