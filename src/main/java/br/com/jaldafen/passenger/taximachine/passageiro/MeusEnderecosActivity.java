/*
 * Shows the user's saved addresses fetched from a server and lets the user pick one. On each
 * resume it builds a request from the stored registration ID and client ID and sends it through
 * ListarEnderecosService. The reply is posted to the Handler, so the list is bound on the UI
 * thread. A tapped address either opens its detail screen, when the activity was started with a
 * string extra, or goes back to the caller as the activity result.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.ListarEnderecosService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public class MeusEnderecosActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	private View imgNavBar;
	private RelativeLayout relativeLayout;
	private ListarEnderecosService listaEnderecosService;
	private ListaEnderecosObj.EnderecoJson[] listaEnderecosJson;
	private ListView listaEnderecos;
	private MeusEnderecosAdapter adapter;
	/**
	 * Makes onGlobalLayout resize only on the first layout pass. Setting layout params triggers
	 * another layout, which would otherwise repeat the resize on every pass.
	 */
	private boolean hitted = false;
	private Handler h;
	/**
	 * True when the launching intent carried a string under Intent.EXTRA_INTENT. Then taps open
	 * the detail screen and back sets no result; otherwise the activity acts as a picker returning
	 * RESULT_OK or RESULT_CANCELED.
	 */
	protected boolean ehConfiguracao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meusenderecos);
		ehConfiguracao = getIntent().getStringExtra(Intent.EXTRA_INTENT) == null ? false : true;
		inicializarView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listaEnderecosService != null) {
			// Hides the service's progress display so it does not stay up while the screen is
			// paused.
			listaEnderecosService.hideProgress();
		}
	}

	private void inicializarView() {
		listaEnderecos = (ListView) findViewById(R.id.listaEnderecos);
		listaEnderecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int posicao, long id) {
				// A null item is ignored, so a tap does nothing unless the adapter returns an
				// address at that position.
				if (adapter.getItemAtPosition(posicao) != null) {
					ListaEnderecosObj.EnderecoJson enderecoEscolhido = (ListaEnderecosObj.EnderecoJson) adapter.getItemAtPosition(posicao);
					if (ehConfiguracao) {
						Intent it = new Intent(MeusEnderecosActivity.this, MeusEnderecosDetalhesActivity.class);
						it.putExtra(Intent.EXTRA_INTENT, enderecoEscolhido);
						startActivity(it);
						overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
					} else {
						// Picker mode: the chosen address goes back in the result under the same
						// extra key, and the activity closes.
						Intent returnIntent = new Intent();
						returnIntent.putExtra(Intent.EXTRA_INTENT, enderecoEscolhido);
						setResult(RESULT_OK, returnIntent);
						finish();
						overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
					}
				}
			}
		});
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.meusenderecos);
		Button btnBackHeader = ((Button) findViewById(R.id.btnBackHeader));
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only picker mode reports cancellation, so the caller can tell a back press apart
				// from a choice.
				if (!ehConfiguracao) {
					Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED, returnIntent);
				}
				finish();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		imgNavBar = findViewById(R.id.imgNavbar);
		((Button) findViewById(R.id.btnContinueHeader)).setVisibility(View.GONE);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Created during onCreate on the main thread, so runnables posted from the service
		// callback run on the UI thread.
		h = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The service and its callback are built only once, but the request below is sent on every
		// resume, so coming back from the detail screen reloads the list.
		if (listaEnderecosService == null) {
			listaEnderecosService = new ListarEnderecosService(this, new ICallback() {

				@Override
				public void callback(String msgErro, Serializable resposta) {
					h.post(new Runnable() {

						@Override
						public void run() {
							boolean erro = true;
							// A null response, or one whose success flag is false, counts as an
							// error. The message is shown only if the service supplied non-empty
							// text.
							if (resposta != null) {
								ListaEnderecosObj obj = (ListaEnderecosObj) resposta;
								if (obj.isSuccess()) {
									erro = false;
									listaEnderecosJson = obj.getResponse();
									mostrarLista();
								}
							}
							if (erro) {
								if (!Util.ehVazio(msgErro)) {
									Util.showMessageAviso(MeusEnderecosActivity.this, msgErro);
								}
							}
						}
					});
				}
			});
		}
		ListaEnderecosObj obj = new ListaEnderecosObj();
		ConfiguracaoObj config = ConfiguracaoObj.carregar(this);
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);
		obj.setUser_id(config.getRegistroServidor().getRegistrationID());
		obj.setCliente_id(clienteObj.getClienteID());
		listaEnderecosService.enviar(obj);
	}

	private void mostrarLista() {
		// An empty list shows a notice and closes the activity once the notice is acknowledged.
		// Otherwise a new adapter replaces any earlier one.
		if (listaEnderecosJson.length == 0) {
			Util.showMessageAviso(MeusEnderecosActivity.this, R.string.nenhumEnderecoCadastrado, new ICallback() {

				@Override
				public void callback(String msgErro, Serializable resposta) {
					finish();
				}
			});
		} else {
			adapter = new MeusEnderecosAdapter(this, listaEnderecosJson);
			listaEnderecos.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Sizes the layout once to fill the screen above the nav bar
		if (!hitted) {
			Display display = getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int heightTabbar = imgNavBar.getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
			// For example, a 1920-pixel display with a 150-pixel nav bar gives 1920 - 150 - 10 =
			// 1760.
			params.height = height - heightTabbar - 10;
			relativeLayout.setLayoutParams(params);
			hitted = true;
		}
	}
}
