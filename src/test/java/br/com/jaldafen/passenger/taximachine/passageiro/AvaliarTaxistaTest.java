/*
 * Rates drivers after finished rides. The first ride goes through the app: it is requested, then
 * accepted, started and finished on the stub, and polled until the main button offers rating. It
 * is rated with the top choice and the driver added to favourites, which the stub records as mark
 * F. The second ride is made on the stub, and the rating screen is opened directly with extras. A
 * low choice, then block, then a middle choice leaves rating 3 and no mark.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AvaliarTaxistaTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void finishedRideIsRatedAndTheDriverMarkedFavourite() throws Exception {
		MainPassageiroActivity main = Corrida.pedir(Corrida.entrar());
		String id = StubServer.getUltimaCorrida().id;
		StubServer.aceitar(id);
		StubServer.iniciar(id);
		StubServer.finalizar(id);
		Corrida.sondar();
		// All three server steps are applied before a single poll, so the app goes straight to the
		// rating state.
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonAvaliar));

		Corrida.clicar(main, R.id.imgMainBotao);
		AvaliarTaxistaActivity avaliar = App.seguir(AvaliarTaxistaActivity.class);
		App.esperar(() -> ((TextView) avaliar.findViewById(R.id.txtNome)).getText().length() > 0);
		// TAXIS[0] is the driver the stub assigns when aceitar is given only the ride id.
		assertEquals(StubServer.TAXIS[0].nome, ((TextView) avaliar.findViewById(R.id.txtNome)).getText().toString());
		avaliar.findViewById(R.id.txtCheckMuitoBom).performClick();
		avaliar.findViewById(R.id.txtAdicionarLista).performClick();
		avaliar.findViewById(R.id.btnEnviar).performClick();
		App.esperar(() -> avaliar.isFinishing());
		assertEquals("5", StubServer.getCorrida(id).avaliacao);
		assertEquals("F", StubServer.getMarcacao(StubServer.ID_PASSAGEIRO_PADRAO, StubServer.TAXIS[0].taxistaId));

		// After the rating screen finishes, the home map is opened afresh, and its button is back
		// to requesting a ride.
		MainPassageiroActivity voltou = App.abrir(MainPassageiroActivity.class, new Intent(avaliar, MainPassageiroActivity.class));
		assertTrue(Corrida.botao(voltou, R.string.mainbuttonChamar));

		// another ride: "Ruim", "Bloquear", then "Regular" with nothing ticked sends the rating and no mark
		StubServer.Corrida c = StubServer.corridaPorTelefone(StubServer.ID_PASSAGEIRO_PADRAO, "Rua Augusta, 100", -23.5647, -46.6519, false);
		StubServer.aceitar(c.id, StubServer.TAXIS[1].taxistaId);
		StubServer.finalizar(c.id);
		// The ride id travels in EXTRA_INITIAL_INTENTS and the driver id in EXTRA_INTENT, the keys
		// the rating screen reads here.
		AvaliarTaxistaActivity outra = App.abrir(AvaliarTaxistaActivity.class, new Intent(voltou, AvaliarTaxistaActivity.class)
				.putExtra(Intent.EXTRA_INITIAL_INTENTS, c.id).putExtra(Intent.EXTRA_INTENT, StubServer.TAXIS[1].taxistaId));
		App.esperar(() -> ((TextView) outra.findViewById(R.id.txtNome)).getText().length() > 0);
		outra.findViewById(R.id.txtCheckRuim).performClick();
		outra.findViewById(R.id.txtBloquearTaxista).performClick();
		outra.findViewById(R.id.txtCheckRegular).performClick();
		outra.findViewById(R.id.btnEnviar).performClick();
		App.esperar(() -> outra.isFinishing());
		assertEquals("3", StubServer.getCorrida(c.id).avaliacao);
		// null means the stub holds no mark for this driver, not even a block.
		assertNull(StubServer.getMarcacao(StubServer.ID_PASSAGEIRO_PADRAO, StubServer.TAXIS[1].taxistaId));
	}
}
