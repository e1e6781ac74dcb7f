/*
 * Builds a finished ride with driver 203 and marks that driver "F" for the default passenger. It
 * then opens the favourites list from the home screen, reaches the driver's details twice and
 * requests a taxi from there. Finally it checks that the new ride goes to that driver.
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

/** Job: favourite drivers, and asking for one of them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void aTaxiAskedFromAFavouriteDriverGoesToThatDriver() throws Exception {
		App.ligar();
		StubServer.Corrida antiga = StubServer.corridaPorTelefone(StubServer.ID_PASSAGEIRO_PADRAO, "Rua Augusta, 100", -23.5647, -46.6519, false);
		StubServer.aceitar(antiga.id, "203");
		StubServer.finalizar(antiga.id);
		// The "F" mark is what puts driver 203 on the favourites list.
		StubServer.marcar(StubServer.ID_PASSAGEIRO_PADRAO, "203", "F");
		App.entrar().findViewById(R.id.imgFavoritos).performClick();
		MeusTaxistasFavoritosActivity fav = App.seguir(MeusTaxistasFavoritosActivity.class);
		ViewGroup lista = (ViewGroup) fav.findViewById(R.id.layTaxistas);
		App.esperar(() -> lista.getChildCount() == 2); // "livre", then the driver
		assertEquals("Ana Souza", ((TextView) lista.getChildAt(1).findViewById(R.id.txtNomeTaxista)).getText().toString());
		lista.getChildAt(1).performClick();
		App.seguir(MeusTaxistasFavoritosDetalhesActivity.class).findViewById(R.id.btnBackHeader).performClick();
		App.voltar(); // the list reloads on return; its rows answer a tap meanwhile
		lista.getChildAt(1).performClick();
		MeusTaxistasFavoritosDetalhesActivity det = App.seguir(MeusTaxistasFavoritosDetalhesActivity.class);
		App.esperar(() -> ((TextView) det.findViewById(R.id.txtNome)).length() > 0);
		det.findViewById(R.id.btnChamar).performClick();
		App.seguir(ChamarTaxiActivity.class).findViewById(R.id.imgMainBotao).performClick();
		// Identity comparison: the wait ends once the server records any ride other than the old
		// one.
		App.esperar(() -> StubServer.getUltimaCorrida() != antiga);
		StubServer.Corrida nova = StubServer.getUltimaCorrida();
		// No driver is given here, so "Ana Souza" on the ride shows that the request itself named
		// driver 203.
		StubServer.aceitar(nova.id);
		assertEquals("Ana Souza", nova.taxi.nome);
	}
}
