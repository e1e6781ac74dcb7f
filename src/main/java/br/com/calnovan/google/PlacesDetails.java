/*
 * Fetches a place by its id from the Place Details endpoint and builds a CustomPlace from its id,
 * name and coordinates, returning null on any failure. The request runs on the calling thread. A
 * shared instance keeps the application context that getInstance refreshes, which URL building
 * needs.
 */
package br.com.calnovan.google;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import org.json.JSONObject;

/**
 * Utiliza a API "Place Details" do Google para
 * obter uma instância de lugar com base no Id do lugar.
 */
public class PlacesDetails {

    private static PlacesDetails instance;
    private Context context;

    private static final String URL = "maps/api/place/details/json?key=%s&placeid=%s";

    private PlacesDetails() {
    }

    public static PlacesDetails getInstance(Context c) {
        if (instance == null) {
            instance = new PlacesDetails();
        }
        instance.context = c.getApplicationContext();
        return instance;
    }

    /**
     * Returns null when the response is null or not OK, both of which are logged. It also returns
     * null when a required key is missing, because the exception is swallowed.
     */
    private CustomPlace requestPlaceDetails(String url) {
        JSONObject jsonObj = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
        CustomPlace cp = null;
        try {
            if (jsonObj != null && jsonObj.has("status") && "ok".equalsIgnoreCase(jsonObj.getString("status"))
                    && jsonObj.has("result")) {
                JSONObject item = jsonObj.getJSONObject("result");
                JSONObject location = item.getJSONObject("geometry").getJSONObject("location");
                // The place_id, name and geometry location keys are required here; a missing one
                // throws and leaves cp null.
                cp = new CustomPlace(item.getString("place_id"), item.getString("name"), location.getDouble("lat"), location.getDouble("lng"));
            } else if (jsonObj != null && jsonObj.has("status")) {
                // The API's status text is logged so that a refused or failed request can be told
                // apart from a missing response.
                Util.log("PlaceDetails, erro ao contactar API: " + jsonObj.getString("status"));
            } else {
                Util.log("PlaceDetails, erro ao contactar API");
            }
        } catch (Exception e) {
        }
        return cp;
    }

    /**
     * Obtem uma instância de lugar com base no Id do lugar
     */
    public CustomPlace getPlaceDetails(CharSequence place_id) {
        // Blocks on the network through requestPlaceDetails, so callers must not invoke this from
        // the main thread.
        String url = String.format(Util.getURLGoogle(context) + URL, context.getString(R.string.map_key), place_id);
        CustomPlace cp = requestPlaceDetails(url);
        return cp;
    }
}
