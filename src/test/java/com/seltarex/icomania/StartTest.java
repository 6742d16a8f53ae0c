/*
 * Checks that the launch intent resolves to Main and that Main, built from it, shows a filled CPS
 * bar, level 1, ads checked and the play, language and settings controls. cps.url and the server
 * are set up once before the tests and torn down after each test, together with TestSupport.reset.
 */
package com.seltarex.icomania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltarex.icomania.activity.Main;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.CpsServer;

/**
 * Starts the game as Android does, from the manifest's launcher entry, with the CPS server stand-in
 * running, and writes a picture of the main screen to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private static CpsServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 makes the system pick a free port; the socket is closed so the server can bind
		// that port.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		server = new CpsServer(socket.getLocalPort(), "stubs/cps-apps.json");
		// Set before the server starts and before any activity exists, so the app's requests reach
		// the server.
		System.setProperty("cps.url", "http://localhost:" + socket.getLocalPort() + "/");
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("cps.url");
		TestSupport.reset();
	}

	@Test
	public void launcherShowsMainScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(Main.class, launch).setup().get();
		ViewGroup bar = main.findViewById(R.id.cpsBar);
		// Polls up to 100 times, idling the main looper and sleeping 50 ms each time, about 5
		// seconds in all, until the bar has children.
		for (int i = 0; i < 100 && bar.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(bar.getChildCount() > 1);
		assertEquals("1", ((TextView) main.findViewById(R.id.tvLevel)).getText().toString());
		// A fresh game state must show level 1 with ads checked.
		assertTrue(((CheckBox) main.findViewById(R.id.cbAds)).isChecked());
		for (int id : new int[] { R.id.fbtnPlay, R.id.spLanguage, R.id.btnSettings }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		View screen = main.getWindow().getDecorView();
		// setup has laid out the decor view, so its size gives the bitmap dimensions, and native
		// graphics mode draws real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
