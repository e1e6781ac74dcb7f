/*
 * Seeds a finished ride by driver 201 rated "4" and reaches my ratings from settings. It opens
 * that ride's detail and ticks its driver. It then checks that the mark reaches the server and
 * that the stored rating stays at "4".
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

/** Job: my ratings, from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class MinhasAvaliacoesTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Marking the driver of a rated ride keeps that ride's rating (it was sent as the current ride's rating). */
	@Test
	public void myRatingsFromSettingsMarkADriverKeepingTheRating() throws Exception {
		App.ligar();
		StubServer.Corrida c = StubServer.corridaPorTelefone(StubServer.ID_PASSAGEIRO_PADRAO, "Rua Augusta, 100", -23.5647, -46.6519, false);
		StubServer.aceitar(c.id, "201");
		StubServer.finalizar(c.id);
		c.avaliacao = "4";
		// The rating and its time are set straight on the stored ride, after it was finished.
		c.dataHoraAvaliacao = c.fim;
		App.entrar().findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class).findViewById(R.id.layConfAvaliacoes).performClick();
		MinhasAvaliacoesActivity aval = App.seguir(MinhasAvaliacoesActivity.class);
		ViewGroup lista = (ViewGroup) aval.findViewById(R.id.layAvaliacoes);
		// The second child is the rated ride's row.
		App.esperar(() -> lista.getChildCount() == 2);
		assertEquals("João da Silva", ((TextView) lista.getChildAt(1).findViewById(R.id.txtNomeTaxista)).getText().toString());
		lista.getChildAt(1).performClick();
		MinhasAvaliacoesDetalheActivity det = App.seguir(MinhasAvaliacoesDetalheActivity.class);
		App.esperar(() -> ((TextView) det.findViewById(R.id.txtNome)).length() > 0);
		det.findViewById(R.id.imgCheckAval).performClick();
		det.findViewById(R.id.btnBackHeader).performClick();
		App.abrir(MainPassageiroActivity.class, null); // leaving the screen saves the mark
		// Both the "F" mark for driver 201 and the rating request must reach the server before the
		// rating is checked.
		App.esperar(() -> "F".equals(StubServer.getMarcacao(StubServer.ID_PASSAGEIRO_PADRAO, "201")));
		App.esperar(() -> StubServer.getUltimaRequisicao("solicitacao/avaliacaoTaxista") != null);
		// The rating sent with the mark must leave the stored value at "4".
		assertEquals("4", StubServer.getCorrida(c.id).avaliacao);
	}
}
