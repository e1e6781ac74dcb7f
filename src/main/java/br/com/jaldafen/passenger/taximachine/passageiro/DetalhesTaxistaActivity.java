/*
 * Shows the details of the driver assigned to the passenger's stored request, and lets the
 * passenger rate that driver, mark them, call them or cancel the request. onCreate loads the
 * persisted setup objects and wires the views. Each onResume sets the layout by request status and
 * calls carregarDetalhes, which takes the driver details from a static cache or fetches them.
 * prepararPreenchimento then makes sure the ride details exist before it fills the fields, the
 * hearts and the photo. Rating edits only set the gravarAvaliacao flag, and onPause sends them;
 * cancelling fetches reasons, shows a dialog and posts the cancellation.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.AvaliarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ObterFotoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.AvaliacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.FotoClienteBufferObj;
import br.com.jaldafen.passenger.taximachine.servico.AvaliarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.CancelarCorridaPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.DetalhesCorridaClienteService;
import br.com.jaldafen.passenger.taximachine.servico.DetalhesTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.MarcarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.MotivoCancelamentoClienteService;
import br.com.jaldafen.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.jaldafen.passenger.taximachine.servico.ObterFotoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallbackIncompletePost;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * The request status in solObj decides which controls appear. The gravarAvaliacao flag links the
 * rating listeners to the send in onPause.
 */
public class DetalhesTaxistaActivity extends BaseFragmentActivity {
	private Handler handler;
	private SolicitacaoSetupObj solObj;
	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;

	/**
	 * imgCoracao shows the driver's average rating and has no listeners; imgAvalCoracao holds the
	 * passenger's own rating, tagged 1 to 5 so a tap reads the score from the view.
	 */
	private ImageView[] imgCoracao;
	private ImageView[] imgAvalCoracao;

	private View layAvaliacao;
	private View layBotoesDetalhe;

	private TextView txtDistancia;
	private TextView txtNome;
	private TextView txtBandeira;
	private ImageView imgFoto;
	private TextView txtMensagem;
	private DetalhesTaxistaObj.DetalhesTaxistaJson detalhes;
	private TextView lblDistancia;
	private TextView lblTempo;
	private TextView txtTempo;
	private MarcarTaxistaService marcarService;
	private TextView txtNumOS;
	private TextView txtCodAutorizacao;
	private TextView txtLabelCodAuto;
	
	private AvaliacaoSetupObj avaliacaoObj;
	private ImageView imgCheckbox;
	private TextView txtCheckAval;
	/**
	 * Set when the passenger changes the score or the checkbox, and cleared only by
	 * gravarAvaliacao(), so each batch of edits is sent once, on the next pause.
	 */
	private boolean gravarAvaliacao = false;

	private DetalhesTaxistaService detalheService;
	private CancelarCorridaPassageiroService cancelarService;
	private MotivoCancelamentoClienteService motivoCancelamentoService;
	private AvaliarTaxistaService avalService;
	/**
	 * Kept after the first successful fetch so later cancel attempts reopen the dialog without
	 * another request; motivoEscolhido is reset to null every time the dialog is built.
	 */
	private MotivoCancelamentoObj.MotivoCancelamentoJson[] listaMotivos;
	private MotivoCancelamentoObj.MotivoCancelamentoJson motivoEscolhido;
	private Button btnAnotacoes;
	private Button btnLigar;
	protected boolean appVaiLigar;
	
