/*
 * Cancels an accepted ride from the driver's details screen. After the stub accepts the ride, a
 * poll moves the home button to the boarding state. The taxi's balloon view is then built from the
 * map's info window adapter, and a touch on its detail button opens the details screen. There the
 * call button's intent is checked, then cancel opens a reason list. The second row is chosen, and
 * the stub ends with status C and reason 2.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CancelarCorridaTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void driversDetailsFromTheTaxiBalloonThenCancelWithTheSecondReason() throws Exception {
		MainPassageiroActivity main = Corrida.pedir(Corrida.entrar());
		String id = StubServer.getUltimaCorrida().id;
		StubServer.aceitar(id);
		Corrida.sondar();
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonEntrar));

		GoogleMap mapa = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The taxi is taken to be the last marker on the map, the one present once the ride is
		// accepted.
		Marker taxi = mapa.getMarkers().get(mapa.getMarkers().size() - 1);
		View detalhe = mapa.getInfoWindowAdapter().getInfoWindow(taxi).findViewById(R.id.btnDetalhe);
		// A down then an up touch event, both at 0,0 with time 0, act as a tap on the balloon's
		// button.
		detalhe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		detalhe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		DetalhesTaxistaActivity detalhes = App.seguir(DetalhesTaxistaActivity.class);
		App.esperar(() -> ((TextView) detalhes.findViewById(R.id.txtNome)).getText().length() > 0);
		assertEquals(StubServer.TAXIS[0].nome, ((TextView) detalhes.findViewById(R.id.txtNome)).getText().toString());

		detalhes.findViewById(R.id.btnLigar).performClick();
		// Robolectric only records the call intent and does not run it, so the details screen
		// stays in front for the cancel step.
		Intent ligar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, ligar.getAction());
		assertEquals("tel:" + StubServer.TAXIS[0].telefone, ligar.getDataString());

		detalhes.findViewById(R.id.btnCancelar).performClick();
		App.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list) != null);
		AlertDialog motivos = ShadowAlertDialog.getLatestAlertDialog();
		// Item position 1 is the second reason, which the stub stores as id 2.
		shadowOf((ListView) motivos.findViewById(R.id.list)).performItemClick(1);
		motivos.findViewById(R.id.btnOK).performClick();
		App.esperar(() -> detalhes.isFinishing());
		assertEquals("C", StubServer.getCorrida(id).status);
		assertEquals("2", StubServer.getCorrida(id).motivoCancelamentoId);

		// Once the details screen finishes, a freshly opened home map shows the request button
		// again.
		MainPassageiroActivity voltou = App.abrir(MainPassageiroActivity.class, new Intent(detalhes, MainPassageiroActivity.class));
		assertTrue(Corrida.botao(voltou, R.string.mainbuttonChamar));
	}
}
