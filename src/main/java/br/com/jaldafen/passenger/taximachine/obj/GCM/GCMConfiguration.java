/*
 * Records a GCM registration or unregistration in the persisted ConfiguracaoObj and reports it to
 * a server. The local flags are set on the calling thread. The HTTP GET then runs on a new thread,
 * which stores the outcome in registroServidorOk and saves the configuration. The shared static
 * conf is the object each background thread updates and saves.
 */
package br.com.jaldafen.passenger.taximachine.obj.GCM;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;

import java.net.URI;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;

public class GCMConfiguration {

	private static final String URL_GCM_REGISTRATION = "http://10.0.2.2:8080/webTest/GCM?regId=";
	private static final String URL_GCM_UNREGISTRATION = "http://10.0.2.2:8080/webTest/GCM?regId=";

	private static ConfiguracaoObj conf;

	/**
	 * Marks GCM as registered and stores regId and the attempt time before the network call. Only
	 * the background thread persists all of this, once the request has finished or failed.
	 */
	public static void onRegistered(final Context ctx, final String regId) {
		conf = ConfiguracaoObj.carregar(ctx);
		conf.getRegistroServidor().setGCMRegistroServidorOk(true);
		conf.getRegistroServidor().setRegistrationID(regId);
		conf.getRegistroServidor().setUltimaTentativa(new Date());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A false result means there was no 200 after the retries, or an exception
				// occurred. The outcome is still saved.
				boolean ok = comunicacaoServidor(URL_GCM_REGISTRATION + regId);
				conf.getRegistroServidor().setRegistroServidorOk(ok);
				conf.salvar(ctx);
			}
		}).start();
	}
	
	public static void onUnregistered(final Context ctx, final String regId) {
		conf = ConfiguracaoObj.carregar(ctx);
		conf.getRegistroServidor().setGCMRegistroServidorOk(false);
		// Unregistering clears the stored id to an empty string rather than null.
		conf.getRegistroServidor().setRegistrationID("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = comunicacaoServidor(URL_GCM_UNREGISTRATION + regId);
				conf.getRegistroServidor().setRegistroServidorOk(ok);
				// The attempt time is set only after the request completes here, whereas
				// onRegistered sets it before starting the thread.
				conf.getRegistroServidor().setUltimaTentativa(new Date());
				conf.salvar(ctx);
			}
		}).start();
		
	}
	
	// Tries the request up to 5 times until the server answers 200
	private static boolean comunicacaoServidor(String fullURL) {
		// A non-200 response uses up one of the attempts. For example, 503, 503, 200 stops after
		// three tries and returns true. Any exception, from the URI or from execute, leaves ok
		// false.
		boolean ok = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			URI website = new URI(fullURL);
			HttpGet getRequest = new HttpGet(website);
			int count = 0;
			int returnCode = 0;
			while (count < 5 && returnCode != 200) {
				HttpResponse response = httpclient.execute(getRequest);
				returnCode = response.getStatusLine().getStatusCode();
				count++;
			}
			ok = (returnCode == 200);
		} catch (Exception ex) {
		} finally {
			// Runs on success and on failure, so the client's connections are always released.
			httpclient.getConnectionManager().shutdown();
		}
		return ok;
	}

}
