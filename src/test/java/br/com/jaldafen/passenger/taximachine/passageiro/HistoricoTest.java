/*
 * Seeds three finished rides for the default passenger, opens the history from the home footer and
 * checks the listed rows and the detail of the oldest one. finalizada builds each ride by phone at
 * one fixed point, has the given driver accept it and finishes it. texto reads a TextView inside a
 * row.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import stubserver.StubServer;

/** Job: ride history from the footer. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Accepts before finishing, so each ride carries its driver's id into the history.
	 */
	private static StubServer.Corrida finalizada(String endereco, String taxistaId) {
		StubServer.Corrida c = StubServer.corridaPorTelefone(StubServer.ID_PASSAGEIRO_PADRAO, endereco, -23.5647, -46.6519, false);
		StubServer.aceitar(c.id, taxistaId);
		StubServer.finalizar(c.id);
		return c;
	}

	private static String texto(ViewGroup linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	@Test
	public void historyFromTheFooterListsBothRidesAndOpensOneWithItsDriver() throws Exception {
		App.ligar();
		finalizada("Rua Augusta, 100", "201");
		finalizada("Praça Benedito Calixto, 112", "202").dataHoraSolicitacao = ""; // not listed, its row skipped
		finalizada("Av. Paulista, 900", "202");
		App.entrar().findViewById(R.id.imgHistorico).performClick();
		MinhasCorridasActivity hist = App.seguir(MinhasCorridasActivity.class);
		ViewGroup lista = (ViewGroup) hist.findViewById(R.id.layHistorico);
		App.esperar(() -> lista.getChildCount() == 3); // the month, then the two rides, newest first
		// Paulista was created last, so it heads the list at index 1, right after the month.
		assertEquals("Av. Paulista, 900", texto((ViewGroup) lista.getChildAt(1), R.id.txtEndereco));
		assertEquals("Rua Augusta, 100", texto((ViewGroup) lista.getChildAt(2), R.id.txtEndereco));
		lista.getChildAt(2).performClick();
		MinhasCorridasDetalhesActivity det = App.seguir(MinhasCorridasDetalhesActivity.class);
		App.esperar(() -> ((TextView) det.findViewById(R.id.txtNome)).length() > 0);
		// Driver 201 accepted the Rua Augusta ride, so the detail must show that driver's name and
		// the ride's pickup.
		assertEquals("João da Silva", ((TextView) det.findViewById(R.id.txtNome)).getText().toString());
		assertEquals("Rua Augusta, 100", ((TextView) det.findViewById(R.id.txtSaida)).getText().toString());
	}
}
