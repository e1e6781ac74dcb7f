/*
 * Base for map screens. onCreate fetches the shared LocationGooglePlayRetriever before the
 * parent's onCreate runs, then calls the inicializarMapa hook. On each onResume, while needGPS
 * stays true, it checks that GPS is on and starts location retrieval with this activity as the
 * listener. Results then reach measurementTaken or measurementError, which subclasses override.
 */
package br.com.jaldafen.passenger.taximachine;

import android.os.Bundle;

import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.gps.ICallbackLocalization;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;

import com.google.android.gms.common.ConnectionResult;

public abstract class MapControllerActivity extends FooterControllerActivity implements ICallbackLocalization {
	protected boolean needGPS = true;
	protected LocationGooglePlayRetriever locRet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		locRet = LocationGooglePlayRetriever.getInstance(this);
		super.onCreate(savedInstanceState);
		inicializarMapa();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needGPS) {
			locRet.checkGPSActive(true, this);
			locRet.startRetrieval(this, this);
		}
	}

	protected void inicializarMapa() {
		//Overwritten
	}

	@Override
	public void measurementTaken(GPSDataObj gpsData, boolean finalizado) {
		//Overwritten
	}

	@Override
	public void measurementError(ConnectionResult e) {
		//Overwritten
	}
}
