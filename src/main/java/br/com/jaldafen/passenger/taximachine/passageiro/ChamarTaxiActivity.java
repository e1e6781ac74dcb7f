/*
 * Lets a passenger review the pickup address and an optional destination, set ride options, and
 * send either an immediate ride request or a scheduled one. The origin and destination come from
 * shared EnderecoObj instances, and onResume redraws them each time the screen returns. The main
 * button first runs validar, which may ask for confirmation when the pickup point is far from the
 * device's position. If a destination is set, it then opens ConfirmarCorridaActivity to get
 * estimates and calls chamarTaxi on RESULT_OK; otherwise it calls chamarTaxi directly. chamarTaxi
 * reads the checkbox tags and setup objects into one request and sends it through the scheduling
 * service or the immediate service. Service answers are posted to the main thread through handler.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.AgendarTaxiObj;
import br.com.jaldafen.passenger.taximachine.obj.json.IdiomaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitacaoBaseObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.BandeiraConfiguracaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.AgendarTaxiService;
import br.com.jaldafen.passenger.taximachine.servico.CidadeService;
import br.com.jaldafen.passenger.taximachine.servico.IdiomaService;
import br.com.jaldafen.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.jaldafen.passenger.taximachine.servico.SolicitarTaxiService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallbackIncompletePost;
import br.com.jaldafen.passenger.taximachine.util.DateTimePicker.DateTimePickerFragment;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.IdiomaUtil;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Checkbox state for the option rows is kept as Boolean.TRUE in each ImageView's tag rather than
 * in fields, and it is read back when the request is built.
 */
public class ChamarTaxiActivity extends FooterControllerActivity {
	/**
	 * Intent extra keys shared with ConfirmarCorridaActivity: the AGENDAMENTO keys are sent to it,
	 * and the ESTIMATIVA and TARIFA keys are read from its result in onActivityResult.
	 */
	public static String AGENDAMENTO_HORA = "HORA_AGENDAMENTO";
	public static String AGENDAMENTO_DATA = "DATA_AGENDAMENTO";
	public static String ESTIMATIVA_VALOR = "ESTIMATIVA_VALOR";
	public static String ESTIMATIVA_MINUTOS = "ESTIMATIVA_MINUTOS";
	public static String ESTIMATIVA_KM = "ESTIMATIVA_KM";
	public static String TARIFA_CATEGORIA_ID = "TARIFA_CATEGORIA_ID";

	private ClienteSetupObj clienteObj;
	private FormaPagamentoSetupObj pagamentoObj;
	/**
	 * Persisted request state, cleared by both service callbacks and refilled with the server
	 * response after a successful immediate call. chamarTaxi declares a local variable with the
	 * same name for the outgoing payload, so inside that method the name refers to the local.
	 */
	private SolicitacaoSetupObj solObj;
	private BandeiraConfiguracaoSetupObj bandeiraConfigObj;
	private ConfiguracaoObj configObj;

	private TextView txtEnderecoOrigem;
	private TextView txtBairroCidadeOrigem;
	private TextView txtEnderecoDestino;
	private TextView txtBairroCidadeDestino;
	private TextView txtNumPass;
	private TextView txtIdioma;
	private View layOrigem;
	private View layDestino;
	private View layNumPass;
	private View layIdioma;
	private View layFormaPagamento;
	private Button btnBackHeader;
	private TextView txtFormaPagamento;

	/**
	 * Both addresses are taken from EnderecoObj.getInstanceOrigem and getInstanceDestino in
	 * inicializarView, and onResume reads them again each time the screen is shown.
	 */
	private EnderecoObj enderecoOrigem;
	private EnderecoObj enderecoDestino;
	private EditText edtObs;
	private TextView txtHeader;
	private ImageView imgPortaMalasGrande;
	private ImageView imgTransCadeirante;
	private ImageView imgMinhaDisposicao;
	private View layPortaMalasGrande;
	private View layFicarMinhaDisposicao;
	private View layTranspCadeirante;
	private TextView txtCorridaAgendada;
	private ImageView imgAgendarCorrida;
	private View layAgendarCorrida;
	private View layCorridaAgendada;
	/**
	 * Set in setContentView from the EXTRA_INITIAL_INTENTS string extra and sent as taxista_id; it
	 * is null when the extra is absent.
	 */
	private String taxistaEspecificado;
	/**
	 * Filled from the ConfirmarCorridaActivity result; chamarTaxi sends the estimates only when
	 * all three are non-null and the client setup enables estimates.
	 */
	private String estimativa_valor;
	private String estimativa_minutos;
	private String estimativa_km;
	/**
	 * Null until a result carries TARIFA_CATEGORIA_ID; a later result without that extra leaves
	 * the previous value in place.
	 */
	private Integer tarifa_categoria_id;

	/**
	 * validar refuses to continue while this is non-null, so a visible dialog blocks a second
	 * submission; onPause and timeoutRunnable dismiss it and reset it to null.
	 */
	private ProgressDialog pd = null;
	private CidadeService cidadeService;
	private SolicitarTaxiService service;
	private AgendarTaxiService serviceAgendamento;
	/**
	 * Created in onCreate on the UI thread; service and lookup callbacks post their view work
	 * through it.
	 */
	private Handler handler;

