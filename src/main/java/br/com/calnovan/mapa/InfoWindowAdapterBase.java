package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

/**
 * Exibe um balão customizado com um conteúdo e, caso o balão esteja associado à um <code>MapWrapperLayout</code>,
 * trata de ajustar a posição do mapa à partir do balão, caso o balão não esteja visível.
 *
 */
public abstract class InfoWindowAdapterBase implements GoogleMap.InfoWindowAdapter {

    protected View infoView;
    protected ICallback callback;
    protected Context context;
    protected MapWrapperLayout mapWrapper;

    public InfoWindowAdapterBase() {
    }

    public InfoWindowAdapterBase(Context ctx, ICallback callback, MapWrapperLayout mapWrapper) {
        this.callback = callback;
        context = ctx;
        this.mapWrapper = mapWrapper;
    }

    /**
     * Hands the view built by a subclass to the wrapper, which positions it over the map.
     * Subclasses must set infoView before calling this. Returning null makes the map ask
     * getInfoContents, which also returns null.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        if (mapWrapper != null && infoView != null) {
            mapWrapper.setMarkerWithInfoWindow(marker, infoView);
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * On a confirmed click the callback receives the view's tag, which is cast to Serializable.
     * Note that the listener takes the pressed image before the released one.
     */
    protected void addViewTouchListener(View v, final Marker marker, final Drawable imageUp, final Drawable imageDown) {
        OnInfoWindowElemTouchListener viewActionListener = new OnInfoWindowElemTouchListener(v, imageDown, imageUp) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                if (callback != null) {
                    callback.callback(null, (Serializable) v.getTag());
                }
            }
        };
        // Setting a click listener marks the view clickable.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // O clique é tratado pelo listener de toque
            }
        });
        // The marker is set before the listener is attached, so every confirmed touch knows its
        // marker.
        viewActionListener.setMarker(marker);
        v.setOnTouchListener(viewActionListener);
    }

}
