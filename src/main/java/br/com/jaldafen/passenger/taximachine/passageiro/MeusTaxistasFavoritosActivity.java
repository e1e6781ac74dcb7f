/*
 * Lists the passenger's favorite drivers, fetched from a server on every resume, as rows grouped
 * under driver-status headers. Each row shows the driver's name and up to five hearts for the
 * rating. onResume calls buscarTaxistas, which sends the client id and registration id through
 * ListarTaxistasFavoritosService. That service's callback is posted to handler, refills lista and
 * calls preencherTela to rebuild the rows. Each row's tag is its index in lista, and
 * clickListenerTaxista uses it to pass the chosen entry to MeusTaxistasFavoritosDetalhesActivity.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaTaxistasFavoritosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaTaxistasFavoritosObj.TaxistaFavoritoJson;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.ListarTaxistasFavoritosService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MeusTaxistasFavoritosActivity extends FooterControllerActivity {

    /**
     * Shared between the fetch callback, which refills it, and the row click listener, which
     * indexes it by row tag. It is created once and reused across resumes.
     */
    private ArrayList<TaxistaFavoritoJson> lista;

    private LayoutInflater mInflater;
    private TextView txtHeader;
    private Handler handler;
    private ListarTaxistasFavoritosService service;

    /**
     * Relies on each row's tag being an Integer equal to that driver's position in lista, as set
     * in preencherTela.
     */
    private OnClickListener clickListenerTaxista = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent(MeusTaxistasFavoritosActivity.this, MeusTaxistasFavoritosDetalhesActivity.class);
            it.putExtra(Intent.EXTRA_INTENT, lista.get((Integer)v.getTag()));
            startActivity(it);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The fetch callback and preencherTela use handler and mInflater, so this must have run before
     * onResume starts a fetch.
     */
    @Override
    public void setContentView() {
        handler = new Handler();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.meus_taxistas);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainPassageiroActivity in the task forward and
     * closes the activities above it, instead of stacking a new copy on top.
     */
    protected void doMainButtonPressed() {
        Intent it = new Intent(this, MainPassageiroActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Hides any progress shown by the pending request so it does not stay over a screen that is no
     * longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);
        if(service != null) {
            service.hideProgress();
        }
    }

    /**
     * Refetches on every resume, so returning from the details screen reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        CheckApp.setRunning(true);

        buscarTaxistas();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        txtHeader = (TextView) findViewById(R.id.txtHeader);

        // é um moto táxi ou taxi executivo ?
        txtHeader.setText(Util.isMotoTaxi(this)? R.string.moto_meusTaxistas : Util.isTaxiExecutivo(this) ? R.string.carro_meusTaxistas :R.string.meusTaxistas);

        Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        });


        setMainButton(StatusMainButtonEnum.MAPA);

        // imgFavoritos comes from the footer superclass; switching it to the pressed image marks
        // this tab as the current one.
        imgFavoritos.setImageResource(R.drawable.tabbarmeustaxistaspress);
    }

    /**
     * The response is handled through handler because it changes views. Only a successful response
     * replaces lista; otherwise the old rows stay, and msgErro is shown as a warning when it is
     * not empty. A new service object is made per call and kept in service so onPause can hide its
     * progress.
     */
    private void buscarTaxistas() {
        if(lista == null) {
            lista = new ArrayList<ListaTaxistasFavoritosObj.TaxistaFavoritoJson>();
        }
        service = new ListarTaxistasFavoritosService(this, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        boolean erro = true;
                        if(resposta != null) {
                            ListaTaxistasFavoritosObj obj = (ListaTaxistasFavoritosObj)resposta;

                            if(obj.isSuccess()) {
                                // Clearing before adding keeps a reload from duplicating entries.
                                lista.clear();
                                for(ListaTaxistasFavoritosObj.TaxistaFavoritoJson taxista : obj.getResponse()) {
                                    lista.add(taxista);
                                }
                                preencherTela();
                                erro = false;
                            }
                        }
                        if(erro && !Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(MeusTaxistasFavoritosActivity.this, msgErro);
                        }
                    }
                });
            }
        });


        ConfiguracaoObj configObj = ConfiguracaoObj.carregar(this);
        ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

        ListaTaxistasFavoritosObj obj = new ListaTaxistasFavoritosObj();
        obj.setCliente_id(clienteObj.getClienteID());
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

        service.enviar(obj);
    }

    /**
     * Rebuilds the list from scratch by removing all children first. When lista is null or empty
     * only txtMensagem is shown; otherwise it is hidden and one row is added per driver.
     */
    private void preencherTela() {
        TextView txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        ViewGroup grupo = (ViewGroup) findViewById(R.id.layTaxistas);
        grupo.removeAllViews();

        if (lista == null || lista.size() < 1) {
            txtMensagem.setVisibility(View.VISIBLE);
            return;
        } else {
            txtMensagem.setVisibility(View.GONE);
        }

        String ultimoStatus = "";
        View linha;
        int contador = 0;
        for(TaxistaFavoritoJson taxista : lista) {

            // A status header is added whenever a driver's status differs from the previous row's.
            // Drivers are grouped only as far as the server's order keeps equal statuses adjacent,
            // so statuses A, B, A yield three headers.
            if(!ultimoStatus.equals(taxista.getTaxista().getStatus_taxi())) {
                ultimoStatus = taxista.getTaxista().getStatus_taxi();
                mostrarStatus(ultimoStatus, grupo);
            }

            linha = mInflater.inflate(R.layout.meus_taxistas_row, grupo, false);
            // contador counts every driver, so each tag is that driver's index in lista.
            linha.setTag(contador++);
            linha.setOnClickListener(clickListenerTaxista);
            linha = alimentarView(taxista, linha);
            grupo.addView(linha);
        }
    }


    private void mostrarStatus(String ultimoStatus, ViewGroup grupo) {
        View v = mInflater.inflate(R.layout.mes_ano_row, grupo, false);
        TextView textView = (TextView) v.findViewById(R.id.txtLabelMesAno);
        textView.setText(StatusTaxiEnum.getText(ultimoStatus, this));
        grupo.addView(v);
    }

    /**
     * Sets the driver's name and each of the five hearts from the rating text.
     */
    private View alimentarView(TaxistaFavoritoJson taxista, View linha) {
        TextView nome = (TextView) linha.findViewById(R.id.txtNomeTaxista);
        nome.setText(taxista.getTaxista().getNome());
        ImageView[] imgCoracao = {(ImageView)linha.findViewById(R.id.imgCoracao1),
        (ImageView)linha.findViewById(R.id.imgCoracao2),
        (ImageView)linha.findViewById(R.id.imgCoracao3),
        (ImageView)linha.findViewById(R.id.imgCoracao4),
        (ImageView)linha.findViewById(R.id.imgCoracao5)};

        double avaliacao = 0;
        // Missing or unparseable rating text leaves avaliacao at 0, so all five hearts come out
        // empty.
        try{avaliacao = Double.parseDouble(taxista.getAvaliacao());} catch(Exception e) {}
        int intAvaliacao = (int) Math.floor(avaliacao);

        // Hearts below floor(avaliacao) are full, the next one is half only when avaliacao has a
        // fractional part, and the rest are empty. For 3.5, floor is 3: hearts 0-2 are full, heart
        // 3 is half since 3-3.5<0, and heart 4 is empty. For 4.0, hearts 0-3 are full and heart 4
        // is empty because 4-4.0 is not below 0.
        for(int i= 0; i < 5; i++) {
            if(i < intAvaliacao)
                imgCoracao[i].setImageResource(R.drawable.coracao);
            else if((i-avaliacao) < 0) {
                imgCoracao[i].setImageResource(R.drawable.coracaometade);
            }
            else {
                imgCoracao[i].setImageResource(R.drawable.coracaovazio);
            }
        }

        return linha;
    }

    @Override
    protected void doFavoritosPressed() {
        // não faz nada pois já está selecionado
    }

    /**
     * The first back-key press is consumed and tracked, leaving repeats to the superclass. This
     * lets onKeyUp tell a complete press from a cancelled one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled back press triggers back(). The event is still passed on to
        // super.onKeyUp afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            back();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Goes to ConfiguracaoActivity with CLEAR_TOP, unlike the header's back button, which only
     * finishes this screen.
     */
    private void back() {
        Intent it = new Intent(this, ConfiguracaoActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }
}
