/*
 * Shows a passenger's personal-data form that serves three modes, chosen in onCreate from the
 * launching intent's extra: new registration, first-run registration and editing of the stored
 * profile. inicializarView binds the views, fits labels and prefilled fields to the mode, and
 * builds one TratarPassageiroService whose callback is the only place results come back. A save
 * tap runs validar and then chamarServico, which sends an add or update request. On success the
 * callback copies the form and the server's response into ClienteSetupObj, saves it and closes the
 * screen. The mode flags must be set before inicializarView runs, because it reads them.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarPassageiroObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.TratarPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.ManagerUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public class DadosPessoaisActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	private TextView txtRepetirSenha;
	private TextView txtSenha;
	private EditText firstName , email , senha, phone ,confSenha, senhaAtual;
	private Button btnSalvar;
	private Button btnBackHeader;
	private Button btnContinueHeader;
	private RelativeLayout relativeLayout;
	private View imgNavBar;
	private Handler handler;
	private TextView txtHeader;
	private TextView txtTermos;
	private Button btnTermosUso;
	private CheckBox chkConcordo;
	private TratarPassageiroService service;
	/**
	 * Guards onGlobalLayout so the resize runs only on the first layout pass. Global layout fires
	 * again after every layout change, including the one setLayoutParams itself causes.
	 */
	private boolean hitted = false;
	
	private LinearLayout laySenhaAtual;
	
	private static String URL_TERMOS_USO = "termos";
	
	/**
	 * registroInicial makes back leave to the home screen. cadastro selects op add, requires a
	 * password and a valid phone, and skips prefilling.
	 */
	private boolean registroInicial;
	private boolean cadastro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dadospessoais);
		
		registroInicial = false;
		cadastro = false;
		
		// The two flags are never both true. An extra equal to Util.INTENT_PARAM gives
		// registration, any other non-empty extra gives first-run mode, and with no usable extra
		// both stay false, which is edit mode.
		if(Util.INTENT_PARAM.equals(getIntent().getStringExtra(Intent.EXTRA_INTENT))){
			cadastro = true;
		}else{
			registroInicial = Util.ehVazio(getIntent().getStringExtra(Intent.EXTRA_INTENT)) ? false : true;
		}
		
		inicializarView();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// service is created in inicializarView, so it exists after onCreate; any progress
		// indicator it shows is hidden while the activity is paused.
		if(service != null){
			service.hideProgress();
		}
	}
	
	private void inicializarView() {
		txtRepetirSenha = (TextView) findViewById(R.id.txtRepetirSenha);
		txtSenha = (TextView) findViewById(R.id.txtSenha);
		firstName = (EditText) findViewById(R.id.edtDPnome);
		email = (EditText) findViewById(R.id.edtDPEmail);
		senha = (EditText) findViewById(R.id.edtDPNovaSenha);
		senhaAtual = (EditText) findViewById(R.id.edtDPSenhaAtual);
		laySenhaAtual = (LinearLayout) findViewById(R.id.layDPSenhaAtual);
		confSenha = (EditText) findViewById(R.id.edtDPConfSenha);
		phone = (EditText) findViewById(R.id.edtDPtelefone);
		imgNavBar = findViewById(R.id.imgNavbar);
		btnSalvar = (Button) findViewById(R.id.btncadastrar);
		txtTermos = (TextView) findViewById(R.id.linkTermosUso);
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.dadospessoais);
		chkConcordo = (CheckBox) findViewById(R.id.chkConcordo);
		btnTermosUso = (Button) findViewById(R.id.btnTermosUso);

		txtTermos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DadosPessoaisActivity.this, TermosActivity.class);
				startActivity(it);
			}
		});

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		// For app keys containing chGmovil, the phone hint's DDD placeholder becomes 051. This
		// matches the prefix that validar, chamarServico and the callback add to 8- or 9-digit
		// numbers.
		if(Util.getAppKey(this).contains("chGmovil")){
			String newHint = phone.getHint().toString().replace("DDD", "051");
			phone.setHint(newHint);
		}
		
		// First-run mode labels the back button as exit, since back() then leaves to the home
		// screen. Edit mode (neither flag set) prefills the saved profile through mostrarCampos.
		if(registroInicial){
			btnBackHeader.setText(R.string.sair);
		}else{
			if(!cadastro){
				mostrarCampos();
			}
			
			btnBackHeader.setText(R.string.voltar);
		}
		
		btnContinueHeader = (Button) findViewById(R.id.btnContinueHeader);
		btnContinueHeader.setVisibility(View.GONE);
		
		// Outside registration the submit button reads save instead of the layout's default label.
		if(!cadastro){
			btnSalvar.setText(R.string.salvar);
		}
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validar()) {
					chamarServico();
				}
			}
					
		});

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		// onGlobalLayout needs measured view sizes, which exist only after layout, so the sizing
		// is done from this listener rather than in onCreate.
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// Created on the thread running onCreate, the UI thread, so runnables posted to it can
		// touch views.
		handler = new Handler();
		
		service = new TratarPassageiroService(this, new ICallback() {
					
					@Override
					public void callback(String msgErro, Serializable resposta) {
						// The result is posted to the handler so that reading the fields, saving
						// and showing dialogs all happen on the UI thread, whichever thread
						// delivers the callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								boolean erro = true;
								TratarPassageiroObj obj;
								// A null response, or one without success, leaves erro true. Then
								// only a non-empty msgErro is shown and the screen stays open.
								if(resposta != null){
									obj =  ((TratarPassageiroObj)resposta);
									if(obj.isSuccess()){
										erro=false;
										// Loads the stored setup and overwrites fields on it, so
										// settings not touched here keep their saved values.
										ClienteSetupObj cliObj = ClienteSetupObj.carregar(DadosPessoaisActivity.this);
										
										cliObj.setClienteID(obj.getResponse().getId());
										cliObj.setNome(firstName.getText().toString().trim());
										cliObj.setEmail(email.getText().toString().trim());
										
										if(Util.getAppKey(DadosPessoaisActivity.this).contains("chGmovil")){
											String p = phone.getText().toString();
											
											if(p.length() == 8 || p.length() == 9){
												p = "051" + p;
											}
											
											cliObj.setTelefone(p.trim());
										}else {
											cliObj.setTelefone(phone.getText().toString().trim());
										}
										
										if(!Util.ehVazio(senha.getText().toString())) // em edição a nova senha é opcional
											cliObj.setSenha(senha.getText().toString());
										// The aggregator flag is true for any value other than the
										// string 0, including null.
										cliObj.setBandeiraAgregradora(!"0".equals(obj.getResponse().getBandeira().getAgregadora()));
										// If reading the legend throws anywhere along the getter
										// chain, the observacao string resource is stored instead.
										try{
											cliObj.setLegendaObservacao(obj.getResponse().getLegenda_observacao());
										}catch(Exception e){
											cliObj.setLegendaObservacao(getResources().getString(R.string.observacao));
										}
										
										// Any failure while reading the flag type stores TAXI
										// instead.
										try{
											cliObj.setTipoBandeira(obj.getResponse().getTipo_bandeira());
										}catch(Exception e){
											cliObj.setTipoBandeira(TipoBandeiraEnum.TAXI.getData());
										}
										
										cliObj.setTelefone(obj.getResponse().getTelefone());
										
										
										cliObj.setStatus(obj.getResponse().getFuncionario().getStatus());
										cliObj.setFuncionarioId(obj.getResponse().getFuncionario().getId());
										cliObj.setAceita_ticket(obj.getResponse().getFuncionario().getAceitaTicket());
										cliObj.setAceita_voucher(obj.getResponse().getFuncionario().getAceitaVoucher());
										
										cliObj.setObservacaoObrigatoria(obj.getResponse().getObservacao_obrigatoria_app());
										cliObj.setSelecaoTaxista(obj.getResponse().getPermite_selecao_taxista_app());
										cliObj.setVoucherObrigatorio(obj.getResponse().getNumero_voucher_obrigatorio());
										cliObj.setExibeSerieVoucher(obj.getResponse().getExibe_serie_voucher());
										cliObj.setSerieVoucherObrigatoria(obj.getResponse().getSerie_voucher_obrigatoria());
										
										boolean exigirAtivacao = obj.getResponse().getExigir_ativacao_cliente();
										cliObj.setExigirAtivacaoCliente(exigirAtivacao);
										
										cliObj.setApenasEticket(obj.getResponse().getApenas_eticket());
										
										// Persists every field set above in a single save before
										// the screen closes.
										cliObj.salvar(DadosPessoaisActivity.this);
									
										// A new registration that the server says needs activation
										// shows a success notice and finishes only when that
										// notice is dismissed. Every other success finishes at
										// once.
										if(cadastro && exigirAtivacao){
											
											Util.showMessageAviso(DadosPessoaisActivity.this, R.string.mensagemCadastroSucesso, new ICallback() {
												
												@Override
												public void callback(String msgErro, Serializable resposta) {
													
													finish();
												}
											});
										}else{
											finish();
										}
									}
								}
								
								if(erro && !Util.ehVazio(msgErro)){
									Util.showMessageAviso(DadosPessoaisActivity.this, msgErro);
								}
								
								
							}
						
						});
				
					}
				});
	}
	
	/**
	 * Builds the request from the trimmed form fields, leaving the password untrimmed. The e-mail
	 * also serves as the login, and user_id comes from the stored server registration. The result
	 * arrives in the callback set up in inicializarView.
	 */
	protected void chamarServico() {
		ConfiguracaoObj configObj = ConfiguracaoObj.carregar(DadosPessoaisActivity.this);
		TratarPassageiroObj obj = new TratarPassageiroObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setNome_razao(firstName.getText().toString().trim());
		obj.setEmail(email.getText().toString().trim());
		obj.setSenha(senha.getText().toString());
		
		// chGmovil builds prefix local 8 or 9 digit numbers with the 051 area code
		if(Util.getAppKey(this).contains("chGmovil")){
			String p = phone.getText().toString();
			
			// Example: 12345678 is sent as 05112345678, while a 10-digit entry is sent unchanged.
			if(p.length() == 8 || p.length() == 9){
				p = "051" + p;
			}
			
			obj.setTelefone(p.trim());
		}else {
			obj.setTelefone(phone.getText().toString().trim());
		}
		
		obj.setLogin(email.getText().toString().trim());
		obj.setSenha_atual(senhaAtual.getText().toString().trim());

		// Only registration sends add; edit mode and first-run mode both send update.
		if (cadastro) {
			obj.setOp("add");
		} else {
			obj.setOp("update");
		}
		
		service.enviar(obj);
		
	}

	protected void back() {
		// In first-run mode, back opens the home screen as a new task and then finishes, so the
		// user leaves the app instead of returning to a previous screen.
		if(registroInicial){
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		finish();
	}

	private void mostrarCampos() {
		// Prefills the form from the saved profile, reveals the current-password field and
		// relabels the password fields as new password. E-mail and phone are made non-editable, so
		// they are sent back as stored.
		ClienteSetupObj c = ClienteSetupObj.carregar(this);
		
		firstName.setText(c.getNome());
		email.setText(c.getEmail());
		phone.setText(c.getTelefone());
		
		senhaAtual.setVisibility(View.VISIBLE);
		txtRepetirSenha.setHint(getResources().getString(R.string.repetir_nova_senha));
		txtSenha.setHint(getResources().getString(R.string.nova_senha));
		
		ManagerUtil.setEditTextEnabled(email, false);
		ManagerUtil.setEditTextEnabled(phone, false);
		
	}
	
	/**
	 * Returns true only when every check passes, and shows one message for the first failure, in
	 * this order: required fields, e-mail format, phone, then password confirmation.
	 */
	protected boolean validar() {
		boolean ok;
		boolean valido = false;
		
		if (Util.ehVazio(firstName.getText().toString()) 
				|| Util.ehVazio(email.getText().toString())
				|| Util.ehVazio(phone.getText().toString())
				|| Util.ehVazio(senha.getText().toString()) 
				) {
			ok = false;
		} else {
			ok = true;
		}
		
		// Outside registration the password is not required, so the required-field result is
		// recomputed without it.
		if (!cadastro) {
			if (Util.ehVazio(firstName.getText().toString()) 
					|| Util.ehVazio(email.getText().toString())
					|| Util.ehVazio(phone.getText().toString())
					) {
				ok = false;
			} else {
				ok = true;
			}
		}
		
		if (!ok) {
			Util.showMessageAviso(this, R.string.camposObrigatorios);
		} else {
			if (!Util.ehEmailValido(email.getText().toString().trim())) {
				Util.showMessageAviso(this, R.string.emailInvalido);
			} else {
				phone.setText(phone.getText().toString().trim());
				
				if(Util.getAppKey(this).contains("chGmovil")){
					String p = phone.getText().toString();
					
					if(p.length() == 8 || p.length() == 9){
						p = "051" + p;
					}
					
					ok =	Util.validarTelefone(p);
				}else {
					ok =	Util.validarTelefone(phone.getText().toString());
				}
				
				// An invalid phone blocks only in registration. In the other modes it falls
				// through to the password comparison, where two empty fields count as matching.
				if (!ok && cadastro) {
					Util.showMessageAviso(this, R.string.telefoneInvalido);
				} else {
					ok = senha.getText().toString().equals(confSenha.getText().toString());
					
					if(!ok){
						Util.showMessageAviso(this,R.string.senhasnaoconferem);
						
					}else{
						valido = ok;
					}
					
				} 
			}
		}

		return valido;
	}

	@Override
	public void onGlobalLayout() {
		// Example: a display 1920 pixels high with a 120-pixel nav bar gives the form 1920 - 120 -
		// 10 = 1790 pixels, at the full display width.
		if(!hitted){
			Display display = getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			
			int heightTabbar = imgNavBar.getHeight();
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), height - heightTabbar - 10);
			
			relativeLayout.setLayoutParams(params);
			
			// If the title starts left of the back button's right edge, the two overlap. In that
			// case the title is re-anchored right of the button, with a 10-pixel margin and
			// vertical centring.
			int leftEdge = btnBackHeader.getLeft() + btnBackHeader.getWidth();
			if(txtHeader.getLeft() < leftEdge){
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.RIGHT_OF,R.id.btnBackHeader);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				params2.leftMargin=10;
				txtHeader.setLayoutParams(params2);
			}
			
			hitted=true;
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first down press of back is consumed and tracked so that onKeyUp can react to it.
		// Auto-repeat presses fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a tracked, uncancelled release calls back(), and the release is then still passed
		// to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			back();
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
}
