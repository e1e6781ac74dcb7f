/*
 * Shows one finished ride by reusing MinhasAvaliacoesDetalheActivity, hiding that screen's message
 * and rating-check views and giving the rating area a shorter background. setExternalData stores
 * the ride passed as an extra, and getSolicitacaoId returns its id. That means setExternalData
 * must run before the id is requested.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;

import java.io.Serializable;

public class MinhasCorridasDetalhesActivity extends MinhasAvaliacoesDetalheActivity {

    private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
        findViewById(R.id.txtMensagem).setVisibility(View.GONE);

        findViewById(R.id.imgCheckAval).setVisibility(View.GONE);
        findViewById(R.id.txtCheckAval).setVisibility(View.GONE);

        findViewById(R.id.layAvaliacao).setBackgroundResource(R.drawable.perfilfootershort);
    }

    @Override
    protected void setExternalData(Serializable serializableExtra) {
        // The cast expects the ride object sent by MinhasCorridasActivity; any other type throws
        // ClassCastException.
        corrida = (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson) serializableExtra;
    }

    @Override
    protected String getSolicitacaoId() {
        // Throws NullPointerException if called before setExternalData has stored a ride.
        return corrida.getId();
    }
}
