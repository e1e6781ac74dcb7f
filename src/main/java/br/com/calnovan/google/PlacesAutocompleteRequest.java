package br.com.calnovan.google;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utiliza a API "Autocomplete" do Google para consultar endereços
 * com base no conteúdo que está sendo digitado pelo usuário.
 */
public class PlacesAutocompleteRequest {

    private static PlacesAutocompleteRequest instance;
    private Context context;

    /**
     * The placeholders are filled in order: key, input, latitude, longitude, radius.
     */
    private static final String URL = "maps/api/place/autocomplete/json?key=%s&input=%s&location=%s,%s&radius=%s";

    private PlacesAutocompleteRequest() {
    }

    public static PlacesAutocompleteRequest getInstance(Context c) {
        if (instance == null) {
            instance = new PlacesAutocompleteRequest();
        }
        instance.context = c.getApplicationContext();
        return instance;
    }

    /**
     * Blocks until the reply arrives. It returns an empty list on failure and logs a non-OK
     * status. A prediction missing place_id or description stops the loop, keeping the earlier
     * ones.
     */
    private ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> requestAutocomplete(String url) {
        JSONObject jsonObj = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
        ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lista = new ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete>();
        try {
            if (jsonObj != null && jsonObj.has("status") && "ok".equalsIgnoreCase(jsonObj.getString("status"))
                    && jsonObj.has("predictions")) {
                JSONArray results = jsonObj.getJSONArray("predictions");
                int size = results.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = (JSONObject) results.get(i);
                    PlaceAutocompleteAdapter.PlaceAutocomplete ar = new PlaceAutocompleteAdapter.PlaceAutocomplete(item.getString("place_id"), item.getString("description"));
                    lista.add(ar);
                }
            } else if (jsonObj != null && jsonObj.has("status")) {
                Util.log("PlaceAutocomplete, erro ao contactar API: " + jsonObj.getString("status"));
            } else {
                Util.log("PlaceAutocomplete, erro ao contactar API");
            }
        } catch (Exception e) {
        }
        return lista;
    }

    /**
     * Obtem uma lista de locais com base no conteúdo que está sendo inserido pelo usuário
     */
    public ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> getAutocomplete(CharSequence input) {
        LocationGooglePlayRetriever l = LocationGooglePlayRetriever.getInstance(context);
        LatLng coordenadas = l.getGPSData().getLatLng();
        // O texto digitado vai na query string e precisa ser codificado
        String inputCodificado;
        try {
            // A null input is encoded as the text "null".
            inputCodificado = URLEncoder.encode(String.valueOf(input), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this raw-text branch is not reached.
            inputCodificado = String.valueOf(input);
        }
        // The radius is fixed at 5000 metres here.
        String url = String.format(Util.getURLGoogle(context) + URL, context.getString(R.string.map_key), inputCodificado, coordenadas.latitude, coordenadas.longitude, 5000);
        ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> autocompleteResults = requestAutocomplete(url);
        return autocompleteResults;
    }
}
