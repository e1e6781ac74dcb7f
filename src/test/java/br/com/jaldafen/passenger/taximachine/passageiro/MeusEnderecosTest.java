/*
 * Follows saved addresses end to end against StubServer. It stars the pickup in the search list,
 * saves a second place from the location map and picks a saved one back. It then edits, validates
 * and deletes addresses from settings, and finally requests a taxi from the one left.
 * StubServer.getEnderecos holds what the server stored, so each step waits on its size.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj.EnderecoJson;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeusEnderecosTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static GoogleMap mapa(android.support.v4.app.FragmentActivity tela) {
		return ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void savedAddressesArePickedManagedFromSettingsAndCalledFrom() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		App.esperar(() -> !mapa(main).getMarkers().isEmpty() && mapa(main).getMarkers().get(0).getSnippet().startsWith("Avenida Paulista"));
		main.findViewById(R.id.imgMainBotao).performClick();
		ChamarTaxiActivity form = App.seguir(ChamarTaxiActivity.class);
		form.findViewById(R.id.layOrigem).performClick();
		BuscarEnderecoActivity busca = App.seguir(BuscarEnderecoActivity.class);
		ViewGroup lista = (ViewGroup) busca.findViewById(R.id.layLista);
		// Wait for the single row before starring it; the star saves that address on the server.
		App.esperar(() -> lista.getChildCount() == 1);
		lista.getChildAt(0).findViewById(R.id.imgStar).performClick();
		App.esperar(() -> StubServer.getEnderecos().size() == 1);

		// a second one from the map, then picked back from the list (request code 100)
		busca.findViewById(R.id.btnLocalizacao).performClick();
		LocalizacaoAtualActivity local = App.seguir(LocalizacaoAtualActivity.class);
		mapa(local).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-23.5505, -46.6333)));
		App.esperar(() -> mapa(local).getMarkers().get(0).getSnippet().startsWith("Praça da Sé"));
		// The listener is called directly with the marker, as a balloon tap would be, and it saves
		// the place under the map.
		mapa(local).getOnInfoWindowClickListener().onInfoWindowClick(mapa(local).getMarkers().get(0));
		App.esperar(() -> StubServer.getEnderecos().size() == 2);
		local.findViewById(R.id.btnContinueHeader).performClick();
		ListView escolha = (ListView) App.seguir(MeusEnderecosActivity.class).findViewById(R.id.listaEnderecos);
		App.esperar(() -> escolha.getCount() == 2);
		// Choosing row 0 returns to the map screen, whose balloon then shows the chosen address
		// with name and street on separate lines.
		escolha.performItemClick(null, 0, 0);
		App.voltar();
		App.esperar(() -> mapa(local).getMarkers().get(0).getSnippet().startsWith("Shopping Cidade Paulista\nAv. Paulista"));

		// Backing out of the map and then the search, each followed by App.voltar, lands on the
		// form again.
		local.findViewById(R.id.btnBackHeader).performClick();
		App.voltar();
		busca.findViewById(R.id.btnBackHeader).performClick();
		App.voltar();
		form.findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class).findViewById(R.id.layConfEnderecos).performClick();
		ListView meus = (ListView) App.seguir(MeusEnderecosActivity.class).findViewById(R.id.listaEnderecos);
		App.esperar(() -> meus.getCount() == 2);
		meus.performItemClick(null, 1, 1);
		MeusEnderecosDetalhesActivity detalhes = App.seguir(MeusEnderecosDetalhesActivity.class);
		// The request count is taken so the blank save can be shown to send nothing.
		int pedidos = StubServer.getRequisicoes().size();
		((EditText) detalhes.findViewById(R.id.edtEndereco)).setText(" ");
		detalhes.findViewById(R.id.btnSalvarEndereco).performClick();
		assertEquals("O campo Endereço é obrigatório.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(pedidos, StubServer.getRequisicoes().size());
		((EditText) detalhes.findViewById(R.id.edtEndereco)).setText("Praça da Sé, 100");
		((EditText) detalhes.findViewById(R.id.edtNomeLocal)).setText("Igreja");
		detalhes.findViewById(R.id.btnSalvarEndereco).performClick();
		App.esperar(detalhes::isFinishing);
		App.voltar();
		// The list reloads on return, so the new name shows up only after a wait.
		App.esperar(() -> "Igreja".equals(((EnderecoJson) meus.getItemAtPosition(1)).getApelido()));
		meus.performItemClick(null, 0, 0);
		MeusEnderecosDetalhesActivity outro = App.seguir(MeusEnderecosDetalhesActivity.class);
		outro.findViewById(R.id.btnExcluirEndereco).performClick();
		App.esperar(outro::isFinishing);
		App.voltar();
		App.esperar(() -> meus.getCount() == 1);
		// The edited address keeps the coordinates it was saved with from the map, -23.5505, even
		// though its text changed.
		JsonObject salvo = StubServer.getEnderecos().values().iterator().next();
		assertEquals(1, StubServer.getEnderecos().size());
		assertEquals("Igreja", salvo.get("apelido").getAsString());
		assertEquals(-23.5505, salvo.get("lat").getAsDouble(), 1e-4);

		// a taxi from that address: the request form shows its street
		meus.performItemClick(null, 0, 0);
		App.seguir(MeusEnderecosDetalhesActivity.class).findViewById(R.id.btnChamarTaxi).performClick();
		TextView bairro = (TextView) App.seguir(ChamarTaxiActivity.class).findViewById(R.id.txtBairroCidadeOrigem);
		// The actual text is the assertion's message, so a failure shows what the field held.
		assertTrue(bairro.getText().toString(), bairro.getText().toString().startsWith("Praça da Sé, 100"));
	}
}
