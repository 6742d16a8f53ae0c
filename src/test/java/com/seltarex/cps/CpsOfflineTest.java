/*
 * Checks that Main opens without a bar, dialog or app of the day when the CPS server cannot be
 * reached. cps.url points at a port that was found free, where nothing listens, so every request
 * fails.
 */
package com.seltarex.cps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.seltarex.icomania.R;
import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.activity.Main;

import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CpsOfflineTest {

    @BeforeClass
    public static void pointAtClosedPort() throws IOException {
        System.setProperty("cps.url", "http://localhost:" + CpsJobsTest.freePort() + "/");
    }

    @AfterClass
    public static void clearUrl() {
        System.clearProperty("cps.url");
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void mainOpensAndShowsNothingWhenServerIsDown() {
        CpsJobsTest.restart();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Waits for, then requires, exactly three entries logged under the cps tag.
        CpsJobsTest.waitFor(100, () -> ShadowLog.getLogsForTag("cps").size() >= 3);
        assertEquals(3, ShadowLog.getLogsForTag("cps").size());
        // The pause and resume give the app-of-the-day path a chance to run, and it must start
        // nothing.
        controller.pause().resume();

        // Nothing may appear: the bar stays empty, no dialog shows and no activity starts.
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.cpsBar)).getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
