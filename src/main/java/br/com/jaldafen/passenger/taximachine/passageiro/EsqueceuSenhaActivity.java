/*
 * Asks the server to start password recovery for a login the user types in. inicializarView runs
 * on each resume and binds the header, back and send buttons. The send button checks that the
 * field is not empty, then chamarServicoRecuperacaoSenha builds a new EsqueciSenhaService, keeps
 * it in a field so onPause can hide its progress, and sends the login with the stored registration
 * ID. On success the server's message is shown and the screen closes when it is dismissed. Back,
 * from either the header button or the key, returns to LoginActivity.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.LoginActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.EsqueciSenhaObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.EsqueciSenhaService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public class EsqueceuSenhaActivity extends BaseFragmentActivity{
	
	private Button enviar;
	private Button btnBackHeader;
	private EditText edtEmail;
	private Handler handler;
	private EsqueciSenhaService serviceEsqueciSenha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueceusenha);
		// Created on the UI thread so that results posted from the service callback can update
		// views.
		handler = new Handler();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Binding runs on every resume, replacing the listeners each time.
		inicializarView();
	}
	
	private void inicializarView() {
		TextView title = (TextView) findViewById(R.id.txtHeader);
		title.setText(R.string.esqueceu_senha);
		title.setTextSize(15);
		
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.VISIBLE);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		enviar = (Button)findViewById(R.id.btnEnviarEmail);
		enviar.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if(validarEmail()){
					chamarServicoRecuperacaoSenha();
				}
			}



		});
		
		edtEmail = (EditText) findViewById(R.id.edtEmail);
	}



	protected void chamarServicoRecuperacaoSenha() {
		// A fresh service is made for each send and stored in the field, so onPause reaches the
		// latest one.
		serviceEsqueciSenha = new EsqueciSenhaService(this, new ICallback() {
			@Override
			public void callback(String msgErro,Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Without a successful response, only a non-empty msgErro is shown and the
						// screen stays open.
						boolean erro = true;
						EsqueciSenhaObj obj;

						if (resposta != null) {
							obj = ((EsqueciSenhaObj) resposta);
							if (obj.isSuccess()) {
								erro = false;
								Util.showMessageAviso(EsqueceuSenhaActivity.this, obj.getResponse().getMensagem(), new ICallback() {
									@Override
									public void callback(String msgErro,Serializable resposta) {
										finish();
									}
								});
							} 
						} 
						if (erro && !Util.ehVazio(msgErro)) {
							Util.showMessageAviso(EsqueceuSenhaActivity.this, msgErro);
						}

					}

				});

			}
		});
		
		ConfiguracaoObj confObj = ConfiguracaoObj.carregar(EsqueceuSenhaActivity.this);
		EsqueciSenhaObj obj = new EsqueciSenhaObj();
		obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
		obj.setLogin(edtEmail.getText().toString().trim());
		serviceEsqueciSenha.enviar(obj);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(serviceEsqueciSenha != null){
			serviceEsqueciSenha.hideProgress();
		}
	}
	
	/**
	 * Only emptiness is checked here, not the e-mail format.
	 */
	protected boolean validarEmail() {
		boolean valido = true;
		if (Util.ehVazio(edtEmail.getText().toString())) {
			Util.showMessageAviso(this, R.string.emailObrigatorios);
			valido = false;
		}

		return valido;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unlike the down press, a tracked release is consumed after goBack, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void goBack(){
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and closes the
		// activities above it, this one included. This activity does not call finish itself.
		Intent it =  new Intent(this, LoginActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}
	
}
