/*
 * Holds the player's progress and the riddle in play, and saves it as one Gson JSON string.
 * deserialize returns a default state when nothing is stored, and changes persist only when
 * serialize is called. reset clears only per-riddle data and keeps level, pool and joker counts.
 * lastPoolId is static, so Gson does not save it; initLastPoolId must run on the loaded icons
 * before getLastPoolId means anything.
 */
package com.seltarex.icomania.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.seltarex.icomania.activity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's progress and the riddle in play, kept as JSON in the "gamestate" preferences.
 */
public class GameState {

	private static final String PREFERENCES = "gamestate";
	private static final String KEY_STATE = "state";

	/**
	 * Highest pool id among the icons given to initLastPoolId; 0 before that call or for an empty
	 * list.
	 */
	private static int lastPoolId;

	/**
	 * Starting values for a new game: pool 1, level 1 and three jokers of each kind.
	 */
	private int poolId = 1;
	private int removeJokerCount = 3;
	private int revealJokerCount = 3;
	private Shop.JokerType lastJokerTypeEarned;
	private int level = 1;
	private ArrayList<Integer> showJokerIndices = new ArrayList<Integer>();
	private ArrayList<Integer> deleteJokerIndices = new ArrayList<Integer>();
	private int countDeleteJokersUsed;
	/**
	 * -1 means no riddle is in progress, and reset restores it.
	 */
	private int currentPhotoId = -1;
	private String generatedKeys;

	public static void initLastPoolId(List<Icon> icons) {
		lastPoolId = 0;
		for (Icon icon : icons) {
			lastPoolId = Math.max(lastPoolId, icon.getPoolId());
		}
	}

	public static int getLastPoolId() {
		return lastPoolId;
	}

	public static GameState deserialize(Context context) {
		String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_STATE, null);
		return json == null ? new GameState() : new Gson().fromJson(json, GameState.class);
	}

	public void serialize(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(KEY_STATE, new Gson().toJson(this)).apply();
	}

	public void reset() {
		currentPhotoId = -1;
		generatedKeys = null;
		showJokerIndices.clear();
		deleteJokerIndices.clear();
		countDeleteJokersUsed = 0;
	}

	public int getPoolId() {
		return poolId;
	}

	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}

	public int getRemoveJokerCount() {
		return removeJokerCount;
	}

	public void setRemoveJokerCount(int removeJokerCount) {
		this.removeJokerCount = removeJokerCount;
	}

	public void decrementRemoveJokerCount() {
		// Clamped at 0, so decrementing a count of 0 leaves 0 rather than -1.
		removeJokerCount = Math.max(0, removeJokerCount - 1);
	}

	public int getRevealJokerCount() {
		return revealJokerCount;
	}

	public void setRevealJokerCount(int revealJokerCount) {
		this.revealJokerCount = revealJokerCount;
	}

	public void decrementRevealJokerCount() {
		revealJokerCount = Math.max(0, revealJokerCount - 1);
	}

	public Shop.JokerType getLastJokerTypeEarned() {
		return lastJokerTypeEarned;
	}

	public void setLastJokerTypeEarned(Shop.JokerType lastJokerTypeEarned) {
		this.lastJokerTypeEarned = lastJokerTypeEarned;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns the live list, so a caller's changes are kept by the next serialize.
	 */
	public ArrayList<Integer> getShowJokerIndices() {
		return showJokerIndices;
	}

	public ArrayList<Integer> getDeleteJokerIndices() {
		return deleteJokerIndices;
	}

	public int getCountDeleteJokersUsed() {
		return countDeleteJokersUsed;
	}

	public void setCountDeleteJokersUsed(int countDeleteJokersUsed) {
		this.countDeleteJokersUsed = countDeleteJokersUsed;
	}

	public int getCurrentPhotoId() {
		return currentPhotoId;
	}

	public void setCurrentPhotoId(int currentPhotoId) {
		this.currentPhotoId = currentPhotoId;
	}

	public String getGeneratedKeys() {
		return generatedKeys;
	}

	public void setGeneratedKeys(String generatedKeys) {
		this.generatedKeys = generatedKeys;
	}
}
