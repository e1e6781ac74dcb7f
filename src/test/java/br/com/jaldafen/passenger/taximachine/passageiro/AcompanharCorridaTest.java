/*
 * Follows a requested ride on the home map as the stub server moves it along: pending, accepted,
 * boarded, then started. Each server step is followed by Corrida.sondar and a wait on the main
 * button's text. balao finds the marker whose info window is open, so the test can check the
 * taxi's position and the snippet text.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AcompanharCorridaTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Returns the first marker whose info window is shown, or null when none is open; the position
	 * check dereferences the result directly.
	 */
	private static Marker balao(MainPassageiroActivity main) {
		for (Marker m : ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()) {
			if (m.isInfoWindowShown()) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void homeMapFollowsTheRideAsThePollingBringsIt() throws Exception {
		MainPassageiroActivity main = Corrida.pedir(Corrida.entrar());
		assertTrue(Corrida.botao(main, R.string.mainbuttonCancelar));
		String id = StubServer.getUltimaCorrida().id;

		StubServer.aceitar(id);
		Corrida.sondar();
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonEntrar));
		assertEquals(StubServer.getCorrida(id).latTaxi, balao(main).getPosition().latitude, 1e-9);

		Corrida.clicar(main, R.id.imgMainBotao);
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonInfo));
		// Clicking the main button in the boarding state sends registroCorrida with registro P,
		// which the stub also keeps on the ride.
		assertEquals("P", StubServer.getUltimaRequisicao("solicitacao/registroCorrida").params.get("registro"));
		assertEquals("P", StubServer.getCorrida(id).registro);

		StubServer.iniciar(id);
		Corrida.sondar();
		App.esperar(() -> "Your ride is in progress.".equals(balao(main).getSnippet()));
		assertTrue(Corrida.botao(main, R.string.mainbuttonInfo));
	}
}
