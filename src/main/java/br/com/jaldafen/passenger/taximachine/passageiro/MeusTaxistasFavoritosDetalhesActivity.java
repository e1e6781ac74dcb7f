/*
 * Shows the details of one favorite driver by reusing the MinhasAvaliacoesDetalheActivity screen
 * and hiding its trip-specific parts. setExternalData stores the entry passed in, and
 * inicializarView, mostrarHeader and getSolicitacaoId all read it, so it must be set before they
 * run. The call button is hidden only while the driver's status equals the data value of
 * StatusTaxiEnum.OCUPADO.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaTaxistasFavoritosObj;

import java.io.Serializable;

public class MeusTaxistasFavoritosDetalhesActivity extends MinhasAvaliacoesDetalheActivity {
    private ListaTaxistasFavoritosObj.TaxistaFavoritoJson taxista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void inicializarView() {
        super.inicializarView();

        if (StatusTaxiEnum.OCUPADO.getData().equals(taxista.getTaxista().getStatus_taxi())) {
            btnChamar.setVisibility(View.INVISIBLE);
        } else {
            btnChamar.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
        findViewById(R.id.txtMensagem).setVisibility(View.GONE);
        findViewById(R.id.layAvaliacao).setVisibility(View.GONE);

        // The fields made INVISIBLE keep their space in the layout. The GONE ones, including the
        // map fragment's view, collapse.
        TextView txtLabelPercorrido = (TextView) findViewById(R.id.txtLabelPercorrido);
        txtLabelPercorrido.setVisibility(View.INVISIBLE);
        TextView txtLabelTempo = (TextView) findViewById(R.id.txtLabelTempo);
        txtLabelTempo.setVisibility(View.INVISIBLE);

        txtTempo.setVisibility(View.INVISIBLE);
        txtPercorrido.setVisibility(View.INVISIBLE);

        txtSaida.setVisibility(View.GONE);
        txtChegada.setVisibility(View.GONE);
        mapViewFragment.getView().setVisibility(View.GONE);

        TextView txtLabelSaida = (TextView) findViewById(R.id.txtLabelSaida);
        txtLabelSaida.setVisibility(View.GONE);
        TextView txtLabelChegada = (TextView) findViewById(R.id.txtLabelChegada);
        txtLabelChegada.setVisibility(View.GONE);
    }

    protected void setExternalData(Serializable serializable) {
        taxista  = (ListaTaxistasFavoritosObj.TaxistaFavoritoJson) serializable;
    }

    @Override
    protected void mostrarHeader(TextView txtHeader) {
        // Keeps at most the first two space-separated words of the name, each with a leading
        // space. "A B C" becomes " A B", and a single word "A" becomes " A".
        String[] nomes = taxista.getTaxista().getNome().split(" ");
        String aux = "";
        for(int i=0; i<nomes.length; i++) {
            aux += " " + nomes[i];
            if(i == 1) break;

        }
        txtHeader.setText(aux);
    }

    protected boolean isMeusTaxistas() {
        return true;
    }

    /**
     * Supplies the favorite entry's own id where the superclass asks for a request id.
     */
    protected String getSolicitacaoId() {
        return taxista.getId();
    }
}
