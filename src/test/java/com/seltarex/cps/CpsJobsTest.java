/*
 * Robolectric tests of the cross-promotion features on the Main screen, run against a local CPS
 * server fed from stubs/cps-apps.json. One server is started on a free port before any test, and
 * cps.url points at it. TestSupport.reset runs after each test. The bar and dialog fill in only
 * after loading, so the tests poll with waitFor. CpsOfflineTest reuses freePort, waitFor and
 * restart.
 */
package com.seltarex.cps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltarex.cps.internal.CpsActivity;
import com.seltarex.cps.internal.CpsCache;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.activity.Main;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CpsServer;

@RunWith(RobolectricTestRunner.class)
public class CpsJobsTest {

    private static CpsServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The port is found free and released, and then the server binds it.
        int port = freePort();
        server = new CpsServer(port, "stubs/cps-apps.json");
        server.start();
        // Set before any activity is built, so the app's CPS requests go to this server.
        System.setProperty("cps.url", "http://localhost:" + port + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cps.url");
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void barShowsAppsTapOpensDetailsAndStoreLinkMoreOpensList() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        ViewGroup bar = main.findViewById(R.id.cpsBar);
        // The stub data gives four children: index 0 opens an app's details and index 3 is the
        // entry that opens the full list.
        waitFor(100, () -> bar.getChildCount() > 0);
        assertEquals(4, bar.getChildCount());

        bar.getChildAt(3).performClick();
        // nextStarted checks that the intent targets CpsActivity before the activity is built from
        // it.
        CpsActivity list = Robolectric.buildActivity(CpsActivity.class, nextStarted(main)).setup().get();
        assertNotNull(find(list.getWindow().getDecorView(), "Pebble Sums"));

        bar.getChildAt(0).performClick();
        CpsActivity details = Robolectric.buildActivity(CpsActivity.class, nextStarted(main)).setup().get();
        // Tapping an app on the details screen must open its store page through a market URI.
        find(details.getWindow().getDecorView(), "Zibbo Tiles").performClick();
        assertEquals("market://details?id=com.example.zibbotiles", shadowOf(details).getNextStartedActivity().getDataString());

        ((Spinner) main.findViewById(R.id.spLanguage)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the bar up again through the controller, because the language change may recreate
        // the activity.
        ViewGroup germanBar = controller.get().findViewById(R.id.cpsBar);
        waitFor(100, () -> germanBar.getChildCount() > 0);
        assertEquals("Mehr", ((TextView) germanBar.getChildAt(3)).getText().toString());
    }

    @Test
    public void dialogShowsOnLaterStartNotOnFirst() {
        Main first = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(100, () -> ((ViewGroup) first.findViewById(R.id.cpsBar)).getChildCount() > 0);
        // Ten empty rounds, about 500 ms at 50 ms each, give a dialog time to appear before
        // asserting that the first start showed none.
        waitFor(10, () -> false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The reset and a second Icomania.onCreate make the next Main a later start, which must
        // show the dialog.
        restart();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(100, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void appOfTheDayShowsOnceCachedOncePerDay() {
        restart();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The app of the day must be cached before a resume can show it.
        waitFor(100, () -> CpsCache.getInstance().getAppOfTheDay() != null);

        // The first resume after caching must start CpsActivity and the second must start nothing,
        // so the app of the day shows once.
        controller.pause().resume();
        nextStarted(controller.get());
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Clears test state and runs the application's onCreate again, as a new launch would.
     */
    static void restart() {
        TestSupport.reset();
        ((Icomania) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static Intent nextStarted(Main main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CpsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Port 0 lets the system pick a free port, and try-with-resources closes the socket so the
     * caller can bind that port.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 50 ms, up to rounds times; 100
     * rounds wait about 5 seconds. It returns without error on timeout, so callers assert
     * afterwards.
     */
    public static void waitFor(int rounds, BooleanSupplier condition) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers of waitFor need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }
}
