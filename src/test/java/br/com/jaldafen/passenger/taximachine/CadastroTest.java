/*
 * Robolectric tests that drive sign-up, activation and profile editing through real clicks against
 * StubServer and then check what the server received. Each case calls App.ligar first to start the
 * server and reset login, ride and location, and tearDown stops the server afterwards. App.seguir
 * waits for and opens each screen the app starts, and App.aviso reads and dismisses message
 * dialogs, so each case moves screen by screen in the order a user would.
 */
package br.com.jaldafen.passenger.taximachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import br.com.jaldafen.passenger.taximachine.passageiro.ConfiguracaoActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.DadosPessoaisActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.TermosActivity;
import br.com.jaldafen.passenger.taximachine.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Create an account, activate it, edit the profile and password. */
@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

	@After
	public void tearDown() {
		// Runs after every case, passed or failed, so no server is left running into the next
		// case.
		StubServer.stop();
	}

	/**
	 * Takes alternating view id and text pairs, e.g. (R.id.edtLogin, "a", R.id.edtSenha, "b")
	 * fills two fields; an odd count or an id that is not an EditText throws.
	 */
	private static void preencher(Activity tela, Object... idTexto) {
		for (int i = 0; i < idTexto.length; i += 2) {
			((EditText) tela.findViewById((Integer) idTexto[i])).setText((String) idTexto[i + 1]);
		}
	}

	/** From the login screen, fills the sign-up form and saves it; returns the login screen. */
	private static LoginActivity cadastrar(String email) throws Exception {
		LoginActivity login = App.iniciar();
		login.findViewById(R.id.btnCadastrar).performClick();
		DadosPessoaisActivity cadastro = App.seguir(DadosPessoaisActivity.class);
		preencher(cadastro, R.id.edtDPnome, "José Novo", R.id.edtDPEmail, email, R.id.edtDPtelefone, "11999998888",
				R.id.edtDPNovaSenha, "abc123", R.id.edtDPConfSenha, "abc123");
		cadastro.findViewById(R.id.btncadastrar).performClick();
		// Sign-up is asynchronous; the helper returns only once the server has a passenger under
		// that e-mail.
		App.esperar(() -> StubServer.getPassageiroPorEmail(email) != null);
		return login;
	}

	/**
	 * Does not wait; callers follow with App.seguir or App.aviso.
	 */
	private static void entrar(LoginActivity login, String email, String senha) {
		preencher(login, R.id.edtLogin, email, R.id.edtSenha, senha);
		login.findViewById(R.id.btnEntrar).performClick();
	}

	@Test
	public void signsUpThroughTheScreenAndLogsIn() throws Exception {
		App.ligar();
		LoginActivity login = cadastrar("jose@teste.com.br");
		assertEquals("José Novo", StubServer.getPassageiroPorEmail("jose@teste.com.br").nome);
		entrar(login, "jose@teste.com.br", "abc123");
		App.seguir(MainPassageiroActivity.class);
		// The login request carried the typed e-mail as its login parameter.
		assertEquals("jose@teste.com.br", StubServer.getUltimaRequisicao("passageiro/login").params.get("login"));
	}

	@Test
	public void screenChecksSendNothing() throws Exception {
		App.ligar();
		App.iniciar().findViewById(R.id.btnCadastrar).performClick();
		DadosPessoaisActivity cadastro = App.seguir(DadosPessoaisActivity.class);
		cadastro.findViewById(R.id.linkTermosUso).performClick();
		WebView termos = (WebView) App.seguir(TermosActivity.class).findViewById(R.id.wvtermos);
		// The terms screen loads the app's base URL followed by termos.
		assertEquals(Util.getURL(cadastro) + "termos", shadowOf(termos).getLastLoadedUrl());
		// Each row holds name, e-mail, phone, confirmation and the expected message; the new
		// password is always abc123, so only the last row mismatches.
		String[][] casos = { { "", "ana@teste.com.br", "11999998888", "abc123", "Preencha os campos obrigatórios." },
				{ "Ana", "ana@", "11999998888", "abc123", "E-mail inválido." }, { "Ana", "ana@teste.com.br", "119", "abc123", "Telefone inválido." },
				{ "Ana", "ana@teste.com.br", "11999998888", "abc124", "As senhas não conferem." } };
		for (String[] c : casos) {
			preencher(cadastro, R.id.edtDPnome, c[0], R.id.edtDPEmail, c[1], R.id.edtDPtelefone, c[2], R.id.edtDPNovaSenha, "abc123", R.id.edtDPConfSenha, c[3]);
			cadastro.findViewById(R.id.btncadastrar).performClick();
			// aviso waits for the dialog and presses OK, so the next row types into the same form.
			assertEquals(c[4], App.aviso());
		}
		// No passageiro request was recorded, so every check stopped the form before sending.
		assertNull(StubServer.getUltimaRequisicao("passageiro"));
	}

	@Test
	public void activationComesBeforeTheFirstLoginWhereTheServerSaysSo() throws Exception {
		App.ligar();
		// The server now refuses login until the account is activated.
		StubServer.exigirAtivacao = true;
		LoginActivity login = cadastrar("jose@teste.com.br");
		App.aviso(); // cadastro salvo: ative pelo e-mail
		entrar(login, "jose@teste.com.br", "abc123");
		assertEquals("Cadastro ainda não ativado: use o link enviado para jose@teste.com.br.", App.aviso());
		login.findViewById(R.id.btnTokenAtivacao).performClick();
		App.aviso();
		// The token button's e-mail is the only one recorded.
		assertEquals("[token:jose@teste.com.br]", StubServer.getEmailsEnviados().toString());
		// Activates on the server directly; the form still holds the same e-mail and password, so
		// pressing login again is enough.
		StubServer.ativar("jose@teste.com.br");
		login.findViewById(R.id.btnEntrar).performClick();
		App.seguir(MainPassageiroActivity.class);
	}

	@Test
	public void editedProfileAndNewPasswordKeepLoggingIn() throws Exception {
		App.ligar();
		// Logs in as the default passenger, then reaches the profile editor through settings.
		App.entrar().findViewById(R.id.imgConfig).performClick();
		ConfiguracaoActivity config = App.seguir(ConfiguracaoActivity.class);
		config.findViewById(R.id.layConfNome).performClick();
		DadosPessoaisActivity edicao = App.seguir(DadosPessoaisActivity.class);
		// First save changes only the password: current, new and confirmation fields.
		preencher(edicao, R.id.edtDPSenhaAtual, StubServer.SENHA_PADRAO, R.id.edtDPNovaSenha, "nova456", R.id.edtDPConfSenha, "nova456");
		edicao.findViewById(R.id.btncadastrar).performClick();
		// The editor closes itself after a successful save, so waiting for isFinishing waits for
		// the save.
		App.esperar(edicao::isFinishing);
		config.findViewById(R.id.layConfNome).performClick();
		edicao = App.seguir(DadosPessoaisActivity.class);
		preencher(edicao, R.id.edtDPnome, "Maria Alterada");
		edicao.findViewById(R.id.btncadastrar).performClick();
		App.esperar(edicao::isFinishing);
		assertEquals("Maria Alterada", StubServer.getPassageiroPorEmail(StubServer.LOGIN_PADRAO).nome);
		App.lancar(); // next start logs in on its own with the new password
		App.seguir(MainPassageiroActivity.class);
		// The automatic login on the new start sent the new password, so the app kept it after the
		// change.
		assertEquals("nova456", StubServer.getUltimaRequisicao("passageiro/login").params.get("senha"));
	}
}
