/*
 * Keeps one shared connection to Google Play services that streams fused location fixes to a
 * single ICallbackLocalization and also answers address lookups. startRetrieval connects the
 * client, and onConnected sends the last known fix before it subscribes to updates. Each fix in
 * onLocationChanged then passes the pause, skip and background-throttle flags before it reaches
 * the callback. Address lookups by coordinates or text call the Google geocoding web service from
 * EnderecoAsyncTask. They set skipGeoLocation while they run, so live fixes are held back until
 * the address is delivered. Other helpers check provider state, fetch nearby places, look up a
 * place by id and ask the user to fix location settings.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.gps.ICallbackLocalization;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.rota.json.LatLongObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteHistoricoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.DadosEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.calnovan.google.CustomPlace;
import br.com.calnovan.google.PlacesAround;
import br.com.calnovan.google.PlacesDetails;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocationGooglePlayRetriever implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Single shared instance, created by the first getInstance call that has a non-null context.
	 * The static geocoding helpers read its context.
	 */
	private static LocationGooglePlayRetriever instance = null;

	private GoogleApiClient mGoogleApiClient;

	private LocationRequest mLocationRequest;

	/**
	 * Latest fix, overwritten by every update even while forwarding is paused or skipped, so
	 * getCurrentLocation and getGPSData stay current.
	 */
	private Location mCurrentLocation;

	private long FATEST_UPDATE_INTERVAL = 3 * 1000;

	private long UPDATE_INTERVAL = 5 * 1000;
	/**
	 * Minimum gap between forwarded fixes in background mode. It is also the age after which a
	 * pending skip flag is cleared.
	 */
	private long SLOW_UPDATE_INTERVAL = 15 * 1000;

	/**
	 * Lower bound, in meters, of the radius used in getGPSData to match a fix to a history
	 * position.
	 */
	private float MIN_ACCURACY_DISTANCE = 100.0f;

	private ICallbackLocalization callback;

	/**
	 * Last fix sent to the callback; checkGeoLocalization tests its coordinates.
	 */
	private GPSDataObj gpsDataObj = null;

	private boolean pauseGeoLocation = false;

	/**
	 * True while an address lookup runs. Fixes are still stored but not forwarded.
	 */
	private boolean skipGeoLocation = false;

	private boolean backgroundInterval = false;

	/**
	 * Wall-clock time of the last forwarded fix, used by both the background throttle and the skip
	 * timeout.
	 */
	private long timeCounter = 0;

	private Context context = null;

	private LocationGooglePlayRetriever(Context ctx) {
		context = ctx;
		buildGoogleApiClient();
		createLocationRequest();
	}

	/**
	 * A null context returns the existing instance, which is null if none was created yet. Once
	 * the instance exists, later contexts are ignored and it keeps the first one.
	 */
	public static LocationGooglePlayRetriever getInstance(Context ctx) {
		if (ctx == null)
			return instance;

		if (instance == null) {
			instance = new LocationGooglePlayRetriever(ctx);
		}

		return instance;
	}

	/**
	 * Location and Places geo-data share one client, so isPlacesAPIConnected depends on the same
	 * connection as location updates.
	 */
	protected synchronized void buildGoogleApiClient() {

		// Create an instance of GoogleAPIClient.
		mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API).build();

	}

	public boolean isPlacesAPIConnected() {
		return mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Places.GEO_DATA_API);
	}

	/**
	 * High accuracy, with updates about every 5 s, but accepted as fast as every 3 s when they are
	 * available sooner.
	 */
	private void createLocationRequest() {
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FATEST_UPDATE_INTERVAL);
	}

	private void createGpsDisabledAlert(Context contexto) {
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		builder.setMessage(R.string.gps_desligado).setTitle(R.string.aviso).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert);

		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Location counts as off only when both the GPS and network providers are disabled. Either one
	 * alone is enough to return true.
	 */
	public boolean checkGPSActive(boolean showUser, Context context) {
		final LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean active = true;
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (showUser) {
				createGpsDisabledAlert(context);
			}
			active = false;
		}

		return active;
	}

	public Location getCurrentLocation() {
		return mCurrentLocation;
	}

	/**
	 * Funcao para ajustar o intervalo do mapa para o uso em background
	 */
	public void setBackgroundInterval() {
		backgroundInterval = true;
		Util.log("BACKGROUND MAP INTERVAL--------");
	}

	/**
	 * Funcao para ajustar o intervalo do mapa para o uso ONLINE para atualizar
	 * o carro o mais rapido possivel
	 */
	public void setOnlineInterval() {
		backgroundInterval = false;
		Util.log("ONLINE MAP INTERVAL--------");
	}

	public void pauseGeoLocation() {
		pauseGeoLocation = true;
	}

	public void resumeGeoLocation() {
		pauseGeoLocation = false;
	}

	/**
	 * @param callback
	 *            Recebe as medições de localização.
	 */
	public void startRetrieval(Context ctx, ICallbackLocalization callback) {
		// Stored before connecting because onConnected and onConnectionFailed both call it. Each
		// call replaces the previous callback.
		this.callback = callback;

		// Connecting is asynchronous; updates start only in onConnected.
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}

	}

	public void stopRetrieval() {
		// Removes the listener before disconnecting. A later startRetrieval reconnects, and
		// onConnected subscribes again.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		callback.measurementError(connectionResult);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Util.log("GEO LOCALIZAÇÃO CONECTADA");

		// The cached last fix can be null right after connecting. In that case nothing is sent
		// until the first live update.
		mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		if (mCurrentLocation != null) {

			gpsDataObj = new GPSDataObj(mCurrentLocation.getLongitude(),
					mCurrentLocation.getLatitude());

			// Sent with flag false, whereas live fixes in onLocationChanged pass true.
			callback.measurementTaken(gpsDataObj, false);
		}

		// Every connection resets to unpaused, online mode before subscribing, so earlier pause or
		// background settings do not carry over a reconnect.
		resumeGeoLocation();
		setOnlineInterval();
		LocationServices.FusedLocationApi
				.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onLocationChanged(Location location) {

		mCurrentLocation = location;

		if (!pauseGeoLocation && !skipGeoLocation) {

			boolean callbackOk = true;
			// In background mode at most one fix per 15 s gets through. With the last forwarded at
			// 0 s, a fix at 10 s is dropped and one at 16 s is sent.
			if (backgroundInterval) {
				callbackOk = (System.currentTimeMillis() - timeCounter >= SLOW_UPDATE_INTERVAL) ? true
						: false;
			}

			if (callbackOk) {

				gpsDataObj = new GPSDataObj(mCurrentLocation.getLongitude(),
						mCurrentLocation.getLatitude());
				gpsDataObj.setAcuracia((int) location.getAccuracy());
				gpsDataObj.setQuando(new Date(location.getTime()));
				callback.measurementTaken(gpsDataObj, true);
				timeCounter = System.currentTimeMillis();
			}
		}

		// força uma nova geolocalização após n segundos caso ela seja
		// ignorada pela API
		if (    skipGeoLocation && System.currentTimeMillis() - timeCounter > SLOW_UPDATE_INTERVAL) {
			// The fix that clears the flag is not forwarded itself; the next one is. timeCounter
			// moves only when a fix is forwarded, so the 15 s are counted from the last delivery.
			skipGeoLocation = false;
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnecting runs onConnected again, which requests updates again and resets the pause
		// and interval flags.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	public boolean checkGeoLocalization() {

		// Needs a connected client, a stored fix, location reported as available, and a forwarded
		// fix whose coordinates are both beyond 0.01 degrees in absolute value. A fix near 0,0
		// therefore counts as no fix.
		return mGoogleApiClient.isConnected() && mCurrentLocation != null
				&& LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient).isLocationAvailable()  
				&& gpsDataObj != null && Math.abs(gpsDataObj.getLatitude()) > 0.01
				&& Math.abs(gpsDataObj.getLongitude()) > 0.01;

	}

	public GPSDataObj getGPSData() {
		GPSDataObj obj = null;

		if (mCurrentLocation != null) {
			obj = new GPSDataObj(mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude());

			ClienteHistoricoObj hist = ClienteHistoricoObj.getInstance();
			// The search radius is twice the reported accuracy, but at least 100 m. Accuracy 30 m
			// gives 100 m, and accuracy 80 m gives 160 m.
			LatLongObj latlng = hist.getBestLimitedPositionFrom(new LatLongObj(mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude()), Math.max(MIN_ACCURACY_DISTANCE,
					mCurrentLocation.getAccuracy() * 2));

			// usa a posição do histórico caso seja próxima o bastante
			if (latlng != null) {
				// GPSDataObj takes longitude first here, as in every other call in this class.
				obj = new GPSDataObj(latlng.getLng().doubleValue(), latlng.getLat().doubleValue());
			}
		}

		return obj;
	}

	public GoogleApiClient getGoogleApiClient() {

		return mGoogleApiClient;

	}

	/**
	 * Needs the singleton to exist, since the base URL comes from its context. Locale.ENGLISH
	 * makes %f print a dot decimal with six places, so -23.5 becomes -23.500000.
	 */
	private static JSONObject searchLocationJson(double lat, double lng, int maxResult)
			throws Exception {
		String url = Util.getURLGoogle(instance.context) + "maps/api/geocode/json?" + "latlng=%1$f,%2$f"
				+ "&sensor=true&" + "language=" + Util.getBrasilLocale();

		url = String.format(Locale.ENGLISH, url, lat, lng);

		JSONObject jsonObj = ParserJson.getJSONfromURL(url);

		return jsonObj;
	}

	/**
	 * The address is inserted as-is. The URI rebuilt in ParserJson quotes characters such as
	 * spaces.
	 */
	private static JSONObject searchLocationJson(String address, int maxResult) throws Exception {
		String url = Util.getURLGoogle(instance.context) + "maps/api/geocode/json?" + "address=%1$s"
				+ "&sensor=true&" + "language=" + Util.getBrasilLocale();

		url = String.format(Locale.ENGLISH, url, address);

		JSONObject jsonObj = ParserJson.getJSONfromURL(url);

		return jsonObj;
	}

	public static class ParserJson {
		/**
		 * Returns null after logging when anything fails: the URL, the request, reading the body
		 * or parsing the JSON.
		 */
		public static JSONObject getJSONfromURL(String urlAddress) {

			String result = "";
			JSONObject jsonObject = null;

			// HTTP
			try {
				URL url = new URL(urlAddress);
				// The multi-part URI constructor quotes illegal characters in the path and query,
				// which a raw address string may contain.
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
						url.getPort(), url.getPath(), url.getQuery(), url.getRef());
				HttpGet httpGet = new HttpGet(uri);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				result = EntityUtils.toString(httpEntity, HTTP.UTF_8);

				jsonObject = new JSONObject(result);

			} catch (Exception e) {
				Util.log("JSONPARSER - Error in http connection " + e.toString());
			}

			return jsonObject;

		}
	}

	/**
	 * Takes latitude before longitude, while GPSDataObj takes longitude first.
	 */
	public void getEndereco(Context ctx, double lat, double lng, ICallbackAddress callback) {
		if (callback != null) {
			// Held until onPostExecute, so live fixes don't reach the callback during the lookup.
			skipGeoLocation = true;
			GPSDataObj g = new GPSDataObj(lng, lat);
			EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
			getAddress.execute(ctx, g, callback);
		}
	}

	public void getEndereco(Context ctx, String endereco, ICallbackAddress callback) {
		if (callback != null) {
			skipGeoLocation = true;

			EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
			getAddress.execute(ctx, endereco, callback);
		}
	}

	/**
	 * Runs on a plain thread, so the callback is called off the main thread, unlike
	 * EnderecoAsyncTask results. The shared search EnderecoObj is filled only when details are
	 * found; otherwise the callback gets null.
	 */
	public void getEnderecoByPlaceId(Context ctx, String placeId, ICallbackAddress callback) {
		if (callback != null) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					PlacesDetails pd = PlacesDetails.getInstance(ctx);
					CustomPlace place = pd.getPlaceDetails(placeId);
					if (place != null) {
						EnderecoObj.getInstanceSearch().carregarFromPlace(place, true);
					}
					callback.callback(place != null ? EnderecoObj.getInstanceSearch() : null);
				}
			});
			t.start();
		}
	}

	public void getEndereco(Context ctx, ICallbackAddress callback) {
		if (callback != null) {
			// With no position at all, the callback gets null at once and no task is started.
			if (getGPSData() == null) {
				callback.callback(null);
			} else {
				skipGeoLocation = true;
				EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
				getAddress.execute(ctx, getGPSData(), callback);
			}
		}
	}

	/**
	 * Recupera o endereço em segundo plano, por coordenadas ou por texto, com
	 * até três tentativas, e devolve o resultado pelo callback.
	 */
	private class EnderecoAsyncTask extends AsyncTask<Object, Void, EnderecoObj> {
		private Context contexto;
		private ICallbackAddress cb = null;

		@Override
		protected EnderecoObj doInBackground(Object... params) {
			// params are the Context, then a GPSDataObj for a lookup by coordinates or a String
			// for one by text, then the ICallbackAddress.
			contexto = (Context) params[0];
			boolean ehLatlng = params[1] instanceof GPSDataObj;

			GPSDataObj gps = null;
			String endereco = null;
			if (ehLatlng) {
				gps = (GPSDataObj) params[1];
			} else {
				endereco = (String) params[1];
			}
			cb = (ICallbackAddress) params[2];
			int contador = 3;
			boolean ok = false;
			EnderecoObj endr = null;

			// Makes three attempts, with a 1 s pause before the second and third. An exception
			// counts as a failed attempt.
			while (ok == false && contador > 0) {
				try {
					if (contador < 3) {
						SystemClock.sleep(1000);
					}
					if (ehLatlng) {
						endr = translateJsonAddress(
								searchLocationJson(gps.getLatitude(), gps.getLongitude(), 1),true);
						// A lookup by coordinates succeeds only when both city and street address
						// are non-empty.
						if (!Util.ehVazio(endr.getCidade())
								&& !Util.ehVazio(endr.getEndereco())) {
							ok = true;
						} else {
							ok = false;
						}
					} else {
						endr = translateJsonAddress(searchLocationJson(endereco, 1),false);
						// A text lookup succeeds when it produced coordinates.
						if (endr.getLatLng() != null) {
							ok = true;
						} else {
							ok = false;
						}
					}
				} catch (Exception e) {
				}
				contador--;
			}

			// After three failed attempts null is returned, even if a partial result was parsed.
			if (!ok) {
				endr = null;
			}

			return endr;
		}

		/**
		 * Every lookup writes into the one shared search instance. Lookups by coordinates clear it
		 * first; text lookups do not.
		 */
		private EnderecoObj translateJsonAddress(JSONObject fromLocation, boolean deveLimparEnderecoObj) {
			EnderecoObj e = EnderecoObj.getInstanceSearch();
			return e.carregarJsonFromGeocode(fromLocation, deveLimparEnderecoObj);
		}

		@Override
		protected void onPostExecute(EnderecoObj result) {
			// Runs on the main thread. The skip flag is cleared after the callback, so fixes
			// resume once the address is delivered.
			cb.callback(result);
			skipGeoLocation = false;
		}
	}

	/**
	 * GPS adds 2 and network adds 1, so 3 means both, 2 GPS only, 1 network only and 0 none.
	 */
	public int getActiveProviders() {
		final LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		int gps = 0;
		int rede = 0;

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gps = 1;
		}

		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			rede = 1;
		}

		return (gps * 2) + rede;
	}

	public void buscarPontosInteresse(final EnderecoObj enderecoObj, final ICallback callback) {
		LatLng coordenadas = null;
		if(enderecoObj != null) {
			coordenadas = enderecoObj.getLatLng();
		}
		
		// A null enderecoObj passes null coordinates to the nearby search.
		PlacesAround.getInstance(context).getNearbyPlaces(coordenadas, Util.RAIO_ARREDORES, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				final ArrayList<DadosEnderecoObj> listaEnderecos = new ArrayList<DadosEnderecoObj>();
				// Any response that is not a list, including null, yields an empty list. The error
				// message is not passed on, so the callback always gets a null error.
				if (resposta != null && resposta instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					final ArrayList<ListaEnderecosObj.EnderecoJson> likelyPlaces = (ArrayList<ListaEnderecosObj.EnderecoJson>) resposta;

					for (ListaEnderecosObj.EnderecoJson endereco : likelyPlaces) {
						DadosEnderecoObj dadosEndr = new DadosEnderecoObj();
						endereco.normalizarEnderecoPlaces(endereco.getEndereco());
						dadosEndr.setPrimeiraLinha(endereco.getApelido());
						dadosEndr.setSegundaLinha(endereco.getEndereco());
						// A Places result with a city but no state gets the state of the reference
						// address, when that has one.
						if (endereco.getCidade() != null && endereco.getCidade().getUf() == null
								&& enderecoObj != null && !Util.ehVazio(enderecoObj.getUf())) {
							ListaEnderecosObj.UF uf = (new ListaEnderecosObj()).new UF();
							uf.setSigla(enderecoObj.getUf());
							endereco.getCidade().setUf(uf);
						}
						dadosEndr.setEnderecoCompleto(endereco);
						listaEnderecos.add(dadosEndr);
					}
				}
				// Delivers on the main thread, whatever thread the nearby search calls back on.
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {

					@Override
					public void run() {
						callback.callback(null, listaEnderecos);
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showDialog(final Context ctx, final int requestCode) {
		// Checked against the same high-accuracy request used for updates.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.setAlwaysShow(true).addLocationRequest(mLocationRequest);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {

				final Status status = result.getStatus();
				result.getLocationSettingsStates();
				// Only RESOLUTION_REQUIRED does anything. ctx is cast to Activity there, so it
				// must be an Activity, and the user's answer comes back with requestCode.
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					// All location settings are satisfied.
					break;
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// Location settings are not satisfied.
					// But could be fixed by showing the user a dialog.
					try {
						// Show the dialog by calling startResolutionForResult(),
						// and check the result in onActivityResult().
						status.startResolutionForResult((Activity) ctx, requestCode);
					} catch (IntentSender.SendIntentException e) {
						// Ignore the error.
					}
					break;
				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					// Location settings are not satisfied.
					// However, we have no way to fix the
					// settings so we won't show the dialog.
					break;
				}
			}
		});

	}

}
