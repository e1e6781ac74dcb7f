/*
 * Checks the fare estimate flow, where departure and destination are picked by dragging maps. It
 * covers the estimate shown for the route, going home with the departure as pickup, and the dialog
 * shown when no route is found. The helpers find a screen's map fragment and wait for its balloon.
 * The second test skips the picking screens by writing both points into CalcEnderecoObj before
 * opening the estimate screen.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.telas.CalcEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubGoogle;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EstimarTarifaTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static GoogleMap mapa(FragmentActivity tela) {
		return ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Drags the map to the place and waits for the balloon to show its address. */
	private static void arrastarAte(FragmentActivity tela, StubGoogle.Lugar l) throws Exception {
		GoogleMap m = mapa(tela);
		m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(l.lat, l.lng)));
		// The newest marker is checked, and its snippet must begin with the place's street.
		App.esperar(() -> m.getMarkers().get(m.getMarkers().size() - 1).getSnippet().startsWith(l.rua));
	}

	@Test
	public void estimateBetweenTwoAddressesGivesTheTariffOfTheRouteAndMapaMakesTheOriginThePickup() throws Exception {
		App.ligar();
		StubGoogle.Lugar augusta = StubGoogle.LUGARES.get(2), se = StubGoogle.LUGARES.get(1);
		App.entrar().findViewById(R.id.imgCalculadora).performClick();
		App.seguir(CalculadoraActivity.class).findViewById(R.id.btnIniciar).performClick();
		EstimarTarifaSaidaActivity saida = App.seguir(EstimarTarifaSaidaActivity.class);
		// Each drag waits for the balloon before its continue tap, so the point under the map has
		// been resolved.
		arrastarAte(saida, augusta);
		saida.findViewById(R.id.btnContinueHeader).performClick();
		EstimarTarifaDestinoActivity destino = App.seguir(EstimarTarifaDestinoActivity.class);
		arrastarAte(destino, se);
		destino.findViewById(R.id.btnContinueHeader).performClick();
		EstimarTarifaActivity estimativa = App.seguir(EstimarTarifaActivity.class);

		TextView valor = (TextView) estimativa.findViewById(R.id.txtValor);
		App.esperar(() -> valor.getText().length() > 0);
		long metros = Math.round(StubServer.distanciaMetros(augusta.lat, augusta.lng, se.lat, se.lng));
		// The app must send the same rounded metre count that StubServer computes between the two
		// places.
		assertEquals(String.valueOf(metros), StubServer.getUltimaRequisicao("solicitacao/estimativaValor").params.get("distancia_metros"));
		// Locale.US fixes a dot as separator, which is then turned into a comma, so the
		// expectation doesn't depend on the JVM locale; a tariff of 12.5 gives "R$ 12,50".
		assertEquals("R$ " + String.format(Locale.US, "%.2f", StubServer.tarifa(metros)).replace('.', ','), valor.getText().toString());

		estimativa.findViewById(R.id.imgMainBotao).performClick();
		GoogleMap home = mapa(App.seguir(MainPassageiroActivity.class));
		// The camera target must equal the departure exactly, and the pickup's address must begin
		// with its street.
		App.esperar(() -> home.getCameraPosition().target.equals(new LatLng(augusta.lat, augusta.lng)));
		assertTrue(EnderecoObj.getInstanceOrigem().getEndereco().startsWith(augusta.rua));
	}

	@Test
	public void routeThatCannotBeFoundShowsRotaNaoCalculadaAndLeaves() throws Exception {
		App.ligar();
		StubGoogle.Lugar paulista = StubGoogle.LUGARES.get(0);
		// Writing both points straight into the shared CalcEnderecoObj instances lets the estimate
		// screen open without the picking screens.
		CalcEnderecoObj.getInstanceSaida().setLat(paulista.lat);
		CalcEnderecoObj.getInstanceSaida().setLng(paulista.lng);
		CalcEnderecoObj.getInstanceDestino().setLat(-24.5); // at sea, far from every road the stand-in knows
		CalcEnderecoObj.getInstanceDestino().setLng(-42.0);
		EstimarTarifaActivity estimativa = App.abrir(EstimarTarifaActivity.class, null);

		// getLatestAlertDialog is null until a dialog has been shown, so it is tested before its
		// state and message.
		App.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& estimativa.getString(R.string.rotaNaoCalculada).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog must close the estimate screen.
		App.esperar(estimativa::isFinishing);
	}
}
