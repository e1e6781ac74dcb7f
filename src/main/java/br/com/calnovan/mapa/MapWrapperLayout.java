package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Layout em volta do mapa que repassa os toques ao balão (info window) do marcador selecionado,
 * pois o mapa desenha o balão como imagem e os botões dele não recebem toques sozinhos.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param bottomOffsetPixels distância entre a posição do marcador e a base do balão
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Touches go to the info window only while all four are set and the window is showing.
        // Otherwise the layout behaves as usual.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            // o balão fica centrado acima do marcador: leva o toque para as coordenadas do balão
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // The offset is applied to a copy, which is recycled afterwards, so the original event
            // reaches the map unchanged.
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Example: marker at (300, 500), window 200x100, offset 40. The window's top-left is
            // then (200, 360), and a touch at (250, 380) becomes (50, 20).
            copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2), -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            ret = infoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }
        // The map only gets the event when the info window did not consume it.
        return ret || super.dispatchTouchEvent(ev);
    }
}
