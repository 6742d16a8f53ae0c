/*
 * Robolectric tests of the start screen: the stored level, where the play button leads, the
 * language spinner and the ads box. Each test uses the application and the GameStateManager
 * fetched when the test object is built. TestSupport.reset() drops the singletons, so the next
 * getInstance reads saved state afresh, which lets a test tell persisted state from in-memory
 * state. Activities are built and the main looper drained before any view is read, so posted work
 * has already run.
 */
package com.seltarex.icomania.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.icomania.manager.GameStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Icomania app = (Icomania) RuntimeEnvironment.getApplication();
	private final GameStateManager game = GameStateManager.getInstance(app);

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	@Test
	public void showsStoredLevel() throws Exception {
		// Two solves take the level from 1 to 3. Resetting before start() means Main must read
		// that 3 from a newly built manager, not from this instance.
		game.markPhotoAsSolved(game.getPhoto().getId());
		game.markPhotoAsSolved(game.getPhoto().getId());
		TestSupport.reset();
		assertEquals("3", text(start(), R.id.tvLevel));
	}

	@Test
	public void playOpensQuizOrFinalSuccessDialogWhenAllSolved() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		main.findViewById(R.id.fbtnPlay).performClick();
		assertEquals(Quiz.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Solve everything left, so the second click must not start Quiz but show the final dialog
		// instead. idle() lets the dialog's fragment transaction run.
		while (game.hasUnsolvedPhotos())
			game.markPhotoAsSolved(game.getPhoto().getId());
		main.findViewById(R.id.fbtnPlay).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FinalSuccessDialog"));
		// recreate() rebuilds the activity, which checks that the dialog survives it.
		main = controller.recreate().get();
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FinalSuccessDialog"));
	}

	@Test
	public void deutschSwitchesTextsAndIconsKeepsRiddleSolvableAndSurvivesRestart() throws Exception {
		Icon english = game.getPhoto();
		String englishKeys = game.generateKeys(english);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		idle();
		assertEquals("PLAY", text(controller.get(), R.id.fbtnPlay));
		((Spinner) controller.get().findViewById(R.id.spLanguage)).setSelection(0);
		idle();
		assertGerman(controller.get());

		Icon german = game.getCurrentPhoto();
		assertNotEquals(english.getSolutionKeys(), german.getSolutionKeys());
		String germanKeys = game.generateKeys(german);
		assertNotEquals(englishKeys, germanKeys);
		// Each solution letter is taken out of a copy of the keypad once found, so a letter the
		// solution holds twice must appear twice among the keys.
		StringBuilder keys = new StringBuilder(germanKeys);
		for (char c : german.getSolutionKeys().toCharArray()) {
			int i = keys.indexOf(String.valueOf(c));
			assertTrue(german.getSolutionKeys(), i >= 0);
			keys.deleteCharAt(i);
		}

		// Rerun application startup and drop the singletons, so the language and the current
		// riddle must both come back from storage.
		app.onCreate();
		TestSupport.reset();
		assertGerman(start());
		assertEquals(german.getSolutionKeys(), GameStateManager.getInstance(app).getCurrentPhoto().getSolutionKeys());
	}

	@Test
	public void adsBoxOpensPremium() {
		Main main = start();
		main.findViewById(R.id.cbAds).performClick();
		assertEquals(Premium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertGerman(Main main) {
		assertEquals("SPIELEN", text(main, R.id.fbtnPlay));
		assertEquals("Einstellungen", text(main, R.id.btnSettings));
	}

	private static Main start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		return main;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
