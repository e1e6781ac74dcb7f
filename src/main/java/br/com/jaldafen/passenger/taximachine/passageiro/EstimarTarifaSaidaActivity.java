/*
 * Picks the trip origin on the inherited location screen. Continue copies the chosen address into
 * the origin singleton and opens the destination screen. Back closes without saving.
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

public class EstimarTarifaSaidaActivity extends LocalizacaoAtualActivity {

    private CalcEnderecoObj objEnderecoSaida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objEnderecoSaida = CalcEnderecoObj.getInstanceSaida();
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        txtHeader.setText(R.string.estimarTarifa);
        btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnContinue.setText(R.string.destino);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This singleton is what the destination and estimate screens read as the starting
                // point.
                objEnderecoSaida.setInstance(objEnderecoEscolhido);
                Intent it = new Intent(EstimarTarifaSaidaActivity.this, EstimarTarifaDestinoActivity.class);
                startActivity(it);
            }
        });

        btnRefinar = (Button) findViewById(R.id.btnRefinar);
        btnRefinar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the chosen address as new before opening the refine screen.
                objEnderecoEscolhido.setNovo(true);
                Intent it = new Intent(EstimarTarifaSaidaActivity.this, RefinarEnderecoActivity.class);
                startActivity(it);
            }
        });

    }

    @Override
    public void onResume() {
        // Puts a previously saved origin back into the picker before super.onResume. Nothing is
        // restored while its address is empty.
        if(!Util.ehVazio(objEnderecoSaida.getEndereco())){
            objEnderecoEscolhido.setInstance(objEnderecoSaida);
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
        return getString(R.string.saida);
    }

}
