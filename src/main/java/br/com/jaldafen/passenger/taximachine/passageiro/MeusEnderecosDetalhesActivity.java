/*
 * Shows one saved address passed in as a serializable intent extra and lets the user edit it, save
 * it, delete it, or save it and then request a ride from it. onCreate loads the stored
 * configuration and client setup, wires the views in inicializarView, and then fills them in
 * carregarTela. Saving first validates the form and builds the request from the fields. It then
 * geocodes the address text and sends the request through TratarEnderecoService only once
 * coordinates come back. A successful reply either finishes the screen or, when chamarTaxi is set,
 * fills the origin EnderecoObj and opens ChamarTaxiActivity. Every service callback is posted
 * through one Handler before it touches views.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.CidadeObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.CidadeService;
import br.com.jaldafen.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.TratarEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MeusEnderecosDetalhesActivity extends BaseFragmentActivity {

	/**
	 * Address being edited. Its nested city and UF objects are changed in place by the city and UF
	 * listeners and read again when the request is built.
	 */
	private ListaEnderecosObj.EnderecoJson enderecoJson;
	private TextView txtHeader, txtUf;
	private EditText edtEndereco, edtComplemento, edtBairro, edtCep, edtApelido;
	private AutoCompleteTextView edtCidade;
	private Button btnSalvar, btnDeletar, btnChamarTaxi;
	private ConfiguracaoObj config;
	private ClienteSetupObj clienteObj;
	/**
	 * Request payload rebuilt on each save. carregarCoordenadas replaces its lat/lng, and
	 * continuarChamandoTaxi reads them afterwards.
	 */
	private TratarEnderecoObj.MeuEnderecoObj meuEndrObj;
	private TratarEnderecoService tratarService;
	private TratarEnderecoObj tratarEnderecoObj;
	private ExcluirEnderecoService excluirEnderecoService;
	private View layUF;
	/**
	 * chamarTaxi decides what a successful save does next. cancelarBuscaEndereco is set when the
	 * geocoding dialog is cancelled, so the late result is ignored.
	 */
	private boolean chamarTaxi, cancelarBuscaEndereco;
	private CidadeService cidadeService;
	/**
	 * Created in inicializarView during onCreate, so posted runnables run on the UI thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meusenderecosdetalhes);
		// With no extra there is nothing to edit, so the screen closes. The return stops the rest
		// of onCreate from dereferencing a null address.
		if (getIntent().getSerializableExtra(Intent.EXTRA_INTENT) == null) {
			finish();
			return;
		}
		enderecoJson = (ListaEnderecosObj.EnderecoJson) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		if (enderecoJson == null) {
			finish();
			return;
		}
		config = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		// Views must be bound and the handler created before carregarTela writes to them.
		inicializarView();
		carregarTela();
	}

	private void carregarTela() {
		if (!Util.ehVazio(enderecoJson.getApelido()))
			txtHeader.setText(enderecoJson.getApelido());
		// getCidade() and getUf() are dereferenced without checks, so the incoming address must
		// carry a city with a UF object.
		if (!Util.ehVazio(enderecoJson.getCidade().getUf().getSigla())) {
			txtUf.setText(enderecoJson.getCidade().getUf().getSigla());
			// Loads the UF's cities asynchronously. The callback ignores msgErro and reads the
			// cached list back by the UF text at run time. The service is kept so onPause can hide
			// its progress.
			cidadeService = EnderecoUtil.setCidadesFromUF(this, enderecoJson.getCidade().getUf().getSigla(), new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ArrayAdapter<CidadeObj.CidadeJson> adapterCidade = new ArrayAdapter<CidadeObj.CidadeJson>(MeusEnderecosDetalhesActivity.this,
									android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(txtUf.getText().toString()));
							edtCidade.setAdapter(adapterCidade);
							adapterCidade.notifyDataSetChanged();
						}
					});

				}
			});
		}
		edtApelido.setText(enderecoJson.getApelido());
		edtBairro.setText(enderecoJson.getBairro());
		edtEndereco.setText(enderecoJson.getEndereco());
		edtComplemento.setText(enderecoJson.getComplemento());
		// This runs before the TextWatcher is attached, so filling in the saved city name does not
		// clear the saved city id.
		edtCidade.setText(enderecoJson.getCidade().getNome_cidade());
		edtCep.setText(enderecoJson.getCep());
		edtCidade.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the city text drops the stored id. A typed name is then sent with a
				// null id unless a suggestion is chosen.
				enderecoJson.getCidade().setId(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each service stays null until first used, so only the ones already created have their
		// progress hidden.
		if (tratarService != null)
			tratarService.hideProgress();
		if (cidadeService != null)
			cidadeService.hideProgress();
		if (excluirEnderecoService != null)
			excluirEnderecoService.hideProgress();
	}

	private void inicializarView() {

		handler = new Handler();

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		// Default title. carregarTela replaces it with the nickname when one exists.
		txtHeader.setText(R.string.meuendereco);
		Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		Button btnContinueHeader = (Button) findViewById(R.id.btnContinueHeader);
		btnContinueHeader.setVisibility(View.GONE);

		btnChamarTaxi = (Button) findViewById(R.id.btnChamarTaxi);
		// While a ride request is already active, the option to start another from this address is
		// hidden.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this))
			btnChamarTaxi.setVisibility(View.GONE);
		else
			btnChamarTaxi.setVisibility(View.VISIBLE);
		if (Util.isMotoTaxi(this))
			btnChamarTaxi.setText(R.string.moto_chamartaxi);
		else if (Util.isTaxiExecutivo(this))
			btnChamarTaxi.setText(R.string.carro_chamartaxi);
		else
			btnChamarTaxi.setText(R.string.chamartaxi);
		btnChamarTaxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both save buttons share validation and salvarEndereco. Only the chamarTaxi flag
				// differs, and the save callback reads it.
				if (validar()) {
					chamarTaxi = true;
					salvarEndereco();
				}
			}
		});

		btnDeletar = (Button) findViewById(R.id.btnExcluirEndereco);
		btnDeletar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apagarEndereco();
			}
		});

		btnSalvar = (Button) findViewById(R.id.btnSalvarEndereco);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validar()) {
					chamarTaxi = false;
					salvarEndereco();
				}
			}
		});

		edtEndereco = (EditText) findViewById(R.id.edtEndereco);

		edtComplemento = (EditText) findViewById(R.id.edtComplemento);

		edtCidade = (AutoCompleteTextView) findViewById(R.id.edtCidade);
		// Suggestions appear after the first typed character.
		edtCidade.setThreshold(1);
		edtCidade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (adapter == null || adapter.getAdapter() == null)
					return;
				CidadeObj.CidadeJson cidade = (CidadeObj.CidadeJson) adapter.getItemAtPosition(position);
				// Stores the chosen city's id on enderecoJson. Any exception while reading it
				// leaves the id null instead.
				try {
					enderecoJson.getCidade().setId(cidade.getId());
				} catch (Exception e) {
					enderecoJson.getCidade().setId(null);
				}
			}

		});

		edtBairro = (EditText) findViewById(R.id.edtBairro);

		edtCep = (EditText) findViewById(R.id.edtCep);

		txtUf = (TextView) findViewById(R.id.txtCadUF);
		layUF = findViewById(R.id.layCadUF);
		// UF is chosen only through the picker dialog, not typed.
		layUF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarListaUF();
			}
		});

		edtApelido = (EditText) findViewById(R.id.edtNomeLocal);
	}

	/**
	 * Checks address, then UF, then city, stopping at the first blank one with a warning.
	 * Complement, district, postal code and nickname are optional. UF gets no focus because it is
	 * a plain TextView.
	 */
	private boolean validar() {

		boolean valido = false;

		if (Util.ehVazio(edtEndereco.getText().toString().trim())) {
			Util.showMessageAviso(this, String.format(getResources().getString(R.string.campoObrigatorio),
					getResources().getString(R.string.endereco)));
			edtEndereco.requestFocus();
		}
		else if (Util.ehVazio(txtUf.getText().toString().trim())) {
			Util.showMessageAviso(this,
					String.format(getResources().getString(R.string.campoObrigatorio),
							getResources().getString(R.string.uf)));
		}
		else if (Util.ehVazio(edtCidade.getText().toString().trim())) {
			Util.showMessageAviso(this, String.format(getResources().getString(R.string.campoObrigatorio),
					getResources().getString(R.string.cidade)));
			edtCidade.requestFocus();
		}
		else
			valido = true;

		return valido;
	}

	protected void salvarEndereco() {

		// Created once and reused on later saves. Because the callback reads chamarTaxi when the
		// reply arrives, the most recent button pressed decides the outcome.
		if (tratarService == null)
			tratarService = new TratarEnderecoService(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean ok = false;
							// Success requires a DefaultObj whose isSuccess is true. A failure
							// with an empty msgErro shows nothing and leaves the screen open.
							if (resposta != null) {
								DefaultObj obj = (DefaultObj) resposta;
								if (obj.isSuccess())
									ok = true;
							}
							if (ok) {
								if (chamarTaxi)
									continuarChamandoTaxi();
								else
									finish();
							}
							else if (!Util.ehVazio(msgErro)){
								Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, msgErro);
							}
						}
					});
				}
			});

		// The request is only prepared here. carregarCoordenadas sends it after geocoding
		// succeeds.
		tratarEnderecoObj = new TratarEnderecoObj();
		meuEndrObj = carregarMeuEnderecoObj();
		tratarEnderecoObj.setUser_id(config.getRegistroServidor().getRegistrationID());
		carregarCoordenadas();
	}

	private TratarEnderecoObj.MeuEnderecoObj carregarMeuEnderecoObj() {

		// Fresh objects on every call, so no values carry over from an earlier save.
		meuEndrObj = new TratarEnderecoObj().new MeuEnderecoObj();
		TratarEnderecoObj.Cidade cidade = new TratarEnderecoObj().new Cidade();

		meuEndrObj.setApelido(edtApelido.getText().toString().trim());
		String bairro = edtBairro.getText().toString().trim();
		meuEndrObj.setBairro(bairro);
		meuEndrObj.setCep(edtCep.getText().toString().trim());
		try {
			// A missing city or id leaves the id null, so the server receives the name alone.
			cidade.setId(enderecoJson.getCidade().getId());
		} catch (Exception e) {
			cidade.setId(null);
		}
		String cidadeStr = edtCidade.getText().toString().trim();
		cidade.setNome_cidade(cidadeStr);
		try {
			// The UF id is held as text and parsed to an integer. For example, "26" becomes 26; a
			// blank or non-numeric value becomes null.
			cidade.setUf_id(Integer.parseInt(enderecoJson.getCidade().getUf().getId()));
		} catch (Exception e) {
			cidade.setUf_id(null);
		}
		meuEndrObj.setCidade(cidade);
		meuEndrObj.setCliente_id(clienteObj.getClienteID());
		meuEndrObj.setComplemento(edtComplemento.getText().toString().trim());
		meuEndrObj.setEndereco(edtEndereco.getText().toString().trim());
		// The record id keeps this an update of the same address. The old coordinates are
		// placeholders until geocoding replaces them.
		meuEndrObj.setId(enderecoJson.getId());
		meuEndrObj.setLat(enderecoJson.getLat());
		meuEndrObj.setLng(enderecoJson.getLng());

		return meuEndrObj;
	}

	private void carregarCoordenadas() {
		// Reset on each save so a cancel during an earlier lookup does not suppress this one.
		cancelarBuscaEndereco = false;
		// Indeterminate and cancellable. Cancelling only sets the flag; the lookup keeps running
		// and its result is discarded.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.tituloEnviando), getResources().getString(R.string.verificandoEndereco), true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface p1) {
						cancelarBuscaEndereco = true;
					}
				});
		// With "SP" in the UF field, the query is the full address text followed by ", SP". An
		// empty UF adds nothing.
		String sufixoUf = Util.ehVazio(txtUf.getText().toString()) ? "" : ", " + txtUf.getText().toString();
		EnderecoUtil.buscarCoordenadasFromEndereco(this, meuEndrObj.getEnderecoCompleto() + sufixoUf, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null)
							progressDialog.dismiss();
						if (!cancelarBuscaEndereco) {
							boolean ok = false;
							// Only a GPSDataObj counts as a match. Anything else, including null,
							// shows the invalid-address warning and nothing is sent.
							if (resposta != null && resposta instanceof GPSDataObj) {
								GPSDataObj point = (GPSDataObj) resposta;
								meuEndrObj.setLat(point.getLatitude());
								meuEndrObj.setLng(point.getLongitude());
								ok = true;
							}
							if (!ok) {
								Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, R.string.enderecoInvalido);
							}
							else {
								// Sending after the coordinates are set means the saved record
								// carries the geocoded position rather than the old one.
								tratarEnderecoObj.setEndereco(meuEndrObj);
								tratarService.enviar(tratarEnderecoObj);
							}
						}
					}
				});
			}
		});
	}

	protected void continuarChamandoTaxi() {
		// Fills the shared origin object. Coordinates come from the geocoded request, but every
		// text field is re-read from the form.
		EnderecoObj obj = EnderecoObj.getInstanceOrigem();
		obj.setLat(meuEndrObj.getLat());
		obj.setLng(meuEndrObj.getLng());
		obj.setApelido(edtApelido.getText().toString().trim());
		obj.setBairro(edtBairro.getText().toString().trim());
		obj.setCep(edtCep.getText().toString().trim());
		obj.setCidade(edtCidade.getText().toString().trim());
		try {
			// Null when the city id was cleared by typing or is not numeric.
			obj.setCidadeID(Integer.parseInt(enderecoJson.getCidade().getId()));
		} catch (Exception e) {
			obj.setCidadeID(null);
		}
		obj.setComplemento(edtComplemento.getText().toString().trim());
		obj.setEndereco(edtEndereco.getText().toString().trim());
		obj.setLogradouro(Util.retirarNumeroEndereco(obj.getEndereco()));
		// The street and house number are split out of the single address field by the Util
		// helpers.
		obj.setNumero(Util.retornarNumeroEndereco(obj.getEndereco()));
		try {
			obj.setUf(enderecoJson.getCidade().getUf().getSigla());
		} catch (Exception e) {
			obj.setUf(null);
		}
		// This screen stays on the back stack; only a save without chamarTaxi finishes it.
		Intent intent = new Intent(this, ChamarTaxiActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the delete as soon as the button is pressed, with no confirmation. The reply is
	 * handled like a save, and success closes the screen.
	 */
	protected void apagarEndereco() {
		if (excluirEnderecoService == null)
			excluirEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean ok = false;
							if (resposta != null) {
								DefaultObj obj = (DefaultObj) resposta;
								if (obj.isSuccess())
									ok = true;
							}
							if (ok)
								finish();
							else if (!Util.ehVazio(msgErro)){
								Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, msgErro);
							}
						}
					});
				}
			});

		ExcluirEnderecoObj obj = new ExcluirEnderecoObj(config.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(),
				enderecoJson.getId());

		excluirEnderecoService.enviar(obj);
	}

	protected void back() {
		finish();
	}

	protected void mostrarListaUF() {
		// indexOf returns -1 when the current UF text is not in the list, so no item starts
		// checked.
		String[] ufs = EnderecoUtil.getStringArrayUFs();
		final List<String> listaUF = Arrays.asList(ufs);
		int indice = listaUF.indexOf(txtUf.getText().toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.uf).setCancelable(true)
				.setSingleChoiceItems(ufs, indice, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the first two characters of the chosen entry are kept as the UF
						// code, on both enderecoJson and txtUf.
						enderecoJson.getCidade().getUf().setSigla(listaUF.get(which).substring(0, 2));
						// A city from the previous UF no longer applies, so its id and text are
						// both cleared before loading the new UF's cities.
						enderecoJson.getCidade().setId(null);
						final String ufEscolhido = listaUF.get(which).substring(0, 2);
						txtUf.setText(ufEscolhido);
						edtCidade.setText(""); // limpa o autocomplete
						cidadeService = EnderecoUtil.setCidadesFromUF(MeusEnderecosDetalhesActivity.this, ufEscolhido, new ICallback() {
							@Override
							public void callback(String msgErro, Serializable resposta) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Uses the captured UF code rather than re-reading txtUf,
										// so the list matches the UF chosen in this click.
										ArrayAdapter<CidadeObj.CidadeJson> adapterCidade = new ArrayAdapter<CidadeObj.CidadeJson>(MeusEnderecosDetalhesActivity.this,
												android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(ufEscolhido));
										edtCidade.setAdapter(adapterCidade);
										adapterCidade.notifyDataSetChanged();
									}
								});

							}
						});
						// Closes the picker right after a choice, without waiting for the city
						// load.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