	/**
	 * Dismisses pd and shows the address validation error only if the dialog is still present, so
	 * running it after the dialog is gone does nothing.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (pd != null) {
				pd.dismiss();
				pd = null;
				Util.showMessageAviso(ChamarTaxiActivity.this,
						R.string.erroValidacaoEndereco);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before any service callback posts to it.
		handler = new Handler();

		this.configObj = ConfiguracaoObj.carregar(this);
		if (enderecoDestino != null)
			enderecoDestino.apagar();

		// With ADJUST_PAN, the window pans instead of resizing when the keyboard opens, which
		// keeps the focused observation field in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
	}
	
	@Override
	public void setContentView(){
		// The extra is reread each time the layout is set, and the field is reset to null when the
		// extra is absent.
		if (getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS) != null)
			taxistaEspecificado = getIntent().getStringExtra(
					Intent.EXTRA_INITIAL_INTENTS);
		else
			taxistaEspecificado = null;
		setContentView(R.layout.chamartaxi);

		// Moto-taxi builds hide the large-trunk option, so its tag stays unset and
		// porta_malas_grande is sent as false.
		if (Util.isMotoTaxi(this))
			findViewById(R.id.layPortaMalasGrande).setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing dialogs here keeps them from outliving the paused window; each service's own
		// progress indicator is hidden as well.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		if (cidadeService != null)
			cidadeService.hideProgress();

		if (service != null)
			service.hideProgress();

		if (serviceAgendamento != null)
			serviceAgendamento.hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();

		EnderecoUtil.setMeusEnderecos(this);
		// When a request is already active, only a notice is shown, and acknowledging it closes
		// this screen; none of the fields are refreshed.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			Util.showMessageAviso(this, R.string.solicitacaoAtiva,
					new ICallback() {

						@Override
						public void callback(String msgErro, Serializable resposta) {
							ChamarTaxiActivity.this.finish();
						}
					});
		} else {
			// Payment text is rebuilt on every resume because the payment screen opened from
			// layFormaPagamento returns here.
			changeTxtPayment();

			this.enderecoOrigem.setNovo(false);
			this.enderecoDestino.setNovo(false);

			// Without a pickup address there is nothing to request, so the screen closes.
			if (Util.ehVazio(this.enderecoOrigem.getEndereco())) {
				txtEnderecoOrigem.setText("");
				finish();
			} else {

				// With no destination, the row shows placeholder prompts and the main button keeps
				// the label set in inicializarView.
				if (Util.ehVazio(this.enderecoDestino.getEndereco())) {
					txtEnderecoDestino
							.setText(getString(R.string.enderecoChegada));
					txtBairroCidadeDestino
							.setText(getString(R.string.aperteEscolherDestino));
				} else {
					// Without a nickname, the labels read "street, number" and "district - city";
					// with one, they show the nickname and the short form of the address.
					if (Util.ehVazio(enderecoDestino.getApelido())) {
						txtEnderecoDestino.setText(enderecoDestino
								.getLogradouro()
								+ ", "
								+ enderecoDestino.getNumero());
						txtBairroCidadeDestino.setText(enderecoDestino
								.getBairro()
								+ " - "
								+ enderecoDestino.getCidade());

					} else {
						txtEnderecoDestino.setText(enderecoDestino.getApelido());
						txtBairroCidadeDestino.setText(enderecoDestino
								.recuperarEnderecoPequenoParaVisualizar());
					}
					// Once a destination is present, the button switches from CONFIRMAR to
					// CONTINUAR, matching the ConfirmarCorridaActivity route in
					// doMainButtonPressed.
					setMainButton(StatusMainButtonEnum.CONTINUAR);
					// A city ID of 0 together with a known UF means the ID was never resolved: the
					// cities of that UF are loaded, then the ID is looked up from the city and UF
					// text.
					if (enderecoDestino.getCidadeID() == 0 // Tem uf, mas nao
															// cidades
							&& !Util.ehVazio(enderecoDestino.getUf())) {
						// cidadeService is overwritten by the origin lookup below when both
						// lookups run, so onPause can hide only the progress of the one stored
						// last.
						cidadeService = EnderecoUtil.setCidadesFromUF(this,
								enderecoDestino.getUf(), new ICallback() {

									@Override
									public void callback(String msgErro,
											Serializable resposta) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												try {
													// If the lookup text does not parse as an integer,
													// the exception is swallowed and the city ID stays
													// 0.
													Integer indice = Integer
															.parseInt(EnderecoUtil
																	.getCidadeIDFromTextos(
																			ChamarTaxiActivity.this,
																			enderecoDestino
																					.getCidade(),
																			enderecoDestino
																					.getUf()));
													enderecoDestino
															.setCidadeID(indice);
												} catch (Exception e) {
												}
											}
										});

									}
								});
					}
				}
				// Same labeling rule as for the destination: the nickname is shown when present,
				// otherwise street and number over district and city.
				if (Util.ehVazio(this.enderecoOrigem.getApelido())) {
					this.txtEnderecoOrigem.setText(this.enderecoOrigem
							.getLogradouro()
							+ ", " + this.enderecoOrigem.getNumero());
					this.txtBairroCidadeOrigem
							.setText(this.enderecoOrigem.getBairro() + " - "
									+ this.enderecoOrigem.getCidade());

				} else {
					this.txtEnderecoOrigem.setText(this.enderecoOrigem
							.getApelido());
					this.txtBairroCidadeOrigem
							.setText(this.enderecoOrigem
									.recuperarEnderecoPequenoParaVisualizar());
				}
				// Same city-ID resolution as for the destination, applied to the pickup address.
				if (enderecoOrigem.getCidadeID() == 0 // Tem uf, mas nao tem
														// cidades
						&& !Util.ehVazio(enderecoOrigem.getUf())) {
					cidadeService = EnderecoUtil.setCidadesFromUF(this,
							this.enderecoOrigem.getUf(), new ICallback() {

								@Override
								public void callback(String msgErro,
										Serializable resposta) {
									handler.post(new Runnable() {

										@Override
										public void run() {
											try {
												Integer indice = Integer
														.parseInt(EnderecoUtil
																.getCidadeIDFromTextos(
																		ChamarTaxiActivity.this,
																		enderecoOrigem
																				.getCidade(),
																		enderecoOrigem
																				.getUf()));
												enderecoOrigem
														.setCidadeID(indice);
											} catch (Exception e) {
											}
										}
									});

								}
							});
				}
			}
		}
	};

	@Override
	protected void inicializarView() {
		super.inicializarView();

		// Both address objects must be set here, because onResume dereferences them without a null
		// check.
		enderecoOrigem = EnderecoObj.getInstanceOrigem();
		enderecoDestino = EnderecoObj.getInstanceDestino();
		clienteObj = ClienteSetupObj.carregar(this);
		pagamentoObj = FormaPagamentoSetupObj.carregar(this);
		// Stored payment choices are cleared each time the screen is built. E-ticket-only clients
		// are then forced to e-ticket with cash off.
		pagamentoObj.apagar(this);

		if (clienteObj.getApenasEticket()) {
			pagamentoObj.setDinheiro(false);
			pagamentoObj.seteTicket(true);
		}
		solObj = SolicitacaoSetupObj.carregar(this);
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.cancelar);
		btnBackHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_no_slide,
						R.anim.anim_slide_exit_left);
			}
		});

		txtHeader = (TextView) findViewById(R.id.txtHeader);

		if (Util.isMotoTaxi(this))
			txtHeader.setText(R.string.moto_chamartaxi);
		else if (Util.isTaxiExecutivo(this))
			txtHeader.setText(R.string.carro_chamartaxi);
		else
			txtHeader.setText(R.string.chamartaxi);

		// Initial button state; onResume switches it to CONTINUAR once a destination exists.
		setMainButton(StatusMainButtonEnum.CONFIRMAR);

		txtEnderecoOrigem = (TextView) findViewById(R.id.txtEnderecoOrigem);
		txtEnderecoDestino = (TextView) findViewById(R.id.txtEnderecoDestino);
		txtBairroCidadeOrigem = (TextView) findViewById(R.id.txtBairroCidadeOrigem);
		txtBairroCidadeDestino = (TextView) findViewById(R.id.txtBairroCidadeDestino);
		txtNumPass = (TextView) findViewById(R.id.txtNumPassageiros);
		// The count is kept as text: mostrarNumPassageiros and chamarTaxi both parse it, so it
		// must always hold a number.
		txtNumPass.setText("1");
		txtIdioma = (TextView) findViewById(R.id.txtIdiomaExtra);

		// This local shadows the field and is loaded again from storage; the field is the one used
		// in the request.
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

		edtObs = (EditText) findViewById(R.id.edtObservacao);
		edtObs.setHint(clienteObj.getLegendaObservacao());

		layFormaPagamento = findViewById(R.id.layFormaPagamento);
		// E-ticket-only clients get no click listener, so they cannot open the payment screen.
		if (!clienteObj.getApenasEticket()) {
			layFormaPagamento.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent pagamentoActivity = new Intent(
							ChamarTaxiActivity.this, FormaPagamentoActivity.class);
					startActivity(pagamentoActivity);
				}
			});
		}

		layOrigem = findViewById(R.id.layOrigem);
		layOrigem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ChamarTaxiActivity.this,
						BuscarEnderecoActivity.class);
				// The current origin object is passed to the address search screen; the
				// destination row below does the same with its own object.
				it.putExtra(Intent.EXTRA_INTENT, enderecoOrigem);
				startActivity(it);
				overridePendingTransition(R.anim.anim_slide_right,
						R.anim.anim_no_slide);
			}
		});

		layDestino = findViewById(R.id.layDestino);
		// When the client setup does not show a destination, the row is hidden, and validar skips
		// all destination checks.
		if (clienteObj.getExibir_endereco_desejado()) {
			layDestino.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(ChamarTaxiActivity.this,
							BuscarEnderecoActivity.class);
					it.putExtra(Intent.EXTRA_INTENT, enderecoDestino);
					startActivity(it);
					overridePendingTransition(R.anim.anim_slide_right,
							R.anim.anim_no_slide);
				}
			});
		} else {
			layDestino.setVisibility(View.GONE);
		}

		layNumPass = findViewById(R.id.layNumPassageiros);
		layNumPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mostrarNumPassageiros();
			}
		});
		layIdioma = findViewById(R.id.layIdiomaExtra);
		layIdioma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The language list is fetched from the server only once and then cached in
				// IdiomaUtil. A response that is not an IdiomaObj leaves the cache empty and shows
				// no dialog.
				if (IdiomaUtil.getInstance().getData() != null)
					mostrarIdioma();
				else {
					IdiomaService s = new IdiomaService(
							ChamarTaxiActivity.this, new ICallback() {

								@Override
								public void callback(String msgErro,
										Serializable resposta) {
									if (resposta != null
											&& resposta instanceof IdiomaObj) {
										IdiomaObj idioma = (IdiomaObj) resposta;
										IdiomaUtil.getInstance().setData(idioma);
										handler.post(new Runnable() {
											@Override
											public void run() {
												mostrarIdioma();
											}
										});
									}
								}
							});
					s.enviar(new IdiomaObj());
				}
			}
		});

		// Each option image holds its checked state in its tag; the click handlers below pass the
		// image to Util.atualizarCheckbox.
		imgTransCadeirante = (ImageView) findViewById(R.id.imgCheckedTranspCadeirante);
		imgPortaMalasGrande = (ImageView) findViewById(R.id.imgCheckedPortaMalasGrande);
		imgMinhaDisposicao = (ImageView) findViewById(R.id.imgCheckedFicarMinhaDisposicao);
		imgAgendarCorrida = (ImageView) findViewById(R.id.imgCheckedAgendarCorrida);
		layPortaMalasGrande = findViewById(R.id.layPortaMalasGrande);
		layPortaMalasGrande.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(imgPortaMalasGrande);
			}
		});

		layCorridaAgendada = findViewById(R.id.layCorridaAgendada);
		// The scheduling summary starts hidden and empty, and is shown only after a date and time
		// have been picked.
		layCorridaAgendada.setVisibility(View.GONE);
		txtCorridaAgendada = (TextView) findViewById(R.id.txtCorridaAgendada);
		txtCorridaAgendada.setText("");

		layAgendarCorrida = findViewById(R.id.layAgendamento);
		if (clienteObj.isPermitidoAgendarCorrida()) {
			layAgendarCorrida.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is read after toggling, so TRUE means the box was just ticked and
					// the picker opens. Cancelling the picker unticks the box again.
					Util.atualizarCheckbox(imgAgendarCorrida);
					if (Boolean.TRUE.equals(imgAgendarCorrida.getTag()))
						buscarDataHoraAgendamento(new ICallback() {

							@Override
							public void callback(String msgErro,
									Serializable resposta) {
								if (resposta == null) {
									Util.atualizarCheckbox(imgAgendarCorrida);
									layCorridaAgendada.setVisibility(View.GONE);
									txtCorridaAgendada.setText("");
								} else {
									String dataHoraAgendada = Util
											.getStrDataHora((Date) resposta);
									// The full Date goes into the tag for the request, and only
									// the display text is shortened. A 19-character formatted
									// string, for example, keeps its first 16 characters.
									txtCorridaAgendada.setTag((Date) resposta);
									// Remove os 3 ultimos caracteres do texto
									// exibido
									dataHoraAgendada = dataHoraAgendada
											.substring(
													0,
													dataHoraAgendada.length() - 3);
									txtCorridaAgendada
											.setText(dataHoraAgendada);
									layCorridaAgendada.setVisibility(View.VISIBLE);
								}
							}
						});
					else {
						layCorridaAgendada.setVisibility(View.GONE);
						txtCorridaAgendada.setText("");
					}
				}
			});
		} else {
			// When the client cannot schedule rides, the row is hidden, its tag is never TRUE, and
			// every request goes to the immediate service.
			layAgendarCorrida.setVisibility(View.GONE);
		}
		layFicarMinhaDisposicao = findViewById(R.id.layMinhaDisposicao);
		layFicarMinhaDisposicao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(imgMinhaDisposicao);
			}
		});
		layTranspCadeirante = findViewById(R.id.layTranspCadeirante);
		layTranspCadeirante.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(imgTransCadeirante);
			}
		});

		txtFormaPagamento = (TextView) findViewById(R.id.txtFormaPagamento);
		changeTxtPayment();
	}

	/**
	 * The picker reports null on cancel; otherwise the chosen moment is read from the fragment's
	 * Calendar. In both cases the fragment is dismissed after the caller's callback runs.
	 */
	private void buscarDataHoraAgendamento(final ICallback iCallback) {
		final DateTimePickerFragment dateTimeFragment = new DateTimePickerFragment();
		dateTimeFragment.setCallback(new ICallback() {

			@Override
			public void callback(String msgErro, Serializable resposta) {
				if (resposta == null)
					iCallback.callback(null, null);
				else {
					Calendar cDateTime = dateTimeFragment.getCalendar();
					iCallback.callback(null, cDateTime.getTime());
				}
				dateTimeFragment.dismiss();
			}
		});
		dateTimeFragment
				.show(getSupportFragmentManager(), "dateTimePicker");
	}

