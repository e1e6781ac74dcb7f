/*
 * Drives the passenger app through its address screens against StubServer, checking what each
 * screen shows and what reaches the server. The first test goes from the home map to the request
 * form, searches a destination by text, then checks the form's fields and the geocode query. The
 * second refines a pickup from the fare calculator, ticks it as a favourite and checks the one
 * address the server stored. Each test starts with App.ligar and App.entrar, and the server is
 * stopped after it.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnderecoTest {

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so no server outlives the test that started
		// it.
		StubServer.stop();
	}

	@Test
	public void destinationSearchedByTextReachesTheRequestFormBesideTheGeocodedPickup() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		GoogleMap mapa = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The form reads its origin from this pickup, so the marker's snippet must carry the
		// geocoded street before the tap.
		App.esperar(() -> !mapa.getMarkers().isEmpty() && mapa.getMarkers().get(0).getSnippet().startsWith("Avenida Paulista, 1000"));

		main.findViewById(R.id.imgMainBotao).performClick();
		ChamarTaxiActivity form = App.seguir(ChamarTaxiActivity.class);
		assertEquals("Avenida Paulista, 1000", ((TextView) form.findViewById(R.id.txtEnderecoOrigem)).getText().toString());

		form.findViewById(R.id.layDestino).performClick();
		BuscarEnderecoActivity busca = App.seguir(BuscarEnderecoActivity.class);
		((EditText) busca.findViewById(R.id.edtLogradouro)).setText("Rua Augusta");
		((EditText) busca.findViewById(R.id.edtNumero)).setText("1500");
		busca.findViewById(R.id.btnContinueHeader).performClick();
		App.esperar(busca::isFinishing);
		// The destination must come back to the same form that opened the search, not to a fresh
		// one.
		assertEquals(form, App.voltar());

		assertEquals("Rua Augusta, 1500", ((TextView) form.findViewById(R.id.txtEnderecoDestino)).getText().toString());
		// Only street and number were typed, so the neighbourhood and city must come from the
		// geocode reply.
		assertEquals("Consolação - São Paulo", ((TextView) form.findViewById(R.id.txtBairroCidadeDestino)).getText().toString());
		// The query joins the typed street and number with city and country.
		assertEquals("Rua Augusta, 1500, São Paulo, Brasil", StubServer.getUltimaRequisicao("maps/api/geocode/json").params.get("address"));
	}

	/** A refined pickup ticked as "my address" is saved once it is found, with its own coordinates. */
	@Test
	public void refinedPickupTickedAsFavouriteIsSavedWhereItWasFound() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		App.esperar(() -> !Util.ehVazio(EnderecoObj.getInstanceOrigem().getEndereco()));
		main.findViewById(R.id.imgCalculadora).performClick();
		App.seguir(CalculadoraActivity.class).findViewById(R.id.btnIniciar).performClick();
		App.seguir(EstimarTarifaSaidaActivity.class).findViewById(R.id.btnRefinar).performClick();
		RefinarEnderecoActivity refino = App.seguir(RefinarEnderecoActivity.class);
		((EditText) refino.findViewById(R.id.edtEndereco)).setText("Rua Oscar Freire");
		((EditText) refino.findViewById(R.id.edtNumero)).setText("900");
		((EditText) refino.findViewById(R.id.edtBairro)).setText("Jardim Paulista");
		refino.findViewById(R.id.imgCheckFav).performClick();
		refino.findViewById(R.id.btnContinueHeader).performClick();
		App.esperar(refino::isFinishing);
		App.esperar(() -> StubServer.getEnderecos().size() == 1);
		assertEquals(-46.6710, StubServer.getEnderecos().values().iterator().next().get("lng").getAsDouble(), 1e-4);
	}
}
