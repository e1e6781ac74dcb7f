/*
 * Passenger login screen. entrar checks that login and password are filled in and sends them, with
 * the device's server registration id, through LoginPassageiroService. On a successful LoginObj it
 * saves the session into cliObj, opens MainPassageiroActivity and closes itself; any other outcome
 * shows a warning and the screen stays. Buttons also open sign-up and password recovery, and
 * reenviarTokenAtivacao asks TokenAtivacaoService to resend the activation token. Service answers
 * are handled in Runnables posted to handler.
 */
package br.com.jaldafen.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.passageiro.DadosPessoaisActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.EsqueceuSenhaActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.jaldafen.passenger.taximachine.servico.LoginPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.TokenAtivacaoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback2;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public class LoginActivity extends BaseFragmentActivity {
	
	private EditText edtLogin;
	private EditText edtSenha;
	private Button btnEntrar;
	private Button btnCadastrar;
	private Button btnEsqueciSenha;
	private Button btnTokenAtivacao;
	/**
	 * Loaded once in onCreate. Its saved email and password refill empty fields on resume, and a
	 * successful login writes into it.
	 */
	private ClienteSetupObj cliObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		cliObj = ClienteSetupObj.carregar(this);
		inicializarView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty login field is refilled, so text the user already typed survives a resume.
		if(Util.ehVazio(edtLogin.getText().toString())){ //volta do cadastro
			edtLogin.setText(cliObj.getEmail());
			edtSenha.setText(cliObj.getSenha());
		}
		// The resend-token button shows only when cliObj says client activation is required.
		btnTokenAtivacao.setVisibility(cliObj.getExigirAtivacaoCliente() ? View.VISIBLE : View.GONE);
	}
	
	private void inicializarView() {
		TextView title = (TextView) findViewById(R.id.txtHeader);
		title.setText(R.string.loginTitulo);
		findViewById(R.id.btnBackHeader).setVisibility(View.GONE);
		
		edtLogin = (EditText) findViewById(R.id.edtLogin);
		// The hint asks for CPF or e-mail, depending on Util.getLoginCPF.
		edtLogin.setHint(Util.getLoginCPF(this) ? R.string.loginHintCPF : R.string.loginHintEmail);
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		
		btnEntrar = (Button) findViewById(R.id.btnEntrar);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entrar();
			}
		});
		
		btnCadastrar = (Button) findViewById(R.id.btnCadastrar);
		btnCadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, DadosPessoaisActivity.class);
				it.putExtra(Intent.EXTRA_INTENT, Util.INTENT_PARAM);
				startActivity(it);
			}
		});
		
		btnEsqueciSenha = (Button) findViewById(R.id.btnEsqueciSenha);
		btnEsqueciSenha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, EsqueceuSenhaActivity.class));
			}
		});
		
		btnTokenAtivacao = (Button) findViewById(R.id.btnTokenAtivacao);
		btnTokenAtivacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reenviarTokenAtivacao();
			}
		});
	}
	
	private void entrar() {
		final String login = edtLogin.getText().toString().trim();
		// Login is trimmed, but the password is kept as typed, spaces included.
		final String senha = edtSenha.getText().toString();
		
		if(Util.ehVazio(login) || Util.ehVazio(senha)){
			Util.showMessageAviso(this, R.string.loginSenhaObrigatorios);
			return;
		}
		
		LoginPassageiroService serviceLogin = new LoginPassageiroService(this, new ICallback2() {
			@Override
			public void callback(final String msgErro, final Serializable resposta, boolean falhaConexao) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Starts as an error, so both a null answer and an unsuccessful LoginObj
						// reach the warning below.
						boolean erro = true;
						
						if(resposta != null) {
							LoginObj obj = (LoginObj) resposta;
							
							if(obj.isSuccess()) {
								erro = false;
								// The session is stored before the main screen opens; finish
								// removes login from the back stack.
								cliObj.carregaFromLoginObj(LoginActivity.this, obj, login, senha);
								startActivity(new Intent(LoginActivity.this, MainPassageiroActivity.class));
								finish();
							}
						}
						
						if(erro) { //permanece na tela de login
							// An empty error text falls back to the internetNOK message.
							Util.showMessageAviso(LoginActivity.this, Util.ehVazio(msgErro) ? getString(R.string.internetNOK) : msgErro);
						}
					}
				});
			}
		});
		
		ConfiguracaoObj confObj = ConfiguracaoObj.carregar(this);
		LoginObj obj = new LoginObj();
		// The request's user_id is the registration ID kept in ConfiguracaoObj, not the typed
		// login.
		obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
		obj.setLogin(login);
		obj.setSenha(senha);
		
		serviceLogin.enviar(obj);
	}
	
	private void reenviarTokenAtivacao() {
		String login = edtLogin.getText().toString().trim();
		
		// Only the login is required here; no password is sent with the resend request.
		if(Util.ehVazio(login)){
			Util.showMessageAviso(this, R.string.loginObrigatorio);
			return;
		}
		
		TokenAtivacaoService serviceToken = new TokenAtivacaoService(this, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Nothing is shown for a null or unsuccessful answer.
						if(resposta != null && ((LoginObj) resposta).isSuccess()) {
							LoginObj obj = (LoginObj) resposta;
							// The server's message is preferred; without one, the generic
							// loginTokenEnviado text is shown.
							String msg = obj.getResponse() != null ? obj.getResponse().getMensagem() : null;
							Util.showMessageAviso(LoginActivity.this, Util.ehVazio(msg) ? getString(R.string.loginTokenEnviado) : msg);
						}
					}
				});
			}
		});
		
		ConfiguracaoObj confObj = ConfiguracaoObj.carregar(this);
		LoginObj obj = new LoginObj();
		obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
		obj.setLogin(login);
		
		serviceToken.enviar(obj);
	}
}
