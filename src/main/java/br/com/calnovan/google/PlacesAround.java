/*
 * Queries the Nearby Search endpoint around a coordinate and turns each result into an address
 * entry. A result is kept only when it has a name, vicinity and geometry and is tagged
 * "point_of_interest". getNearbyPlaces builds the request URL on the calling thread. It then runs
 * the HTTP fetch and parsing in searchNearbyPlaces on a new thread and hands the list to the
 * callback from that thread. One shared instance holds the application context, which both URL
 * building and the fallback GPS lookup read, so getInstance must run before getNearbyPlaces.
 */
package br.com.calnovan.google;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utiliza a API "Nearby Search" do Google para
 * procurar por locais relevantes próximos à localização do usuário.
 */
public class PlacesAround {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PlacesAround instance;
    private Context context;

    /**
     * Endereço da API; recebe a chave, a latitude, a longitude e o raio em metros.
     */
    private static final String URL = "maps/api/place/nearbysearch/json?key=%s&location=%s,%s&radius=%s&language=pt-BR";

    private PlacesAround() {
    }

    public static PlacesAround getInstance(Context c) {
        if (instance == null) {
            instance = new PlacesAround();
        }
        // Overwritten with the application context on every call, so the long-lived singleton does
        // not keep a reference to the caller's Activity.
        instance.context = c.getApplicationContext();
        return instance;
    }

    /**
     * Blocking fetch and parse. Returns an empty list when the response is null, the status is not
     * OK, or "results" is absent. Any exception while parsing ends the loop and returns the
     * entries collected so far.
     */
    private ArrayList<ListaEnderecosObj.EnderecoJson> searchNearbyPlaces(String url) {
        JSONObject jsonObj = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
        ArrayList<ListaEnderecosObj.EnderecoJson> lista = new ArrayList<ListaEnderecosObj.EnderecoJson>();
        try {
            // Status is compared to "ok" ignoring case, so a status such as "ZERO_RESULTS" yields
            // an empty list.
            if (jsonObj != null && jsonObj.has("status") && "ok".equalsIgnoreCase(jsonObj.getString("status"))
                    && jsonObj.has("results")) {
                JSONArray results = jsonObj.getJSONArray("results");
                int size = results.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = (JSONObject) results.get(i);
                    // Results lacking any of the four keys read below are skipped rather than
                    // aborting the whole parse.
                    if (item != null && item.has("types") && item.has("vicinity") && item.has("name") && item.has("geometry")) {
                        JSONArray tipos = item.getJSONArray("types");
                        boolean ok = false;
                        // Keeps the item only if one of its types equals "point_of_interest",
                        // ignoring case; the search stops at the first match.
                        for (int j = 0, size2 = tipos.length(); j < size2; j++) {
                            String tipo = (String) tipos.get(j);
                            if ("point_of_interest".equalsIgnoreCase(tipo)) {
                                ok = true;
                                break;
                            }
                        }
                        if (ok) {
                            // EnderecoJson is an inner class, so it needs an enclosing
                            // ListaEnderecosObj instance, created here only for that purpose.
                            ListaEnderecosObj.EnderecoJson endr = new ListaEnderecosObj().new EnderecoJson();
                            JSONObject latlngObj = item.getJSONObject("geometry").getJSONObject("location");
                            // Coordinates are read as strings and parsed; a non-numeric value
                            // throws and ends parsing through the catch below.
                            Double latitude = new Double(latlngObj.getString("lat"));
                            Double longitude = new Double(latlngObj.getString("lng"));
                            endr.setLat(latitude);
                            endr.setLng(longitude);
                            // place_id is optional, unlike the other fields, and its absence does
                            // not drop the item.
                            endr.setPlaceId(item.optString("place_id"));
                            endr.setApelido(item.getString("name"));
                            endr.setEndereco(item.getString("vicinity"));
                            lista.add(endr);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return lista;
    }

    /**
     * Obtem uma lista de locais relevantes próximos à localização do usuário.
     */
    public void getNearbyPlaces(LatLng coordenadas, int raio, final ICallback callback) {
        // A null coordinate means the last GPS fix from the location retriever is used instead.
        if (coordenadas == null) {
            LocationGooglePlayRetriever l = LocationGooglePlayRetriever.getInstance(context);
            coordenadas = l.getGPSData().getLatLng();
        }
        ArrayList<ListaEnderecosObj.EnderecoJson> listaEnderecos = new ArrayList<ListaEnderecosObj.EnderecoJson>();
        // A radius below 1 sends no request; the callback runs synchronously on the caller's
        // thread with an empty list.
        if (raio < 1) {
            callback.callback(null, listaEnderecos);
            return;
        }
        // Arguments fill key, latitude, longitude and radius in that order. For example, radius
        // 500 becomes "radius=500", and a latitude of -23.5 is written "-23.5" by Double.toString.
        final String url = String.format(Util.getURLGoogle(context) + URL, context.getString(R.string.map_key), coordenadas.latitude, coordenadas.longitude, raio);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ArrayList<ListaEnderecosObj.EnderecoJson> likelyPlaces = searchNearbyPlaces(url);
                callback.callback(null, likelyPlaces);
            }
        };
        // The callback is invoked on this background thread, so any UI work inside it must be
        // posted to the main thread.
        Thread thread = new Thread(run);
        thread.start();
    }
}
