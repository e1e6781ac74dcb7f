/*
 * Lets the user edit an address field by field and confirm it against its geocoded position. The
 * object from EnderecoObj.getInstanceOrigem() is edited in place: inicializarView wires the views,
 * then carregarTela fills them and loads city suggestions for the current state. Picking a state
 * in mostrarListaUF reloads that list. The confirm button runs validar, then gravar, which copies
 * the fields back, resolves the city id, geocodes the address and compares it with the previous
 * position. If the user accepts and the favourites check is set, incluirMeuEndereco sends the
 * address to the saved-address service. The city id is cleared whenever the city text or state
 * changes, and is resolved again from the texts when needed.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.CidadeObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.CidadeService;
import br.com.jaldafen.passenger.taximachine.servico.TratarEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RefinarEnderecoActivity extends BaseFragmentActivity
implements ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Created in onCreate, so it posts to the main thread's looper; every service callback below
	 * goes through it before touching views.
	 */
	private Handler handler;

	private Button btnBackHeader,
	btnNextHeader;

	private ImageView checkFavoritos,
	imgNavBar;

	private EditText edtBairro,
	edtCEP,
	edtCompl,
	edtEndr,
	edtNumero;

	private AutoCompleteTextView edtCidade;

	private TextView txtHeader,
	txtUF;

	private View layUF,
	layCheckFavoritos;

	/**
	 * Loaded in inicializarView; its registration id becomes user_id in incluirMeuEndereco.
	 */
	private ConfiguracaoObj configObj;

	private ClienteSetupObj clienteObj;

	private TratarEnderecoService tratarMeuEnderecoService;

	private EnderecoObj endereco;

	/**
	 * Reset to false at the start of each gravar and set to true when the progress dialog is
	 * cancelled; the geocoding callback checks it and drops its result once it is set.
	 */
	protected boolean cancelarBuscaEndereco;

	/**
	 * Holds the service from the latest city-list load so onPause can hide its progress.
	 */
	private CidadeService cidadeService;

	/**
	 * Ensures onGlobalLayout adjusts the header only on its first call.
	 */
	private boolean hitted = false;

	// distance in km from the previous address above which the user must confirm the new one
	private final int maxDistanceEnderecoNovo = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refino_endereco);

		// Must exist before inicializarView, because carregarTela can already start a city load
		// whose callback posts through it.
		handler = new Handler();

		inicializarView();
	}

	private void inicializarView()
	{
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);

		layCheckFavoritos = findViewById(R.id.layCheckFav);
		// This row and the image both toggle the same image; gravar later treats a Boolean.TRUE
		// tag on it as "save to favourites".
		layCheckFavoritos.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(checkFavoritos);
			}
		});
		checkFavoritos = (ImageView) findViewById(R.id.imgCheckFav);
		checkFavoritos.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(checkFavoritos);
			}
		});

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.cancelar);
		btnBackHeader.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.endereco);
		btnNextHeader = (Button) findViewById(R.id.btnContinueHeader);
		btnNextHeader.setText(R.string.confirmar);
		btnNextHeader.setVisibility(View.VISIBLE);
		btnNextHeader.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validar()) {
					gravar();
				}
			}
		});

		edtEndr = (EditText) findViewById(R.id.edtEndereco);
		edtNumero = (EditText) findViewById(R.id.edtNumero);
		edtCompl = (EditText) findViewById(R.id.edtComplemento);
		edtCidade = (AutoCompleteTextView) findViewById(R.id.edtCidade);
		// Suggestions appear after the first typed character.
		edtCidade.setThreshold(1);
		edtCidade.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any edit drops the chosen id, so a typed name is never paired with an id from an
				// earlier pick; gravar resolves it again from name and state. A pick from the list
				// sets it again in the listener below.
				endereco.setCidadeID(null);
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		});
		edtCidade.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
				if( (adapter != null) && (adapter.getAdapter() != null) ) {
					CidadeObj.CidadeJson cidade = (CidadeObj.CidadeJson) adapter.getItemAtPosition(position);
					try {
						// A non-numeric id leaves the city id null, which gravar then resolves
						// from the texts.
						endereco.setCidadeID(Integer.parseInt(cidade.getId()));
					}
					catch(Exception error) {
						endereco.setCidadeID(null);
					}
				}
			}
		});
		edtBairro = (EditText) findViewById(R.id.edtBairro);
		edtCEP = (EditText) findViewById(R.id.edtCep);

		txtUF = (TextView) findViewById(R.id.txtCadUF);
		layUF = findViewById(R.id.layCadUF);
		layUF.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarListaUF();
			}
		});

		imgNavBar = (ImageView) findViewById(R.id.imgNavbar);
		imgNavBar.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// The object returned here is mutated directly by gravar; the decline path in gravar
		// restores it through setInstance.
		endereco = EnderecoObj.getInstanceOrigem();

		// Must follow the assignment above, since it reads endereco, and its setText calls fire
		// the city watcher that writes to it.
		carregarTela();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress of a city load that may still be running when the screen leaves the
		// foreground.
		if(cidadeService != null) {
			cidadeService.hideProgress();
		}
	}

	protected void mostrarListaUF()
	{
		final String[] ufs = EnderecoUtil.getStringArrayUFs();
		final List<String> listaUF = Arrays.asList(ufs);
		// indexOf gives -1 when the label matches no entry, for example while it is empty, so the
		// dialog opens with nothing checked.
		int indice = listaUF.indexOf(txtUF.getText().toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.uf)
	           .setCancelable(true)
	           .setSingleChoiceItems( ufs, indice, new DialogInterface.OnClickListener() {
	               @Override
				public void onClick(DialogInterface dialog, int which) {
	            	   // The state changed, so any city id from the old state no longer applies.
	            	   endereco.setUf(listaUF.get(which));
	            	   endereco.setCidadeID(null);

	            	   // The label and the city lookup use only the first two characters of the
	            	   // chosen entry, while endereco keeps the full entry.
	            	   final String ufEscolhido = listaUF.get(which).substring(0, 2);
	            	   txtUF.setText(ufEscolhido);
	            	   // Clearing the text also fires the city watcher, which clears the id again.
	            	   edtCidade.setText("");

	            	   // The callback ignores its arguments and reads the list from
	            	   // EnderecoUtil.getCidadesFromUF for the captured state.
	            	   cidadeService = EnderecoUtil.setCidadesFromUF(RefinarEnderecoActivity.this, ufEscolhido, new ICallback() {
	            		   @Override
	            		   public void callback(String msgErro, Serializable resposta) {
	            			   handler.post(new Runnable() {
								@Override
								public void run() {
									ArrayAdapter<CidadeObj.CidadeJson> adapterCidade = new ArrayAdapter<CidadeObj.CidadeJson>(RefinarEnderecoActivity.this
									         , android.R.layout.simple_dropdown_item_1line
									         , EnderecoUtil.getCidadesFromUF(ufEscolhido));
									edtCidade.setAdapter(adapterCidade);
									adapterCidade.notifyDataSetChanged();
		 						}
	            			   });
	            		   }
	            	   });

	                   // A single-choice list does not close by itself when an item is picked.
	                   dialog.dismiss();
	               }
	    });

	    AlertDialog alert = builder.create();
	    alert.show();
	}

	protected void gravar()
	{
		// Snapshot of the address before any field is overwritten; it supplies the old coordinates
		// for the distance check and the values restored if the user declines.
		final EnderecoObj lastAddr = endereco.clone();

		endereco.setApelido(null);
		String bairro = edtBairro.getText().toString().trim();
		endereco.setBairro(bairro);
		String cidade = edtCidade.getText().toString().trim();
		endereco.setCidade(cidade);
		endereco.setCep(edtCEP.getText().toString().trim());
		endereco.setComplemento(edtCompl.getText().toString().trim());
		endereco.setLogradouro(edtEndr.getText().toString().trim());
		String numero = edtNumero.getText().toString().trim();
		endereco.setNumero(numero);
		String uf = txtUF.getText().toString().trim();
		endereco.setUf(uf);

		endereco.montarEnderecoCompleto();

		// Keeps a city id chosen from the list; otherwise it is looked up from city name and
		// state. Any failure, such as a null or non-numeric lookup result making parseInt throw,
		// leaves the id null.
		Integer indice = null;
		try {
			if(endereco.getCidadeID() == null) {
				indice = Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(RefinarEnderecoActivity.this, endereco.getCidade(), endereco.getUf()));
			} else {
				indice = endereco.getCidadeID();
			}
		}
		catch(Exception error) {
		}
		endereco.setCidadeID(indice);

		cancelarBuscaEndereco = false;
		// Indeterminate and cancelable; cancelling only raises the flag, and the geocoding request
		// itself keeps running.
		final ProgressDialog pd = ProgressDialog.show(RefinarEnderecoActivity.this
				, getResources().getString(R.string.tituloEnviando)
				, getResources().getString(R.string.verificandoEndereco)
				, true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelarBuscaEndereco = true;
					}
				});
		endereco.carregarCoordenadasFromEndereco(this, new ICallback()
		{
			@Override
			public void callback(String msgErro, Serializable resposta) {
				// The callback's response is read as a Boolean telling whether geocoding
				// succeeded.
				final Boolean ok = (Boolean) resposta;
				handler.post(new Runnable() {
					@Override
					public void run()
					{
						// Distance in metres from the snapshot's coordinates to the newly geocoded
						// ones.
						float distanceBetweenAddresses = Util.calcularDistanciaMetrosByLongLat(lastAddr.getLng(), endereco.getLng(), lastAddr.getLat(), endereco.getLat()).floatValue();
						// The metres are converted to km before the comparison: 3500 m gives 3.5,
						// which is at least 3, so the user must confirm; 2999 m gives 2.999 and
						// the address is accepted directly.
						if( ok && !cancelarBuscaEndereco && (distanceBetweenAddresses / 1000) >= maxDistanceEnderecoNovo) {

							if(pd != null) {
								pd.dismiss();
							}

							String msg = getResources().getString(R.string.novoEnderecoLonge);
							// The rounded km goes into the message: 3500 m gives 3.5, which rounds
							// to 4.
							int dist = Math.round(distanceBetweenAddresses / 1000);
							msg = String.format(msg, dist, endereco.getEndereco());

							ICallback positiveCallback = new ICallback()
							{
								@Override
								public void callback(String msgErro, Serializable resposta) {
									// Accepting marks the address as new and typed rather than
									// from GPS, optionally saves it, then closes the screen.
									endereco.setNovo(true);
									endereco.setFromGPS(false);
									if(Boolean.TRUE.equals(checkFavoritos.getTag())) {
										incluirMeuEndereco();
									}
									finish();
								}
							};
							ICallback negativeCallback = new ICallback()
							{
								@Override
								public void callback(String msgErro, Serializable resposta) {
									// Declining copies the snapshot back into the same object and
									// leaves the screen open for further edits.
									endereco.setInstance(lastAddr);
									endereco.setFromGPS(lastAddr.isFromGPS());
								}
							};
							Util.showMessageAviso(RefinarEnderecoActivity.this, msg, true, positiveCallback, negativeCallback);
						}
						else {
							// Reached when geocoding failed, the search was cancelled, or the new
							// point is closer than the limit; a cancelled search only closes the
							// dialog.
							if(pd != null) {
								pd.dismiss();
							}
							if( ! cancelarBuscaEndereco ) {
								if( ok ) {
									endereco.setNovo(true);
									endereco.setFromGPS(false);
									if(Boolean.TRUE.equals(checkFavoritos.getTag())) {
										incluirMeuEndereco();
									}
									finish();
								}
								else {
									Util.showMessageAviso(RefinarEnderecoActivity.this, R.string.enderecoInvalido);
								}
							}
						}
					}
				});
			}

		});

	}

	/**
	 * Checks street, state, city and neighbourhood in that order; the first empty one shows a
	 * message and returns false. Number, complement and postal code are optional.
	 */
	protected boolean validar() {
		boolean valido = false;
		Resources res = getResources();

		if(Util.ehVazio(edtEndr.getText().toString())) {
			Util.showMessageAviso(RefinarEnderecoActivity.this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.endereco)));
		} else if(Util.ehVazio(txtUF.getText().toString())){
			Util.showMessageAviso(RefinarEnderecoActivity.this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.uf)));
		} else if(Util.ehVazio(edtCidade.getText().toString())) {
			Util.showMessageAviso(RefinarEnderecoActivity.this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.cidade)));
		} else if(Util.ehVazio(edtBairro.getText().toString())) {
			Util.showMessageAviso(RefinarEnderecoActivity.this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.bairro)));
		} else {
			valido = true;
		}

		return valido;
	}

	private void carregarTela()
	{
		// City suggestions are loaded only when the address already has a state.
		if(Util.ehVazio(endereco.getUf()) == false) {
			txtUF.setText(endereco.getUf());
			cidadeService = EnderecoUtil.setCidadesFromUF(this, endereco.getUf(), new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta)
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							ArrayAdapter<CidadeObj.CidadeJson> adapterCidade = new ArrayAdapter<CidadeObj.CidadeJson>(RefinarEnderecoActivity.this
											, android.R.layout.simple_dropdown_item_1line
											, EnderecoUtil.getCidadesFromUF(txtUF.getText().toString()));
							edtCidade.setAdapter(adapterCidade);
							adapterCidade.notifyDataSetChanged();
						}
					});
				}
			});
		}

		edtBairro.setText(endereco.getBairro());
		edtCEP.setText(endereco.getCep());
		// This setText fires the city watcher and clears any stored city id, so gravar resolves it
		// again from name and state.
		edtCidade.setText(endereco.getCidade());
		edtCompl.setText(endereco.getComplemento());
		edtEndr.setText(endereco.getLogradouro());
		edtNumero.setText(endereco.getNumero());
	}

	// moves the header title to the right of the back button once, if they overlap
	@Override
	public void onGlobalLayout() {
		if(!hitted) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtHeader.getLayoutParams();
			// Overlap test: a back button at left 0 with width 120 and a title at left 100 gives
			// 100 < 120, so the title is moved right of the button with a 2 px margin.
			if(txtHeader.getLeft() < (btnBackHeader.getLeft() + btnBackHeader.getWidth())) {
				params.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
				params.leftMargin = 2;
				txtHeader.setLayoutParams(params);
			}
			// Set even when no change was needed, so later layout passes skip the check while the
			// listener stays registered.
			hitted = true;
		}
	}

	private void incluirMeuEndereco()
	{
		// An error is shown only when the response is missing or not successful and the service
		// gave a non-empty message.
		tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean ok = false;
                        if(resposta != null) {
                        	TratarEnderecoObj obj = (TratarEnderecoObj) resposta;
                            ok = obj.isSuccess();
                        }

                        if( (!ok) && (!Util.ehVazio(msgErro)) ) {
                            Util.showMessageAviso(RefinarEnderecoActivity.this, msgErro);
                        }

			        }
				});
			}
		});

		TratarEnderecoObj obj = new TratarEnderecoObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

		// MeuEnderecoObj is an inner class, so a throwaway TratarEnderecoObj serves as its outer
		// instance.
		TratarEnderecoObj.MeuEnderecoObj meuEndr = new TratarEnderecoObj().new MeuEnderecoObj();
		meuEndr.setApelido(null);
		meuEndr.setId(null);
		meuEndr.setBairro(endereco.getBairro());
		meuEndr.setCep(endereco.getCep());
		meuEndr.setCliente_id(clienteObj.getClienteID());
		meuEndr.setComplemento(endereco.getComplemento());
		// The full address text is shortened with a limit of 60.
		meuEndr.setEndereco(Util.addressCompressor(endereco.getEndereco(), 60));
		meuEndr.setLat(endereco.getLat());
		meuEndr.setLng(endereco.getLng());

		TratarEnderecoObj.Cidade cidade = new TratarEnderecoObj().new Cidade();
		cidade.setNome_cidade(endereco.getCidade());
		try {
            // A null or zero id is looked up from the texts and written back to endereco. Any
            // exception skips the rest of the block, which can leave uf_id unset.
            if( (endereco.getCidadeID() != null) && (endereco.getCidadeID() != 0) ) {
            	cidade.setId(String.valueOf(endereco.getCidadeID()));
            }
            else {
            	cidade.setId(EnderecoUtil.getCidadeIDFromTextos(RefinarEnderecoActivity.this, endereco.getCidade(), endereco.getUf()));
            	endereco.setCidadeID(Integer.parseInt(cidade.getId()));
            }
			cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endereco.getUf())));
		} catch (Exception e) {
		}

		// Nothing is sent unless a non-zero city id was resolved.
		if( (endereco.getCidadeID() != null) && (endereco.getCidadeID() != 0)) {
			meuEndr.setCidade(cidade);
			obj.setEndereco(meuEndr);
			tratarMeuEnderecoService.enviar(obj);
		}

	}
}
