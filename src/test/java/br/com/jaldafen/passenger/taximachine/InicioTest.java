package br.com.jaldafen.passenger.taximachine;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(App.abrir(ChooseActivity.class, lancador));
		App.seguir(SplashActivity.class);
		assertNotNull(App.seguir(LoginActivity.class).findViewById(R.id.edtLogin));
	}
}
