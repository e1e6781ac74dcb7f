/*
 * Picks the trip destination on the inherited location screen, with a pin marking the origin that
 * was already chosen. The chosen address is copied into the destination singleton on Back and on
 * Estimate. Estimate then opens EstimarTarifaActivity, which reads that singleton.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.telas.CalcEnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EstimarTarifaDestinoActivity extends LocalizacaoAtualActivity {

    private CalcEnderecoObj objEnderecoDestino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objEnderecoDestino = CalcEnderecoObj.getInstanceDestino();

    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // Only the origin pin is added here; the destination comes from the inherited location
        // picker.
        posicionarOrigem();

        txtHeader.setText(R.string.estimarTarifa);

        btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.saida);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back also saves the current choice, so the destination survives when the user
                // returns to the origin screen.
                objEnderecoDestino.setInstance(objEnderecoEscolhido);
                finish();
            }
        });

        btnContinue.setText(R.string.estimar);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                objEnderecoDestino.setInstance(objEnderecoEscolhido);
                Intent it = new Intent(EstimarTarifaDestinoActivity.this, EstimarTarifaActivity.class);
                startActivity(it);
            }
        });

        btnRefinar = (Button) findViewById(R.id.btnRefinar);
        btnRefinar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the chosen address as new before opening the refine screen.
                objEnderecoEscolhido.setNovo(true);
                Intent it = new Intent(EstimarTarifaDestinoActivity.this, RefinarEnderecoActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void onResume() {
        // Restores a destination chosen earlier before super.onResume runs, so the inherited
        // resume logic starts from it. An empty address leaves the picker's own value in place.
        if(!Util.ehVazio(objEnderecoDestino.getEndereco())){
            objEnderecoEscolhido.setInstance(objEnderecoDestino);
        }
        super.onResume();
        CheckApp.setRunning(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);

    }

    @Override
    protected String getBalloonTitle() {
        return getString(R.string.destino);
    }

    private void posicionarOrigem() {
        CalcEnderecoObj objEnderecoSaida = CalcEnderecoObj.getInstanceSaida();
        LatLng ll = new LatLng(objEnderecoSaida.getLat(), objEnderecoSaida.getLng());

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal))
                .position(ll);
        getGoogleMapController().addMarker(markerOptions);

    }

}
