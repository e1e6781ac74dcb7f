/*
 * Lists the passenger's finished rides under month headers and opens a detail screen for a tapped
 * ride. Each onResume calls buscarCorridas, which builds a request from the stored client and
 * configuration data and sends it through the service. The callback is posted to handler, refills
 * the shared lista and calls preencherTela to rebuild the rows. Each row's tag is its position in
 * lista, and the click listener uses it to pass that ride on. The back key opens
 * ConfiguracaoActivity, while the header back button only finishes this screen.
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
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.HistoricoCorridasFinalizadasService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity mostrar os pedidos finalizados
 */
public class MinhasCorridasActivity extends FooterControllerActivity {

    /**
     * Set in setContentView and used to inflate both ride rows and month headers.
     */
    private LayoutInflater mInflater;
    /**
     * Bound to the looper of the thread that runs setContentView; service callbacks are posted
     * here before they touch any views.
     */
    private Handler handler;
    private TextView txtHeader;
    /**
     * Replaced with a new empty list on every fetch and filled by the callback; row tags are
     * indexes into it.
     */
    private ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> lista;
    /**
     * Kept so onPause can hide its progress; it is null until the first fetch.
     */
    private HistoricoCorridasFinalizadasService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        handler = new Handler();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.minhas_corridas);
    }

    /**
     * Left empty, so pressing the history tab while on this screen does nothing.
     */
    @Override
    protected void doHistoricoPressed() {
    }

    @Override
    protected void doMainButtonPressed() {
        Intent it = new Intent(this, MainPassageiroActivity.class);
        // With CLEAR_TOP, an existing main activity in the task is brought forward and the
        // activities above it are finished, rather than a second copy being stacked.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }


    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);

        if (service != null)
            service.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);

        // Fetching on every resume also refreshes the list when returning from the detail screen.
        buscarCorridas();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.historicoCorridas);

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
        // Shows the history tab icon in its pressed state, since this screen is that tab.
        imgHistorico.setImageResource(R.drawable.tabbarhistoricopress);
    }

    /**
     * Builds a request with the client id and registration id and sends it; the response is
     * handled asynchronously in the callback below.
     */
    private void buscarCorridas() {
        lista = new ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson>();

        service = new HistoricoCorridasFinalizadasService(this, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // All handling, including view updates and messages, runs through handler rather
                // than on the callback's own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean erro = true;

                        if (resposta != null) {
                            HistoricoCorridasFinalizadasObj obj = (HistoricoCorridasFinalizadasObj) resposta;
                            // Clearing first keeps rides from being duplicated if the callback
                            // runs more than once.
                            lista.clear();

                            if (obj.isSuccess()) {
                                for (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida : obj.getResponse()) {
                                    lista.add(corrida);
                                }

                                preencherTela();

                                erro = false;
                            }
                        }

                        // The error text is shown only when there is no response or it is
                        // unsuccessful, and only if the text is not empty.
                        if (erro && !Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
                        }
                    }
                });
            }

        });

        ConfiguracaoObj configObj = ConfiguracaoObj.carregar(this);
        ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

        HistoricoCorridasFinalizadasObj obj = new HistoricoCorridasFinalizadasObj();

        obj.setCliente_id(clienteObj.getClienteID());
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

        service.enviar(obj);
    }

    private void preencherTela() {
        TextView txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        ViewGroup grupo = (ViewGroup) findViewById(R.id.layHistorico);

        grupo.removeAllViews();

        // A null or empty list hides every row and shows only the message view.
        if (lista != null && lista.size() >= 1) {
            txtMensagem.setVisibility(View.GONE);

            View linha;
            int contador = 0;
            String ultimoAnoMes = "";

            for (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida : lista) {
                // A ride without a request date gets no row, but contador still advances, so tags
                // stay equal to list positions. For example, if lista[1] has no date, the ride at
                // lista[2] gets tag 2.
                if (Util.ehVazio(corrida.getData_hora_solicitacao())) {
                    contador++;
                    continue;
                }

                // The first seven characters of the request date serve as the month key. A header
                // is added whenever the key differs from the previous ride's, so consecutive rides
                // with the same key share one header, in the order received.
                if (!ultimoAnoMes.equals(corrida.getData_hora_solicitacao().substring(0, 7))) {
                    ultimoAnoMes = corrida.getData_hora_solicitacao().substring(0, 7);

                    mostrarMesAno(ultimoAnoMes, grupo);
                }

                // Inflated with attachToRoot false so the row gets grupo's layout params; it is
                // added after being filled.
                linha = mInflater.inflate(R.layout.minhas_corridas_row, grupo, false);

                linha.setTag(contador++);
                linha.setOnClickListener(clickListenerCorrida);

                linha = alimentarView(corrida, linha);

                grupo.addView(linha);
            }


        } else {
            txtMensagem.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Adds a header row with the key formatted by Util.formataMesAno.
     */
    private void mostrarMesAno(String ultimoAnoMes, ViewGroup grupo) {
        View v = mInflater.inflate(R.layout.mes_ano_row, grupo, false);
        TextView textView = (TextView) v.findViewById(R.id.txtLabelMesAno);

        textView.setText(Util.formataMesAno(ultimoAnoMes));

        grupo.addView(v);
    }


    /**
     * Fills the date/time and departure address fields and returns the same row.
     */
    private View alimentarView(HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida, View linha) {
        TextView dataHora = (TextView) linha.findViewById(R.id.txtDataHora);
        dataHora.setText(Util.formataDiaMesHoraMinuto(corrida.getData_hora_solicitacao()));

        TextView endereco = (TextView) linha.findViewById(R.id.txtEndereco);
        endereco.setText(corrida.getEndereco_partida());

        return linha;
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    // Event Handler
    ///////////////////////////////////////////////////////////////////////////////////////

    private OnClickListener clickListenerCorrida = new OnClickListener() {
        public void onClick(View view) {
            Intent it = new Intent(MinhasCorridasActivity.this, MinhasCorridasDetalhesActivity.class);
            // The tag holds the ride's index in lista, and the ride goes out as a Serializable
            // extra under Intent.EXTRA_INTENT.
            it.putExtra(Intent.EXTRA_INTENT, lista.get((Integer) view.getTag()));
            startActivity(it);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////
    // Tratamento do botao voltar/back
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the first back press and starting tracking lets onKeyUp see isTracking;
        // repeated presses fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Runs back only for a tracked, uncanceled back press, then still passes the event to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            back();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens ConfiguracaoActivity with CLEAR_TOP instead of returning to whatever screen came
     * before.
     */
    private void back() {
        Intent it = new Intent(this, ConfiguracaoActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }
}
