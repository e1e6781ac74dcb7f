/*
 * Tests the session life cycle against StubServer. The first test logs in through App.entrar and
 * posts a notification. It then logs out from the settings screen and checks that notifications
 * are cleared and that the saved setup says logged out. The second test checks that a wrong
 * password keeps the login screen and that a later start logs in by itself. It also checks that a
 * logout forced on the server side is picked up, its message shown, and the user sent back to
 * login.
 */
package br.com.jaldafen.passenger.taximachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.passageiro.ConfiguracaoActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Log in, stay logged in, log out. */
@RunWith(RobolectricTestRunner.class)
public class SessaoTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void logsInFromLoginAndOutFromSettings() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A dummy notification is posted so that the logout's clearing of notifications can be
		// seen as the count dropping to 0.
		nm.notify(1, new Notification());
		main.findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class).findViewById(R.id.layConfSair).performClick();
		App.seguir(LoginActivity.class);
		assertEquals(0, shadowOf(nm).size());
		// Read back through ClienteSetupObj.carregar, so this checks the stored flag rather than
		// anything on screen.
		assertFalse(ClienteSetupObj.carregar(RuntimeEnvironment.getApplication()).getLogado());
	}

	@Test
	public void theServerDecidesWhoStaysLoggedIn() throws Exception {
		App.ligar();
		LoginActivity login = App.iniciar();
		((EditText) login.findViewById(R.id.edtLogin)).setText(StubServer.LOGIN_PADRAO);
		((EditText) login.findViewById(R.id.edtSenha)).setText("errada");
		login.findViewById(R.id.btnEntrar).performClick();
		assertEquals("Login ou senha inválidos.", App.aviso());
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.edtSenha)).setText(StubServer.SENHA_PADRAO);
		login.findViewById(R.id.btnEntrar).performClick();
		App.seguir(MainPassageiroActivity.class);

		App.lancar(); // next start: the splash logs in on its own
		MainPassageiroActivity main = App.seguir(MainPassageiroActivity.class);
		// The user_id sent in the last login request names the account whose session the stub
		// ends, together with the message the app must show.
		StubServer.forcarLogout(StubServer.getUltimaRequisicao("passageiro/login").params.get("user_id"), "Sua conta entrou em outro aparelho.");
		main.findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class).findViewById(R.id.imgMainBotao).performClick();
		main = App.seguir(MainPassageiroActivity.class);
		// Waits for the forced-logout flag to be saved before opening settings, where the stub's
		// message is then shown and the login screen follows.
		App.esperar(() -> ClienteSetupObj.carregar(RuntimeEnvironment.getApplication()).isForceLogout());
		main.findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class);
		assertEquals("Sua conta entrou em outro aparelho.", App.aviso());
		App.seguir(LoginActivity.class);
	}
}
