/*
 * Tests the rating prompt. Each solve builds a new Appirator, so the solve count must live outside
 * the object. solve() returns Robolectric's latest alert dialog, so getting the same dialog back
 * means no new one was shown.
 */
package com.seltarex.icomania.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.activity.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppiratorTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	@Test
	public void dialogAfterFifthSolveLaterCountsAgainNoEndsIt() {
		assertNull(solve(4));
		AlertDialog dialog = solve(1);
		assertTrue(dialog.isShowing());
		// Later (neutral) closes the dialog and starts a new count: five more solves show a new
		// dialog.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());

		assertSame(dialog, solve(4));
		AlertDialog again = solve(1);
		assertNotSame(dialog, again);
		// No (negative) ends prompting: ten more solves show nothing new.
		click(again, AlertDialog.BUTTON_NEGATIVE);
		assertSame(again, solve(10));
	}

	@Test
	public void rateOpensStoreAndEndsIt() {
		AlertDialog dialog = solve(5);
		// Rate opens the store page and then Main, and it also ends prompting.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.seltarex.icomania", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertSame(dialog, solve(10));
	}

	private AlertDialog solve(int riddles) {
		for (int i = 0; i < riddles; i++)
			new Appirator(activity).onRiddleSolved();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
