/*
 * Shows a fare estimate for a trip between the origin and destination stored in the shared
 * CalcEnderecoObj singletons. It draws both points on the map, fetches a route on a background
 * thread, then sends the mean route distance and the origin city ID to EstimativaService. Both
 * callbacks post to the main-thread handler before they touch views. The handler must be created
 * in setContentView before onResume schedules the map drawing. The calculation starts from
 * inicializarView.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.EstimativaObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.CalcEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.EstimativaService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.rota.BuscarRotaThread;
import br.com.jaldafen.passenger.taximachine.servico.rota.RotasObj;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class EstimarTarifaActivity extends FooterControllerActivity {

    /**
     * Background route lookup; its callback triggers the price request only when at least one
     * route comes back.
     */
    private BuscarRotaThread rotaThread;
    /**
     * Recreated on every call to calcularValorEstimado; onPause uses it to hide its progress
     * indicator.
     */
    private EstimativaService estimativaService;
    private ProgressDialog progress;
    /**
     * Set when the user cancels the route dialog, so a route result that arrives later is ignored
     * instead of touching a finishing screen.
     */
    protected boolean cancelado;

    private CalcEnderecoObj objEndrSaida;
    private CalcEnderecoObj objEndrDestino;

    private Handler handler;

    private Button btnReiniciar;
    private View layEstimativa;
    private View imgNavBar;
    private TextView txtTempo;
    private TextView txtValor;

    /**
     * Makes onGlobalLayout size the map only on its first pass, although the callback can fire
     * many times.
     */
    private boolean hitted = false;
    private Button btnBackHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);

        if(estimativaService!=null){
            estimativaService.hideProgress();
        }
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);
        esperarMapa(0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.estimativa);
        // onResume posts to this handler through esperarMapa, so it has to exist before the first
        // resume.
        this.handler = new Handler();

        // These are the same singleton instances the origin and destination screens write into, so
        // this screen sees their latest choices.
        objEndrDestino = CalcEnderecoObj.getInstanceDestino();
        objEndrSaida = CalcEnderecoObj.getInstanceSaida();
    }

    @Override
    protected void doMainButtonPressed() {
        // Hands the estimated origin to the main screen as a new pickup address, then returns
        // there and clears the activities above it.
        EnderecoObj endr = EnderecoObj.getInstanceOrigem();
        endr.setInstance(objEndrSaida);
        endr.setNovo(true);

        Intent it = new Intent(this, MainPassageiroActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    /**
     * Retries drawing every 300 ms until preencherMapa finishes without an exception. onResume
     * starts it with no delay.
     */
    private void esperarMapa(long tempo) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    preencherMapa();
                } catch (Exception e) {
                    esperarMapa(300);
                }
            }
        }, tempo);
    }

    /**
     * Clears the map, drops a pin on each end, and fits the camera to both with 5 px padding.
     * newLatLngBounds with padding throws if the map has no layout yet, and esperarMapa absorbs
     * that by retrying.
     */
    private void preencherMapa() throws Exception {
        getGoogleMapController().clear();
        LatLng llPartida = new LatLng(objEndrSaida.getLat(), objEndrSaida.getLng());
        LatLng llChegada = new LatLng(objEndrDestino.getLat(), objEndrDestino.getLng());

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal))
                .position(llPartida);
        getGoogleMapController().addMarker(markerOptions);

        markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pindestino))
                .position(llChegada);
        getGoogleMapController().addMarker(markerOptions);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder().include(
                llPartida).include(llChegada);

        getGoogleMapController().moveCamera(
                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 5));
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        this.layEstimativa = findViewById(R.id.layEstimativa);
        this.imgNavBar = findViewById(R.id.imgNavbar);

        //titulo do header
        {
            this.btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
            btnBackHeader.setText(R.string.voltar);
            btnBackHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
            txtHeader.setText(R.string.estimativa);
        }

        setMainButton(StatusMainButtonEnum.MAPA);


        imgCalculadora.setImageResource(R.drawable.tabbarcalculadorapress);

        btnReiniciar = (Button) findViewById(R.id.btnReiniciar);
        btnReiniciar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(EstimarTarifaActivity.this, CalculadoraActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        });

        this.txtTempo = (TextView) findViewById(R.id.txtTempo);
        this.txtValor = (TextView) findViewById(R.id.txtValor);

        // Resets the cancel flag before each new calculation.
        cancelado = false;
        calcularRota();
    }

    /**
     * The thread is created before the progress dialog is shown and started after it, so the
     * dialog always exists when the callback dismisses it.
     */
    private void calcularRota() {
        GPSDataObj gpsSaida = new GPSDataObj(objEndrSaida.getLng(), objEndrSaida.getLat());
        GPSDataObj gpsDestino = new GPSDataObj(objEndrDestino.getLng(), objEndrDestino.getLat());

        rotaThread = new BuscarRotaThread(this, gpsSaida, gpsDestino, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!cancelado) {

                            progress.dismiss();
                            // The result code starts as 2 (no response, shown as an internet
                            // failure). It becomes 1 when the response holds no routes and 0 when
                            // at least one route leads on to the price request.
                            int erro = 2;
                            if (resposta != null) {
                                if (((RotasObj) resposta).getRotas().size() > 0) {
                                    erro = 0;
                                    calcularValorEstimado((RotasObj) resposta);
                                } else {
                                    erro = 1;
                                }
                            }

                            if(erro == 1) {
                                Util.showMessageAviso(EstimarTarifaActivity.this, R.string.rotaNaoCalculada, new ICallback() {

                                    @Override
                                    public void callback(String msgErro, Serializable resposta) {
                                        finish();
                                    }
                                });
                            }
                            if(erro == 2) {
                                Util.showMessageAviso(EstimarTarifaActivity.this, R.string.internetNOK, new ICallback() {

                                    @Override
                                    public void callback(String msgErro, Serializable resposta) {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // The dialog is cancelable. Cancelling sets the flag checked in the callback and closes
        // the screen.
        progress = ProgressDialog.show(this, getString(R.string.aviso), getString(R.string.calculandoRota), true, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelado = true;
                finish();
            }
        });

        rotaThread.start();
    }

    /**
     * Takes the route's mean distance and duration, resolves the origin city ID if it is still 0,
     * then builds an EstimativaObj with city, distance and the registration ID and sends it. The
     * service callback writes the price or shows an error.
     */
    protected void calcularValorEstimado(RotasObj rotasObj) {
        String distancia_metros = String.valueOf(rotasObj.getMediaDistancias());
        estimativaService = new EstimativaService(this, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        boolean erro = true;
                        if (resposta != null) {
                            EstimativaObj obj = (EstimativaObj) resposta;
                            // An empty value counts as an error. The server message is shown when
                            // there is one, otherwise a generic "not calculated" text.
                            if (!Util.ehVazio(obj.getEstimativa_valor())) {
                                erro = false;
                                // Swaps the decimal point for a comma after the currency symbol,
                                // e.g. "23.50" shows as the symbol followed by "23,50".
                                txtValor.setText(getResources().getString(R.string.simboloDinheiro) + obj.getEstimativa_valor().replace(".", ","));

                                // Each character beyond five removes 5 px of right padding, e.g.
                                // "123.45" (6 chars) removes 5 px and "1234.56" removes 10 px.
                                if (obj.getEstimativa_valor().length() > 5) {
                                    int aux = (obj.getEstimativa_valor().length() - 5) * 5;
                                    txtValor.setPadding(txtValor.getPaddingLeft(), txtValor.getPaddingTop(), txtValor.getPaddingRight() - aux, txtValor.getPaddingBottom());
                                }

                            }
                        }
                        if (erro) {

                            if(Util.ehVazio(msgErro)){
                                Util.showMessageAviso(EstimarTarifaActivity.this, R.string.valorNaoCalculado);
                            }
                            else{
                                Util.showMessageAviso(EstimarTarifaActivity.this,msgErro);
                            }
                        }
                    }
                });
            }

        });

        // The time is filled in before the city lookup, so it stays visible even when the price
        // cannot be obtained.
        txtTempo.setText(Util.formataTempo(this,String.valueOf(rotasObj.getMediaDuracao())));

        // A city ID of 0 means the origin has none yet; the code derives it from the city name and
        // UF text.
        if (objEndrSaida.getCidadeID() == 0) {

            // the UF's cities arrive on this looper: load them first (as ChamarTaxi does), then look the city up
            if (EnderecoUtil.getCidadesFromUF(objEndrSaida.getUf()) == null && EnderecoUtil.setCidadesFromUF(this, objEndrSaida.getUf(), new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    // Runs the whole method again once the cities are present. If they are still
                    // missing, no price request is sent.
                    if (EnderecoUtil.getCidadesFromUF(objEndrSaida.getUf()) != null) calcularValorEstimado(rotasObj);
                }
            }) != null) {
                // Stops here; the callback above resumes the calculation.
                return;
            }
            try {
                // Fails when the lookup gives no parseable number. The user sees the generic
                // message and no request is made.
                objEndrSaida.setCidadeID(Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(this, objEndrSaida.getCidade(), objEndrSaida.getUf())));
            } catch (Exception e) {
                Util.showMessageAviso(this, R.string.valorNaoCalculado);
                return;
            }
        }

        ConfiguracaoObj configObj = ConfiguracaoObj.carregar(this);

        EstimativaObj obj = new EstimativaObj();
        obj.setCidade_id(String.valueOf(objEndrSaida.getCidadeID()));
        obj.setDistancia_metros(distancia_metros);
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        estimativaService.enviar(obj);

    }


    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        if(!hitted){
            Display display = getWindowManager().getDefaultDisplay();
            // Gives the map whatever display height remains after the tab bar, restart button,
            // estimate panel, nav bar and a 10 px margin.
            int heightMapview = display.getHeight() - imgTabbar.getHeight() - btnReiniciar.getHeight() - layEstimativa.getHeight() - imgNavBar.getHeight() - 10;
            ViewGroup.LayoutParams params = mapView.getView().getLayoutParams();
            params.height = heightMapview;
            mapView.getView().setLayoutParams(params);
            hitted =true;
        }
    }

}
