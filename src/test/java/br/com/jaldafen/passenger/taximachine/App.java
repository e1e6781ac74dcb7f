package br.com.jaldafen.passenger.taximachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.passageiro.MainPassageiroActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Runs the app as a phone would: the stand-in server up, a device location, screens opened as they are started. */
public final class App {

	/**
	 * Screen on top, with the stopped screens beneath it, newest first.
	 */
	private static ActivityController<? extends Activity> atual;
	private static final Deque<ActivityController<? extends Activity>> anteriores = new ArrayDeque<>();

	private App() {
	}

	/** Starts the stand-in server and puts the device at the stand-in's first known address. */
	public static void ligar() throws Exception {
		StubServer.start();
		// Resets after starting, so no state from an earlier case carries over.
		StubServer.reset();
		atual = null;
		anteriores.clear();
		Context ctx = RuntimeEnvironment.getApplication();
		// the app keeps these in statics across the cases of a class: each case starts logged out, with no ride or destination
		ClienteSetupObj.forcarLogout(ctx);
		SolicitacaoSetupObj.carregar(ctx).apagar(ctx);
		EnderecoObj.getInstanceDestino().apagar();
		// Sets both wall time and elapsed time to now, so the fix reads as a current one.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(-23.5647);
		l.setLongitude(-46.6519);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Lets the main looper run (HTTP callbacks and delayed tasks arrive there) until the condition holds. */
	public static void esperar(Callable<Boolean> condicao) throws Exception {
		// Gives up after 20 s. Each pass runs 100 ms of looper time, then sleeps so background
		// threads can post their results.
		long limite = System.currentTimeMillis() + 20000;
		while (!condicao.call()) {
			if (System.currentTimeMillis() > limite) throw new AssertionError("condition not reached in 20 s");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Opens an activity as Android does, pausing the one on screen. */
	public static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		// Same order as Android: pause the old screen, create and resume the new one, then stop
		// the old one.
		if (atual != null) atual.pause();
		ActivityController<T> c = Robolectric.buildActivity(tela, intent).setup();
		if (atual != null) anteriores.push(atual.stop());
		atual = c;
		return c.get();
	}

	/** From the launcher to the splash screen, as a new start does. */
	public static SplashActivity lancar() throws Exception {
		Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		abrir(ChooseActivity.class, lancador);
		return seguir(SplashActivity.class);
	}

	/** From the launcher to the login screen, as a new start does. */
	public static LoginActivity iniciar() throws Exception {
		lancar();
		return seguir(LoginActivity.class);
	}

	/** Waits for the app's message dialog (Util.showMessageAviso), returns its text and presses its button. */
	public static String aviso() throws Exception {
		esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is itself an AlertDialog, so it is excluded to wait for the real
			// message.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String texto = String.valueOf(shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the button's callback run before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return texto;
	}

	/** Starts the app and logs the stand-in's passenger in, up to the home map. */
	public static MainPassageiroActivity entrar() throws Exception {
		LoginActivity login = iniciar();
		((EditText) login.findViewById(R.id.edtLogin)).setText(StubServer.LOGIN_PADRAO);
		((EditText) login.findViewById(R.id.edtSenha)).setText(StubServer.SENHA_PADRAO);
		login.findViewById(R.id.btnEntrar).performClick();
		return seguir(MainPassageiroActivity.class);
	}

	/** Waits until the app starts another screen, checks it is the expected one and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T seguir(Class<T> esperada) throws Exception {
		final Intent[] proxima = new Intent[1];
		// getNextStartedActivity consumes the Intent, so each started screen is followed only
		// once.
		esperar(() -> (proxima[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		String nome = proxima[0].getComponent().getClassName();
		if (!nome.equals(esperada.getName())) throw new AssertionError("expected " + esperada.getName() + " but the app opened " + nome);
		return abrir((Class<T>) esperada, proxima[0]);
	}

	/** The screen on top has finished: the one that opened it comes back, with its result if it asked for one. */
	public static Activity voltar() throws Exception {
		Activity fechada = atual.get();
		esperar(fechada::isFinishing);
		ActivityController<? extends Activity> anterior;
		// Skips screens that finished while they were underneath.
		do {
			anterior = anteriores.pop();
		} while (anterior.get().isFinishing());
		atual.pause();
		anterior.restart();
		try {
			shadowOf(anterior.get()).receiveResult(fechada.getIntent(), shadowOf(fechada).getResultCode(), shadowOf(fechada).getResultIntent());
		} catch (RuntimeException naoPediuResultado) {
			// opened with startActivity
		}
		anterior.resume();
		// The closed screen is stopped and destroyed only after the previous one is back on top.
		atual.stop().destroy();
		atual = anterior;
		return anterior.get();
	}
}
