/*
 * Holds the routes parsed from a Google Maps Directions API JSON response and derives statistics
 * from them. calcularRota checks the status, then for each route sums distance and duration over
 * its legs, decodes its overview polyline with decodePoly and appends a RotaObj. Parse failures
 * set erro, and codErro separates a NOT_FOUND status, another non-OK status and an empty route
 * array. The average, maximum, minimum and shortest-route getters all scan listaRotas;
 * DesenharRota draws getRotaMinima.
 */
package br.com.jaldafen.passenger.taximachine.servico.rota;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RotasObj implements Serializable {
	private static final long serialVersionUID = -4384548174007168685L;

	private static final Object NOT_FOUND = "NOT_FOUND";
	/**
	 * Codes stored in codErro; 0 means none was recorded, which is also what other parse failures
	 * leave.
	 */
	private static final Integer ERR_STATUS_NOK = 1;
	private static final Integer ERR_NO_ROUTES = 2;
	private static final Integer ERR_NOT_FOUND = 3;

	
	private List<RotaObj> listaRotas;
	
	private boolean erro;
	private Integer codErro;
	
	public RotasObj(){
		listaRotas = new ArrayList<RotaObj>();
		erro = false;
		codErro = 0;
	}

	public boolean isErro() {
		return erro;
	}
	public void setErro(boolean erro) {
		this.erro = erro;
	}	
	public Integer getCodErro() {
		return codErro;
	}
	public List<RotaObj> getRotas(){
		return listaRotas;
	}
	/**
	 * Integer division truncates, e.g. 1000 and 1501 metres average to 1250; the list must hold at
	 * least one route, or qtd is zero and the division throws ArithmeticException.
	 */
	public Integer getMediaDistancias(){
		Integer distancia = 0;
		int qtd = listaRotas.size();
		for(RotaObj rota : listaRotas){
			distancia += rota.getDistancia();
		}
		return (distancia/qtd);
	}
	/**
	 * Starts from 0, so an empty list yields 0; the minimum getters start from Integer.MAX_VALUE
	 * and return that on an empty list.
	 */
	public Integer getDistanciaMaxima(){
		Integer distancia = 0;
		for(RotaObj rota : listaRotas){
			if(rota.getDistancia() > distancia){
				distancia = rota.getDistancia();
			}
		}
		return distancia;
	}
	public Integer getDistanciaMinima(){
		Integer distancia = Integer.MAX_VALUE;
		for(RotaObj rota : listaRotas){
			if(rota.getDistancia() < distancia){
				distancia = rota.getDistancia();
			}
		}
		return distancia;
	}
	public Integer getMediaDuracao(){
		Integer duracao = 0;
		int qtd = listaRotas.size();
		for(RotaObj rota : listaRotas){
			duracao += rota.getDuracao();
		}
		return (duracao/qtd);
	}
	public Integer getDuracaoMaxima(){
		Integer duracao = 0;
		for(RotaObj rota : listaRotas){
			if(rota.getDuracao() > duracao){
				duracao = rota.getDuracao();
			}
		}
		return duracao;
	}
	public Integer getDuracaoMinima(){
		Integer duracao = Integer.MAX_VALUE;
		for(RotaObj rota : listaRotas){
			if(rota.getDuracao() < duracao){
				duracao = rota.getDuracao();
			}
		}
		return duracao;
	}
	/**
	 * Picks the route with the smallest summed distance, keeping the first one on ties, and
	 * returns null when listaRotas is empty.
	 */
	public List<LatLng>  getRotaMinima(){
		Integer distancia = Integer.MAX_VALUE;
		List<LatLng> rotaMinima = null;
		for(RotaObj rota : listaRotas){
			if(rota.getDistancia() < distancia){
				distancia = rota.getDistancia();
				rotaMinima = rota.getRouteList();
			}
		}
		return rotaMinima;
	}
	

	
	public void calcularRota(String jsonRota){
		
		JSONObject root;
		String status = "";
		String origem;
		String destino;
		String encodedString;
		JSONArray rotas;
		JSONObject rota;
		JSONObject leg;
		JSONArray legs;
		int legCount;
		JSONObject tmp;
		Integer distancia;
		Integer duracao;
		List<LatLng> routelist;
		int qtdRotas;
		
		// Only the flags are reset; routes from an earlier call stay in listaRotas and new ones
		// are appended.
		erro = false;
		codErro = 0;
		
		try{
			root = new JSONObject(jsonRota);
			status = root.getString("status");
			if(!"OK".equals(status)){
				if(NOT_FOUND.equals(status)){
					codErro = ERR_NOT_FOUND;
				}
				else{
					codErro = ERR_STATUS_NOK;
				}
				// The bare Exception just jumps to the catch below, which sets erro while keeping
				// the codErro chosen here.
				throw new Exception();
			}
			rotas = root.getJSONArray("routes");
			if(rotas.length() == 0){
				codErro = ERR_NO_ROUTES;
				throw new Exception();
			}
			
			
			qtdRotas = rotas.length();
			for(int i = 0 ; i < qtdRotas ; i++){
				distancia = 0;
				duracao = 0;
				rota = rotas.getJSONObject(i);
				legs = rota.getJSONArray("legs");
				legCount = legs.length();
				// Origin comes from the first leg and destination from the last, while distance
				// and duration are summed over all legs, in metres and seconds as the API reports
				// them.
				origem =  legs.getJSONObject(0).getString("start_address");
				destino = legs.getJSONObject(legCount-1).getString("end_address");
				
				for(int j = 0 ; j < legCount ; j++){
					leg = legs.getJSONObject(j);
					// Distancia
					tmp = leg.getJSONObject("distance");
					distancia += tmp.getInt("value");
					// Duracao
					tmp = leg.getJSONObject("duration");
					duracao += tmp.getInt("value");
				}
				// Pontos
				encodedString = rota.getJSONObject("overview_polyline").getString("points");
				routelist = decodePoly(encodedString);
				listaRotas.add(new RotaObj(distancia, duracao, origem, destino, routelist));
			}
		} catch(Exception exception){
			// Routes parsed before the failure remain in listaRotas.
			erro = true;
		}
	}
	
    /**
     * Decodes the encoded polyline format: each value is a run of characters, each minus 63 giving
     * five data bits plus a continuation bit 0x20, assembled lowest chunk first.
     */
    private List<LatLng> decodePoly(String encoded) {

    	List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        int b;
        LatLng p;
        int shift;
        int result;
        int dlat;
        int dlng;
        
        while (index < len) {
        	shift = 0;
        	result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign: result 4 gives 2, while result 3 gives ~1, which is
            // -2.
            dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Each value is a delta from the previous point, so latitude and longitude are running
            // sums.
            lat += dlat;
            
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Coordinates are encoded as integers scaled by 100000, e.g. 3812345 becomes 38.12345.
            p = new LatLng((double) lat / 100000, (double) lng / 100000);
            poly.add(p);
        }
        return poly;
    }
}