	/**
	 * The wheelchair row's visibility follows the bandeira setting for showing that option.
	 */
	protected void checkConfig() {
		if (bandeiraConfigObj.getExibe_trasporta_cadeirantes())
			layTranspCadeirante.setVisibility(View.VISIBLE);
		else {
			layTranspCadeirante.setVisibility(View.GONE);
		}
	}

	/**
	 * No item is preselected (-1). The chosen text is displayed, and the matching language ID is
	 * stored in the tag, which chamarTaxi sends as idioma_id.
	 */
	protected void mostrarIdioma() {
		final String[] idiomas = IdiomaUtil.getInstance().getTextoIdiomas();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.idiomaExtra)
				.setCancelable(true)
				.setSingleChoiceItems(idiomas, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								txtIdioma.setText(idiomas[which]);
								txtIdioma.setTag(IdiomaUtil.getInstance()
										.getIdFromIndex(which));
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The preselected index is the current count minus one, so "3" selects index 2. Picking index
	 * 4 stores "5".
	 */
	protected void mostrarNumPassageiros() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.numpassageiros)
				.setCancelable(true)
				.setSingleChoiceItems(R.array.numero_passageiro,
						Integer.parseInt(txtNumPass.getText().toString()) - 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								txtNumPass.setText(String.valueOf(which + 1));
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * validar either stops with a message or reports through the callback, where an empty msgErro
	 * means continue and "erro" means the passenger declined.
	 */
	@Override
	protected void doMainButtonPressed() {
		validar(new ICallback() {

			@Override
			public void callback(String msgErro, Serializable resposta) {
				if (Util.ehVazio(msgErro)) {
					if (enderecoDestino != null
							&& !Util.ehVazio(enderecoDestino.getLogradouro())) {
						Intent it = new Intent(ChamarTaxiActivity.this,
								ConfirmarCorridaActivity.class);
						// The tag may be null when scheduling is off; it is only read when the
						// scheduling checkbox is ticked.
						Date dataAgendamento = (Date) txtCorridaAgendada
								.getTag();
						if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
							it.putExtra(AGENDAMENTO_DATA,
									Util.getSQLDate(dataAgendamento));
							it.putExtra(AGENDAMENTO_HORA,
									Util.getStrTime(dataAgendamento));
						}
						// Request code 1 ties this launch to the branch in onActivityResult that
						// sends the request.
						startActivityForResult(it, 1);
					} else {
						chamarTaxi();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Any RESULT_OK sends the request, even when it carries no extras; the estimates then
			// keep their earlier values.
			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null) {
					this.estimativa_valor = data.getExtras().getString(
							ChamarTaxiActivity.ESTIMATIVA_VALOR);

					this.estimativa_minutos = data.getExtras().getString(
							ChamarTaxiActivity.ESTIMATIVA_MINUTOS);

					this.estimativa_km = data.getExtras().getString(
							ChamarTaxiActivity.ESTIMATIVA_KM);
					
					if (data.hasExtra(ChamarTaxiActivity.TARIFA_CATEGORIA_ID)) {
						this.tarifa_categoria_id = data.getExtras().getInt(ChamarTaxiActivity.TARIFA_CATEGORIA_ID);
					}
				}
				chamarTaxi();
			}
		}
	}

	/**
	 * Returns "A" followed by versionName, so "3.2" becomes "A3.2"; an empty string is returned if
	 * the package lookup fails.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = "A" + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	private void chamarTaxi() {

		// INICIO DA CONSTRUCAO DO OBJETO PARA CHAMADA DE TAXI
		SolicitacaoBaseObj.SolicitacaoObj solObj = new SolicitacaoBaseObj().new SolicitacaoObj();

		// A scheduled time at or before the current moment is rejected with a message, and nothing
		// is sent.
		if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
			Date dataAgendamento = (Date) txtCorridaAgendada.getTag();
			solObj.setData(Util.getSQLDate(dataAgendamento));
			solObj.setHora(Util.getStrTime(dataAgendamento));
			if (dataAgendamento.getTime() <= System.currentTimeMillis()) {
				Util.showMessageAviso(this, R.string.dataAgendamentoInvalida);
				return;
			}
		} else {
			solObj.setData(null);
			solObj.setHora(null);
		}
		solObj.setCliente_id(clienteObj.getClienteID());
		solObj.setNome_passageiro(clienteObj.getNome());
		solObj.setTelefone_passageiro(clienteObj.getTelefone());
		solObj.setPassageiros(Integer.parseInt(txtNumPass.getText().toString()));
		solObj.setObservacao(edtObs.getText().toString().trim());
		solObj.setMotorista_mulher(false);
		solObj.setAceita_animais(false);
		solObj.setAceita_encomendas(false);
		solObj.setPorta_malas_grande(Boolean.TRUE.equals(imgPortaMalasGrande
				.getTag()));
		solObj.setVeiculo_a_disposicao(Boolean.TRUE.equals(imgMinhaDisposicao
				.getTag()));

		// Card flags are sent only when cash is not also chosen. For example, credit plus cash
		// gives aceita_cartao_credito false.
		solObj.setAceita_cartao_credito(pagamentoObj.getCredito()
				&& !pagamentoObj.getDinheiro());
		solObj.setAceita_cartao_debito(pagamentoObj.getDebito()
				&& !pagamentoObj.getDinheiro());

		solObj.setAdaptado_cadeirante(Boolean.TRUE.equals(imgTransCadeirante
				.getTag()));
		solObj.setIdioma_id(txtIdioma.getTag() == null ? null : txtIdioma
				.getTag().toString());


		solObj.setEndereco_partida(this.enderecoOrigem
				.recuperarLogradouroComNumero());
		solObj.setComplemento_partida(this.enderecoOrigem.getComplemento());
		// When the pickup district is empty, the city name is sent in its place.
		solObj.setBairro_partida(Util.ehVazio(this.enderecoOrigem.getBairro()) ? this.enderecoOrigem
				.getCidade() : this.enderecoOrigem.getBairro());
		solObj.setCidade_partida_id(this.enderecoOrigem.getCidadeID());
		solObj.setNome_cidade_partida(this.enderecoOrigem.getCidade());
		solObj.setNome_uf_partida(this.enderecoOrigem.getUf());

		solObj.setLat_partida(this.enderecoOrigem.getLat());
		solObj.setLng_partida(this.enderecoOrigem.getLng());
		solObj.setCep_partida(this.enderecoOrigem.getCep());

		solObj.setTaxista_id(this.taxistaEspecificado);

		// Destination fields are filled only when a destination street exists; otherwise they stay
		// unset in the request.
		if (this.enderecoDestino != null
				&& !Util.ehVazio(this.enderecoDestino.getLogradouro())) {
			solObj.setLat_desejado(this.enderecoDestino.getLat());
			solObj.setLng_desejado(this.enderecoDestino.getLng());
			solObj.setEndereco_desejado(this.enderecoDestino
					.recuperaLogradouroNumero());
			solObj.setBairro_desejado(this.enderecoDestino.getBairro());
			solObj.setNome_cidade_desejado(this.enderecoDestino.getCidade());
			solObj.setNome_uf_desejado(this.enderecoDestino.getUf());
		}

		solObj.setPedido_via_ticket(pagamentoObj.geteTicket());
		solObj.setPedido_via_voucher(pagamentoObj.getVoucher());
		solObj.setBandeira_voucher_pedido_id(pagamentoObj
				.getBandeira_voucher_id());
		solObj.setSerie_voucher_pedido(pagamentoObj.getSerie());
		solObj.setNumero_voucher_pedido(pagamentoObj.getNumero());

		// All three estimates are required together; if any one is null, none of them is sent.
		if (clienteObj.getExibir_estimativa_corrida() && this.estimativa_km != null && this.estimativa_minutos != null && this.estimativa_valor != null) {
			solObj.setEstimativa_valor(this.estimativa_valor);
			solObj.setEstimativa_minutos(this.estimativa_minutos);
			solObj.setEstimativa_km(this.estimativa_km);
		}
		
		if (this.tarifa_categoria_id != null)
			solObj.setTarifa_categoria_id(tarifa_categoria_id);

		ConfiguracaoObj conf = ConfiguracaoObj.carregar(this);

		// The scheduling checkbox picks the service. Each service is created once and reused by
		// later calls, including retries.
		if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
			criarServicoAgendamentoTaxi();
			AgendarTaxiObj obj = new AgendarTaxiObj();
			obj.setUser_id(conf.getRegistroServidor().getRegistrationID());
			obj.setVersao(getAppVersion().toString().trim());
			obj.setSolicitacao(solObj);
			serviceAgendamento.enviar(obj);
		} else {
			criarServicoChamadaTaxi();
			SolicitarTaxiObj obj = new SolicitarTaxiObj();
			obj.setUser_id(conf.getRegistroServidor().getRegistrationID());
			obj.setVersao(getAppVersion().toString().trim());
			obj.setSolicitacao(solObj);
			service.enviar(obj);
		}
	}

	/**
	 * Indeterminate and cancellable dialog stored in pd, which makes validar reject new attempts
	 * while it is set.
	 */
	private void mostrarProgressDialog() {
		String titulo = this.getResources().getString(R.string.tituloEnviando);
		String mensagem = this.getResources().getString(
				R.string.verificandoEndereco);
		pd = new ProgressDialog(this);
		pd.setTitle(titulo);
		pd.setMessage(mensagem);
		pd.setCancelable(true);
		pd.setIndeterminate(true);
		pd.show();
	}

	/**
	 * Returns false on the early checks without calling the callback, so nothing else happens.
	 * Otherwise it calls the callback at once or after the passenger answers the distance dialog.
	 */
	private boolean validar(final ICallback callback) {
		if (pd != null)
			return false;

		if (Util.ehVazio(enderecoOrigem.getCidade())
				|| Util.ehVazio(txtEnderecoOrigem.getText().toString())) {
			Util.showMessageAviso(this, R.string.enderecoInvalido);
			return false;
		}

		// A required destination must have both a city and a street. An optional destination is
		// still rejected when it equals the origin.
		if (clienteObj.getExibir_endereco_desejado()) {
			if (clienteObj.getExigir_endereco_desejado() && (enderecoDestino == null
					|| Util.ehVazio(enderecoDestino.getCidade()) || Util
					.ehVazio(enderecoDestino.getLogradouro()))) {
				Util.showMessageAviso(this, R.string.enderecoDestinoInvalido);
				return false;
			} else if (enderecoDestino != null
					&& !Util.ehVazio(enderecoDestino.getLogradouro())
					&& enderecoDestino.equals(enderecoOrigem)) {
				Util.showMessageAviso(this, R.string.enderecosIguais);
				return false;
			}
		}

		
		// The distance in meters between the pickup point and the device's current position
		// decides whether the passenger must confirm the pickup address.
		Location currentLocation = LocationGooglePlayRetriever.getInstance(this).getCurrentLocation();
		float distanceBetweenAddresses = Util.calcularDistanciaMetrosByLongLat(
				enderecoOrigem.getLng(),
				currentLocation.getLongitude(),
				enderecoOrigem.getLat(),
				currentLocation.getLatitude()).floatValue();

		// The threshold is 2 km. For example, 2600 m gives 2.6, which asks for confirmation and
		// shows Math.round(2.6) = 3 km along with the pickup address.
		if ((distanceBetweenAddresses/1000.0f) >= 2f) {
			String msg = this.getResources().getString(R.string.novoEnderecoLonge);
			int dist = Math.round(distanceBetweenAddresses/1000f);
			msg = String.format(msg, dist, enderecoOrigem.getEndereco());

			ICallback positiveCallback = new ICallback() { // Callback for positive response in interface by the passenger
				@Override
				public void callback(String msgErro, Serializable resposta) {
					callback.callback(null, null);
				}
			};
			ICallback negativeCallback = new ICallback() { // Callback for negative response in interface by the passenger
				@Override
				public void callback(String msgErro, Serializable resposta) {
					callback.callback("erro", null);
				}
			};

			Util.showMessageAviso(this, msg, true, positiveCallback,
					negativeCallback);
		} else {
			callback.callback(null, null);
		}
		
		return true;
	}

	/**
	 * Joins the abbreviations of cash, credit and debit with commas, so cash plus credit shows
	 * both abbreviations separated by a comma. Exactly one of those methods is shown as its full
	 * phrase instead.
	 */
	private void changeTxtPayment() {
		int count = 0;
		String payment = "";
		if (pagamentoObj.getDinheiro()) {
			payment = getResources().getString(R.string.dinheiroAbrev);
			count++;
		}
		if (pagamentoObj.getCredito()) {
			if (count > 0)
				payment = payment + ",";
			payment = payment
					+ getResources().getString(R.string.creditoAbrev);
			count++;
		}
		if (pagamentoObj.getDebito()) {
			if (count > 0)
				payment = payment + ",";
			payment = payment + getResources().getString(R.string.debitoAbrev);
			count++;
		}

		// The availability row is hidden by default and shown only in the e-ticket or voucher
		// case.
		layFicarMinhaDisposicao.setVisibility(View.GONE);

		// A single method takes this branch even when e-ticket or voucher is also set. The tag is
		// preset to TRUE before the helper runs, so the result does not depend on earlier clicks.
		if (count == 1) {
			imgMinhaDisposicao.setTag(Boolean.TRUE);
			Util.atualizarCheckbox(imgMinhaDisposicao);
			if (pagamentoObj.getCredito())
				payment = getResources().getString(R.string.aceitaCartaoCredito);
			else if (pagamentoObj.getDebito())
				payment = getResources().getString(R.string.aceitaCartaoDebito);
			else
				payment = getResources().getString(R.string.aceitaDinheiro);
		} else if (pagamentoObj.geteTicket() || pagamentoObj.getVoucher()) {
			layFicarMinhaDisposicao.setVisibility(View.VISIBLE);
			if (pagamentoObj.geteTicket()) {
				payment = getResources().getString(R.string.ticket);
			} else if (pagamentoObj.getVoucher()) {
				payment = getResources().getString(R.string.voucher);
			}
		} else {
			// With no e-ticket or voucher, the joined text stays, and it is empty when no method
			// is chosen.
			imgMinhaDisposicao.setTag(Boolean.TRUE);
			Util.atualizarCheckbox(imgMinhaDisposicao);
		}

		txtFormaPagamento.setText(payment.toString());
	}

	/**
	 * The service is built once. Any non-null response clears the stored request and its address
	 * before success is checked. On success, a confirmation shows the displayed schedule text, and
	 * acknowledging it returns to MainPassageiroActivity with CLEAR_TOP.
	 */
	private void criarServicoAgendamentoTaxi() {
		if (serviceAgendamento == null) {
			serviceAgendamento = new AgendarTaxiService(this, new ICallback() {

				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (resposta != null) {
								AgendarTaxiObj solTaxi = (AgendarTaxiObj) resposta;
								solObj.apagar(ChamarTaxiActivity.this);
								solObj.getEndereco()
										.apagar(ChamarTaxiActivity.this);
								if (solTaxi.isSuccess()) {
									String aux = String
											.format(getResources()
													.getString(
															R.string.agendamentoConfirmado),
													txtCorridaAgendada
															.getText()
															.toString());
									Util.showMessage(
											ChamarTaxiActivity.this,
											getResources().getString(
													R.string.aviso),
											android.R.drawable.ic_dialog_info,
											aux, new ICallback() {

												@Override
												public void callback(
														String msgErro,
														Serializable resposta) {
													Intent it = new Intent(
															ChamarTaxiActivity.this,
															MainPassageiroActivity.class);
													it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(it);
												}
											});
								} else if (!Util.ehVazio(msgErro))
									Util.showMessageAviso(
											ChamarTaxiActivity.this, msgErro);
							} else if (!Util.ehVazio(msgErro))
								Util.showMessageAviso(ChamarTaxiActivity.this,
										msgErro);
						}
					});

				}
			});
		}
	}

	/**
	 * The immediate service uses ICallbackIncompletePost, which adds onIncompletePost for posts
	 * that fail partway. Responses are handled on the main thread through handler.
	 */
	private void criarServicoChamadaTaxi() {
		if (service == null) {
			service = new SolicitarTaxiService(this, new ICallbackIncompletePost() {

				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A null response only shows msgErro when it is non-empty; the stored
							// request is left untouched.
							if (resposta != null) {
								SolicitarTaxiObj solTaxi = (SolicitarTaxiObj) resposta;
								solObj.apagar(ChamarTaxiActivity.this);
								solObj.getEndereco()
										.apagar(ChamarTaxiActivity.this);
								if (solTaxi.isSuccess()) {
									if (Boolean.TRUE
											.equals(imgAgendarCorrida.getTag())) {
										String aux = String
												.format(getResources()
														.getString(
																R.string.agendamentoConfirmado),
														txtCorridaAgendada
																.getText()
																.toString());
										Util.showMessage(
												ChamarTaxiActivity.this,
												getResources().getString(
														R.string.aviso),
												android.R.drawable.ic_dialog_info,
												aux, new ICallback() {

													@Override
													public void callback(
															String msgErro,
															Serializable resposta) {
														Intent it = new Intent(
																ChamarTaxiActivity.this,
																MainPassageiroActivity.class);
														it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(it);
													}
												});
									} else {
										// An accepted immediate request is saved with the server
										// response, the client ID, the current timestamp and the
										// pickup address, so other screens can restore it.
										solObj.setSolicitacao(solTaxi
												.getResponse());
										Util.log("STATUS CORRIDA CHAMADA = "+solTaxi.getResponse().getStatusSolicitacao().getStatus());
										solObj.setClienteID(clienteObj.getClienteID());
										solObj.setTimestampSolicitacao(System
												.currentTimeMillis());
										solObj.setEndereco(preencherEndereco());
										solObj.salvar(ChamarTaxiActivity.this);
										pagamentoObj
												.salvar(ChamarTaxiActivity.this);
										enderecoOrigem.setNovo(true);
										
										NotificationManager mNotificationManager = 
											    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
											// Clears this app's pending notifications before
											// returning to the main screen.
											mNotificationManager.cancelAll();
										
										Intent it = new Intent(
												ChamarTaxiActivity.this,
												MainPassageiroActivity.class);
										// CLEAR_TOP brings back an existing MainPassageiroActivity
										// and removes this screen and the others above it.
										it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(it);
									}
								} else if (!Util.ehVazio(msgErro))
									Util.showMessageAviso(
											ChamarTaxiActivity.this, msgErro);
							} else if (!Util.ehVazio(msgErro))
								Util.showMessageAviso(ChamarTaxiActivity.this,
										msgErro);
						}
					});
				}

				// Updates the stored address object with the pickup fields. The address text is
				// taken from the label, so it holds the nickname when one exists, and "street,
				// number" otherwise.
				private EnderecoSolicitacaoSetupObj preencherEndereco() {
					EnderecoSolicitacaoSetupObj endrObj = EnderecoSolicitacaoSetupObj
							.carregar(ChamarTaxiActivity.this);
					endrObj.setBairro(enderecoOrigem.getBairro());
					endrObj.setCep(enderecoOrigem.getCep());
					endrObj.setEndereco(txtEnderecoOrigem.getText().toString());
					endrObj.setComplemento(enderecoOrigem.getComplemento());
					endrObj.setCidade(enderecoOrigem.getCidade());
					endrObj.setCidadeID(enderecoOrigem.getCidadeID());
					endrObj.setLat(enderecoOrigem.getLat());
					endrObj.setLng(enderecoOrigem.getLng());
					endrObj.setApelido(enderecoOrigem.getApelido());
					return endrObj;
				}

				// The post may or may not have reached the server, so the active request status is
				// checked first. DIFF_STATUS opens the main screen with EXTRA_INTENT set to TRUE
				// and closes this one; any other answer resends through chamarTaxi.
				@Override
				public void onIncompletePost(Throwable error) {
					ObterCorridaAtivaClienteService.checkStatusSolicitacao(ChamarTaxiActivity.this, new ICallback() {

						@Override
						public void callback(String msgErro,
								Serializable resposta) {
							// Exceptions while handling the status answer are swallowed, leaving
							// the passenger on this screen.
							try {
                                if (resposta == ErrConnStatusEnum.DIFF_STATUS) {
                                    Intent it = new Intent(
                                            ChamarTaxiActivity.this,
                                            MainPassageiroActivity.class);
                                    it.putExtra(Intent.EXTRA_INTENT, Boolean.TRUE);
                                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            );
                                    startActivity(it);
                                    finish();
                                } else {
                                    chamarTaxi();
                                }
                            } catch (Exception e) {

                            }
						}
					});
				}
			});
		}
	}
}
