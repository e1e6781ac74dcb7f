/*
 * Lets the passenger pick a pickup or drop-off address for the EnderecoObj passed in the intent,
 * then copies the choice into the shared origin or destination singleton, chosen by
 * isEnderecoOrigem, and finishes. On each resume it lists nearby favorites and appends points of
 * interest from LocationGooglePlayRetriever; the favorites tab reloads favorites with no distance
 * cut. An address can come from tapping a row, from LocalizacaoAtualActivity, or from typed fields
 * that are geocoded behind a progress dialog with a 30-second timeout. Star icons add or remove
 * favorites through TratarEnderecoService and ExcluirEnderecoService, whose replies are handed
 * back on the handler. The street field widens while focused and can use a
 * PlaceAutocompleteAdapter bounded around the address.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj.EnderecoJson;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.DadosEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.TratarEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback2;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;
import br.com.calnovan.google.PlaceAutocompleteAdapter;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All delayed work and UI-thread hand-offs go through handler, which is inherited from
 * BaseFragmentActivity because this class does not declare it.
 */
public class BuscarEnderecoActivity extends BaseFragmentActivity {

	private TextView txtHeader;
	private ImageButton btnLocalizacao;
	private TextView tabRedondezas, tabFavoritos;
	private EditText edtCidade, edtBairro, edtNumero;
	private AutoCompleteTextView edtLogradouro;
	private Button btnBackHeader, btnOkHeader;
	/**
	 * The address being edited, read from the intent. Its isEnderecoOrigem flag picks the
	 * singleton that receives the result. continuarEnderecando reassigns it to the object that
	 * montarEndereco returns, which is the same instance.
	 */
	private EnderecoObj enderecoObj;
	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;
	/**
	 * Recreated in onResume, then cleared and refilled in place by buscarFavoritos. The
	 * points-of-interest callback appends to it, so the rows on screen follow its order.
	 */
	private ArrayList<DadosEnderecoObj> listaEnderecos = null;
	private LayoutInflater mInflater;
	/**
	 * Weights read from the layout in inicializarView before any animation runs. Both animations
	 * interpolate between these values and full width for the street field.
	 */
	private float iniLogradouroWeight, iniNumeroWeight, iniButtonWeight;
	/**
	 * Both services are kept in fields so onPause can hide their progress indicators.
	 */
	private TratarEnderecoService tratarMeuEnderecoService;
	private ExcluirEnderecoService excluirMeuEnderecoService;
	private LatLngBounds autocompleteBounds;
	private PlaceAutocompleteAdapter mAdapter;
	private EnderecoObj autocompleteEnderecoObj;
	/**
	 * Non-null only while the address-check dialog is open. The timeout and the geocoding callback
	 * each null it after dismissing, so whichever of the two runs second does nothing.
	 */
	private ProgressDialog pd = null;
	private ProgressBar progressBar, pbAutocomplete;

