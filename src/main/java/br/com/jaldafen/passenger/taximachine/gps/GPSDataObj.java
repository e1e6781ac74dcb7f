package br.com.jaldafen.passenger.taximachine.gps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe que representa o dado que o serviço de GPS devolve.
 */
public class GPSDataObj implements Serializable {
	
	private static final long serialVersionUID = -7312224246456876106L;
	
	private double longitude;
	private double latitude;
	private int acuracia;
	private int leiturasEfetuadas;
	private Date quando;
	/**
	 * Both fields are static and shared by every zoomSpan call, so a newer call replaces the
	 * rotation that an earlier call left pending.
	 */
	private static float angulo = 0f;
	private static Runnable rotRunnable = null;
	
	public GPSDataObj() {
		
	}
	
	public GPSDataObj(double lon, double lat) {
		this.longitude = lon;
		this.latitude = lat;
	}
	
	public GPSDataObj(LatLng latlng) {
		this(latlng.longitude, latlng.latitude);
	}
	
	public LatLng getLatLng() {
		LatLng latlng = new LatLng(latitude, longitude);
		return latlng;
	}
	
	public String getLongitudeString() {
		// Rounds to 6 decimal places. For example, -46.1234567 gives "-46.123457".
		return String.valueOf(Math.round(longitude*1000000)/1000000D);
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getLongitudeE6() {
		// The cast truncates toward zero. For example, -46.1234567 gives -46123456.
		return (int)(longitude*1000000);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLatitudeString() {
		return String.valueOf(Math.round(latitude*1000000)/1000000D);
	}
	
	public int getLatitudeE6() {
		return (int)(latitude*1000000);
	}
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getAcuracia() {
		return acuracia;
	}

	public void setAcuracia(int acuracia) {
		this.acuracia = acuracia;
	}
	
	public int getLeiturasEfetuadas() {
		return leiturasEfetuadas;
	}

	public void setLeiturasEfetuadas(int leiturasEfetuadas) {
		this.leiturasEfetuadas = leiturasEfetuadas;
	}
	
	public void addLeiturasEfetuadas() {
		leiturasEfetuadas++;
	}
	
	public Date getQuando() {
		return quando;
	}

	public void setQuando(Date quando) {
		this.quando = quando;
	}
	
	//ajustar bearing
	public static float adjustBearing(LatLng refPoint, LatLng center) throws Exception {
		// Gives degrees clockwise from north for the direction from refPoint to center, within
		// [-180, 180]. Null or equal points give 0. The deltas are treated as flat x/y, and the
		// *1000 cancels in x/z. For example, x = y = 1000 gives 45.
		float angulo = 0f; //degrees
    	if(refPoint==null || center==null || (refPoint.equals(center))) return angulo;
    	
    	//Tirando x & y
		double x = (center.longitude-refPoint.longitude)*1000;
		double y = (center.latitude-refPoint.latitude)*1000;
		
		//calcular hipotenusa, pitagoras (teorema de...) % raiz quadrada de x2 + y2 me dara a hipotenusa
		double z = Math.sqrt( (x*x) + (y*y) ); //hipotenusa entre CP (Center Point) e RP (Reference Point)
		
		//Calcula o angulo utilizando a medida x (cateto oposto) e z (hipotenusa) segundo o conceito
		// sen(angulo) = cateto oposto/hipotenusa
		double seno = x/z; //seno
		
		//Obtem o angulo atraves de um arco
		double angulo0 = Math.abs( Math.asin(seno) * 180/Math.PI ); //convete radiano para degree
		
		// The branches cover the quadrants in order: south-west, north-west, north-east and
		// south-east. With x == 0 and y > 0 no branch matches, and 0 (north) is kept.
		if(y<0 && x<0) angulo = (float)(180-angulo0) * -1;// -180 aumenta no sentido anti-horario (esquerda)
		if(y>=0 && x<0) angulo = (float)angulo0 * -1; // +0 aumenta no sentido anti-horario (esquerda)
		if(y>=0 && x>0) angulo = (float)angulo0; // +0 aumenta no sentido horario (direita)
		if(y<0 && x>=0) angulo = (float)(180-angulo0); // + 180 aumenta no sentido horario (direita)
		
		return angulo;
	}
	
	public static LatLng zoomSpan(LatLng[] latlngAll, final GoogleMap mapController) throws Exception {
		return zoomSpan(latlngAll, mapController, false);
	}
	
	public static LatLng zoomSpan(LatLng[] latlngAll, final GoogleMap mapController, boolean adjustRotationFirstPoint) throws Exception {
		LatLng gpsCenter;
		// A null or empty array returns null without touching the camera.
		if(latlngAll==null || latlngAll.length==0) {
			gpsCenter = null;
			return gpsCenter;
		}
		
		//Incluir todos os pontos para definir a area (e o zoom) a ser exibida
		LatLngBounds.Builder builder = new LatLngBounds.Builder();	
		for(LatLng l : latlngAll) {
			builder.include(l);
		}
		LatLngBounds bounds = builder.build();
		
		gpsCenter = bounds.getCenter(); //extraio o ponto ao centro dos pontos
		boolean updateMap = false;
		
		//Ajustar o angulo da camera
		if(adjustRotationFirstPoint) {
			float bearing = GPSDataObj.adjustBearing(latlngAll[0], gpsCenter); //angulação devera ser do primeiro ponto para o centro dos pontos
			// A rotation is only scheduled when the bearing differs from the camera's current one.
			// Otherwise the bounds are just animated.
			if(bearing!=mapController.getCameraPosition().bearing) {
				angulo = bearing;
				updateMap = true;
			}
		}
		else if(mapController.getCameraPosition().bearing!=0) { //retornar para ao norte
			angulo = 0f;
			updateMap = true;
		}
		
		// The 70 px padding keeps the outer points away from the map edges.
		CameraUpdate c = CameraUpdateFactory.newLatLngBounds(bounds, 70);
		if(updateMap) { 
			// moveCamera applies the zoom for the bounds at once. The rotation runs 200 ms later
			// on the main looper, reusing that zoom with tilt 0.
			mapController.moveCamera(c); 
			Handler h = new Handler(Looper.getMainLooper());
			
			// Any rotation still pending is removed, so only the most recent one runs.
			if(rotRunnable!=null) h.removeCallbacks(rotRunnable);
			final LatLng lng = gpsCenter;
			rotRunnable = new Runnable() {
				public void run() {
					//Obter o zoom ja aplicado anteriormente (zoom não deve ser applicado)
					CameraPosition cp = new CameraPosition(lng, mapController.getCameraPosition().zoom, 0, angulo);
					mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cp));	
				}
			};
			
			h.postDelayed(rotRunnable, 200);
		}
		else mapController.animateCamera(c); 
		
		return gpsCenter;
	}
	
