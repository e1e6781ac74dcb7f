/*
 * Checks that a fresh start from the launcher, with nobody logged in, ends on a screen holding the
 * login field; the stub server is stopped after the test.
 */
package br.com.jaldafen.passenger.taximachine;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void launcherReachesLoginWhenNobodyIsLoggedIn() throws Exception {
		App.ligar();
		assertNotNull(App.iniciar().findViewById(R.id.edtLogin));
	}
}
