/*
 * Covers approving an e-ticket ride's charge. The first test makes a phone-booked ride on the
 * stub, accepted and finished, and opens the authorization screen from the home footer. It then
 * changes the stub's state to show that a refused request keeps the screen open, while a pending
 * one is accepted. The second test sends GCM broadcasts through push and checks which of them
 * raise a notification and which screen that notification opens.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.GCMIntentService;
import br.com.jaldafen.passenger.taximachine.R;
import stubserver.StubServer;

/** Job: approve an e-ticket charge from the footer; a push from the company leads to the same screen. */
@RunWith(RobolectricTestRunner.class)
public class AutorizacaoTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void approvingTheWaitingETicketRideMarksItApprovedOnTheServer() throws Exception {
		App.ligar();
		// The ride is created on the stub side for the default passenger, then accepted and
		// finished before login, so an authorization is waiting when the home screen opens.
		StubServer.Corrida c = StubServer.corridaPorTelefone(StubServer.ID_PASSAGEIRO_PADRAO, "Rua Augusta, 100", -23.5647, -46.6519, true);
		StubServer.aceitar(c.id, "201");
		StubServer.finalizar(c.id);
		App.entrar().findViewById(R.id.imgAutorizacao).performClick();
		AutorizacaoActivity aut = App.seguir(AutorizacaoActivity.class);
		// The details load after the screen opens; waiting for the layout to become visible avoids
		// reading an empty name.
		App.esperar(() -> aut.findViewById(R.id.layAutorizacao).getVisibility() == View.VISIBLE);
		assertEquals("João da Silva", ((TextView) aut.findViewById(R.id.txtnometaxista)).getText().toString());
		StubServer.getCorrida(c.id).autorizacao = "rejeitada"; // answered from another device meanwhile: the server refuses, the screen stays
		aut.findViewById(R.id.btnAutorizar).performClick();
		// The server's refusal text becomes the notice, and the screen must stay open.
		assertEquals("Não há autorização pendente para esta corrida.", App.aviso());
		assertFalse(aut.isFinishing());
		StubServer.getCorrida(c.id).autorizacao = "pendente";
		aut.findViewById(R.id.btnAutorizar).performClick();
		// Approval finishes the screen; only then is the stub's state checked, which is now
		// aceita.
		App.esperar(aut::isFinishing);
		assertEquals("aceita", StubServer.getCorrida(c.id).autorizacao);
	}

	/** An expired push or one without a message is dropped; an unexpired one shows its message, opening the authorization screen. */
	@Test
	public void pushShowsANotificationThatOpensTheAuthorizationScreen() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first push expired one minute ago and the second has no message, so neither raises a
		// notification, even though the second has an hour left.
		push(ctx, "Já expirou", -60000);
		push(ctx, null, 3600000);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		push(ctx, "Autorize a corrida 7", 3600000);
		// Only the third push counts, so get(0) is its notification.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Autorize a corrida 7", shadowOf(n).getContentText().toString());
		// The saved intent behind the notification's content intent names the screen a tap would
		// open.
		Intent abre = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AutorizacaoActivity.class.getName(), abre.getComponent().getClassName());
	}

	/** The company's push (GCM) arrives as this broadcast; the receiver starts the service, run here as Android would. */
	private static void push(Context ctx, String mensagem, long expiraEmMs) {
		// The category carries the app's package name, so the app's registered receiver matches
		// the broadcast.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(ctx.getPackageName());
		push.putExtra("message", mensagem);
		push.putExtra("pid", "29");
		// The expiration is written as local-time text. For example, expiraEmMs 3600000 gives one
		// hour from now and -60000 gives one minute ago.
		push.putExtra("expiration", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + expiraEmMs)));
		ctx.sendBroadcast(push);
		// Idling runs the receiver, which starts the service. Robolectric only records that start,
		// so the test builds the IntentService from the recorded intent and calls handleIntent
		// itself.
		shadowOf(Looper.getMainLooper()).idle();
		Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(servico);
		Robolectric.buildIntentService(GCMIntentService.class, servico).create().handleIntent();
	}
}
