package br.com.jaldafen.passenger.taximachine.passageiro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.App;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.GCM.SolicitacaoPollingService;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the current ride: the polling service bound as Android would, a ride requested through the home map. */
final class Corrida {

	/**
	 * Null until entrar runs, so sondar needs entrar first.
	 */
	private static SolicitacaoPollingService polling;

	private Corrida() {
	}

	/** Server up, the polling service ready for MessageController to bind, the passenger on the home map with a pickup. */
	static MainPassageiroActivity entrar() throws Exception {
		App.ligar();
		// create() runs onCreate, so the polling thread is set up before any binding.
		polling = Robolectric.buildService(SolicitacaoPollingService.class).create().get();
		// Robolectric hands this binder to every bindService for this component name.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SolicitacaoPollingService.class), polling.onBind(null));
		MainPassageiroActivity main = App.entrar();
		App.esperar(() -> !Util.ehVazio(EnderecoObj.getInstanceOrigem().getEndereco()));
		return main;
	}

	/** CHAMAR → ChamarTaxiActivity → confirm, back on the home map with the ride pending. */
	static MainPassageiroActivity pedir(MainPassageiroActivity main) throws Exception {
		clicar(main, R.id.imgMainBotao);
		clicar(App.seguir(ChamarTaxiActivity.class), R.id.imgMainBotao);
		return App.seguir(MainPassageiroActivity.class);
	}

	/** Wakes the polling thread as MessageController does on binding: it asks the server now instead of after its 10 s sleep. */
	static void sondar() {
		polling.startService(AppTypeEnum.APP_PASSAGEIRO);
	}

	/** A tap, after the looper has run past the footer's 800 ms guard against double taps. */
	static void clicar(Activity tela, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tela.findViewById(id).performClick();
	}

	/**
	 * Compares the home button's label with a string resource; it serves as a wait condition.
	 */
	static boolean botao(Activity tela, int texto) {
		return tela.getString(texto).equals(((TextView) tela.findViewById(R.id.txtMainButton)).getText().toString());
	}
}
