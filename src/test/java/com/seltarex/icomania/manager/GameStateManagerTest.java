/*
 * Tests GameStateManager and PhotoManager against the bundled JSON riddles and the files they
 * save. restart() drops the singletons and fetches a new manager, whose listener adds each
 * announced pool id to poolChanges. That list is kept across restarts within a test, and any state
 * that survives restart() was read back from storage.
 */
package com.seltarex.icomania.manager;

import static org.junit.Assert.*;

import android.content.Context;

import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.activity.Shop;
import com.seltarex.icomania.entity.GameState;
import com.seltarex.icomania.entity.Icon;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStateManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final List<Integer> poolChanges = new ArrayList<Integer>();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private GameStateManager restart() {
		TestSupport.reset();
		GameStateManager game = GameStateManager.getInstance(context);
		game.setGameStateListener(new GameStateManager.GameStateListener() {
			public void onJokerCountChanged() {
			}

			public void onPoolChanged(int poolId) {
				poolChanges.add(poolId);
			}
		});
		return game;
	}

	@Test
	public void bannedIconLeavesTheLoadedIcons() throws Exception {
		// The English asset holds an entry with id 8, yet importing leaves it out while id 7
		// stays, and the last pool id is 3.
		assertTrue(IOUtils.toString(context.getAssets().open("icomania_en.json"), "UTF-8").contains("\"id\":8,"));
		PhotoManager photos = new PhotoManager(context);
		photos.importPhotos();
		assertNull(photos.getPhoto(8));
		assertNotNull(photos.getPhoto(7));
		assertEquals(3, GameState.getLastPoolId());
	}

	@Test
	public void firstPoolWithUnsolvedIconsIsPlayedAndThePoolNeverGoesDown() throws Exception {
		GameStateManager game = restart();
		Icon icon = game.getPhoto();
		// Solve pool 1 riddles until one from pool 2 comes up; the listener must have heard pool 2
		// exactly once.
		while (icon.getPoolId() == 1) {
			game.markPhotoAsSolved(icon.getId());
			icon = game.getPhoto();
		}
		assertEquals(2, icon.getPoolId());
		assertEquals(2, game.getPoolId());
		assertEquals(Arrays.asList(2), poolChanges);

		game.markPhotoAsSolved(icon.getId());
		// Deleting the solved list brings a pool 1 riddle back, yet the pool id stays 2 and no
		// further pool change is announced.
		context.deleteFile("solved.txt");
		game = restart();
		assertEquals(1, game.getPhoto().getPoolId());
		assertEquals(2, game.getPoolId());
		assertEquals(Arrays.asList(2), poolChanges);
	}

	@Test
	public void stateIsKeptOverARestart() throws Exception {
		GameStateManager game = restart();
		Icon icon = game.getPhoto();
		String keys = game.generateKeys(icon);
		// After four decrements the remove count reads 0, while the reveal count of 3 is not
		// touched.
		for (int i = 0; i < 4; i++) {
			game.decrementRemoveJokerCount();
		}
		game.addShowJokerIndex(2);
		game.addDeleteJokerIndex(5);
		game.incrementDeleteJokersUsed();
		game.setLastJokerTypeEarned(Shop.JokerType.REVEAL);

		game = restart();
		assertEquals(icon.getId(), game.getPhoto().getId());
		assertEquals(keys, game.generateKeys(icon));
		assertEquals(0, game.getRemoveJokerCount());
		assertEquals(3, game.getRevealJokerCount());
		assertEquals(Arrays.asList(2), game.getShowJokerIndices());
		assertEquals(Arrays.asList(5), game.getDeleteJokerIndices());
		assertEquals(1, game.getCountDeleteJokersUsed());
		assertEquals(Shop.JokerType.REVEAL, game.getLastJokerTypeEarned());

		// Solving clears the riddle's joker indices and used count and raises the level to 2. It
		// also moves on to another riddle, and keys for the old icon come out different.
		game.markPhotoAsSolved(icon.getId());
		game = restart();
		assertEquals(2, game.getLevel());
		assertTrue(game.getShowJokerIndices().isEmpty() && game.getDeleteJokerIndices().isEmpty()
				&& game.getCountDeleteJokersUsed() == 0);
		assertNotEquals(icon.getId(), game.getPhoto().getId());
		assertNotEquals(keys, game.generateKeys(icon));
	}

	@Test
	@Config(qualifiers = "de")
	public void keypadHoldsTheSolutionInFourteenLettersUntilForced() throws Exception {
		GameStateManager game = restart();
		PhotoManager photos = new PhotoManager(context);
		// With the German locale, importPhotos reports "de", and riddle 3's keys keep the umlaut
		// as one character.
		assertEquals("de", photos.importPhotos());
		assertEquals("SCHL\u00dcSSEL", photos.getPhoto(3).getSolutionKeys());
		for (int id = 1; id <= 7; id++) {
			Icon icon = photos.getPhoto(id);
			// A forced set has 14 keys holding every solution letter as often as it occurs, and an
			// unforced call afterwards returns the same set.
			String keys = game.generateKeys(icon, true);
			assertEquals(14, keys.length());
			String rest = keys;
			for (char key : icon.getSolutionKeys().toCharArray()) {
				assertTrue(keys, rest.indexOf(key) >= 0);
				rest = rest.replaceFirst(String.valueOf(key), "");
			}
			assertEquals(keys, game.generateKeys(icon));
		}
	}
}
