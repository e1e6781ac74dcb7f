package br.com.calnovan.google;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Lugar obtido pela API "Place Details" do Google.
 */
public class CustomPlace implements Place {

    /**
     * Set only by the constructor; this class has no setters.
     */
    private String id;
    private String name;
    private LatLng latLng;

    public CustomPlace(String id, String name, double lat, double lng) {
        this.id = id;
        this.name = name;
        // The coordinates are wrapped once here, so getLatLng always returns the same LatLng
        // instance.
        this.latLng = new LatLng(lat, lng);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    /**
     * A API não devolve o endereço separado, então o nome do lugar faz as vezes dele.
     */
    @Override
    public CharSequence getAddress() {
        return name;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }
}
