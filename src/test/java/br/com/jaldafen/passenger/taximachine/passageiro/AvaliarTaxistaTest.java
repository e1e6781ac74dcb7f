package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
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
		App.esperar(() -> Corrida.botao(main, R.string.mainbuttonAvaliar));

		Corrida.clicar(main, R.id.imgMainBotao);
		AvaliarTaxistaActivity avaliar = App.seguir(AvaliarTaxistaActivity.class);
		App.esperar(() -> ((TextView) avaliar.findViewById(R.id.txtNome)).getText().length() > 0);
		assertEquals(StubServer.TAXIS[0].nome, ((TextView) avaliar.findViewById(R.id.txtNome)).getText().toString());
		avaliar.findViewById(R.id.txtCheckMuitoBom).performClick();
		avaliar.findViewById(R.id.txtAdicionarLista).performClick();
		avaliar.findViewById(R.id.btnEnviar).performClick();
		App.esperar(() -> avaliar.isFinishing());
		assertEquals("5", StubServer.getCorrida(id).avaliacao);
		assertEquals("F", StubServer.getMarcacao(StubServer.ID_PASSAGEIRO_PADRAO, StubServer.TAXIS[0].taxistaId));

		MainPassageiroActivity voltou = App.abrir(MainPassageiroActivity.class, new Intent(avaliar, MainPassageiroActivity.class));
		assertTrue(Corrida.botao(voltou, R.string.mainbuttonChamar));
	}
}
