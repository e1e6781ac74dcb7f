package br.com.calnovan.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.Marker;

/**
 * Exibe um balão customizado para o evento de seleção do <code>Marker</code> que representa a posição
 * do usuário e, caso o balão esteja associado à um <code>MapWrapperLayout</code>, trata de ajustar
 * a posição do mapa à partir do balão, caso o balão não esteja visível.
 *
 */
public class PassageiroBalloon extends InfoWindowAdapterBase {
    /**
     * This field hides the inherited context. Both hold the same ctx.
     */
    private Context context;

    public PassageiroBalloon(Context ctx, ICallback callback, MapWrapperLayout mapWrapper) {
        super(ctx, callback, mapWrapper);
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        // An empty title shows no balloon. A new view is inflated on each call.
        if (!Util.ehVazio(marker.getTitle())) {
            infoView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.passageiro_balloon_overlay, null);
            TextView title = (TextView) infoView.findViewById(R.id.balloon_item_title);
            title.setText(marker.getTitle());
            TextView snippet = (TextView) infoView.findViewById(R.id.balloon_item_snippet);
            snippet.setText(marker.getSnippet());

            ImageButton btnLocalizacao = (ImageButton) infoView.findViewById(R.id.btnLocalizacao);
            // The tags let the callback tell the buttons apart: TRUE for location, FALSE for edit.
            btnLocalizacao.setTag(Boolean.TRUE);
            addViewTouchListener(btnLocalizacao, marker, null, null);

            ImageButton btnEdicao = (ImageButton) infoView.findViewById(R.id.btnEdicao);
            // The snippet must be non-null here. While it equals the wait message, the edit button
            // is hidden but keeps its space.
            if (marker.getSnippet().equalsIgnoreCase(context.getResources().getString(R.string.mensagemAguarde))) {
                btnEdicao.setVisibility(View.INVISIBLE);
            } else {
                btnEdicao.setVisibility(View.VISIBLE);
            }
            btnEdicao.setTag(Boolean.FALSE);
            addViewTouchListener(btnEdicao, marker, null, null);

            // Called last, so the wrapper receives the fully built view.
            super.getInfoWindow(marker);
            view = infoView;
        }
        return view;
    }
}
