/*
 * Singleton that starts a BuscarRotaThread for two LatLng points, then on the main thread draws
 * the shortest returned route on a GoogleMap as blue segments and reports to the caller's
 * ICallback. Each call overwrites the shared endpoint, map, callback and thread fields, so a later
 * call replaces what an earlier pending search will use when it draws. The caller receives either
 * null or the three-slot returnObj array.
 */
package br.com.jaldafen.passenger.taximachine.servico.rota;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.Serializable;
import java.util.List;

/**
 * Classe Singleton que realiza chamadas do Google Maps Directions API e desenha as rotas.
 */
public class DesenharRota {

	private static DesenharRota instance; 
	
	/**
	 * Reused on every successful draw: slot 0 holds the LatLng[] path, slot 1 the average duration
	 * and slot 2 the average distance from RotasObj.
	 */
	private Serializable returnObj[] = new Serializable[3];

	private ICallback callback;
	private GPSDataObj gpsInicio;
	private GPSDataObj gpsFim;
	private GoogleMap map;
	private BuscarRotaThread rotaThread;
	
	private DesenharRota(){}
	
	public static DesenharRota getInstance(){		
		if(instance == null){
			instance = new DesenharRota();
		}
		return instance;
	}
	
	/**
	 * Método responsável por desenhar o mapa de acordo coordenadas do passageiro e taxista
	 * 
	 * @param points pontos de inicio e fim da rota
	 * @param map
	 * @param callback
	 */
	public void rotearPassageiroTaxista(LatLng[] points, GoogleMap map, ICallback callback){
		gpsInicio = new GPSDataObj(points[0].longitude,points[0].latitude);
		gpsFim = new GPSDataObj(points[1].longitude,points[1].latitude);
		rotaThread = new BuscarRotaThread(null, gpsInicio, gpsFim, new ICallback() {
			@Override
			public void callback(String msgError, Serializable resultDoServico) {
				
				// The thread's callback runs off the UI thread, while GoogleMap calls must run on
				// the main thread, so the handling is posted to the main looper.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						boolean isErro = true;
						if(resultDoServico != null){
							RotasObj obj = (RotasObj) resultDoServico;
							// A null result (interrupted search) and an empty route list (error or
							// no routes) both end in a null callback to the caller.
							if(obj.getRotas().size() > 0){
								isErro = false;
								desenharRota(obj);
							}
						}
						if(isErro){
							callback.callback(null, null);
						}
					}
				});
			}
		});
		// Stored before start(), so they are in place by the time the posted Runnable draws.
		this.callback = callback;
		this.map = map;
		rotaThread.start();
	}
	
	private void desenharRota(RotasObj rotasObj){
		List<LatLng> rota = null;
		// Removes every earlier polyline, marker and shape from the map before the new route is
		// drawn.
		map.clear();
		rota = rotasObj.getRotaMinima();
		Util.log("DESENHANDO ROTA-----------");
		
		if(rota == null){
			callback.callback(null, null);
		}
		else{
			// Two extra slots hold the start and end points; for a route of three points r0, r1,
			// r2 the array becomes [inicio, r0, r1, r2, fim] and the loop draws the segments r0-r1
			// and r1-r2.
			LatLng[] points = new LatLng[rota.size()+2];
			
			points[0] = gpsInicio.getLatLng();
			for(int z = 0 ; z < rota.size()-1 ; z++) {		
			
			    LatLng src= rota.get(z);
			    LatLng dest= rota.get(z+1);
			    map.addPolyline( new PolylineOptions().add( new LatLng( src.latitude, src.longitude ),
			            new LatLng( dest.latitude, dest.longitude )  )
			            .width(5).color(Color.BLUE).geodesic( true )      );
			    points[z+1] = src;
			}
			// The loop stores only each segment's start point, so the route's last point is placed
			// here.
			points[points.length-2] = rota.get(rota.size()-1);
			points[points.length-1] = new LatLng(gpsFim.getLatitude(),gpsFim.getLongitude());
			
			if (rotasObj.getRotas().size() > 0) {
				returnObj[1] = rotasObj.getMediaDuracao();
				returnObj[2] = rotasObj.getMediaDistancias();
			}
			returnObj[0] = points;
			callback.callback(null, returnObj);
		}
	}
	
}
