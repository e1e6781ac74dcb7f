/*
 * Cancels a ride that no driver has taken yet, straight from the home map. The main button opens a
 * list of reasons and the third is picked. The stub then stores status C with reason 3, and the
 * button returns to requesting a ride.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CancelarPendenteTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** No driver yet, so no driver's details to open: the home map's CANCELAR asks the reason itself. */
	@Test
	public void pendingRideIsCancelledFromTheHomeMapWithAReason() throws Exception {
		MainPassageiroActivity main = Corrida.pedir(Corrida.entrar());
		Corrida.clicar(main, R.id.imgMainBotao);
		App.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// clickOnItem counts from zero, so 2 picks the third reason, which is stored as id 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonChamar));
		assertEquals("C", StubServer.getUltimaCorrida().status);
		assertEquals("3", StubServer.getUltimaCorrida().motivoCancelamentoId);
	}
}
