/*
 * Shows a marker's title and snippet in an inflated balloon with no buttons, and registers that
 * view with the map wrapper through the base class.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.Marker;

/**
 * Exibe um balão com o conteúdo passado.
 *
 */
public class NoButtonBalloon extends InfoWindowAdapterBase {

    public NoButtonBalloon(Context ctx, ICallback callback, MapWrapperLayout mapWrapper) {
 	    super(ctx, callback, mapWrapper);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
	    // With an empty title, null is returned and the map falls back to getInfoContents, which
	    // the base also leaves null, so the default window is shown.
	    if(!Util.ehVazio(marker.getTitle())) {
            // A fresh view is inflated on each call and stored in infoView before the super call,
            // which passes it to the wrapper.
            infoView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.no_button_balloon_overlay, null);
            TextView title = (TextView) infoView.findViewById(R.id.balloon_item_title);
            title.setText(marker.getTitle());
            TextView snippet = (TextView) infoView.findViewById(R.id.balloon_item_snippet);
            snippet.setText(marker.getSnippet());

            // Must follow the inflation, otherwise the wrapper would receive the previous marker's
            // view or none at all.
            super.getInfoWindow(marker);
            view = infoView;
        }
        return view;
    }

}