	private ObterFotoService obterFotoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalhe_taxista);

		// Created on the main thread, so runnables posted from service callbacks run where the
		// views may be touched.
		handler = new Handler();
		solObj = SolicitacaoSetupObj.carregar(this);
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		avaliacaoObj = AvaliacaoSetupObj.carregar(this);

		// Must run after solObj is loaded, because building the views reads the request status.
		inicializarView();
	}

	public void onResume() {
		super.onResume();
		layAvaliacao.setVisibility(View.GONE);
		// When the request is in progress, the action buttons and the message are hidden and the
		// two labels switch to their in-progress texts; otherwise the buttons return with the
		// distance and time-estimate labels.
		if ((StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
				.equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
			layBotoesDetalhe.setVisibility(View.GONE);
			lblDistancia.setText(R.string.estava_a);
			lblTempo.setText(R.string.chegou_em);

			btnAnotacoes.setVisibility(View.GONE);

			txtMensagem.setVisibility(View.GONE);
			findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
		} else {
			layBotoesDetalhe.setVisibility(View.VISIBLE);
			lblDistancia.setText(R.string.distancia);
			lblTempo.setText(R.string.tempo_prev);
			btnAnotacoes.setVisibility(View.GONE);
		}
		// Runs on every resume, so the rating footer and the details are repainted after returning
		// from another screen.
		carregarDetalhes();		
	}

	public void onPause() {
		super.onPause();
		// Each service that has already been created has its progress indicator hidden; any that
		// were never created are skipped by the null checks.
		if (motivoCancelamentoService != null) {
			motivoCancelamentoService.hideProgress();
		}
		if (cancelarService != null) {
			cancelarService.hideProgress();
		}
		if (obterFotoService != null) {
			obterFotoService.hideProgress();
		}
		if (detalheService != null) {
			detalheService.hideProgress();
		}
		
		// Pending rating changes are sent whenever the screen pauses, so leaving the screen
		// commits them.
		gravarAvaliacao();
	}

	/**
	 * Sends two requests built from the stored rating: the score with the trimmed note, then a
	 * relationship mark. Unchecked gives REMOVER_MARCACAO; checked with score below 2 gives
	 * BLOQUEADO; checked with 2 or more gives FAVORITO. Example: score 1 and checked blocks the
	 * driver, while score 4 and unchecked removes the mark. Both services get a null callback, so
	 * no result is handled here.
	 */
	private void gravarAvaliacao() {
		if (gravarAvaliacao) {
			// Cleared before sending, so a later pause does not resend unless the passenger edits
			// again.
			gravarAvaliacao = false;
			if (avalService == null) {
				avalService = new AvaliarTaxistaService(this, null);
			}
			AvaliarTaxistaObj obj = new AvaliarTaxistaObj();
			obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			// DadosAvaliacao is an inner class and needs an enclosing instance; a separate
			// AvaliarTaxistaObj is created for that.
			AvaliarTaxistaObj.DadosAvaliacao avaliacao = new AvaliarTaxistaObj().new DadosAvaliacao();
			avaliacao.setAvaliacao(String.valueOf(avaliacaoObj.getNota()));
			avaliacao.setCliente_id(clienteObj.getClienteID());
			avaliacao.setId(solObj.getSolicitacaoID());
			avaliacao.setObservacao_avaliacao(Util.getSafeString(avaliacaoObj.getAnotacao()).trim());
			avaliacao.setTaxista_id(solObj.getTaxistaID());
			obj.setSolicitacao(avaliacao);
			avalService.enviar(obj);

			if (marcarService == null) {
				marcarService = new MarcarTaxistaService(this, null);
			}
			MarcarTaxistaObj mObj = new MarcarTaxistaObj();
			mObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			mObj.setTaxista_id(solObj.getTaxistaID());
			mObj.setCliente_id(clienteObj.getClienteID());
			String tpRel = TipoRelacionamentoEnum.REMOVER_MARCACAO.getData();
			if (avaliacaoObj.getChecked()) {
				// The threshold of 2 matches mostrarCheckbox, which labels the checkbox as a block
				// below 2.
				if (avaliacaoObj.getNota() < 2) {
					tpRel = TipoRelacionamentoEnum.BLOQUEADO.getData();
				} else {
					tpRel = TipoRelacionamentoEnum.FAVORITO.getData();
				}
			}
			mObj.setTipo_relacionamento(tpRel);
			marcarService.enviar(mObj);
		}
	}

	/**
	 * Binds the views and their listeners once. The cancel button's visibility is fixed here from
	 * the status at creation time.
	 */
	private void inicializarView() {
		// Recuperar as referencias
		txtCodAutorizacao = (TextView) findViewById(R.id.txtCodAutorizacao);
		txtLabelCodAuto = (TextView) findViewById(R.id.txtLabelAutorizacao);
		
		txtNumOS = (TextView) findViewById(R.id.txtNumOs);
		imgCheckbox = (ImageView) findViewById(R.id.imgCheckAval);
		imgCheckbox.setOnClickListener(checkAvalListener);
		txtCheckAval = (TextView) findViewById(R.id.txtCheckAval);
		txtCheckAval.setOnClickListener(checkAvalListener);
		lblDistancia = (TextView) findViewById(R.id.txtLabelDistancia);
		lblTempo = (TextView) findViewById(R.id.txtLabelTempo);
		layAvaliacao = findViewById(R.id.layAvaliacao);
		layBotoesDetalhe = findViewById(R.id.layBotoesDetalhe);

		Button btnVoltar = (Button) findViewById(R.id.btnBackHeader);
		btnVoltar.setText(R.string.voltar);
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		btnAnotacoes = (Button) findViewById(R.id.btnContinueHeader);
		btnAnotacoes.setText(R.string.anotacoes);
		if ((StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
				.equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
			btnAnotacoes.setVisibility(Button.VISIBLE);
		} else {
			btnAnotacoes.setVisibility(Button.GONE);
		}
		btnAnotacoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DetalhesTaxistaActivity.this, AnotacoesActivity.class);
				startActivity(it);
			}
		});

		TextView txt = (TextView) findViewById(R.id.txtHeader);
		txt.setText(R.string.detalhes);

		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
		if (!(StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
				.equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
			btnCancelar.setText(R.string.cancelar);
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status is checked again at click time, so a request that moved to in
					// progress after the screen was built is not cancelled.
					if (!(StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
						.equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
						iniciarCancelamento();
					}
				}

			});
		} else {
			btnCancelar.setVisibility(Button.GONE);
		}

		btnLigar = (Button) findViewById(R.id.btnLigar);
		btnLigar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Non-alphanumeric characters are stripped before the number is validated; an
				// invalid number makes the click do nothing. ACTION_CALL dials at once rather than
				// opening the dialer, which on Android needs the CALL_PHONE permission.
				String tel = detalhes.getTaxista().getTelefone();
				if (Util.validarTelefone(Util.apenasAlfanumericos(tel))) {
					String url = "tel:" + Util.apenasAlfanumericos(tel);
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					appVaiLigar = true;
					startActivity(intent);
				}
			}

		});

		txtNome = (TextView) findViewById(R.id.txtNome);
		txtBandeira = (TextView) findViewById(R.id.txtBandeiraTaxista);
		txtDistancia = (TextView) findViewById(R.id.txtDistancia);
		txtTempo = (TextView) findViewById(R.id.txtTempo);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		imgFoto = (ImageView) findViewById(R.id.imgFoto);

		imgCoracao = new ImageView[5];
		imgCoracao[0] = (ImageView) findViewById(R.id.imgCoracao1);
		imgCoracao[1] = (ImageView) findViewById(R.id.imgCoracao2);
		imgCoracao[2] = (ImageView) findViewById(R.id.imgCoracao3);
		imgCoracao[3] = (ImageView) findViewById(R.id.imgCoracao4);
		imgCoracao[4] = (ImageView) findViewById(R.id.imgCoracao5);

		imgAvalCoracao = new ImageView[5];
		imgAvalCoracao[0] = (ImageView) findViewById(R.id.imgAvalCoracao1);
		imgAvalCoracao[1] = (ImageView) findViewById(R.id.imgAvalCoracao2);
		imgAvalCoracao[2] = (ImageView) findViewById(R.id.imgAvalCoracao3);
		imgAvalCoracao[3] = (ImageView) findViewById(R.id.imgAvalCoracao4);
		imgAvalCoracao[4] = (ImageView) findViewById(R.id.imgAvalCoracao5);

		for (int i = 0; i < imgAvalCoracao.length; i++) {
			// The tag is the 1-based score; tapping the third heart gives a score of 3.
			imgAvalCoracao[i].setTag(i + 1);
			imgAvalCoracao[i].setOnClickListener(clickCoracaoListener);
		}
	}

	/**
	 * Toggles the drawn checkbox, reads its Boolean tag back as the checked state, persists it and
	 * marks the rating as pending.
	 */
	private View.OnClickListener checkAvalListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Util.atualizarCheckbox(imgCheckbox);
			avaliacaoObj.setChecked((Boolean) imgCheckbox.getTag());
			avaliacaoObj.salvar(DetalhesTaxistaActivity.this);
			gravarAvaliacao = true;
		}
	};

	/**
	 * Repaints the footer from the stored score first; this also persists the score and refreshes
	 * the checkbox. The service is created once and reused on later resumes.
	 */
	private void carregarDetalhes() {
		preencherAvaliacaoFooter(avaliacaoObj.getNota());
		if (detalheService == null) {
			detalheService = new DetalhesTaxistaService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					// Callbacks are posted to the handler because they may arrive off the main
					// thread. prepararPreenchimento runs in a second posted runnable, one message
					// later.
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean erro = true;
							if (Util.ehVazio(msgErro) && resposta != null) {
								if (((DetalhesTaxistaObj) resposta).isSuccess()) {
									erro = false;
									handler.post(new Runnable() {
										@Override
										public void run() {
											prepararPreenchimento(((DetalhesTaxistaObj) resposta).getResponse());
										}
									});
								}
							}
							
							// Any failure (an error text, a null response or an unsuccessful
							// result) shows a warning and closes the screen when the warning is
							// dismissed.
							if (erro) {
								Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro, new ICallback() {
									@Override
									public void callback(String msgErro, Serializable resposta) {
										finish();
									}
								});
							}
						}
					});
				}
			});
		}

		// The static response acts as a shared cache; the request is sent only when it is empty,
		// using the client id, request id and registration id.
		if (DetalhesTaxistaObj.getStaticResponse() == null) {
			DetalhesTaxistaObj obj = new DetalhesTaxistaObj();
			obj.setCliente_id(clienteObj.getClienteID());
			obj.setId(solObj.getSolicitacaoID());
			obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			detalheService.enviar(obj);
		} else {
			prepararPreenchimento(DetalhesTaxistaObj.getStaticResponse());
		}
	}

	/**
	 * Stores the details first, because every fill method reads detalhes. It then makes sure the
	 * ride details are cached before filling the fields, the hearts and the photo, in that order;
	 * on failure it warns and closes the screen.
	 */
	private void prepararPreenchimento(DetalhesTaxistaObj.DetalhesTaxistaJson obj) {
		detalhes = obj;

		if (DetalhesCorridaClienteObj.getStaticResponse() == null) {
			DetalhesCorridaClienteService service = new DetalhesCorridaClienteService(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					boolean erro = true;
					if (Util.ehVazio(msgErro) && resposta != null) {
						if (((DetalhesCorridaClienteObj) resposta).isSuccess()) {
							erro = false;
							preencherCampos();
							preencherAvaliacao();
							preencherFoto();
						}
					}

					if (erro) {
						Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro, new ICallback() {
							@Override
							public void callback(String msgErro, Serializable resposta) {
								finish();
							}
						});
					}
				}
			});
			DetalhesCorridaClienteObj dobj = new DetalhesCorridaClienteObj();
			dobj.setCliente_id(clienteObj.getClienteID());
			dobj.setId(solObj.getSolicitacaoID());
			dobj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			service.enviar(dobj);
		} else {
			preencherCampos();
			preencherAvaliacao();
			preencherFoto();
		}
	}

	/**
	 * The flag name is hidden when empty, and the authorization row is hidden when its number is
	 * null.
	 */
	private void preencherCampos() {
		if (!Util.ehVazio(detalhes.getNome_bandeira())) {
			txtBandeira.setVisibility(TextView.VISIBLE);
			txtBandeira.setText(detalhes.getNome_bandeira());
		} else {
			txtBandeira.setVisibility(TextView.GONE);
		}
		txtNome.setText(detalhes.getTaxista().getNome());
		txtMensagem.setText(detalhes.getTaxista().getMensagem());
		txtNumOS.setText(detalhes.getId());
		if (detalhes.getNumero_autorizacao() == null) {
			txtCodAutorizacao.setVisibility(View.GONE);
			txtLabelCodAuto.setVisibility(View.GONE);
		} else {
			txtCodAutorizacao.setVisibility(View.VISIBLE);
			txtLabelCodAuto.setVisibility(View.VISIBLE);
			txtCodAutorizacao.setText(detalhes.getNumero_autorizacao().toString());
		}
		atualizarEstimativas();
	}

	/**
	 * When the request is not in progress, the passenger-side estimates from the cached ride
	 * details are preferred. Any exception while reading them leaves the empty string, and then
	 * the estimates recorded at acceptance are used. Example: "0.8" parses to 0.8, which is below
	 * 1, so the passageiro_m suffix is added; "2.5" gets passageiro_km. A value that fails to
	 * parse leaves txtDistancia unchanged.
	 */
	private void atualizarEstimativas() {
		String estimativaKM = "";
		String estimativaSegs = "";
		if (!(StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
				.equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
			try {
				estimativaKM = DetalhesCorridaClienteObj.getStaticResponse().getEstimativa_km_passageiro();
			} catch (Exception e) {
			}
			try {
				estimativaSegs = DetalhesCorridaClienteObj.getStaticResponse().getEstimativa_segundos_passageiro();
			} catch (Exception e) {
			}
		}

		try {
			if (Util.ehVazio(estimativaKM)) {
				estimativaKM = detalhes.getEstimativa_km_aceite();
			}
			Double distancia = Double.parseDouble(estimativaKM);
			String aux = Util.formatarKilometragem(distancia);
			if (distancia < 1) {
				aux += getResources().getString(R.string.passageiro_m);
			} else {
				aux += getResources().getString(R.string.passageiro_km);
			}
			txtDistancia.setText(aux);
		} catch (Exception e) {
		}
		// The time also falls back to the acceptance estimate when the passenger-side value is
		// empty.
		txtTempo.setText(Util.formataTempo(this, ((Util.ehVazio(estimativaSegs)) ? detalhes.getEstimativa_segundos_aceite() : estimativaSegs)));
	}

	/**
	 * An average that cannot be parsed stays 0.0, so every heart is empty. Full hearts cover the
	 * whole part, and a fractional part adds one half heart. Example 3.5: indices 0 to 2 are full;
	 * index 3 gives 3 - 3.5 < 0, a half; index 4 gives 0.5, empty. With 4.0, index 4 gives 0, so
	 * it is empty.
	 */
	private void preencherAvaliacao() {
		int intAvaliacao;
		Double avaliacao = 0.0;
		try {
			avaliacao = Double.valueOf(detalhes.getTaxista().getAvaliacao_media());
		} catch (Exception e) {
		}
		intAvaliacao = (int)Math.floor(avaliacao);
		for (int i = 0; i < 5; i++) {
			if (i < intAvaliacao) {
				imgCoracao[i].setImageResource(R.drawable.coracao);
			} else if (i - avaliacao < 0){
				imgCoracao[i].setImageResource(R.drawable.coracaometade);
			} else {
				imgCoracao[i].setImageResource(R.drawable.coracaovazio);
			}
		}
	}

	/**
	 * Fills the first intAvaliacao hearts, persists the score and refreshes the checkbox label. It
	 * returns true only when the score differs from the stored one, so the call in
	 * carregarDetalhes with the stored score returns false.
	 */
	private boolean preencherAvaliacaoFooter(int intAvaliacao) {
		for (int i = 0; i < 5; i++) {
			if (i < intAvaliacao) {
				imgAvalCoracao[i].setImageResource(R.drawable.footercoracao);
			} else {
				imgAvalCoracao[i].setImageResource(R.drawable.footercoracaovazio);
			}
		}
		boolean mesmaNota = intAvaliacao == avaliacaoObj.getNota();
		avaliacaoObj.setNota(intAvaliacao);
		avaliacaoObj.salvar(this);
		mostrarCheckbox();
		return mesmaNota ? false : true;
	}

	private void mostrarCheckbox() {
		// Below 2 the checkbox offers blocking; otherwise it offers adding to the passenger's
		// list, with the text chosen by app type.
		if (avaliacaoObj.getNota() < 2) {
			txtCheckAval.setText(R.string.bloquearTaxista);
		} else {
			txtCheckAval.setText(Util.isMotoTaxi(this) ? R.string.moto_adicionarMeusTaxista
					: Util.isTaxiExecutivo(this) ? R.string.carro_adicionarMeusTaxista
							: R.string.adicionarMeusTaxista);
		}
		// The tag is seeded with the negation of the stored flag and passed to
		// Util.atualizarCheckbox, the same routine the click listener uses to toggle it.
		imgCheckbox.setTag(!avaliacaoObj.getChecked());
		Util.atualizarCheckbox(imgCheckbox);
	}

	/**
	 * Nothing is loaded when the photo id is empty. The buffer is keyed by the driver id, which
	 * Integer.parseInt requires to be numeric, or it throws NumberFormatException.
	 */
	private void preencherFoto() {
		if (!Util.ehVazio(detalhes.getTaxista().getFoto_rosto_id())) {
			byte[] fotoBytes = FotoClienteBufferObj.getInstance().getFoto(Integer.parseInt(detalhes.getTaxista().getId()));
			if (fotoBytes != null) {
				imgFoto.setImageBitmap(Util.getBitmapFromBlob(fotoBytes));
			} else {
				if (obterFotoService == null) {
					obterFotoService = new ObterFotoService(this, new ICallback() {
						@Override
						public void callback(final String msgErro, final Serializable resposta) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// apagar is called on every response, even a failed one,
									// before any new photo is stored under the driver id.
									FotoClienteBufferObj.getInstance().apagar();
									if (Util.ehVazio(msgErro) && resposta != null) {
										ObterFotoObj obj = ((ObterFotoObj) resposta);
										if (obj.getImageBytes() != null) {
											FotoClienteBufferObj.getInstance().setFoto(obj.getImageBytes(), Integer.parseInt(detalhes.getTaxista().getId()));
											imgFoto.setImageBitmap(Util.getBitmapFromBlob(obj.getImageBytes()));
										}
									}
								}
							});
						}
					});
				}
				ObterFotoObj obj = new ObterFotoObj();
				obj.setId(detalhes.getTaxista().getFoto_rosto_id());
				obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
				obterFotoService.enviar(obj);
			}
		} 
	}

	/**
	 * Needs motivoEscolhido to be non-null and cancelarService to exist. It is called from the
	 * dialog's OK button and from the retry after an incomplete post.
	 */
	private void chamarServicoCancelamento() {
		CancelarCorridaPassageiroObj obj = new CancelarCorridaPassageiroObj();
		obj.setId(solObj.getSolicitacaoID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setMotivo_cancelamento_id(motivoEscolhido.getId());
		cancelarService.enviar(obj);
	}

	/**
	 * Creates both services lazily. If a cancel post does not complete, the active request's
	 * status is checked: DIFF_STATUS sends the passenger back to the main screen with the
	 * activities above it cleared, and any other result resends the cancellation. Exceptions in
	 * that path are swallowed.
	 */
	private void iniciarCancelamento() {
		if (cancelarService == null) {
			cancelarService = new CancelarCorridaPassageiroService(this, new ICallbackIncompletePost() {
				@Override
				public void onIncompletePost(Throwable error) {
					ObterCorridaAtivaClienteService.checkStatusSolicitacao(DetalhesTaxistaActivity.this, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							try {
								if (resposta == ErrConnStatusEnum.DIFF_STATUS) {
									Intent it = new Intent(DetalhesTaxistaActivity.this, MainPassageiroActivity.class);
									it.putExtra(Intent.EXTRA_INTENT, Boolean.TRUE);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(it);
									finish();
								} else {
									chamarServicoCancelamento();
								}
							} catch (Exception e) {
							}
						}
					});
				}

				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null) {
								DefaultObj obj = (DefaultObj) resposta;
								if (obj.isSuccess()) {
									// On success the local request is marked CANCELADO, its three
									// client message fields are cleared, and it is persisted
									// before the screen closes.
									solObj.getSolicitacao().getStatusSolicitacao().setStatus(StatusSolicitacaoEnum.CANCELADO.getData());
									solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente(null);
									solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_en(null);
									solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_es(null);
									solObj.salvar(DetalhesTaxistaActivity.this);
									finish();
									return;
								}
							}
							// A failure with no error text shows nothing.
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		if (motivoCancelamentoService == null) {
			motivoCancelamentoService = new MotivoCancelamentoClienteService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// An error text is shown. A successful list is cached and opens the
							// dialog; an unsuccessful result is ignored.
							if (msgErro != null) {
								Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro);
							} else if (resposta != null) {
								MotivoCancelamentoObj obj = (MotivoCancelamentoObj) resposta;
								if (obj.isSuccess()) {
									listaMotivos = obj.getResponse();
									mostrarDialogoCancelamento();
								}
							}
						}
					});
				}
			});
		}
		// The reasons are fetched only once; later calls reuse the cached array.
		if (listaMotivos == null) {
			MotivoCancelamentoObj obj = new MotivoCancelamentoObj();
			motivoCancelamentoService.enviar(obj);
		} else {
			mostrarDialogoCancelamento();
		}
	}

	/**
	 * Builds a single-choice list of the cached reasons. ArrayAdapter reports an item's id as its
	 * position, so id indexes listaMotivos directly. OK does nothing until a reason is picked. The
	 * dialog is shown only while Util.isRunning reports the activity as running.
	 */
	private void mostrarDialogoCancelamento() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.cancelamento_dialog, null);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		ListAdapter listAdapter = new ArrayAdapter<MotivoCancelamentoObj.MotivoCancelamentoJson>(this,
				android.R.layout.simple_list_item_single_choice, listaMotivos);
		ListView listView = (ListView) layout.findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		motivoEscolhido = null;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				motivoEscolhido = listaMotivos[(int) id];
			}
		});

		Button btnOk = (Button) layout.findViewById(R.id.btnOK);
		Button btnCancelar = (Button) layout.findViewById(R.id.btnCancelar);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (motivoEscolhido != null) {
					chamarServicoCancelamento();
					alertDialog.dismiss();
				}
			}
		});
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		if (Util.isRunning(this)) {
			alertDialog.show();
		}
	}

	/**
	 * The OR-assignment keeps the pending flag set once a change is seen: going from 3 to 4 sets
	 * it, and tapping 4 again returns false but leaves it true.
	 */
	private View.OnClickListener clickCoracaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gravarAvaliacao |= preencherAvaliacaoFooter((Integer) v.getTag());
		}
	};
	
}
