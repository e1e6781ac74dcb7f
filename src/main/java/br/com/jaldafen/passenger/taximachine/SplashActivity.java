/*
 * Shows a splash image, loads the saved client setup and starts loading the address lists, then
 * after three seconds sends the user either to the main passenger screen or to the login screen.
 * If the setup says the user is logged in, go() first repeats the login in the background with the
 * stored email and password. The screen is chosen only once that login answers. The splash
 * activity finishes after it starts the next screen.
 */
package br.com.jaldafen.passenger.taximachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.jaldafen.passenger.taximachine.servico.LoginPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback2;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;

import java.io.Serializable;

public class SplashActivity extends Activity {
	
	private ImageView splashImage;
	
	private ClienteSetupObj cliObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		splashImage = (ImageView) findViewById(R.id.imgSplash);
		cliObj = ClienteSetupObj.carregar(this);
		
		splashImage.setImageResource(R.drawable.splash);
		
		// The Handler is created on the main thread in onCreate, so go() runs there 3000 ms later;
		// postDelayed returns at once, so inicializarDados runs before go().
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				go();
			}
		}, 3000);
		
		inicializarDados();
	}
	
	private void inicializarDados() {
		EnderecoUtil.setListaUFs(this);
		EnderecoUtil.setMeusEnderecos(this);
	}
	
	public void go() { //timer disparou
		// This is the stored logged-in flag, so the relogin checks that the saved credentials are
		// still accepted.
		if(cliObj.getLogado()) { //fazer relogin
			LoginPassageiroService serviceLogin = new LoginPassageiroService(SplashActivity.this, new ICallback2() {
				@Override
				public void callback(String msgErro, final Serializable resposta, boolean falhaConexao) {
					// The result handling is posted to a Handler created on the thread that
					// delivers the callback.
					Handler h = new Handler();
					h.post(new Runnable() {
						@Override
						public void run() {
							// erro starts true, so a null response and an unsuccessful LoginObj
							// both lead to logout and the login screen.
							boolean erro = true;
							
							if(resposta!=null) {
								LoginObj obj = (LoginObj) resposta;
								
								if(obj.isSuccess()) {
									erro = false;
									cliObj.carregaFromLoginObj(SplashActivity.this, obj, cliObj.getEmail(), cliObj.getSenha());
									startActivity(new Intent(SplashActivity.this, MainPassageiroActivity.class));
								}
							}
							
							if(erro) { //voltar para a tela de login
								ClienteSetupObj.forcarLogout(SplashActivity.this);
								startActivity(new Intent(SplashActivity.this, LoginActivity.class));
							}
							
							// The activity finishes in both outcomes, so the back button cannot
							// return to the splash.
							SplashActivity.this.finish();
						}
					});
				}
			});
			
			ConfiguracaoObj confObj = ConfiguracaoObj.carregar(this);
			LoginObj obj = new LoginObj();
			// The request carries the registration ID from the saved configuration together with
			// the stored email and password.
			obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
			obj.setLogin(cliObj.getEmail());
			obj.setSenha(cliObj.getSenha());
			
			serviceLogin.setShowProgress(false);
			serviceLogin.enviar(obj);
		}
		else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