	/**
	 * Each frame builds new layout params. The street weight moves from its initial value toward
	 * 1, while the number and button weights shrink to 0. Example: with initial weights 0.6, 0.2
	 * and 0.2, an interpolatedTime of 0.5 gives 0.8, 0.1 and 0.1, and 1 gives 1, 0 and 0.
	 */
	private Animation animExpandLogradouro = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			LinearLayout.LayoutParams pLogradouro = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniLogradouroWeight + ((1 - iniLogradouroWeight) * interpolatedTime));
			LinearLayout.LayoutParams pButton = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniButtonWeight - (iniButtonWeight * interpolatedTime));
			LinearLayout.LayoutParams pNumero = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniNumeroWeight - (iniNumeroWeight * interpolatedTime));
			edtLogradouro.setLayoutParams(pLogradouro);
			edtNumero.setLayoutParams(pNumero);
			btnLocalizacao.setLayoutParams(pButton);
		}
	};

	/**
	 * Uses the same formulas with time reversed, so it starts at 1, 0, 0 and ends at the initial
	 * weights. With the 0.6, 0.2, 0.2 example, an interpolatedTime of 0.25 gives 0.9, 0.05 and
	 * 0.05.
	 */
	private Animation animCompressLogradouro = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			LinearLayout.LayoutParams pLogradouro = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniLogradouroWeight + ((1 - iniLogradouroWeight) * (1 - interpolatedTime)));
			LinearLayout.LayoutParams pButton = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniButtonWeight - (iniButtonWeight * (1 - interpolatedTime)));
			LinearLayout.LayoutParams pNumero = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, iniNumeroWeight - (iniNumeroWeight * (1 - interpolatedTime)));
			edtLogradouro.setLayoutParams(pLogradouro);
			edtNumero.setLayoutParams(pNumero);
			btnLocalizacao.setLayoutParams(pButton);
		}
	};

	/**
	 * Posted 30 seconds ahead when a typed address is geocoded. If the dialog is still open when
	 * it fires, it closes the dialog and shows erroValidacaoEndereco. The geocoding callback and
	 * onPause remove it.
	 */
	final Runnable timeoutRunnable = new Runnable() {
		public void run() {
			if (pd != null) {
				pd.dismiss();
				pd = null;

				Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroValidacaoEndereco);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscarendereco);

		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);

		try {
			// The address arrives as a serializable extra under Intent.EXTRA_INTENT. A missing
			// extra or a failed cast finishes the activity without building the views.
			enderecoObj = (EnderecoObj) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
			if (enderecoObj == null) {
				finish();
			} else {
				inicializarView();
			}
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Shows the cancelable, indeterminate dialog kept in pd. The OK button posts timeoutRunnable
	 * just before calling this.
	 */
	private void mostrarEnderecoProgressDialog() {
		String titulo, mensagem;
		titulo = getResources().getString(R.string.tituloEnviando);
		mensagem = getResources().getString(R.string.verificandoEndereco);
		pd = new ProgressDialog(this);
		pd.setTitle(titulo);
		pd.setMessage(mensagem);
		pd.setCancelable(true);
		pd.setIndeterminate(true);
		pd.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh list on every resume. acionarRedondezas then reselects the nearby tab and
		// rebuilds the rows from it.
		listaEnderecos = new ArrayList<DadosEnderecoObj>();

		acionarRedondezas();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request codes 1 and 2, RESULT_OK means the chosen address sits in the search
		// singleton. It is marked not new, copied into origin or destination, and the activity
		// finishes. Any other result for code 2 also clears the four fields and moves focus to the
		// back button.
		switch (requestCode) {
		case 1:
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				EnderecoObj objEnderecoAux = EnderecoObj.getInstanceSearch();
				objEnderecoAux.setNovo(false);
				if (enderecoObj.isEnderecoOrigem()) {
					EnderecoObj.getInstanceOrigem().copyDataFrom(objEnderecoAux);
				} else {
					EnderecoObj.getInstanceDestino().copyDataFrom(objEnderecoAux);
				}
				finish();
			} else if (requestCode == 2) {
				edtLogradouro.setText("");
				edtNumero.setText("");
				edtBairro.setText("");
				edtCidade.setText("");
				btnBackHeader.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen cancels the pending timeout and closes the check dialog and the
		// service progress indicators, so none of them outlive the pause.
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		if (tratarMeuEnderecoService != null) {
			tratarMeuEnderecoService.hideProgress();
		}
		if (excluirMeuEnderecoService != null) {
			excluirMeuEnderecoService.hideProgress();
		}
	}

	/**
	 * Order matters here. The four text fields are bound before preencherEnderecoTela fills them.
	 * The three weights are read only after edtLogradouro, edtNumero and btnLocalizacao are bound.
	 * configurarAutocomplete runs last because it attaches to edtLogradouro.
	 */
	private void inicializarView() {
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		if (enderecoObj.isEnderecoOrigem()) {
			txtHeader.setText(R.string.enderecoPartida);
		} else {
			txtHeader.setText(R.string.enderecoChegada);
		}
		// The country always comes from the origin singleton, including when a destination is
		// being edited.
		enderecoObj.setPais(EnderecoObj.getInstanceOrigem().getPais());

		tabFavoritos = (TextView) findViewById(R.id.tabFavoritos);
		tabFavoritos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acionarFavorito();
			}
		});

		edtLogradouro = (AutoCompleteTextView) findViewById(R.id.edtLogradouro);
		// Gaining focus widens the street field over 500 ms and squeezes the number field and
		// location button to zero weight. Losing focus restores them.
		edtLogradouro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					animExpandLogradouro.setDuration(500);
					edtLogradouro.startAnimation(animExpandLogradouro);
				} else {
					animCompressLogradouro.setDuration(500);
					edtLogradouro.startAnimation(animCompressLogradouro);
				}
			}
		});

		edtNumero = (EditText) findViewById(R.id.edtNumero);
		edtBairro = (EditText) findViewById(R.id.edtBairro);
		edtCidade = (EditText) findViewById(R.id.edtCidade);

		preencherEnderecoTela(enderecoObj);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		pbAutocomplete = (ProgressBar) findViewById(R.id.pbAutocomplete);

		tabRedondezas = (TextView) findViewById(R.id.tabRedondezas);
		tabRedondezas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acionarRedondezas();
			}
		});
		// The later requestFocus on btnBackHeader, made focusable in touch mode just below, takes
		// focus away from this tab.
		tabRedondezas.requestFocus();

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setFocusableInTouchMode(true);
		btnBackHeader.setText(R.string.cancelar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition must follow finish so the exit slide applies to this
				// activity closing.
				finish();
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
			}
		});

		btnLocalizacao = (ImageButton) findViewById(R.id.btnLocalizacao);
		btnLocalizacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(BuscarEnderecoActivity.this, LocalizacaoAtualActivity.class);
				// The search singleton is told which end is being chosen before
				// LocalizacaoAtualActivity starts. Its answer returns to onActivityResult with
				// code 1.
				EnderecoObj.getInstanceSearch().setIsEnderecoOrigem(enderecoObj.isEnderecoOrigem());
				startActivityForResult(it, 1);
			}
		});

		btnBackHeader.requestFocus();

		btnOkHeader = (Button) findViewById(R.id.btnContinueHeader);
		btnOkHeader.setBackgroundResource(R.drawable.navbarbotcontinuarxml);
		btnOkHeader.setVisibility(View.VISIBLE);
		btnOkHeader.setText(R.string.ok);
		btnOkHeader.setOnClickListener(new View.OnClickListener() {
			// Holds the search singleton fetched when this listener is created. finalizar copies
			// from eAux, not from enderecoObj.
			private EnderecoObj eAux = EnderecoObj.getInstanceSearch();

			@Override
			public void onClick(View v) {
				// The trimmed fields are written into enderecoObj, and montarEnderecoCompleto
				// builds the text used in the confirmation prompt. The address is then geocoded
				// behind the dialog and the 30-second timeout.
				if (validarDigitacaoEndereco()) {
					enderecoObj.setApelido("");
					enderecoObj.setCidade(edtCidade.getText().toString().trim());
					enderecoObj.setBairro(edtBairro.getText().toString().trim());
					enderecoObj.setLogradouro(edtLogradouro.getText().toString().trim());
					final String numero = edtNumero.getText().toString().trim();
					enderecoObj.setNumero(numero);
					enderecoObj.montarEnderecoCompleto();
					final String endrDigitado = enderecoObj.getEndereco();

					handler.postDelayed(timeoutRunnable, 30000);
					mostrarEnderecoProgressDialog();
					enderecoObj.carregarCoordenadasFromEndereco(BuscarEnderecoActivity.this, new ICallback() {

						@Override
						public void callback(String msgErro, Serializable resposta) {
							// Cancelling the timeout first keeps it from also showing an error
							// once this reply has been handled.
							handler.removeCallbacks(timeoutRunnable);
							if (pd != null) {
								pd.dismiss();
								pd = null;
							}
							boolean ok = (Boolean) resposta;
							if (ok) {
								// When a number was typed and the search singleton's number does
								// not contain it, the user confirms the typed address, and the
								// typed number is written into the singleton before finalizar.
								// Example: typed 120 against a found 12 asks for confirmation;
								// typed 12 against a found 120 does not, because "120" contains
								// "12".
								if (!Util.ehVazio(numero) && !Util.getSafeString(eAux.getNumero()).contains(numero)) {
									Util.showMessageAviso(BuscarEnderecoActivity.this, String.format(getString(R.string.confirmarEndereco), endrDigitado), false, new ICallback() {

										@Override
										public void callback(String msgErro, Serializable resposta) {
											eAux.setNumero(numero);
											finalizar();
										}

									}, null);
								} else {
									finalizar();
								}
							} else {
								Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.enderecoInvalido);
							}
						}

						// Marks the result as not from GPS, copies it into origin or destination
						// by isEnderecoOrigem, and closes with the slide-out animation.
						private void finalizar() {
							eAux.setFromGPS(false);
							if (enderecoObj.isEnderecoOrigem()) {
								EnderecoObj.getInstanceOrigem().copyDataFrom(eAux);
							} else {
								EnderecoObj.getInstanceDestino().copyDataFrom(eAux);
							}
							finish();
							overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
						}
					});
				} else {
					Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.enderecoInvalido);
				}
			}

			// The street and city fields must both make Util.ehVazio false. Number and
			// neighborhood are optional.
			private boolean validarDigitacaoEndereco() {
				return !Util.ehVazio(edtLogradouro.getText().toString()) && !Util.ehVazio(edtCidade.getText().toString());
			}
		});

		// This inflater builds every list row in preencherTela.
		mInflater = (LayoutInflater) getSystemService(BuscarEnderecoActivity.this.LAYOUT_INFLATER_SERVICE);

		iniLogradouroWeight = ((LinearLayout.LayoutParams) edtLogradouro.getLayoutParams()).weight;
		iniNumeroWeight = ((LinearLayout.LayoutParams) edtNumero.getLayoutParams()).weight;
		iniButtonWeight = ((LinearLayout.LayoutParams) btnLocalizacao.getLayoutParams()).weight;

		configurarAutocomplete();
	}

	/**
	 * Each field gets the address's value or an empty string. When the address has no city, the
	 * origin singleton's city is used. The autocomplete result also passes through here.
	 */
	private void preencherEnderecoTela(EnderecoObj endereco) {
		edtLogradouro.setText(!Util.ehVazio(endereco.getLogradouro()) ? endereco.getLogradouro() : "");
		edtNumero.setText(!Util.ehVazio(endereco.getNumero()) ? endereco.getNumero() : "");
		edtBairro.setText(!Util.ehVazio(endereco.getBairro()) ? endereco.getBairro() : "");
		edtCidade.setText(Util.ehVazio(endereco.getCidade()) ? EnderecoObj.getInstanceOrigem().getCidade() : endereco.getCidade());
	}

	private void acionarFavorito() {
		tabFavoritos.setBackgroundResource(R.drawable.tableviewpress);
		tabRedondezas.setBackgroundResource(R.drawable.tableview);

		// Passes Double.MAX_VALUE as the radius, where the nearby tab passes Util.RAIO_FAVORITOS.
		listaEnderecos = buscarFavoritos(Double.MAX_VALUE);
		preencherTela(listaEnderecos);
	}

	/**
	 * Clears and refills the same listaEnderecos instance, then returns it. Each stored address
	 * becomes a row marked as favorite. With no nickname, the first line is the address and the
	 * second is "neighborhood - city name". Otherwise the nickname comes first and
	 * getEnderecoParaVisualizar second.
	 */
	private ArrayList<DadosEnderecoObj> buscarFavoritos(double distancia) {
		listaEnderecos.clear();
		EnderecoJson[] endrFavoritos = null;
		endrFavoritos = EnderecoUtil.getMeusEnderecosProximos(this, enderecoObj.getLatLng(), distancia);
		for (EnderecoJson e : endrFavoritos) {
			DadosEnderecoObj d = new DadosEnderecoObj();
			d.setFavorito(true);
			d.setEnderecoCompleto(e);
			if (Util.ehVazio(e.getApelido())) {
				d.setPrimeiraLinha(e.getEndereco());
				d.setSegundaLinha(e.getBairro() + " - " + e.getCidade().getNome_cidade());
			} else {
				d.setPrimeiraLinha(e.getApelido());
				d.setSegundaLinha(e.getEnderecoParaVisualizar());
			}
			listaEnderecos.add(d);
		}
		return listaEnderecos;
	}

	private void acionarRedondezas() {
		tabRedondezas.setBackgroundResource(R.drawable.tableviewpress);
		tabFavoritos.setBackgroundResource(R.drawable.tableview);

		// Nearby favorites appear at once. Points of interest load only when the address has
		// coordinates.
		listaEnderecos = buscarFavoritos(Util.RAIO_FAVORITOS);
		preencherTela(listaEnderecos);

		if (enderecoObj != null && enderecoObj.getLatLng() != null) {
			progressBar.setVisibility(View.VISIBLE);
			// Hides the spinner after 15 seconds if the callback is late. It skips finishing or
			// destroyed activities, and any exception is swallowed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (!isFinishing() && !isDestroyed()) {
							progressBar.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			}, 15000);
			LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(this);
			locRet.buscarPontosInteresse(enderecoObj, new ICallback() {

				@Override
				public void callback(String msgErro, Serializable resposta) {
					if (!isFinishing() && !isDestroyed()) {
						try {
							progressBar.setVisibility(View.GONE);
							ArrayList<DadosEnderecoObj> lista = (ArrayList<DadosEnderecoObj>) resposta;
							// initialSize is the number of rows already shown, so preencherTela
							// inflates only the appended ones. A point of interest is skipped when
							// an existing row has an equal first line. Example: favorites [A, B]
							// and points [B, C] give [A, B, C] with initialSize 2, so only C is
							// added.
							int initialSize = listaEnderecos.size();

							if (listaEnderecos.size() == 0) {
								listaEnderecos.addAll(lista);
							} else {
								boolean ok;
								for (DadosEnderecoObj poi : lista) {
									ok = true;
									for (DadosEnderecoObj favorito : listaEnderecos) {
										if (favorito.getPrimeiraLinha().equals(poi.getPrimeiraLinha())) {
											ok = false;
											break;
										}
									}
									if (ok)
										listaEnderecos.add(poi);
								}
							}
							preencherTela(listaEnderecos, initialSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the list container from the first item.
	 */
	private void preencherTela(ArrayList<DadosEnderecoObj> lista) {
		preencherTela(lista, 0);
	}

	/**
	 * Index 0 empties the container first, while any other index keeps existing rows and appends
	 * items from that index on. It returns early for a null list, an empty list at index 0, or an
	 * index past the list size. Example: 5 items from index 3 adds items 3 and 4.
	 */
	private void preencherTela(ArrayList<DadosEnderecoObj> lista, int indiceInicio) {
		ViewGroup grupo = (ViewGroup) findViewById(R.id.layLista);
		if (indiceInicio == 0) {
			grupo.removeAllViews();
		}

		if (lista == null || (lista.size() < 1 && indiceInicio == 0) || lista.size() < indiceInicio) {
			return;
		}

		int count = 0;
		View linha;

		for (DadosEnderecoObj endr : lista) {
			if (count++ < indiceInicio) {
				continue;
			}
			linha = mInflater.inflate(R.layout.enderecos_row, grupo, false);
			// The row is tagged with its DadosEnderecoObj, which clickEndrListener reads back.
			linha.setTag(endr);
			linha.setOnClickListener(clickEndrListener);
			linha = alimentarView(endr, linha);

			grupo.addView(linha);

		}
	}

	/**
	 * Alimenta um objeto View para preenchê-lo com os dados de uma entidade
	 * DadosEnderecoObj.
	 * 
	 * @param endr
	 *            : objeto com os dados a serem usados para popular uma View
	 * @param linha
	 *            : a View a ser populada
	 * @return For conveniência, retorna objeto View preenchido
	 */
	private View alimentarView(DadosEnderecoObj endr, View linha) {
		TextView endereco = ((TextView) linha.findViewById(R.id.txtEndereco));
		endereco.setText(endr.getPrimeiraLinha());

		TextView bairroCidade = ((TextView) linha.findViewById(R.id.txtBairroCidade));
		bairroCidade.setText(endr.getSegundaLinha());

		// The star carries the same tag as its row, so clickFavoritoListener knows which address
		// to toggle.
		ImageView imgFavorito = ((ImageView) linha.findViewById(R.id.imgStar));
		imgFavorito.setImageResource(endr.isFavorito() ? R.drawable.estrelacheia : R.drawable.estrelavazia);
		imgFavorito.setOnClickListener(clickFavoritoListener);
		imgFavorito.setTag(endr);
		return linha;
	}

	/**
	 * Chooses removal or addition from isFavorito. The icon and flag change only when the reply is
	 * non-null, which both service wrappers send only on success. If excluirEndereco returns
	 * early, the callback never runs and nothing changes.
	 */
	private View.OnClickListener clickFavoritoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final DadosEnderecoObj dadosEndr = (DadosEnderecoObj) v.getTag();
			if (dadosEndr.isFavorito()) {
				excluirEndereco(dadosEndr, new ICallback() {

					@Override
					public void callback(String msgErro, Serializable resposta) {
						if (resposta != null) {
							((ImageView) v).setImageResource(R.drawable.estrelavazia);
							dadosEndr.setFavorito(false);
						}
					}
				});
			} else {
				favoritarEndereco(dadosEndr, new ICallback() {

					@Override
					public void callback(String msgErro, Serializable resposta) {
						if (resposta != null) {
							((ImageView) v).setImageResource(R.drawable.estrelacheia);
							dadosEndr.setFavorito(true);
						}
					}
				});
			}
		}
	};

	/**
	 * A row whose address already has text, a city and a state is used directly. Otherwise its
	 * coordinates are reverse-geocoded and the result is merged into its EnderecoJson; a
	 * non-favorite row also gets its first line as nickname. A null geocoding result leaves the
	 * screen unchanged.
	 */
	private View.OnClickListener clickEndrListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				final DadosEnderecoObj dd = (DadosEnderecoObj) v.getTag();
				if (!Util.ehVazio(dd.getEnderecoCompleto().getEndereco()) && dd.getEnderecoCompleto().getCidade() != null && dd.getEnderecoCompleto().getCidade().getUf() != null) {
					continuarEnderecando(v, false);
				} else {
					LocationGooglePlayRetriever.getInstance(BuscarEnderecoActivity.this).getEndereco(BuscarEnderecoActivity.this, dd.getEnderecoCompleto().getLat(), dd.getEnderecoCompleto().getLng(), new ICallbackAddress() {
						@Override
						public void callback(EnderecoObj enderecoEncontrado) {
							if (enderecoEncontrado != null) {
								EnderecoJson e = dd.getEnderecoCompleto();
								e.preencherFromEnderecoObj(enderecoEncontrado);
								if (!dd.isFavorito()) {
									e.setApelido(dd.getPrimeiraLinha());
								}
								dd.setEnderecoCompleto(e);
								try {
									continuarEnderecando(v, true);
								} catch (Exception e2) {
									Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroinesperado);
								}
							}
						}
					});
				}
			} catch (Exception e1) {
				Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroinesperado);
			}
		}

		// When the address was just filled by geocoding, its full text is replaced with
		// getEndereco instead of the getEnderecoMaiorParaVisualizar value set by montarEndereco.
		// Exceptions reach the caller, which shows erroinesperado.
		private void continuarEnderecando(View v, boolean endrJaEstaCompleto) throws Exception {
			EnderecoJson endr = ((DadosEnderecoObj) v.getTag()).getEnderecoCompleto();
			enderecoObj = montarEndereco(endr, enderecoObj);
			if (endrJaEstaCompleto) {
				enderecoObj.setEndereco(endr.getEndereco());
			}
			enderecoObj.setNovo(false);
			if (enderecoObj.isEnderecoOrigem()) {
				EnderecoObj.getInstanceOrigem().copyDataFrom(enderecoObj);
			} else {
				EnderecoObj.getInstanceDestino().copyDataFrom(enderecoObj);
			}

			finish();
		}
	};

	/**
	 * Writes the EnderecoJson fields into the given object and returns that same object. It needs
	 * a city with a state, because the chained getters throw otherwise, and both callers catch
	 * that.
	 */
	private EnderecoObj montarEndereco(EnderecoJson endr, final EnderecoObj enderecoObj) throws Exception {
		enderecoObj.setCidade(endr.getCidade().getNome_cidade());
		enderecoObj.setApelido(endr.getApelido());
		enderecoObj.setBairro(endr.getBairro());
		enderecoObj.setCep(endr.getCep());
		enderecoObj.setComplemento(endr.getComplemento());
		enderecoObj.setEndereco(endr.getEnderecoMaiorParaVisualizar());
		enderecoObj.setFromGPS(false);
		enderecoObj.setLat(endr.getLat());
		enderecoObj.setLng(endr.getLng());
		enderecoObj.setUf(endr.getCidade().getUf().getSigla());
		enderecoObj.setPais(endr.getPais());

		// When no city id is known and a state is set, the state's cities load asynchronously and
		// the id is resolved in the callback, so it can be set after this method returns. A lookup
		// or parse failure leaves it at 0.
		if (enderecoObj.getCidadeID() == 0 && !Util.ehVazio(enderecoObj.getUf())) {
			EnderecoUtil.setCidadesFromUF(this, enderecoObj.getUf(), new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					try {
						Integer indice = Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(BuscarEnderecoActivity.this, enderecoObj.getCidade(), enderecoObj.getUf()));
						enderecoObj.setCidadeID(indice);
					} catch (Exception e) {
					}
				}
			});
		}

		// Street and number come from splitting on commas. "Rua A, 120, Centro" gives street "Rua
		// A" and number "120". Text without a comma gives the whole trimmed text and an empty
		// number.
		String[] strArray = endr.getEndereco().split(",");
		if (strArray != null && strArray.length > 0) {
			if (strArray.length >= 2) {
				enderecoObj.setLogradouro(strArray[0].trim());
				enderecoObj.setNumero(strArray[1].trim());
			} else {
				enderecoObj.setLogradouro(strArray[0].trim());
				enderecoObj.setNumero("");
			}
		} else {
			enderecoObj.setLogradouro(endr.getEndereco());
			enderecoObj.setNumero("");
		}

		return enderecoObj;
	}

	/**
	 * The service is built first, with a callback that moves to the handler. A success reply
	 * becomes (null, TRUE); a failure becomes (null, null) after showing internetNOK on a
	 * connection error or the server message otherwise. The request is filled on a new thread,
	 * with the nickname passed through Util.addressCompressor with 30.
	 */
	private void favoritarEndereco(final DadosEnderecoObj endrObj, final ICallback callback) {
		final TratarEnderecoObj.MeuEnderecoObj meuEndr = (new TratarEnderecoObj()).new MeuEnderecoObj();

		tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback2() {

			@Override
			public void callback(String msgErro, final Serializable resposta, final boolean connError) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						boolean ok = false;
						if (resposta != null) {
							TratarEnderecoObj obj = (TratarEnderecoObj) resposta;
							ok = obj.isSuccess();
						}
						if (!ok) {
							if (connError) {
								Util.showMessageAviso(BuscarEnderecoActivity.this, getResources().getString(R.string.internetNOK));
							} else {
								if (!Util.ehVazio(msgErro)) {
									Util.showMessageAviso(BuscarEnderecoActivity.this, msgErro);
								}
							}
							callback.callback(null, null);
						} else {
							callback.callback(null, Boolean.TRUE);
						}
					}
				});
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				meuEndr.setId(null);
				meuEndr.setCliente_id(clienteObj.getClienteID());
				meuEndr.setLat(endrObj.getEnderecoCompleto().getLat());
				meuEndr.setLng(endrObj.getEnderecoCompleto().getLng());
				String apelido = endrObj.getEnderecoCompleto().getApelido();
				if (!Util.ehVazio(apelido)) {
					apelido = Util.addressCompressor(apelido, 30);
				}
				meuEndr.setApelido(apelido);
				if (!Util.ehVazio(endrObj.getEnderecoCompleto().getEndereco()) && endrObj.getEnderecoCompleto().getCidade() != null && endrObj.getEnderecoCompleto().getCidade().getUf() != null) {
					continuarFavoritando(meuEndr, endrObj);
				} else {
					// Without text, city or state, the coordinates are reverse-geocoded first. A
					// null result sends nothing, so the star callback never runs.
					LocationGooglePlayRetriever.getInstance(BuscarEnderecoActivity.this).getEndereco(BuscarEnderecoActivity.this, endrObj.getEnderecoCompleto().getLat(), endrObj.getEnderecoCompleto().getLng(), new ICallbackAddress() {
						@Override
						public void callback(EnderecoObj enderecoEncontrado) {
							if (enderecoEncontrado != null) {
								EnderecoJson e = endrObj.getEnderecoCompleto();
								e.preencherFromEnderecoObj(enderecoEncontrado);
								endrObj.setEnderecoCompleto(e);
								continuarFavoritando(meuEndr, endrObj);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fills the rest of the request from the EnderecoJson, with the address text passed through
	 * Util.addressCompressor with 60. The city id comes from the EnderecoJson, or, when it is
	 * empty or "0", from a lookup by name and state that is written back.
	 */
	private void continuarFavoritando(final TratarEnderecoObj.MeuEnderecoObj meuEndr, final DadosEnderecoObj endrObj) {
		// objeto usado na comunicação com o servidor
		final TratarEnderecoObj obj = new TratarEnderecoObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

		meuEndr.setBairro(endrObj.getEnderecoCompleto().getBairro());
		meuEndr.setCep(endrObj.getEnderecoCompleto().getCep());
		meuEndr.setComplemento(endrObj.getEnderecoCompleto().getComplemento());
		meuEndr.setEndereco(Util.addressCompressor(endrObj.getEnderecoCompleto().getEnderecoMaiorParaVisualizar(), 60));

		final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
		cidade.setNome_cidade(endrObj.getEnderecoCompleto().getCidade().getNome_cidade());

		// define id da cidade
		try {
			// Any exception in the id lookups is swallowed. The check below then decides whether
			// anything is sent.
			if (Util.ehVazio(endrObj.getEnderecoCompleto().getCidade().getId()) || "0".equals(endrObj.getEnderecoCompleto().getCidade().getId())) {
				cidade.setId(EnderecoUtil.getCidadeIDFromTextos(BuscarEnderecoActivity.this, endrObj.getEnderecoCompleto().getCidade().getNome_cidade(), endrObj.getEnderecoCompleto().getCidade().getUf().getSigla()));
				endrObj.getEnderecoCompleto().getCidade().setId(cidade.getId());
			} else {
				cidade.setId(String.valueOf(endrObj.getEnderecoCompleto().getCidade().getId()));
			}
			cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endrObj.getEnderecoCompleto().getCidade().getUf().getSigla())));
		} catch (Exception e1) {
		}

		// The request goes out on the handler only when the city id is non-empty and not "0".
		// Otherwise nothing is sent and the star callback never runs.
		if (!Util.ehVazio(endrObj.getEnderecoCompleto().getCidade().getId()) && !"0".equals(endrObj.getEnderecoCompleto().getCidade().getId())) {
			meuEndr.setCidade(cidade);
			obj.setEndereco(meuEndr);

			handler.post(new Runnable() {

				@Override
				public void run() {
					tratarMeuEnderecoService.enviar(obj);
				}
			});
		}
	}

	/**
	 * Builds a separate EnderecoObj by passing enderecoObj.clone() to montarEndereco, then asks
	 * EnderecoUtil.isMeuEndereco for the stored identifier. It returns without calling back when
	 * building fails or no identifier comes back.
	 */
	private void excluirEndereco(final DadosEnderecoObj endrObj, final ICallback callback) {
		final EnderecoObj endrAuxObj;
		// seta dados de endereço de acordo com o objeto recebido
		try {
			endrAuxObj = montarEndereco(endrObj.getEnderecoCompleto(), enderecoObj.clone());
		} catch (Exception e1) {
			return;
		}

		// verifica se endereço já foi favoritado, a fim de obter informação de
		// identificador único, que é necessário na exclusão no servidor
		String idAux = EnderecoUtil.isMeuEndereco(this, endrAuxObj);
		if (Util.ehVazio(idAux)) {
			return;
		}

		// The part before the first "#" is the id to delete. Example: "57#x" gives "57".
		String idMeuEndereco = idAux.split("#")[0];

		// Same pattern as favoritarEndereco: success becomes (null, TRUE) on the handler, and
		// failure shows any server message and becomes (null, null).
		excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {

			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						boolean ok = false;
						if (resposta != null) {
							ExcluirEnderecoObj obj = (ExcluirEnderecoObj) resposta;
							ok = obj.isSuccess();
						}
						if (!ok) {
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(BuscarEnderecoActivity.this, msgErro);
							}
							callback.callback(null, null);
						} else {
							callback.callback(null, Boolean.TRUE);
						}
					}
				});
			}
		});
		// The deletion carries the registration id, the client id and the extracted address id,
		// and is sent on the handler.
		ExcluirEnderecoObj obj = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), idMeuEndereco);

		handler.post(new Runnable() {

			@Override
			public void run() {
				excluirMeuEnderecoService.enviar(obj);
			}
		});
	}

	private void configurarAutocomplete() {
		// Runs only when the client setup enables autocomplete.
		if (clienteObj.getHabilita_auto_complete_app()) {
			GPSDataObj sw = new GPSDataObj();
			GPSDataObj ne = new GPSDataObj();

			if (enderecoObj != null && enderecoObj.getLatLng() != null) {
				sw.setLatitude(enderecoObj.getLatLng().latitude);
				sw.setLongitude(enderecoObj.getLatLng().longitude);
				ne.setLatitude(enderecoObj.getLatLng().latitude);
				ne.setLongitude(enderecoObj.getLatLng().longitude);
			} else {
				// Without coordinates on the address, the last GPS reading centers the box. If
				// that reading throws, autocomplete is left off.
				LocationGooglePlayRetriever lr = LocationGooglePlayRetriever.getInstance(this);
				try {
					sw.setLatitude(lr.getGPSData().getLatitude());
					sw.setLongitude(lr.getGPSData().getLongitude());
					ne.setLatitude(lr.getGPSData().getLatitude());
					ne.setLongitude(lr.getGPSData().getLongitude());
				} catch (Exception e) {
					return;
				}
			}

			// The box spans 1 degree of latitude and 2 of longitude on each side. Example: a
			// center at -23.5, -46.6 gives southwest -24.5, -48.6 and northeast -22.5, -44.6.
			sw.setLatitude(sw.getLatitude() - 1);
			ne.setLatitude(ne.getLatitude() + 1);

			sw.setLongitude(sw.getLongitude() - 2);
			ne.setLongitude(ne.getLongitude() + 2);

			autocompleteBounds = new LatLngBounds(sw.getLatLng(), ne.getLatLng());
			mAdapter = new PlaceAutocompleteAdapter(this, R.layout.endereco_autocomplete_row, R.id.txtAutocompleteLogradouro, autocompleteBounds, null);
			edtLogradouro.setAdapter(mAdapter);
			edtLogradouro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					enderecoAutocompleteEscolhido(parent, view, position, id);
				}
			});
		}
	}

	/**
	 * Shows a spinner with the same 15-second safety timer, then geocodes the chosen suggestion's
	 * description.
	 */
	private void enderecoAutocompleteEscolhido(AdapterView<?> parent, View view, int position, long id) {
		final PlaceAutocompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(position);
		final String placeNome = String.valueOf(item.description);
		pbAutocomplete.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (!isFinishing() && !isDestroyed()) {
						pbAutocomplete.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
		}, 15000);

		LocationGooglePlayRetriever lr = LocationGooglePlayRetriever.getInstance(this);

		// Only the text before the first comma or hyphen goes into the street field. "Rua A, 500 -
		// Centro" gives "Rua A".
		String[] aux = item.description.toString().split(",|-");
		edtLogradouro.setText(aux[0]);

		if (mAdapter == null) {
			mAdapter = (PlaceAutocompleteAdapter) edtLogradouro.getAdapter();
		}

		// Detaching the adapter before setting text keeps the field from starting a new suggestion
		// lookup. It stays detached until the geocoding callback reattaches it.
		edtLogradouro.setAdapter(null);
		edtLogradouro.setText(edtLogradouro.getText());

		lr.getEndereco(this, placeNome, new ICallbackAddress() {

			@Override
			public void callback(EnderecoObj enderecoAutocomplete) {
				// Runs whether or not an address was found. A non-null result fills all four
				// fields and is kept in autocompleteEnderecoObj, and focus then moves to the
				// number field.
				pbAutocomplete.setVisibility(View.GONE);
				if (enderecoAutocomplete != null) {
					preencherEnderecoTela(enderecoAutocomplete);
					autocompleteEnderecoObj = enderecoAutocomplete;
				}

				edtLogradouro.setAdapter(mAdapter);
				edtNumero.requestFocus();
			}
		});
	}

}
