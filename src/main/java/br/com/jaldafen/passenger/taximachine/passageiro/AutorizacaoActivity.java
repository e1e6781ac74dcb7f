/*
 * Loads the client's ride that is waiting for authorization, and lets the user authorize it or
 * reject it with a written justification. On every resume, chamarServicoAutorizacaoPendente sends
 * the registration id and client id. Its callback, posted through handler to the thread that
 * created it, stores the reply in the field obj and fills the screen through
 * prepararPreenchimento. Both the authorize and reject actions read the ride id from that stored
 * obj, send it with the same two ids, and close the screen when the reply reports success. onPause
 * hides the progress of whichever of the three services have been created.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.AceitarFinalizacaoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.AutorizacaoPendenteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.RejeitarFinalizacaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.AceitarFinalizacaoService;
import br.com.jaldafen.passenger.taximachine.servico.AutorizacaoPendenteService;
import br.com.jaldafen.passenger.taximachine.servico.RejeitarFinalizacaoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.ManagerUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Esta Activity exibe a corrida pendente de autorização do cliente e permite autorizá-la ou rejeitá-la
 * com uma justificativa.
 */
public class AutorizacaoActivity extends BaseFragmentActivity {
    
    /**
     * Created in onCreate, so every runnable posted by the service callbacks runs on the thread
     * that created the Activity, where views may be changed.
     */
    private Handler handler;
    private ConfiguracaoObj configObj;
    private ClienteSetupObj clienteObj;
    private AutorizacaoPendenteService autorizacaoPendenteService;
    private AceitarFinalizacaoService aceitarFinalizacaoService;
    private RejeitarFinalizacaoService rejeitarFinalizacaoService;
    /**
     * Holds the last pending-authorization reply. autorizarFinalizacao and rejeitarFinalizacao
     * take the ride id from it, so they depend on a reply having arrived.
     */
    private DetalhesCorridaClienteObj obj = null;
    private TextView txtDataCorrida;
    private TextView txtNumOs;
    private TextView txtEndPartida;
    private TextView txtnomeTaxista;
    private TextView txtValor;
    private TextView txtcodautorizacao;
    private Button autorizar;
    private Button rejeitar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autorizacao);
        handler = new Handler();
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
        inicializarView();

    }
    
    /**
     * Chama o serviço Autorização Pendente para obter as informações da corrida para autorização. 
     */
    
    protected void chamarServicoAutorizacaoPendente() {
        // The service is created only on the first call and reused on later resumes; each call
        // still sends a fresh request.
        if (autorizacaoPendenteService == null) {
        	autorizacaoPendenteService = new AutorizacaoPendenteService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // erro stays true when the reply is null or not successful, and only
                            // then is msgErro shown. A successful reply suppresses the message.
                            boolean erro = true;
                            if (resposta != null) {
                                obj = (DetalhesCorridaClienteObj) resposta;
                                if (obj.isSuccess()) {
                                    erro = false;
                                    /*
                                     * Se não houver corridas pendentes para autorização alerta e finaliza:
                                     */
                                    if(obj.getResponse() == null){
                                    	// A successful reply with no ride means nothing is
                                    	// pending: the notice is shown and the screen closes only
                                    	// after the user dismisses it.
                                    	Util.showMessageAviso(AutorizacaoActivity.this, R.string.nenhumpendente, new ICallback() {
											
											@Override
											public void callback(String msgErro, Serializable resposta) {
												finish();
											}
										});
                                    } else {
                                    	prepararPreenchimento(obj);
                                    }
                                }
                            }

                            if (erro && !Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                            }
                        } 
                    });
                }
            });
        }
        // This local obj is the request and hides the field obj inside this method; the field is
        // set only by the callback above.
        AutorizacaoPendenteObj obj = new AutorizacaoPendenteObj();
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        obj.setCliente_id(clienteObj.getClienteID());
        autorizacaoPendenteService.enviar(obj);
    }
    /**
     * Preenche os campos: Endereço de Partida, Nome do Taxista, Nro. da OS, Valor, Data da Corrida e Cod. Autorização.
     */
    
    private void prepararPreenchimento(DetalhesCorridaClienteObj response) {
    	// The parameter is not read; every value comes from the field obj, which the callback
    	// assigned just before calling this method.
    	txtEndPartida.setText(obj.getResponse().getEndereco_partida().toString());
    	txtnomeTaxista.setText(obj.getResponse().getTaxista().getNome());
    	txtNumOs.setText(obj.getResponse().getId().toString());
    	//Exibe o valor com vírgula como separador decimal
    	txtValor.setText(obj.getResponse().getValor_corrida().toString().replace(".", ","));
    	//Só preenche o código de autorização quando ele existir:
    	if(obj.getResponse().getNumero_autorizacao() != null)
    		txtcodautorizacao.setText(obj.getResponse().getNumero_autorizacao().trim());
    	//Preenche data:
    	for(final DetalhesCorridaClienteObj.EventoSolicitacao evento : obj.getResponse().getEventoSolicitacaos()) {
    		txtDataCorrida.setText(Util.getDataFormatada(evento.getData_hora()).toString());
    	}
    	// The block becomes visible only after all fields are filled, so a partly filled form is
    	// never shown.
    	findViewById(R.id.layAutorizacao).setVisibility(View.VISIBLE);
    }

    /**
     * Método resposavel por chamar o serviço Autorização Pendente em OnResume().
     */

    @Override
    public void onResume() {
        super.onResume();
        // The pending ride is asked for again on every resume, so the screen reflects the server
        // state each time it returns to the foreground.
        chamarServicoAutorizacaoPendente();
    }

    /**
     * Método resposavel por ocultar a tela de progresso em OnPause() dos serviços: AutorizacaoPendente, AceitarFinalização e RejeitarFinalização.
     */
    
    @Override
    public void onPause() {
        super.onPause();
        // The authorize and reject services exist only after their buttons are used, hence the
        // null checks before hiding their progress.
        if (autorizacaoPendenteService != null) {
        	autorizacaoPendenteService.hideProgress();
        }
        if (aceitarFinalizacaoService != null) {
        	aceitarFinalizacaoService.hideProgress();
        }
        if (rejeitarFinalizacaoService != null) {
        	rejeitarFinalizacaoService.hideProgress();
        }
    }
    
    /**
     * Inicia o processo de autorização da corrida. 
     */

    private void autorizarFinalizacao(){
    	// A new service and callback are built on each press; the field keeps only the latest one,
    	// which is the one onPause can hide.
    	aceitarFinalizacaoService = new AceitarFinalizacaoService(this, new ICallback() {
    		@Override
    		public void callback(final String msgErro, final Serializable resposta) {
    			handler.post(new Runnable() {
    				@Override
    				public void run() {
    					//Se houve resposta e a corrida carregada indica sucesso, fecha a Activity:
    					if (resposta != null) {
    						if(((AceitarFinalizacaoObj) resposta).isSuccess()) {
    							finish();
    						}
    					}
    					// msgErro is shown whenever it is not empty, even when the reply succeeded
    					// and the screen is closing.
    					if (!Util.ehVazio(msgErro)) {
    						Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
    					}
    				}
    			});
    		}
    	});
    	AceitarFinalizacaoObj objfin = new AceitarFinalizacaoObj();
    	objfin.getSolicitacao().setCliente_id(clienteObj.getClienteID());
    	// The ride id comes from the loaded reply; if no reply has been stored yet, obj is null
    	// here.
    	objfin.getSolicitacao().setId(obj.getResponse().getId().toString());
    	objfin.setUser_id(configObj.getRegistroServidor().getRegistrationID());
    	aceitarFinalizacaoService.enviar(objfin);
    }
    
    /**
     * Abre o Dialog: justificativa_dialog.xml, solicitando que seja inserida a JUSTIFICATIVA de não
     * autorizar a corrida indicada.
     */
    
    private void rejeitarFinalizacao() {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.justificativa_dialog, null);
        builder.setView(layout);    
        final AlertDialog alertDialog = builder.create();   
        final EditText edtJustificativa = (EditText)layout.findViewById(R.id.edtJustificativa);
		//Delay na abertura do teclado:
    	handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ManagerUtil.showSoftKeyboard(AutorizacaoActivity.this, edtJustificativa);
            }
        }, 400);
        final Button btnOk = (Button) layout.findViewById(R.id.btnOK);
        btnOk.setText(getResources().getString(R.string.enviar));
        final Button btnCancelar = (Button) layout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// When the justification is empty the dialog stays open and only a required-fields
				// notice is shown; nothing is sent.
				if (Util.ehVazio(edtJustificativa.getText().toString())) {
					Util.showMessageAviso(AutorizacaoActivity.this, R.string.camposObrigatorios);
				} else {
					// The dialog is closed before the request is sent, so the service's own
					// progress and messages appear over the Activity rather than over the dialog.
					alertDialog.dismiss();
					rejeitarFinalizacaoService = new RejeitarFinalizacaoService(AutorizacaoActivity.this, new ICallback() {
						@Override
						public void callback(final String msgErro, final Serializable resposta) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									//Se houve resposta e a corrida carregada indica sucesso, fecha a Activity:
									if (resposta != null) {
										if(((RejeitarFinalizacaoObj) resposta).isSuccess()) {
											finish();
										}
									}
									// As with authorization, the message is shown whenever it is
									// not empty, independent of success.
									if (!Util.ehVazio(msgErro)) {
										Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
									}
								}
							});
						}
					});
					RejeitarFinalizacaoObj objrej = new RejeitarFinalizacaoObj();
					objrej.getSolicitacao().setCliente_id(clienteObj.getClienteID());
					objrej.getSolicitacao().setId(obj.getResponse().getId().toString());
					objrej.setUser_id(configObj.getRegistroServidor().getRegistrationID());
					// The justification is sent as typed, without trimming.
					objrej.getSolicitacao().setJustificativa_passageiro(edtJustificativa.getText().toString());
					rejeitarFinalizacaoService.enviar(objrej);
				}
			}
		});
        alertDialog.show();
    }

    /**
     * Método resposavel por inicializar todos componentes da tela,incluindo os botões.
     */
    
    private void inicializarView() {
    	// The driver label changes for moto-taxi and executive modes; in any other mode it keeps
    	// the text from the layout.
    	if(Util.isMotoTaxi(this))
    		((TextView) findViewById(R.id.txtLabelNomeTaxista)).setText(R.string.moto_nome_do_taxistaCAP);
    	else if(Util.isTaxiExecutivo(this))
    		((TextView) findViewById(R.id.txtLabelNomeTaxista)).setText(R.string.carro_nome_do_taxistaCAP);
    	txtDataCorrida = (TextView) findViewById(R.id.txtdatahora);
    	txtNumOs = (TextView) findViewById(R.id.txtnumos);
    	txtEndPartida = (TextView) findViewById(R.id.txtenderecopartida);
    	txtnomeTaxista = (TextView) findViewById(R.id.txtnometaxista);
    	txtValor = (TextView) findViewById(R.id.txtvalor);
    	txtcodautorizacao = (TextView) findViewById(R.id.txtcodautorizacao);
    	autorizar = (Button) findViewById(R.id.btnAutorizar);
    	rejeitar = (Button) findViewById(R.id.btnRejeitar);
        autorizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autorizarFinalizacao();
            }
        });
        rejeitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejeitarFinalizacao();
            }
        });
		Button btnVoltar = (Button) findViewById(R.id.btnBackHeader);
		btnVoltar.setText(R.string.voltar);
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the exit uses the slide-out animation instead of
				// the default one.
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
			}
		});
		TextView title = ((TextView) findViewById(R.id.txtHeader));
		title.setText(R.string.autorizacaopend);
		title.setTextSize(15);
    }
}
