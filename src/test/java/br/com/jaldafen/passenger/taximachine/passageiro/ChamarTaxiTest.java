/*
 * Requests a taxi for right now. The first test fills in the destination, cash payment and a note,
 * then confirms after the estimate. It checks the home button, the polling service that starts,
 * and each field of the request the stub keeps. The second test turns on voucher payment for the
 * default passenger before login. It checks that saving a voucher without a number is refused,
 * then that the request carries the voucher flag, brand, series and number. texto reads a
 * TextView's text as a String.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.GCM.SolicitacaoPollingService;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Job: request a taxi now, from the home map's CHAMAR through the form, payment and confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ChamarTaxiTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static String texto(android.app.Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void taxiWithDestinationAndCashIsPendingOnTheServerAndTheHomeMap() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		// Waits until the origin address is known; the request later sends it as endereco_partida.
		App.esperar(() -> !Util.ehVazio(EnderecoObj.getInstanceOrigem().getEndereco()));
		main.findViewById(R.id.imgMainBotao).performClick();
		ChamarTaxiActivity chamar = App.seguir(ChamarTaxiActivity.class);

		chamar.findViewById(R.id.layDestino).performClick();
		BuscarEnderecoActivity busca = App.seguir(BuscarEnderecoActivity.class);
		((TextView) busca.findViewById(R.id.edtLogradouro)).setText("Rua Augusta");
		((TextView) busca.findViewById(R.id.edtNumero)).setText("1500");
		busca.findViewById(R.id.btnContinueHeader).performClick();
		// App.voltar gives back the activity now in front, which is the form again after the
		// search screen closes, hence the cast.
		chamar = (ChamarTaxiActivity) App.voltar();
		assertEquals("Rua Augusta, 1500", texto(chamar, R.id.txtEnderecoDestino));

		chamar.findViewById(R.id.layFormaPagamento).performClick();
		FormaPagamentoActivity pagamento = App.seguir(FormaPagamentoActivity.class);
		// Only cash is ticked, which leaves card, ticket and voucher off, as the last payload
		// checks confirm.
		pagamento.findViewById(R.id.layAceitaDinheiro).performClick();
		pagamento.findViewById(R.id.btnSalvarPagamento).performClick();
		chamar = (ChamarTaxiActivity) App.voltar();
		((TextView) chamar.findViewById(R.id.edtObservacao)).setText("Portão azul");

		chamar.findViewById(R.id.imgMainBotao).performClick();
		ConfirmarCorridaActivity confirmar = App.seguir(ConfirmarCorridaActivity.class);
		App.esperar(() -> !texto(confirmar, R.id.txtDistanciaPrevista).isEmpty());
		// The estimate screen fills in its distance asynchronously. The test waits for any text
		// and then compares it with 1.2 km, the same figure the payload later holds as
		// estimativa_km "1.2".
		assertEquals("1.2 km", texto(confirmar, R.id.txtDistanciaPrevista));
		confirmar.findViewById(R.id.btnConfirmarCorrida).performClick();
		// Leaves the confirmation screen and returns to the home map, which now shows the pending
		// ride.
		App.voltar();

		main = App.seguir(MainPassageiroActivity.class);
		assertEquals(main.getString(R.string.mainbuttonCancelar), texto(main, R.id.txtMainButton));
		assertEquals(SolicitacaoPollingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		StubServer.Corrida corrida = StubServer.getUltimaCorrida();
		JsonObject pedido = corrida.pedido;
		// Status D with agendada false marks an immediate request, unlike the scheduled ride in
		// AgendarCorridaTest.
		assertEquals("D", corrida.status);
		assertFalse(corrida.agendada);
		assertEquals("Avenida Paulista, 1000", pedido.get("endereco_partida").getAsString());
		assertEquals("Rua Augusta, 1500", pedido.get("endereco_desejado").getAsString());
		assertEquals("Portão azul", pedido.get("observacao").getAsString());
		assertFalse(pedido.get("aceita_cartao_credito").getAsBoolean() || pedido.get("pedido_via_ticket").getAsBoolean()
				|| pedido.get("pedido_via_voucher").getAsBoolean());
		assertEquals("1.2", pedido.get("estimativa_km").getAsString());
	}

	@Test
	public void employeePayingByVoucherMustGiveTheNumberAndTheServerHoldsTheVoucher() throws Exception {
		App.ligar();
		// Set on the stub's passenger record before logging in, so the login answer offers voucher
		// payment.
		StubServer.getPassageiroPorEmail(StubServer.LOGIN_PADRAO).aceitaVoucher = "1";
		MainPassageiroActivity main = App.entrar();
		App.esperar(() -> !Util.ehVazio(EnderecoObj.getInstanceOrigem().getEndereco()));
		Corrida.clicar(main, R.id.imgMainBotao);
		App.seguir(ChamarTaxiActivity.class).findViewById(R.id.layFormaPagamento).performClick();
		FormaPagamentoActivity pagamento = App.seguir(FormaPagamentoActivity.class);
		pagamento.findViewById(R.id.layAceitaVoucher).performClick();
		pagamento.findViewById(R.id.layBandeira).performClick();
		// Item 1 of the brand list is the second brand, which is sent as
		// bandeira_voucher_pedido_id 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((TextView) pagamento.findViewById(R.id.edtSerie)).setText("A1");
		pagamento.findViewById(R.id.btnSalvarPagamento).performClick();
		// With no number filled in, the screen shows the numeroVoucherObrigatorio string and stays
		// open.
		assertEquals(pagamento.getString(R.string.numeroVoucherObrigatorio), App.aviso());
		assertFalse(pagamento.isFinishing());

		((TextView) pagamento.findViewById(R.id.edtNumero)).setText("778899");
		pagamento.findViewById(R.id.btnSalvarPagamento).performClick();
		// App.voltar gives back the form and its main button is pressed; the test then follows to
		// the home map before reading the payload.
		Corrida.clicar(App.voltar(), R.id.imgMainBotao);
		App.seguir(MainPassageiroActivity.class);
		JsonObject pedido = StubServer.getUltimaCorrida().pedido;
		assertTrue(pedido.get("pedido_via_voucher").getAsBoolean());
		assertEquals("2", pedido.get("bandeira_voucher_pedido_id").getAsString());
		assertEquals("A1", pedido.get("serie_voucher_pedido").getAsString());
		assertEquals("778899", pedido.get("numero_voucher_pedido").getAsString());
	}
}
