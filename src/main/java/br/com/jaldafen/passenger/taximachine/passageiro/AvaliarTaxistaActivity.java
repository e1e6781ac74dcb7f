/*
 * Post-ride rating screen: it shows the trip's driver, date, duration and straight-line distance,
 * lets the passenger pick one rating or decline, and sends the choice to the server. Trip details
 * come from a cached DetalhesTaxistaObj response or from DetalhesTaxistaService, and the driver
 * photo from a shared buffer or ObterFotoService. The chosen grade and the optional
 * favourite/block flag live in avaliacaoObj, which the checkbox listener saves on each click.
 * Sending chains two calls: gravarAvaliacao posts the grade, and its callback runs marcarTaxista,
 * which either finishes at once or posts the favourite/block relation and finishes when that
 * returns.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.AvaliarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.AvaliarTaxistaObj.DadosAvaliacao;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesTaxistaObj.DetalhesTaxistaJson;
import br.com.jaldafen.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ObterFotoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.AvaliacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.FotoClienteBufferObj;
import br.com.jaldafen.passenger.taximachine.servico.AvaliarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.DetalhesTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.MarcarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.ObterFotoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.sql.Date;

public class AvaliarTaxistaActivity extends BaseFragmentActivity {
	private ClienteSetupObj clienteObj;
	private String solicitacaoID;
	private String taxistaID;
	private Handler handler;
	private TextView txtDistancia;
	private TextView txtTempo;
	private TextView txtData;
	private TextView txtNome;
	private ImageView imgCheckBloquearTaxista;
	private ImageView imgCheckNaoDesejoAvaliar;
	private ImageView imgCheckRuim;
	private ImageView imgCheckRegular;
	private ImageView imgCheckMuitoBom;
	private ImageView imgCheckAdicionarLista;
	private AvaliacaoSetupObj avaliacaoObj;
	private AvaliarTaxistaService avalService;
	private MarcarTaxistaService marcarService;
	private TextView txtCheckMuitoBom;
	private TextView txtCheckRegular;
	private TextView txtCheckRuim;
	private TextView txtNaoDesejoAvaliar;
	private Button btnEnviar;
	private ImageView imgFoto;
	private DetalhesTaxistaJson detalhes;
	private ObterFotoService obterFotoService;
	private DetalhesTaxistaService detalheService;
	private ConfiguracaoObj configObj;
	/**
	 * Lets the e-ticket authorization screen open only on the first resume; the resume after
	 * returning from it loads the trip details instead.
	 */
	private Boolean firstTime = true;
	private FormaPagamentoSetupObj formaPagObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avaliacao);
		// Both ids arrive in standard Intent extra keys; if either is empty the activity finishes,
		// and Android then skips onResume, so the setup objects left null in that case are never
		// read there.
		solicitacaoID = getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS);
		taxistaID = getIntent().getStringExtra(Intent.EXTRA_INTENT);
		if (Util.ehVazio(solicitacaoID) || Util.ehVazio(taxistaID)) {
			finish();
		}
		else {
			handler = new Handler();
			configObj = ConfiguracaoObj.carregar(this);
			clienteObj = ClienteSetupObj.carregar(this);
			avaliacaoObj = AvaliacaoSetupObj.carregar(this);
			formaPagObj = FormaPagamentoSetupObj.carregar(this);
			inicializarView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When e-ticket is on, the first resume opens AutorizacaoActivity without loading details;
		// loading happens on a later resume.
		if (formaPagObj.geteTicket() && firstTime) {
			Intent it = new Intent(this,AutorizacaoActivity.class);
			startActivity(it);
		}
		else {
			carregarDetalhes();
		}
		firstTime = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (obterFotoService != null) {
			obterFotoService.hideProgress();
		}
	}

    /**
     * Builds the rating payload from the saved grade (-1 is blocked by the send button, so it is
     * 1, 3 or 5 here) and sends it with a progress indicator.
     */
    private void gravarAvaliacao() {
    	if (avalService == null) {
    		// The callback ignores msgErro and always moves on to marcarTaxista on the UI thread,
    		// so the screen finishes through that method.
    		avalService = new AvaliarTaxistaService(this,new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							marcarTaxista();
						}
					});					
				}
    		});
    	}
    	AvaliarTaxistaObj obj = new AvaliarTaxistaObj();
    	obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
    	DadosAvaliacao avaliacao = new AvaliarTaxistaObj().new DadosAvaliacao();
    	avaliacao.setAvaliacao(String.valueOf(avaliacaoObj.getNota()));
    	avaliacao.setCliente_id(clienteObj.getClienteID());
    	avaliacao.setId(solicitacaoID);
    	avaliacao.setObservacao_avaliacao("");
    	avaliacao.setTaxista_id(taxistaID);
    	obj.setSolicitacao(avaliacao);
    	avalService.setShowProgress(true);
    	avalService.enviar(obj);
    }
    
    private void marcarTaxista() {
	    	// checked is only set by the block or add-to-list checkbox, and each is enabled only
	    	// after Ruim or Muito bom, so a Regular grade always ends here.
	    	if (!avaliacaoObj.getChecked()) {
	    		finish();
	    	}
	    	else {
	    		if (marcarService == null) {
	    			marcarService = new MarcarTaxistaService(this,new ICallback() {
	    				@Override
	    				public void callback(String msgErro, Serializable resposta) {
	    					handler.post(new Runnable() {
	    						@Override
	    						public void run() {
	    							finish();
	    						}
	    					});					
	    				}
	    			});	    			
	    		}
	    		MarcarTaxistaObj mObj = new MarcarTaxistaObj();
	    		mObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
	    		mObj.setTaxista_id(taxistaID);
	    		mObj.setCliente_id(clienteObj.getClienteID());
	    		String tpRel = null;
	    		// Grade 1 (Ruim) maps to BLOQUEADO; grades 3 and 5 map to FAVORITO. With checked
	    		// true the grade is 1 or 5, since only those enable an optional checkbox.
	    		if (avaliacaoObj.getNota() < 2) {
	    			tpRel = TipoRelacionamentoEnum.BLOQUEADO.getData();
	    		}
	    		else {
	    			tpRel = TipoRelacionamentoEnum.FAVORITO.getData();
	    		}
	    		mObj.setTipo_relacionamento(tpRel);
	    		marcarService.setShowProgress(true);
	    		marcarService.enviar(mObj);
	    	}
    }
    
	private void inicializarView() {
		// The three labels are swapped for motorcycle and executive variants; other variants keep
		// the layout's text.
		if (Util.isMotoTaxi(this)) {
			((TextView) findViewById(R.id.txtLabelNome)).setText(R.string.moto_nome_do_taxista);
			((TextView) findViewById(R.id.txtAvalieAnonimamente)).setText(R.string.moto_avalieAnonimamente);
			((TextView) findViewById(R.id.txtBloquearTaxista)).setText(R.string.moto_bloquearTaxista);
		}
		else if (Util.isTaxiExecutivo(this)) {
			((TextView) findViewById(R.id.txtLabelNome)).setText(R.string.carro_nome_do_taxista);
			((TextView) findViewById(R.id.txtAvalieAnonimamente)).setText(R.string.carro_avalieAnonimamente);
			((TextView) findViewById(R.id.txtBloquearTaxista)).setText(R.string.carro_bloquearTaxista);			
		}
		txtDistancia = ((TextView) findViewById(R.id.txtDistancia));
		txtTempo = ((TextView) findViewById(R.id.txtTempo));
		txtData = ((TextView) findViewById(R.id.txtData));
		txtNome = ((TextView) findViewById(R.id.txtNome));
		
		imgCheckAdicionarLista = ((ImageView) findViewById(R.id.imgCheckAdicionarLista));
		imgCheckAdicionarLista.setOnClickListener(checkAvalListener);
		// The Boolean tag holds each checkbox's checked state; checkAvalListener reads it as a
		// Boolean, so each tag must be set here before any click.
		imgCheckAdicionarLista.setTag(false);
		// The block and add-to-list options start disabled and are enabled only by choosing Ruim
		// or Muito bom.
		imgCheckAdicionarLista.setEnabled(false);
		findViewById(R.id.txtAdicionarLista).setOnClickListener(labelClick);
		
		imgCheckBloquearTaxista = ((ImageView) findViewById(R.id.imgCheckBloquearTaxista));
		imgCheckBloquearTaxista.setOnClickListener(checkAvalListener);
		imgCheckBloquearTaxista.setTag(false);
		imgCheckBloquearTaxista.setEnabled(false);
		findViewById(R.id.txtBloquearTaxista).setOnClickListener(labelClick);
		
		imgCheckNaoDesejoAvaliar = ((ImageView) findViewById(R.id.imgCheckNaoDesejoAvaliar));
		imgCheckNaoDesejoAvaliar.setOnClickListener(checkAvalListener);
		imgCheckNaoDesejoAvaliar.setTag(false);
		
		imgCheckRuim = ((ImageView) findViewById(R.id.imgCheckRuim));
		imgCheckRuim.setOnClickListener(checkAvalListener);
		imgCheckRuim.setTag(false);

		imgCheckRegular = ((ImageView) findViewById(R.id.imgCheckRegular));
		imgCheckRegular.setOnClickListener(checkAvalListener);
		imgCheckRegular.setTag(false);
		
		imgCheckMuitoBom = ((ImageView) findViewById(R.id.imgCheckMuitoBom));
		imgCheckMuitoBom.setOnClickListener(checkAvalListener);
		imgCheckMuitoBom.setTag(false);
		// -1 means no grade chosen yet; the send button refuses to send while the grade is
		// negative. Both values are reset because avaliacaoObj is loaded from saved settings.
		avaliacaoObj.setNota(-1);
		avaliacaoObj.setChecked(false);
		
		txtCheckMuitoBom = ((TextView) findViewById(R.id.txtCheckMuitoBom));
		txtCheckMuitoBom.setOnClickListener(labelClick);
		txtCheckRegular = ((TextView) findViewById(R.id.txtCheckRegular));
		txtCheckRegular.setOnClickListener(labelClick);
		txtCheckRuim = ((TextView) findViewById(R.id.txtCheckRuim));
		txtCheckRuim.setOnClickListener(labelClick);
		txtNaoDesejoAvaliar = ((TextView) findViewById(R.id.txtNaoDesejoAvaliar));
		txtNaoDesejoAvaliar.setOnClickListener(labelClick);
		
		((Button)findViewById(R.id.btnBackHeader)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtHeader)).setText(R.string.avaliacao);
		
		btnEnviar = (Button) findViewById(R.id.btnEnviar);
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "don't want to rate" checked the screen just closes without sending;
				// otherwise a grade must exist before gravarAvaliacao runs.
				if (Boolean.FALSE.equals(imgCheckNaoDesejoAvaliar.getTag())) {
					if (avaliacaoObj.getNota()  < 0) {
						Util.showMessageAviso(AvaliarTaxistaActivity.this, 
								R.string.escolhaumaopcao);
					}
					else {
						gravarAvaliacao();
					}
				}
				else {
					finish();
				}
			}
		});
		
		imgFoto = ((ImageView) findViewById(R.id.imgFoto));
	}
	
	/**
	 * Tapping a label forwards the tap to its checkbox; the two optional labels forward only while
	 * their checkbox is enabled, so the enabling rules still hold.
	 */
	private View.OnClickListener labelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			if (v.getId() == R.id.txtCheckMuitoBom) {
				imgCheckMuitoBom.performClick();
			}
			if (v.getId() == R.id.txtCheckRegular) {
				imgCheckRegular.performClick();
			}			
			if (v.getId() == R.id.txtCheckRuim) {
				imgCheckRuim.performClick();
			}			
			if (v.getId() == R.id.txtNaoDesejoAvaliar) {
				imgCheckNaoDesejoAvaliar.performClick();
			}				
			if (v.getId() == R.id.txtAdicionarLista) {
				if (imgCheckAdicionarLista.isEnabled()) {
					imgCheckAdicionarLista.performClick();
				}
			}	
			if (v.getId() == R.id.txtBloquearTaxista) {
				if (imgCheckBloquearTaxista.isEnabled()) {
					imgCheckBloquearTaxista.performClick();
				}
			}				
		}
	};
	
	private View.OnClickListener checkAvalListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The four rating options act as one radio group: tapping the already-checked one does
			// nothing, otherwise every checkbox and the choice flag are cleared first. The two
			// optional checkboxes toggle without clearing the others.
			if (!(v.getId() == R.id.imgCheckBloquearTaxista ||
				 v.getId() == R.id.imgCheckAdicionarLista)) {
				if ((Boolean) v.getTag()) {
					return;
				}
				limparTodosCheckbox();
			}
			
			
			// From here the view's tag is read as the state left by Util.atualizarCheckbox.
			Util.atualizarCheckbox((ImageView)v);
			
			if (v.getId() == R.id.imgCheckNaoDesejoAvaliar) {
				btnEnviar.setText(R.string.ok);
				alterarEstiloTexto(txtNaoDesejoAvaliar,true);
			}
			else {
				btnEnviar.setText(R.string.enviar);
			}
			
			if (!(v.getId() == imgCheckBloquearTaxista.getId() || 
				  v.getId() == imgCheckAdicionarLista.getId() )) {
				// Muito bom stores 5 and allows add-to-list; Ruim stores 1 and allows block;
				// Regular stores 3 and allows neither. Choosing "don't want to rate" leaves the
				// stored grade unchanged, which is harmless because sending checks that option
				// first.
				if (v.getId() == imgCheckMuitoBom.getId()) {
					alterarEstiloTexto(txtCheckMuitoBom,true);
					avaliacaoObj.setNota(5);
					imgCheckAdicionarLista.setEnabled(true);
					imgCheckBloquearTaxista.setEnabled(false);
				}
				else {
					imgCheckAdicionarLista.setEnabled(false);

					// bloquear so fica disponivel se selecionar o ruim
					if (v.getId() == imgCheckRuim.getId()) {
						avaliacaoObj.setNota(1);
						alterarEstiloTexto(txtCheckRuim,true);
						imgCheckBloquearTaxista.setEnabled(true);
					}
					else {
						imgCheckBloquearTaxista.setEnabled(false);
					}
					if (v.getId() == imgCheckRegular.getId()) {
						alterarEstiloTexto(txtCheckRegular,true);
						avaliacaoObj.setNota(3);
					}
				}
			}
			else {
				// For the optional checkboxes the saved flag mirrors the checkbox's new state,
				// which marcarTaxista later reads.
				avaliacaoObj.setChecked((Boolean) v.getTag());
			}
			avaliacaoObj.salvar(AvaliarTaxistaActivity.this);
		}
	};
	
	/**
	 * Styling is posted to the handler, so within one click the grey resets queued by
	 * limparTodosCheckbox run before the highlight queued afterwards, leaving only the chosen
	 * label yellow and 24 in size.
	 */
	private void alterarEstiloTexto(final TextView txt, final boolean check) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (check) {
					txt.setTextColor(getResources().getColor(R.color.yellow2));
					txt.setTextSize(24);
				}
				else {
					txt.setTextColor(getResources().getColor(R.color.gray2));
					txt.setTextSize(18);
				}
				
			}
		});		
	}

	/**
	 * Clears the checkboxes, the choice flag and the label styles, but not the stored grade.
	 */
	private void limparTodosCheckbox() {
		avaliacaoObj.setChecked(false);
		Util.definirCheckbox(imgCheckBloquearTaxista, false);
		Util.definirCheckbox(imgCheckMuitoBom, false);
		Util.definirCheckbox(imgCheckNaoDesejoAvaliar, false);
		Util.definirCheckbox(imgCheckRegular, false);
		Util.definirCheckbox(imgCheckRuim, false);
		Util.definirCheckbox(imgCheckAdicionarLista, false);
		alterarEstiloTexto(txtCheckMuitoBom,false);
		alterarEstiloTexto(txtCheckRegular,false);
		alterarEstiloTexto(txtCheckRuim,false);
		alterarEstiloTexto(txtNaoDesejoAvaliar,false);
	}

	// carrega os detalhes da corrida e preenche a tela
	private void carregarDetalhes() {
		// The service is created once and reused on later resumes.
		if (detalheService == null) {
			detalheService = new DetalhesTaxistaService(this,new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean erro = true;
							// A response counts as success only with an empty msgErro, a non-null
							// body and isSuccess(); anything else shows the error and finishes the
							// screen once the message is dismissed.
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
							if (erro) {
								Util.showMessageAviso(AvaliarTaxistaActivity.this, 
									msgErro, new ICallback() {
										@Override
										public void callback(String msgErro,
												Serializable resposta) {
											finish();
										}								
								});
							}
						}
					});					
				}
			});
		}
		// A static response already held by DetalhesTaxistaObj is used directly and no request is
		// sent.
		if (DetalhesTaxistaObj.getStaticResponse() == null) {
		    DetalhesTaxistaObj obj = new DetalhesTaxistaObj();
		    obj.setCliente_id(clienteObj.getClienteID());
		    obj.setId(solicitacaoID);
		    obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		    detalheService.enviar(obj);
		}
		else {
			prepararPreenchimento(DetalhesTaxistaObj.getStaticResponse());
		}
	}
	
	/**
	 * Stores the details that preencherCampos and preencherFoto read, so it must run before either
	 * of them.
	 */
	private void prepararPreenchimento(DetalhesTaxistaJson obj) {
		detalhes = obj;
		preencherCampos();
		preencherFoto();
	}
	
    private void preencherCampos() {
    	txtNome.setText(detalhes.getTaxista().getNome());	
		// The date label takes the first 10 characters of the formatted start, or " - " when
		// formatting yields nothing.
		String timestampInicio = Util.getDataFormatada(detalhes.getInicio_corrida());
		if (!Util.ehVazio(timestampInicio)) {
			txtData.setText(timestampInicio.substring(0, 10));
		}
		else {
			txtData.setText(" - ");
		}
		// Duration runs from the ride start to the current time, not to a recorded end.
		Date tf = new Date(System.currentTimeMillis());
		String timestampFinal = Util.getSQLDateTime(tf);
		txtTempo.setText(Util.calcularTempoTotal(this, detalhes.getInicio_corrida(), timestampFinal));
		try {
			Double distancia =
					Util.calcularDistanciaMetrosByLongLat(detalhes.getLng_partida(),
		    		detalhes.getLng_destino(),
		    		detalhes.getLat_partida(),
		    		detalhes.getLat_destino());
			// The helper returns metres, converted here to km. For example, 850 m becomes 0.85 and
			// takes the passageiro_m suffix, while 2400 m becomes 2.4 with passageiro_km.
			distancia = distancia / 1000;
			String aux = Util.formatarKilometragem(distancia);
			if (distancia < 1.0) {
				aux += getResources().getString(R.string.passageiro_m);
			}
			else {
				aux += getResources().getString(R.string.passageiro_km);
			}
			txtDistancia.setText(aux);
		} catch (Exception e) {
			txtDistancia.setText("");
		}
    }
	
    private void preencherFoto() {
    	// No photo id means the image view keeps its layout default. The buffer is keyed by the
    	// driver id parsed as an int.
    	if (!Util.ehVazio(detalhes.getTaxista().getFoto_rosto_id())) {
		    byte[] fotoBytes = FotoClienteBufferObj.getInstance().getFoto(Integer.parseInt(detalhes.getTaxista().getId()));
		    if (fotoBytes != null) {
		    		imgFoto.setImageBitmap(Util.getBitmapFromBlob(fotoBytes));
		    }
		    else {
				// foto fora do buffer: busca no servidor
				if (obterFotoService == null) {
					obterFotoService = new ObterFotoService(this,new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The buffer is cleared with apagar before the new photo is
									// stored under this driver's id, and a failed request leaves
									// it cleared and the image unchanged.
									FotoClienteBufferObj.getInstance().apagar();
									if (Util.ehVazio(msgErro) && resposta != null) {
										ObterFotoObj obj = (ObterFotoObj) resposta;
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
}
