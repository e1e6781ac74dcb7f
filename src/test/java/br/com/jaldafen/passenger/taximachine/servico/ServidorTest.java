/*
 * Sends a real login through LoginPassageiroService to StubServer, which is started and reset
 * before each test and stopped after it. login fills in the request, sends it and waits for the
 * callback. The tests then check a good password and a wrong one.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback2;
import stubserver.StubServer;

/** A service of the app, through CoreCommJ, gets its reply from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

	/**
	 * Holds the error message, the result and a done flag from the callback; the flag is set even
	 * when the other two are null.
	 */
	private final Object[] resposta = new Object[3];

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private void login(String senha) throws Exception {
		LoginObj o = new LoginObj();
		o.setUser_id("dispositivo-1");
		o.setLogin(StubServer.LOGIN_PADRAO);
		o.setSenha(senha);
		new LoginPassageiroService(RuntimeEnvironment.getApplication(), new ICallback2() {
			@Override
			public void callback(String msgErro, Serializable result, boolean falhaConexao) {
				resposta[0] = msgErro;
				resposta[1] = result;
				resposta[2] = Boolean.TRUE;
			}
		}).enviar(o);
		// The reply arrives asynchronously, so the test polls until the callback has set the flag.
		App.esperar(() -> resposta[2] != null);
	}

	@Test
	public void loginIsAnsweredByTheServer() throws Exception {
		login(StubServer.SENHA_PADRAO);
		assertNull(resposta[0]);
		LoginObj obj = (LoginObj) resposta[1];
		assertTrue(obj.isSuccess());
		assertEquals(StubServer.ID_PASSAGEIRO_PADRAO, obj.getResponse().getId());
		// The password must reach the server as the "senha" parameter, equal to what was set.
		assertEquals(StubServer.SENHA_PADRAO, StubServer.getUltimaRequisicao("passageiro/login").params.get("senha"));
	}

	@Test
	public void wrongPasswordGivesTheServersMessage() throws Exception {
		login("errada");
		assertTrue(((String) resposta[0]).length() > 0);
		// A refused login still delivers a result object, marked unsuccessful.
		assertEquals(false, ((LoginObj) resposta[1]).isSuccess());
	}
}
