package br.com.jaldafen.passenger.taximachine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the main looper run (HTTP callbacks arrive there) until a condition holds, for at most 15 s. */
public final class Espera {

	private Espera() {
	}

	public static void ate(Callable<Boolean> condicao) throws Exception {
		long limite = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) return;
			if (System.currentTimeMillis() > limite) throw new AssertionError("condition not reached in 15 s");
			Thread.sleep(20);
		}
	}
}
