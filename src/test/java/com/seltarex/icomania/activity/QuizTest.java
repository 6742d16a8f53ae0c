/*
 * Quiz screen tests that play through taps on KeyboardView keys and SlotLayout slots. keypad()
 * turns the keyboard into a string with "_" for each hidden key, and most checks compare such
 * snapshots. assertEveryKeyVisibleOrInASlot checks that no key is lost between keyboard and slots.
 * reopen() destroys the activity and resets the singletons, so whatever it shows afterwards was
 * read from storage.
 */
package com.seltarex.icomania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.icomania.R;
import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.fragment.RewardDialog;
import com.seltarex.icomania.manager.GameStateManager;
import com.seltarex.icomania.widget.KeyboardView;
import com.seltarex.icomania.widget.SlotLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * The controller of the last opened Quiz, kept so reopen() and the reveal test can destroy it.
	 */
	private ActivityController<Quiz> controller;

	@After
	public void tearDown() {
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void solvingThroughKeyTapsRaisesLevelAndShowsRewardDialog() {
		Quiz quiz = open();
		int level = GameStateManager.getInstance(quiz).getLevel();
		assertTrue(((ImageView) quiz.findViewById(R.id.ivPhoto)).getDrawable() != null);
		solve(quiz);
		assertEquals(level + 1, GameStateManager.getInstance(quiz).getLevel());
		assertEquals(String.valueOf(level + 1), text(quiz, R.id.tvLevel));
		assertTrue(reward(quiz).isAdded());
	}

	@Test
	public void wrongFillKeepsLevelAndSlotTapGivesLetterBack() {
		Quiz quiz = open();
		int level = GameStateManager.getInstance(quiz).getLevel();
		SlotLayout slots = slots(quiz);
		// A wrong letter goes into the first slot, then visible keys fill the rest. The answer is
		// complete but wrong, so neither the level changes nor a reward dialog appears.
		tapWrongFirstLetter(quiz);
		while (slots.getFilledLetters().length() < slots.getChildCount())
			tapFirstVisibleKey(quiz);
		idle();
		assertEquals(level, GameStateManager.getInstance(quiz).getLevel());
		assertNull(quiz.getSupportFragmentManager().findFragmentByTag("RewardDialog"));
		// With every slot filled, one more key tap must leave the keyboard unchanged.
		String keypad = keypad(quiz);
		tapFirstVisibleKey(quiz);
		assertEquals(keypad, keypad(quiz));

		// Tapping a filled slot empties it and puts its letter back on the keyboard.
		slots.getChildAt(0).performClick();
		assertEquals(slots.getChildCount() - 1, slots.getFilledLetters().length());
		assertEveryKeyVisibleOrInASlot(quiz);
	}

	@Test
	public void removeJokerHidesOnlyWrongKeysUntilNoneLeftThenOpensShop() throws Exception {
		Quiz quiz = open();
		String fresh = keypad(quiz);
		quiz = reopen();
		assertEquals(fresh, keypad(quiz));
		// Each use hides at least one more key, and the counter shows 2, 1, then 0 uses left.
		for (int left = 2; left >= 0; left--) {
			String before = keypad(quiz);
			quiz.findViewById(R.id.btnRemoveJoker).performClick();
			assertTrue(count(keypad(quiz), "_") > count(before, "_"));
			assertEquals(String.valueOf(left), text(quiz, R.id.tvRemoveCount));
		}
		String keypad = keypad(quiz);
		assertEquals(keypad.replace("_", ""), keyboard(quiz).getVisibleKeys());
		// Each solution letter is found and then blanked, so a letter used twice must still be
		// visible twice: removal never hid a needed key.
		String rest = keypad;
		for (char c : quiz.getIcon().getSolutionKeys().toCharArray()) {
			assertTrue(rest.indexOf(c) >= 0);
			rest = rest.replaceFirst(String.valueOf(c), "_");
		}

		// Hidden keys survive a reopen. With no remove jokers left, the button opens Shop for
		// REMOVE.
		quiz = reopen();
		assertEquals(keypad, keypad(quiz));
		assertShopOpensFor(quiz, R.id.btnRemoveJoker, Shop.JokerType.REMOVE);
	}

	@Test
	public void revealJokerLocksRightLetterUntilNoneLeftThenOpensShop() throws Exception {
		Quiz quiz = open();
		GameStateManager game = GameStateManager.getInstance(quiz);
		String letter = quiz.getIcon().getSolutionChars().substring(0, 1);
		// The true flag forces new keys, repeated until the first solution letter appears twice,
		// so one copy can be typed into a slot while the reveal still runs. The activity is
		// reopened to show the new keys.
		while (count(game.generateKeys(quiz.getIcon()), letter) < 2)
			game.generateKeys(quiz.getIcon(), true);
		controller.pause().stop().destroy();
		quiz = open();
		tapWrongFirstLetter(quiz);
		keyboard(quiz).getChildAt(keyboard(quiz).getVisibleKeyIndex(letter)).performClick();
		quiz.findViewById(R.id.btnRevealJoker).performClick();
		// The reveal puts the right letter into slot 0 without losing any key, and 2 reveal jokers
		// remain.
		assertEquals(letter, slotText(quiz, 0));
		assertEveryKeyVisibleOrInASlot(quiz);
		assertEquals("2", text(quiz, R.id.tvRevealCount));

		quiz = reopen();
		assertEquals(letter, slotText(quiz, 0));
		// After a reopen, slot 0 is locked: it is no longer among the unlocked indices.
		assertFalse(slots(quiz).getUnlockedSlotIndices().contains(0));
		assertEveryKeyVisibleOrInASlot(quiz);
		game = GameStateManager.getInstance(quiz);
		// Jokers are used up through the manager, so the button's next click must open Shop.
		while (game.getRevealJokerCount() > 0)
			game.decrementRevealJokerCount();
		assertShopOpensFor(quiz, R.id.btnRevealJoker, Shop.JokerType.REVEAL);
	}

	@Test
	public void poolAdvanceEarnsTheAnnouncedJokerAndLastNextReturnsToMain() {
		Quiz quiz = open();
		GameStateManager game = GameStateManager.getInstance(quiz);
		List<Shop.JokerType> earned = new ArrayList<Shop.JokerType>();
		// Solve up to 20 riddles until the activity finishes. A dialog's joker image, matched by
		// its drawable resource, tells which joker was earned; only that count may rise by one,
		// and it becomes the last earned type. Over the whole run REVEAL then REMOVE are expected,
		// and the final Next must start Main.
		for (int i = 0; i < 20 && !quiz.isFinishing(); i++) {
			int remove = game.getRemoveJokerCount();
			int reveal = game.getRevealJokerCount();
			solve(quiz);
			View dialog = reward(quiz).getView();
			assertSlotsInsideDialog(reward(quiz));
			Drawable joker = ((ImageView) dialog.findViewById(R.id.ivJoker)).getDrawable();
			dialog.findViewById(R.id.fbtnNext).performClick();
			idle();
			boolean removeEarned = joker != null && shadowOf(joker).getCreatedFromResId() == R.drawable.earn_joker_remove;
			boolean revealEarned = joker != null && shadowOf(joker).getCreatedFromResId() == R.drawable.earn_joker_reveal;
			assertEquals(remove + (removeEarned ? 1 : 0), game.getRemoveJokerCount());
			assertEquals(reveal + (revealEarned ? 1 : 0), game.getRevealJokerCount());
			if (joker != null) {
				earned.add(removeEarned ? Shop.JokerType.REMOVE : Shop.JokerType.REVEAL);
				assertEquals(earned.get(earned.size() - 1), game.getLastJokerTypeEarned());
			}
		}
		assertEquals(Arrays.asList(Shop.JokerType.REVEAL, Shop.JokerType.REMOVE), earned);
		assertEquals(Main.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}

	private Quiz open() {
		controller = Robolectric.buildActivity(Quiz.class).setup();
		idle();
		return controller.get();
	}

	private Quiz reopen() {
		controller.pause().stop().destroy();
		TestSupport.reset();
		return open();
	}

	private static void assertShopOpensFor(Quiz quiz, int button, Shop.JokerType type) throws Exception {
		// Clear the static type so the asserted value can only come from the click. The private
		// static field is then read by reflection.
		Shop.setJokerType(null);
		quiz.findViewById(button).performClick();
		assertEquals(Shop.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		Field jokerType = Shop.class.getDeclaredField("jokerType");
		jokerType.setAccessible(true);
		assertEquals(type, jokerType.get(null));
	}

	private static void solve(Quiz quiz) {
		// The keyboard is searched again for each letter, since a tapped key leaves the visible
		// ones. For a solution with two S, the second lookup finds the other S key.
		for (char c : quiz.getIcon().getSolutionKeys().toCharArray())
			keyboard(quiz).getChildAt(keyboard(quiz).getVisibleKeyIndex(String.valueOf(c))).performClick();
		idle();
	}

	private static void tapWrongFirstLetter(Quiz quiz) {
		// Clicks the first keypad entry that differs from the solution's first letter.
		char first = quiz.getIcon().getSolutionKeys().charAt(0);
		String keypad = keypad(quiz);
		for (int i = 0; i < keypad.length(); i++) {
			if (keypad.charAt(i) != first) {
				keyboard(quiz).getChildAt(i).performClick();
				return;
			}
		}
	}

	private static void tapFirstVisibleKey(Quiz quiz) {
		String keypad = keypad(quiz);
		// The first visible key's index is the length of the leading run of "_": for "__AB" it is
		// 4 - 2 = 2.
		keyboard(quiz).getChildAt(keypad.length() - keypad.replaceFirst("^_*", "").length()).performClick();
	}

	private static RewardDialog reward(Quiz quiz) {
		return (RewardDialog) quiz.getSupportFragmentManager().findFragmentByTag("RewardDialog");
	}

	private static void assertSlotsInsideDialog(RewardDialog reward) {
		ViewGroup slots = (ViewGroup) reward.getView().findViewById(R.id.slSolution);
		int[] at = new int[2];
		slots.getLocationInWindow(at);
		// Every slot's right edge must lie within the slot layout's width, and within the dialog
		// window measured from the layout's x position.
		int right = Math.min(slots.getWidth(), reward.getDialog().getWindow().getDecorView().getWidth() - at[0]);
		for (int i = 0; i < slots.getChildCount(); i++)
			assertTrue(slots.getChildAt(i).getRight() <= right);
	}

	private static KeyboardView keyboard(Quiz quiz) {
		return (KeyboardView) quiz.findViewById(R.id.keyboard);
	}

	/** The keys in keypad order, "_" for a hidden one. */
	private static String keypad(Quiz quiz) {
		StringBuilder keys = new StringBuilder();
		// Each key adds one character, so keys.length() is also the index of the current key's
		// view.
		for (String key : keyboard(quiz).getKeys())
			keys.append(keyboard(quiz).getChildAt(keys.length()).getVisibility() == View.VISIBLE ? key : "_");
		return keys.toString();
	}

	private static int count(String s, String letter) {
		// Counts by removal: count("ABA", "A") is 3 - 1 = 2.
		return s.length() - s.replace(letter, "").length();
	}

	private static void assertEveryKeyVisibleOrInASlot(Quiz quiz) {
		// For each key letter, its count in the generated keys must equal its visible count plus
		// its count in the filled slots.
		String keys = GameStateManager.getInstance(quiz).generateKeys(quiz.getIcon());
		for (char c : keys.toCharArray()) {
			String key = String.valueOf(c);
			assertEquals(key, count(keys, key), count(keypad(quiz), key) + count(slots(quiz).getFilledLetters(), key));
		}
	}

	private static SlotLayout slots(Quiz quiz) {
		return (SlotLayout) quiz.findViewById(R.id.slSolution);
	}

	private static String slotText(Quiz quiz, int slot) {
		ViewGroup slotView = (ViewGroup) slots(quiz).getChildAt(slot);
		return ((TextView) slotView.getChildAt(0)).getText().toString();
	}

	private static String text(Quiz quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
