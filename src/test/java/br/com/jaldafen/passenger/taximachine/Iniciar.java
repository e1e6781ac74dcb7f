package br.com.jaldafen.passenger.taximachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: runs the app in its host, Robolectric, as a phone would from the launcher, until a screen
 * waits for the user; prints that screen and saves it as target/tela.png. Run: mvn -B test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		App.ligar();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity tela = null;
		// Follows each screen that starts another one until a screen starts none. A null intent
		// ends the loop.
		while (intent != null) {
			// Passes the intent itself so its extras reach the opened activity.
			tela = App.abrir(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// One-element holder: the lambda can only write through an effectively final
			// reference.
			final Intent[] proxima = new Intent[1];
			try {
				// A timeout here means no further screen was started, so the last one opened is
				// waiting for the user.
				App.esperar(() -> (proxima[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			} catch (AssertionError nenhumaOutraTela) {
				// the screen waits for the user
			}
			intent = proxima[0];
		}
		View v = tela.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw real pixels at the decor view's laid-out size.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File png = new File("target/tela.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen waiting for the user: " + tela.getClass().getName() + " (picture: " + png.getAbsolutePath() + ")");
		// This class has no @After, so the server is stopped here.
		StubServer.stop();
	}
}
