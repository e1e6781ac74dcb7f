/*
 * Ride confirmation screen. It reads the origin and destination from EnderecoObj's shared
 * instances, shows both addresses and pins them on the map. When the destination has a street, it
 * asks EstimativaCorridaService for a value, duration and distance estimate. The service callback
 * either fills the estimate fields or handles the failure by showing the error and closing, or by
 * disabling the confirm button. Confirm finishes with RESULT_OK and an Intent carrying the
 * estimate extras. Cancel finishes with RESULT_CANCELED. The map setup relies on enderecoOrigem
 * and isEnderecoDestinoOK, which inicializarView assigns.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.MapControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.obj.json.EstimativaCorridaObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.EstimativaCorridaService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class ConfirmarCorridaActivity extends MapControllerActivity{
	
	private TextView txtDistanciaPrevista;
	private TextView txtDuracaoPrevista;
	private TextView txtValorPrevisto;
    private TextView txtTarifa;
	private TextView txtEnderecoDestino;
	private TextView txtEnderecoOrigem;
	private TextView txtBairroOrigem;
	private TextView txtBairroDestino;
	
	private LinearLayout layTarifa;
	private RelativeLayout layEstimativas;
	private TextView labelValor;
	private TextView labelDistancia;
	private TextView labelDuracao;
	
    private EstimativaCorridaService estimativaCorridaService;	
	
	private Button btnConfirmar;
	private EnderecoObj enderecoOrigem;
	private EnderecoObj enderecoDestino;
	/**
	 * True only when a destination exists and its logradouro is non-empty. It decides the
	 * destination text, whether an estimate is requested, and how many points the map zooms to.
	 */
	private boolean isEnderecoDestinoOK = false;
	/**
	 * Holds the last successful estimate. It stays null until the response arrives, so confirming
	 * earlier sends no estimate extras.
	 */
	private EstimativaCorridaObj.EstimativaCorridaJson estimativaJson;
	private TextView txtHeader;
	private ViewGroup layDestino;
	private ViewGroup layOrigem;

	/**
	 * Assigned partway through inicializarView. The listeners registered before that point read it
	 * only at click time, when it is already set.
	 */
	private ClienteSetupObj clienteObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so the flag already holds false during the parent's
    	// creation steps.
    	needGPS = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.confirmar_corrida);
	}

    @Override
    public void onPause() {
        super.onPause();
        // The service exists only when an estimate was requested. Hiding its progress here keeps
        // the indicator from outliving the screen.
        if (estimativaCorridaService != null)
            estimativaCorridaService.hideProgress();
    }

	@Override
	protected void inicializarView(){
		super.inicializarView();
		
		enderecoOrigem = EnderecoObj.getInstanceOrigem();
		
		
		// Without an origin the screen closes immediately and returns, so every view field stays
		// unassigned.
		if (enderecoOrigem == null) {
			finish();
			return;
		} else {
			
			txtTarifa = (TextView) findViewById(R.id.txtTarifaValue);
			txtValorPrevisto = (TextView) findViewById(R.id.txtValorPrevisto);


			enderecoDestino = EnderecoObj.getInstanceDestino();
			// Example: a destination whose logradouro is empty gives false. The screen then shows
			// the unknown-address text, sends no estimate request, and the map zooms to a single
			// point.
			isEnderecoDestinoOK = enderecoDestino != null && !Util.ehVazio(enderecoDestino.getLogradouro());
			
			txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtHeader.setText(R.string.confirmacao);
			
			Button btnBack = (Button) findViewById(R.id.btnBackHeader);
			btnBack.setText(R.string.cancelar);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
				}
			});
			
			btnConfirmar = (Button) findViewById(R.id.btnConfirmarCorrida);
			btnConfirmar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent estimativaIntent = new Intent();
					// Extras are added only when the setup shows estimates and a response has
					// arrived; the category id is added only when it is non-null. Otherwise the
					// result Intent is empty.
					if (clienteObj.getExibir_estimativa_corrida() && estimativaJson != null) {
						estimativaIntent.putExtra(ChamarTaxiActivity.ESTIMATIVA_VALOR, estimativaJson.getEstimativa_valor());
						estimativaIntent.putExtra(ChamarTaxiActivity.ESTIMATIVA_MINUTOS, estimativaJson.getEstimativa_minutos());
						estimativaIntent.putExtra(ChamarTaxiActivity.ESTIMATIVA_KM, estimativaJson.getEstimativa_km());
						if(estimativaJson.getTarifa_categoria_id() != null) {
							estimativaIntent.putExtra(ChamarTaxiActivity.TARIFA_CATEGORIA_ID, estimativaJson.getTarifa_categoria_id());
						}
					}
					
					
					setResult(Activity.RESULT_OK, estimativaIntent);
					finish();
				}
			});
			
			layOrigem = (ViewGroup) findViewById(R.id.layOrigem);
			layOrigem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String endr = null;
					// Any exception is swallowed, so endr stays null and no message appears. For
					// example, a null enderecoDestino on the destination row leads to nothing
					// being shown.
					try { endr = enderecoOrigem.recuperarMelhorEnderecoParaVisualizar(); } catch (Exception e) {}
					
					if (!Util.ehVazio(endr))
						Util.showMessage(ConfirmarCorridaActivity.this, getString(R.string.enderecoPartida), R.drawable.icon_pin_a, endr);
				}
			});
			
			layDestino = (ViewGroup) findViewById(R.id.layDestino);
			layDestino.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String endr = null;
					try { endr = enderecoDestino.recuperarMelhorEnderecoParaVisualizar(); } catch (Exception e) {}
					
					if (!Util.ehVazio(endr))
						Util.showMessage(ConfirmarCorridaActivity.this, getString(R.string.enderecoChegada), R.drawable.icon_pin_b, endr);
				}
			});
			 
			clienteObj = ClienteSetupObj.carregar(this);	
			
			txtDistanciaPrevista = (TextView) findViewById(R.id.txtDistanciaPrevista);
			txtDuracaoPrevista = (TextView) findViewById(R.id.txtDuracaoPrevista);
			labelDistancia = (TextView) findViewById(R.id.txtDistanciaLabel);
			labelDuracao = (TextView) findViewById(R.id.txtDuracaoLabel);
			labelValor = (TextView) findViewById(R.id.txtValorLabel);
			layTarifa = (LinearLayout) findViewById(R.id.layTarifa);
			
			layEstimativas = (RelativeLayout) findViewById(R.id.layoutEstimativas);
			
			// When estimates are hidden, the value text and tariff row are removed and the
			// estimates block is stretched to full width. Duration and distance are still filled
			// in by the callback.
			if (!clienteObj.getExibir_estimativa_corrida()) {
				txtValorPrevisto.setVisibility(View.GONE);
				
				layEstimativas.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				
                layTarifa.setVisibility(View.GONE);
			}
			
			mostrarEnderecos();
			
			mostrarPrevisaoTarifa();
		}
	}

	private void mostrarEnderecos() {
		
		txtEnderecoDestino = (TextView) findViewById(R.id.txtEnderecoDestino);
		txtBairroDestino = (TextView) findViewById(R.id.txtBairroDestino);
		// An invalid destination shows a fixed text and an empty neighbourhood line rather than
		// reading fields from enderecoDestino.
		if (!isEnderecoDestinoOK) {
			txtEnderecoDestino.setText(R.string.enderecoDesconhecido);
			txtBairroDestino.setText("");
		} else {
			txtEnderecoDestino.setText(enderecoDestino.recuperarLogradouroComNumero());
			txtBairroDestino.setText(enderecoDestino.getBairro() + " - " + enderecoDestino.getCidade());
		}
		
		txtEnderecoOrigem = (TextView) findViewById(R.id.txtEnderecoOrigem);
		txtBairroOrigem = (TextView) findViewById(R.id.txtBairroOrigem);
		txtEnderecoOrigem.setText(enderecoOrigem.recuperarLogradouroComNumero());
		txtBairroOrigem.setText(enderecoOrigem.getBairro() + " - " + enderecoOrigem.getCidade());
		
	}

	private void mostrarPrevisaoTarifa() {
		// All estimate fields are cleared and their labels hidden until a response fills them.
		// Without a valid destination they stay blank.
		txtValorPrevisto.setText("");
		txtDistanciaPrevista.setText("");
		txtDuracaoPrevista.setText("");
		txtTarifa.setText("");

		labelValor.setVisibility(View.INVISIBLE);
		labelDistancia.setVisibility(View.INVISIBLE);
		labelDuracao.setVisibility(View.INVISIBLE);
		
		if (isEnderecoDestinoOK) {
			
			estimativaCorridaService = new EstimativaCorridaService(this,
					new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							
													
							// Three outcomes. On success, the fields are filled. On failure with a
							// message, a warning is shown and the screen finishes when it is
							// dismissed. On failure without a message, confirm is disabled and
							// dimmed to 25% opacity.
							if (resposta != null) {
								EstimativaCorridaObj obj = (EstimativaCorridaObj) resposta;
								if (obj.isSuccess()) {
									final EstimativaCorridaObj.EstimativaCorridaJson json = obj.getResponse();
									estimativaJson = json;
									
									
									// Only the value part is gated by the setup flag; duration and
									// distance below are shown in every successful case.
									if ( clienteObj.getExibir_estimativa_corrida() ) {
										// Without a category name, the label reads as a fixed
										// value or an estimate depending on
										// getEstimativaPrefixada, and the tariff text is hidden.
										// With a name, the tariff variant of the label is used and
										// the name is shown.
										if(Util.ehVazio(json.getTarifa_categoria_nome())) {
											if(clienteObj.getEstimativaPrefixada())
												labelValor.setText(R.string.confirmarCorridaValor);
											else
												labelValor.setText(R.string.confirmarCorridaEstimativa);

											txtTarifa.setVisibility(View.GONE);

										} else {
											if(clienteObj.getEstimativaPrefixada())
												labelValor.setText(R.string.confirmarCorridaTarifaValor);
											else
												labelValor.setText(R.string.confirmarCorridaTarifaEstimativa);


											txtTarifa.setText(Util.getSafeString(json.getTarifa_categoria_nome()));
										}

										txtValorPrevisto.setText(Util.getCurrencyValue(json.getEstimativa_valor(), true));
										labelValor.setVisibility(View.VISIBLE);
									}
									
									txtDuracaoPrevista.setText(Util.getNumberFormattedValue(json.getEstimativa_minutos(), 0, true) + " " + getString(R.string.min));
									
									txtDistanciaPrevista.setText(Util.getNumberFormattedValue(json.getEstimativa_km(), 1, false) + " " + getString(R.string.km));
									
									labelDistancia.setVisibility(View.VISIBLE);
									labelDuracao.setVisibility(View.VISIBLE);
									
								} else {
									
									if (!Util.ehVazio(msgErro)) {
										Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro, new ICallback() {
											
											@Override
											public void callback(String msgErro, Serializable resposta) {
												finish();
											}
										});
									} else {
										btnConfirmar.setEnabled(false);
										btnConfirmar.setAlpha(0.25F);
									}									
									
								}
							} else {
								// A null response follows the same rules as an unsuccessful one:
								// warn and close when a message exists, otherwise disable confirm.
								if (!Util.ehVazio(msgErro)) {
									Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro, new ICallback() {
										
										@Override
										public void callback(String msgErro, Serializable resposta) {
											finish();
										}

									});
								} else {
									btnConfirmar.setEnabled(false);
									btnConfirmar.setAlpha(0.25F);
								}
								
							}
						}
					});
			
			Intent it = getIntent();
			// Scheduling date and time come from the launching Intent. getStringExtra yields null
			// when they are absent, and that null is passed to the request unchanged.
			String hora = it.getStringExtra(ChamarTaxiActivity.AGENDAMENTO_HORA);
			String data = it.getStringExtra(ChamarTaxiActivity.AGENDAMENTO_DATA);
			
			EstimativaCorridaObj estimativaObj = new EstimativaCorridaObj();
			
			// Safe to dereference enderecoDestino here because this branch requires
			// isEnderecoDestinoOK. Coordinates are sent as their string forms.
			estimativaObj.setLat_desejado(enderecoDestino.getLat().toString());
			estimativaObj.setLng_desejado(enderecoDestino.getLng().toString());
			estimativaObj.setLat_partida(enderecoOrigem.getLat().toString());
			estimativaObj.setLng_partida(enderecoOrigem.getLng().toString());
			
			estimativaObj.setData(data);
			estimativaObj.setHora(hora);
			
			estimativaCorridaService.enviar(estimativaObj);
			
		}
		
	}
	
	/**
	 * Overridden with an empty body, so layout passes trigger no work on this screen.
	 */
	@Override
	public void onGlobalLayout() {
	}

	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();
		
		BitmapDescriptor pinA = BitmapDescriptorFactory.fromResource(R.drawable.pin_a_big);
		BitmapDescriptor pinB = BitmapDescriptorFactory.fromResource(R.drawable.pin_b_big);
		
		// The array is sized to the points that are actually pinned: one for the origin only, two
		// when the destination is valid.
		LatLng[] latlng = new LatLng[isEnderecoDestinoOK ? 2 : 1];
		
		GoogleMap mapa = getGoogleMapController();
		
		MarkerOptions markerOrigem = new MarkerOptions().position(enderecoOrigem.getLatLng()).icon(pinA);
		mapa.addMarker(markerOrigem);
		latlng[0] = enderecoOrigem.getLatLng();
		
		if (isEnderecoDestinoOK) {
			MarkerOptions markerDestino = new MarkerOptions().position(enderecoDestino.getLatLng()).icon(pinB);
			mapa.addMarker(markerDestino);
			latlng[1] = enderecoDestino.getLatLng();
		}
		
       // The first zoom attempt is posted with no delay; zoomSpan retries on failure.
       zoomSpan(0, latlng);
	}

	// Retries the zoom with a growing delay while the map is not ready yet
	private void zoomSpan (final int delay, final LatLng[] points) {
		// Example trace: a failed attempt at 0 retries at 300, then 330, 363 and 399 ms. After a
		// fifth failure the next delay would be 438, which exceeds 400, so nothing more is posted
		// and the zoom is abandoned.
		if (delay <= 400) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {					
						GPSDataObj.zoomSpan(points, getGoogleMapController());
					} catch (Exception e) {
						// The first retry jumps from 0 to 300 because 0 × 1.1 would stay 0. Later
						// retries grow by 10%, truncated to an int.
						int i = (delay == 0) ? 300 : (int)(delay * 1.1);
						zoomSpan(i, points);
					}
				}
			}, delay);
		}
	}

}
