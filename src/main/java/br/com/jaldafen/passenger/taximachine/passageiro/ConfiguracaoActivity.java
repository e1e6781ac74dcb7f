/*
 * Settings screen of the passenger app. inicializarView finds each option row and attaches a click
 * listener that opens the matching screen, most of them with a slide-in transition. Both the
 * footer's main button and the header back button return to MainPassageiroActivity. Some rows are
 * hidden from stored setup data. onResume and onPause toggle a CheckApp flag so it is true only
 * while this screen is in the foreground. The back key is handled as a tracked press, so
 * navigation happens on key release, not on key down.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.shared.BandeiraConfiguracaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class ConfiguracaoActivity extends FooterControllerActivity {
	
	private View layFavorito;
	private View laySair;
	private View layHistorico;
	private View layNome;
	private View laySobre;
	private View layConfAgendamento;
	
	private Button btnBackHeader;
	
	/**
	 * Loaded in inicializarView and read by checkConfig to decide whether the favourites row is
	 * shown.
	 */
	private BandeiraConfiguracaoSetupObj bandeiraConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	

    @Override
    public void setContentView() {
        setContentView(R.layout.configuracao);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set true here and false in onPause, so the flag follows this activity's foreground
        // state.
        CheckApp.setRunning(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);
    }
	
	@Override
	protected void doMainButtonPressed() {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainPassageiroActivity in the task is brought
		// forward and the activities above it, this one included, are finished, instead of a new
		// copy being stacked.
		Intent it = new Intent(ConfiguracaoActivity.this, MainPassageiroActivity.class);
        	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(it);
	}

	@Override
	public void inicializarView(){
		super.inicializarView();
		
		// The favourites label changes only for moto-taxi or executive mode; otherwise the
		// layout's default text stays.
		if (Util.isMotoTaxi(this)) {
			((TextView) findViewById(R.id.txtLabelMeusTaxistas)).setText(R.string.moto_meusTaxistas);
		} else if (Util.isTaxiExecutivo(this)) {
			( (TextView) findViewById(R.id.txtLabelMeusTaxistas)).setText(R.string.carro_meusTaxistas);
		}

		// Must run before checkConfig, which dereferences bandeiraConfig and layFavorito.
		bandeiraConfig = BandeiraConfiguracaoSetupObj.carregar(this);
		
		btnBackHeader = (Button)findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.VISIBLE);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
			    // back() starts the main screen first; the exit animation is then applied to that
			    // transition.
			    back();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
			}
		});		
		
		setMainButton(StatusMainButtonEnum.MAPA);
		
		// imgConfig comes from the footer controller; the pressed icon marks this tab as the
		// current one.
		imgConfig.setImageResource(R.drawable.tabbarconfigpress);
		
		laySobre = findViewById(R.id.layConfSobre);
		laySobre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ConfiguracaoActivity.this, SobrePassageiroActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});		
		
		laySair = findViewById(R.id.layConfSair);
		laySair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			   logout();
			}
		});
		
		layNome = findViewById(R.id.layConfNome);
		layNome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ConfiguracaoActivity.this, DadosPessoaisActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});		
		
		// When Util.getLoginCPF is true, the personal-data row is removed from the layout, so it
		// takes no space.
		if (Util.getLoginCPF(this)) {
			layNome.setVisibility(View.GONE);
		}	
		
		layHistorico = findViewById(R.id.layConfHist);
		layHistorico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ConfiguracaoActivity.this, MinhasCorridasActivity.class);
				it.putExtra(Intent.EXTRA_INTENT, "");
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});
		
		layFavorito = findViewById(R.id.layConfFavoritos);
		layFavorito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ConfiguracaoActivity.this, MeusTaxistasFavoritosActivity.class);
				it.putExtra(Intent.EXTRA_INTENT, "");
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});

		// Unlike the other rows, this one keeps no field reference; the listener is attached
		// directly to the looked-up view.
		findViewById(R.id.layConfAvaliacoes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ConfiguracaoActivity.this, MinhasAvaliacoesActivity.class));
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});

		findViewById(R.id.layConfEnderecos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No overridePendingTransition follows here, so this screen opens with the default
				// animation.
				startActivity(new Intent(ConfiguracaoActivity.this, MeusEnderecosActivity.class).putExtra(Intent.EXTRA_INTENT, ""));
			}
		});

		layConfAgendamento = findViewById(R.id.layConfAgendamento);
		layConfAgendamento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ConfiguracaoActivity.this, ListaCorridasAgendadasActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		});


		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

		// The scheduled-rides row is shown only when the client setup permits scheduling a ride.
		if (!clienteObj.isPermitidoAgendarCorrida()) {
			layConfAgendamento.setVisibility(View.GONE);
		}
	}

	/**
	 * Precondition: inicializarView has already run; otherwise bandeiraConfig and layFavorito are
	 * null and this throws.
	 */
	protected void checkConfig() {
		if (bandeiraConfig.getExibe_favoritos()) {
			layFavorito.setVisibility(View.VISIBLE);
		} else {
			layFavorito.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void doConfigPressed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event (repeat count 0) starts tracking and is consumed. Repeats from
		// a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// back() runs only for a complete press that was tracked and not canceled. super.onKeyUp
		// is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
		    back();
		}
		return super.onKeyUp(keyCode, event);
	}	
	
	/**
	 * Same navigation as the main button: return to the map screen and clear the activities above
	 * it.
	 */
	private void back() {
        Intent it = new Intent(this, MainPassageiroActivity.class);
	        	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(it);
	}

}
