package br.com.jaldafen.passenger.taximachine.notification;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jaldafen.passenger.taximachine.obj.GCM.IMessageReceiver;
import br.com.jaldafen.passenger.taximachine.obj.GCM.MessageController;
import br.com.jaldafen.passenger.taximachine.obj.GCM.PayloadObj;

import java.util.ArrayList;
import java.util.Map;

public class NotificationController {
	
	private static final String SHARED_PREFS = "SHARED_PREFS_NOTIF";
	
	/**
	 * A lazy singleton created without locking. The Context from the first call opens the
	 * preferences, and later Contexts are ignored.
	 */
	private static NotificationController instance;
	private int contador = 0;
	private Object addNotificationSyncObj = new Object();
	private ArrayList<MessageController> clientList = new ArrayList<MessageController>();
	private SharedPreferences sp;
	
	private NotificationController() {
		
	}
	
	public static NotificationController getInstance(Context ctx) {
		if(instance==null) {
			instance = new NotificationController();
			
			//pegar referencia do shared preferences
			instance.sp = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		}
		
		return instance;
	}
	
	//adicionar uma nova notificação
	public void addNotification(PayloadObj payload) {
		boolean skipNotification = false;
		// The duplicate check and the write share one lock, so two concurrent adds of the same id
		// cannot both be stored.
		synchronized (addNotificationSyncObj) {
			//armazenar a mensagem
			SharedPreferences.Editor editor = sp.edit();

			//verificar se a notificacao em questao ja foi criada ou processada
			Map<String, ?> map = sp.getAll();
			// Keys have the form "millis#idNotificacao#idMsg". A payload whose id already appears
			// in any key is dropped. Every key in this file needs a '#', or index 1 throws.
			for(String key : map.keySet()) {
				if(key.split("#")[1].equals(payload.getIdNotificacao())) {
					skipNotification = true;
					break;
				}
			}
			
			if(!skipNotification) {
				editor.putString(System.currentTimeMillis() + "#" + payload.getIdNotificacao() + "#" + payload.getIdMsg(), payload.getData());
				// commit() writes synchronously, so the entry is stored before the lock is
				// released.
				editor.commit();
			}
		}
		
		//lançar a notificacao para os cliente
		if(!skipNotification) processNotification();
	}
	
	//registrador de cliente (activities ou services que desejem ser notificados)
	public void addClientRegistration(String idMsg, IMessageReceiver client) {
		processNotification();
	}
	
	/**
	 * Runs on a new thread for each processNotification call and takes the same lock as
	 * addNotification.
	 */
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			synchronized (addNotificationSyncObj) {
				//percorrer as notificações armazenadas
				Map<String, ?> map = sp.getAll();
				for(String key : map.keySet()) {
					key.split("#");
				}
			}
		}
	};
	
	//processar as notificações
	public void processNotification() {
		(new Thread(r)).start();
	}
}
