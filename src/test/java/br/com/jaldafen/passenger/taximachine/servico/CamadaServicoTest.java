/*
 * Exercises the service layer without a network. Server replies are fed straight into
 * BaseAsyncHttpResponseHandler to see what message reaches the callback. Geocode and directions
 * JSON are parsed into EnderecoObj and RotasObj. The cases cover validation errors, plain errors,
 * success, a non-JSON reply, a full and an empty geocode result, and a found and a missing route.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.BaseAsyncHttpResponseHandler;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback2;
import br.com.jaldafen.passenger.taximachine.servico.rota.RotasObj;

/** Rules of the service layer that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class CamadaServicoTest {

	private String mensagem(String resposta) {
		// A one-slot array lets the anonymous callback write the result; "nenhuma" stays if the
		// callback never runs, so a null return means it ran with no error.
		final String[] msg = { "nenhuma" };
		LoginPassageiroService servico = new LoginPassageiroService(RuntimeEnvironment.getApplication(), new ICallback2() {
			@Override
			public void callback(String msgErro, Serializable result, boolean falhaConexao) {
				msg[0] = msgErro;
			}
		});
		// onSuccess is called directly with status 200, and the assertions rely on the callback
		// having run by the time this method returns.
		new BaseAsyncHttpResponseHandler(servico).onSuccess(200, resposta);
		return msg[0];
	}

	@Test
	public void serverErrorsBecomeTheCallbacksMessage() {
		// A validation error reads "field - message"; of a list of errors only the first is shown;
		// a reply that is not JSON gives "Erro inesperado.".
		assertEquals("email - inválido", mensagem("{\"success\":false,\"validationErrors\":[{\"field\":\"email\",\"message\":\"inválido\"}]}"));
		assertEquals("Senha incorreta", mensagem("{\"success\":false,\"errors\":[\"Senha incorreta\",\"outro\"]}"));
		assertNull(mensagem("{\"success\":true,\"response\":{}}"));
		assertEquals("Erro inesperado.", mensagem("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void geocodeReplyBecomesAnAddress() throws Exception {
		String json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"Av. Paulista, 1000 - Bela Vista, São Paulo - SP, 01310-100, Brasil\","
				+ "\"place_id\":\"p1\",\"geometry\":{\"location\":{\"lat\":-23.565,\"lng\":-46.652}},\"address_components\":["
				+ "{\"long_name\":\"1000\",\"short_name\":\"1000\",\"types\":[\"street_number\"]},"
				+ "{\"long_name\":\"Avenida Paulista\",\"short_name\":\"Av. Paulista\",\"types\":[\"route\"]},"
				+ "{\"long_name\":\"Bela Vista\",\"short_name\":\"Bela Vista\",\"types\":[\"sublocality\",\"political\"]},"
				+ "{\"long_name\":\"São Paulo\",\"short_name\":\"São Paulo\",\"types\":[\"administrative_area_level_2\",\"political\"]},"
				+ "{\"long_name\":\"São Paulo\",\"short_name\":\"SP\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
				+ "{\"long_name\":\"01310-100\",\"short_name\":\"01310-100\",\"types\":[\"postal_code\"]}]}]}";
		EnderecoObj e = EnderecoObj.getInstanceSearch().carregarJsonFromGeocode(new JSONObject(json), true);
		// The street is the route's long name, the state is the short name of level 1, and the
		// postcode loses its hyphen: "01310-100" becomes "01310100".
		assertEquals("Avenida Paulista", e.getLogradouro());
		assertEquals("1000", e.getNumero());
		assertEquals("Bela Vista", e.getBairro());
		assertEquals("São Paulo", e.getCidade());
		assertEquals("SP", e.getUf());
		assertEquals("01310100", e.getCep());
		assertEquals(-23.565, e.getLat(), 1e-9);

		String semRua = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"Brasil\",\"place_id\":\"p2\","
				+ "\"geometry\":{\"location\":{\"lat\":-14.2,\"lng\":-51.9}},\"address_components\":[]}]}";
		EnderecoObj pais = EnderecoObj.getInstanceSearch().carregarJsonFromGeocode(new JSONObject(semRua), true);
		// With no address components the formatted address stands as the address, and the
		// coordinates and place id are still read.
		assertEquals("Brasil", pais.getEndereco());
		assertEquals(-14.2, pais.getLat(), 1e-9);
		assertEquals("p2", pais.getPlace_id());

		EnderecoObj semResultado = EnderecoObj.getInstanceSearch().carregarJsonFromGeocode(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"), true);
		// ZERO_RESULTS leaves the street null or empty.
		assertTrue(semResultado.getLogradouro() == null || semResultado.getLogradouro().isEmpty());
	}

	@Test
	public void directionsReplyGivesDistanceAndDuration() {
		RotasObj rotas = new RotasObj();
		rotas.calcularRota("{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},\"legs\":["
				+ "{\"start_address\":\"A\",\"end_address\":\"B\",\"distance\":{\"value\":1200},\"duration\":{\"value\":300}},"
				+ "{\"start_address\":\"B\",\"end_address\":\"C\",\"distance\":{\"value\":800},\"duration\":{\"value\":100}}]}]}");
		// Both values are sums over the legs: 1200 + 800 = 2000 metres and 300 + 100 = 400
		// seconds.
		assertEquals(Integer.valueOf(2000), rotas.getMediaDistancias());
		assertEquals(Integer.valueOf(400), rotas.getMediaDuracao());
		// The test expects the overview polyline to yield two points, the first at latitude 38.5.
		assertEquals(2, rotas.getRotaMinima().size());
		assertEquals(38.5, rotas.getRotaMinima().get(0).latitude, 1e-5);

		RotasObj naoAchou = new RotasObj();
		naoAchou.calcularRota("{\"status\":\"NOT_FOUND\",\"routes\":[]}");
		assertTrue(naoAchou.isErro());
	}
}
