// Stand-in for Google Play services maps: screen position of a point (Mercator around the camera target).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int largura;
    private final int altura;

    Projection(CameraPosition camera, int largura, int altura) {
        this.camera = camera;
        this.largura = largura;
        this.altura = altura;
    }

    /**
     * Ignores tilt and bearing, unlike the real projection; with a zero-size view the camera
     * target maps to 0,0.
     */
    public Point toScreenLocation(LatLng location) {
        double escala = 256 * Math.pow(2, camera.zoom);
        double x = (x(location) - x(camera.target)) * escala + largura / 2.0;
        double y = (y(location) - y(camera.target)) * escala + altura / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sen = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sen) / (1 - sen)) / (4 * Math.PI);
    }
}