	private int getBoundsZoomLevel(LatLng northeast, LatLng southwest) {
		DisplayMetrics dm = new DisplayMetrics();
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
		
		return getBoundsZoomLevel(northeast, southwest, width, height);
	}
	
	/**
	 * The zoom is worked out from Mercator span fractions over a 256 px world and capped at 21.
	 * For example, a 360° longitude span on 512 px gives log2(512/256/1) = 1.
	 */
	private int getBoundsZoomLevel(LatLng northeast, LatLng southwest, int MAP_WIDTH, int MAP_HEIGHT) {
	
		double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;

		double lngDiff = northeast.longitude - southwest.longitude;
		// A negative difference means the bounds cross the 180° meridian, so 360 is added.
		double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

		double latZoom = zoom(MAP_HEIGHT, 256, latFraction);
		double lngZoom = zoom(MAP_WIDTH, 256, lngFraction);

		double zoom = Math.min(Math.min(latZoom, lngZoom), 21);

		return (int) zoom;
	}

	private double latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
		// The Mercator y value is clamped to ±π before halving, so latitudes near the poles stay
		// finite.
		return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
	}

	private double zoom(double mapPx, double worldPx, double fraction) {
		return Math.log(mapPx / worldPx / fraction) / Math.log(2);
	}
}
