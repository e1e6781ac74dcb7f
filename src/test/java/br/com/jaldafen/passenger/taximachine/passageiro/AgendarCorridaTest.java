/*
 * Schedules a ride for the next day at 09:30 and checks it from end to end. The test fills the
 * request form's date-time dialog and the destination, confirms on the estimate screen, and
 * accepts the alert that follows with ok. It then checks the date and time the stub stored. Last,
 * it opens the scheduled list from settings, cancels the only row and checks the stub's status.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Job: schedule a ride with a destination through the request form and the fare estimate, then list and cancel it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AgendarCorridaTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Waits for an alert dialog to be showing, then presses its positive button; used both after
	 * confirming the ride and for the cancel confirmation.
	 */
	private static void ok() throws Exception {
		App.esperar(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void rideScheduledForTomorrowIsListedAndCancelled() throws Exception {
		App.ligar();
		MainPassageiroActivity main = App.entrar();
		// The form needs the origin address, so the test waits until EnderecoObj holds a non-empty
		// one before opening the form.
		App.esperar(() -> !Util.ehVazio(EnderecoObj.getInstanceOrigem().getEndereco()));
		main.findViewById(R.id.imgMainBotao).performClick();
		ChamarTaxiActivity chamar = App.seguir(ChamarTaxiActivity.class);

		chamar.findViewById(R.id.layAgendamento).performClick();
		// The dialog fragment is shown through the main looper, so the looper is idled before the
		// fragment is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog seletor = (AlertDialog) ((DialogFragment) chamar.getSupportFragmentManager().findFragmentByTag("dateTimePicker")).getDialog();
		Calendar amanha = Calendar.getInstance();
		// Tomorrow comes from the device clock. On the 31st, for example, Calendar.add rolls over
		// to the 1st of the next month. The same Calendar later formats both expected dates.
		amanha.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) seletor.findViewById(R.id.dtpData)).updateDate(amanha.get(Calendar.YEAR), amanha.get(Calendar.MONTH), amanha.get(Calendar.DAY_OF_MONTH));
		((TimePicker) seletor.findViewById(R.id.dtpHora)).setCurrentHour(9);
		((TimePicker) seletor.findViewById(R.id.dtpHora)).setCurrentMinute(30);
		seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again applies the chosen date and time before the destination screen opens.
		shadowOf(Looper.getMainLooper()).idle();
		chamar.findViewById(R.id.layDestino).performClick();
		BuscarEnderecoActivity busca = App.seguir(BuscarEnderecoActivity.class);
		((TextView) busca.findViewById(R.id.edtLogradouro)).setText("Rua Augusta");
		((TextView) busca.findViewById(R.id.edtNumero)).setText("1500");
		busca.findViewById(R.id.btnContinueHeader).performClick();
		// App.voltar gives back the request form once the address screen closes; its main button
		// then leads to the confirmation screen.
		App.voltar().findViewById(R.id.imgMainBotao).performClick();
		ConfirmarCorridaActivity confirmar = App.seguir(ConfirmarCorridaActivity.class);
		App.esperar(() -> StubServer.getUltimaRequisicao("solicitacao/estimativasCorrida") != null);
		// The estimate request already carries the chosen time, with a leading zero, as 09:30.
		assertEquals("09:30", StubServer.getUltimaRequisicao("solicitacao/estimativasCorrida").params.get("hora"));
		confirmar.findViewById(R.id.btnConfirmarCorrida).performClick();
		App.voltar();
		ok();
		main = App.seguir(MainPassageiroActivity.class);

		StubServer.Corrida corrida = StubServer.getUltimaCorrida();
		assertTrue(corrida.agendada);
		// The server keeps the date as yyyy-MM-dd while the list shows dd/MM/yyyy, so the same
		// date is formatted once for each.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(amanha.getTime()), corrida.pedido.get("data").getAsString());
		assertEquals("09:30", corrida.pedido.get("hora").getAsString());

		main.findViewById(R.id.imgConfig).performClick();
		App.seguir(ConfiguracaoActivity.class).findViewById(R.id.layConfAgendamento).performClick();
		ListaCorridasAgendadasActivity lista = App.seguir(ListaCorridasAgendadasActivity.class);
		ViewGroup linhas = (ViewGroup) lista.findViewById(R.id.layAgendamentos);
		// Rows fill in asynchronously; the test waits for exactly one, the ride just scheduled.
		App.esperar(() -> linhas.getChildCount() == 1);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(amanha.getTime()) + " 09:30",
				((TextView) linhas.getChildAt(0).findViewById(R.id.txtData)).getText().toString());
		linhas.getChildAt(0).findViewById(R.id.txtCancelar).performClick();
		ok();
		// After the cancel is confirmed the empty-list message appears, and the stub's ride
		// object, held since before, now reads C.
		App.esperar(() -> lista.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE);
		assertEquals("C", corrida.status);
	}
}
