/*
 * Drives the forgotten-password screen under Robolectric against StubServer. The helper pedir
 * starts the app, clicks the login screen's forgot button, follows to EsqueceuSenhaActivity, types
 * the e-mail and presses send, then returns the screen. Each test uses it to check the notice from
 * App.aviso, whether the screen is finishing, and what the stub server recorded.
 */
package br.com.jaldafen.passenger.taximachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.jaldafen.passenger.taximachine.passageiro.EsqueceuSenhaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Recover a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class EsqueciSenhaTest {

	@After
	public void tearDown() {
		// Stops the stub server after each test, so the next test starts again from App.ligar.
		StubServer.stop();
	}

	private static EsqueceuSenhaActivity pedir(String email) throws Exception {
		App.ligar();
		App.iniciar().findViewById(R.id.btnEsqueciSenha).performClick();
		EsqueceuSenhaActivity tela = App.seguir(EsqueceuSenhaActivity.class);
		((EditText) tela.findViewById(R.id.edtEmail)).setText(email);
		// Returns right after the click; callers read App.aviso and the stub's requests with no
		// wait of their own.
		tela.findViewById(R.id.btnEnviarEmail).performClick();
		return tela;
	}

	@Test
	public void knownEmailGetsTheServersMessageAndBackToLogin() throws Exception {
		EsqueceuSenhaActivity tela = pedir(StubServer.LOGIN_PADRAO);
		assertEquals("Uma nova senha foi enviada para maria@teste.com.br.", App.aviso());
		assertTrue(tela.isFinishing()); // back to the login screen that opened it
		assertEquals(StubServer.LOGIN_PADRAO, StubServer.getUltimaRequisicao("passageiro/esqueci").params.get("login"));
		// The stub also keeps a list of the mails it sent, so this checks that the server side
		// acted, not only the screen.
		assertEquals("[esqueci:maria@teste.com.br]", StubServer.getEmailsEnviados().toString());
	}

	@Test
	public void emptyOrUnknownEmailStaysOnTheScreen() throws Exception {
		EsqueceuSenhaActivity tela = pedir("");
		assertEquals("Informe o e-mail.", App.aviso());
		// An empty field is rejected on the screen itself: no passageiro/esqueci request reaches
		// the stub.
		assertNull(StubServer.getUltimaRequisicao("passageiro/esqueci"));
		((EditText) tela.findViewById(R.id.edtEmail)).setText("ninguem@teste.com.br");
		tela.findViewById(R.id.btnEnviarEmail).performClick();
		assertEquals("E-mail não cadastrado.", App.aviso());
		// The same screen is reused and only the field retyped, because calling pedir again would
		// start the app over.
		assertFalse(tela.isFinishing());
	}
}
