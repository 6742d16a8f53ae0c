/*
 * Singleton that joins the saved GameState with the PhotoManager's icon catalog. The first
 * getInstance call imports the catalog and deserializes the state. Each mutator writes the state
 * back with serialize; joker-count changes also notify the one registered listener. getPhoto keeps
 * returning the current icon until markPhotoAsSolved resets the state. It then draws a random
 * unsolved icon from the lowest pool that still has one. The pool id only moves upward, and
 * onPoolChanged fires when it does. generateKeys caches the shuffled keypad in the state.
 */
package com.seltarex.icomania.manager;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.activity.Shop;
import com.seltarex.icomania.entity.GameState;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.logging.GLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class GameStateManager {
	private static GameStateManager INSTANCE;
	private Context context;
	private PhotoManager pManager;
	protected final String tag = getClass().getSimpleName();
	private GameState state;
	private GameStateListener listener;

	private GameStateManager(Context c){
		// The application context is kept rather than the caller's, so the long-lived singleton
		// holds no Activity.
		this.context = c.getApplicationContext();
		pManager = new PhotoManager(c);
		pManager.importPhotos();
		state = GameState.deserialize(c);
	}
	
	public static GameStateManager getInstance(Context c){
		// Only the first caller's context is used; arguments on later calls are ignored.
		if (INSTANCE == null){
			INSTANCE = new GameStateManager(c);
		}
		return INSTANCE;
	}
	
	public void loadPhotos(){
		pManager.importPhotos();
	}
	
	public int getPoolId(){
		return state.getPoolId();
	}
	
	public int getRemoveJokerCount() {
		return state.getRemoveJokerCount(); 
	}
	
	public int getRevealJokerCount() {
		return state.getRevealJokerCount();
	}
	
	public void decrementRemoveJokerCount() {
		state.decrementRemoveJokerCount();
		state.serialize(context);
		if (listener != null) {
			listener.onJokerCountChanged();
		}
	}
	
	public void decrementRevealJokerCount() {
		state.decrementRevealJokerCount();
		state.serialize(context);
		if (listener != null) {
			listener.onJokerCountChanged();
		}
	}
	
	public Shop.JokerType getLastJokerTypeEarned() {
		return state.getLastJokerTypeEarned();
	}
	
	public void setLastJokerTypeEarned(Shop.JokerType lastJokerTypeEarned) {
		state.setLastJokerTypeEarned(lastJokerTypeEarned);
		state.serialize(context);
	}
	
	public void addRemoveJokers(int additionalJokers) {
		state.setRemoveJokerCount(state.getRemoveJokerCount() + additionalJokers);
		state.serialize(context);
		if (listener != null) {
			listener.onJokerCountChanged();
		}
	}
	
	public void addRevealJokers(int additionalJokers) {
		state.setRevealJokerCount(state.getRevealJokerCount() + additionalJokers);
		state.serialize(context);
		if (listener != null) {
			listener.onJokerCountChanged();
		}
	}
	
	public int getLevel() {
		return state.getLevel();
	}
	
	public ArrayList<Integer> getShowJokerIndices() {
		return state.getShowJokerIndices();
	}
	
	public void addShowJokerIndex(Integer index) {
		state.getShowJokerIndices().add(index);
		state.serialize(context);
	}
	
	public ArrayList<Integer> getDeleteJokerIndices() {
		return state.getDeleteJokerIndices();
	}
	
	public void addDeleteJokerIndex(Integer index) {
		state.getDeleteJokerIndices().add(index);
		state.serialize(context);
	}
	
	public int getCountDeleteJokersUsed() {
		return state.getCountDeleteJokersUsed();
	}

	public void incrementDeleteJokersUsed() {
		state.setCountDeleteJokersUsed(state.getCountDeleteJokersUsed() + 1);
		state.serialize(context);
	}
	
	public void resetDeleteJokers() {
		state.setCountDeleteJokersUsed(0);
		state.serialize(context);
	}
	
	public boolean hasUnsolvedPhotos(){
		// True while any pool from 1 to the last pool id still holds an unsolved icon.
		return pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos() != null;
	}
	
	public boolean willPoolAdvance(){
		Icon ico = pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
		// Example: the state is on pool 2 and the random pick comes from pool 3, so the result is
		// true. The pick is random within a pool but the pool is fixed, so only the pool
		// comparison matters.
		return (ico != null) && (ico.getPoolId() > state.getPoolId());
	}
	
	public Icon getCurrentPhoto(){
		return pManager.getPhoto(state.getCurrentPhotoId());
	}
	
	public Icon getPhoto() throws NoUnresolvedPhotoAvailableException{
		Icon p;
		int poolId = state.getPoolId(); // remember the old pool id for comparison
		GLog.v(tag, "currentPhotoId: " + state.getCurrentPhotoId());
		// A current id of -1 means no riddle is in progress, so a new random one is drawn.
		if (state.getCurrentPhotoId() != -1) {
			p = pManager.getPhoto(state.getCurrentPhotoId());
			if (p == null) {
				// current photo id is not valid: fall back to a random unsolved photo
				p = pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
				// The stored id points to no loaded icon. Resetting clears the stale riddle data
				// before the new icon's id is stored below.
				state.reset();
			}
		} else {
			GLog.v(tag, "getRandomPhotoFromFirstPoolWithUnsolvedPhotos");
			p = pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
		}
		if (p == null){
			throw new NoUnresolvedPhotoAvailableException();
		}
		// max keeps the pool from moving back. With an old pool of 3 and an icon from pool 2, the
		// state stays at 3.
		state.setPoolId(Math.max(poolId, p.getPoolId()));
		state.setCurrentPhotoId(p.getId());
		// serialize state 
		state.serialize(context);
		// Listeners hear only about real increases, compared against the pool id read before any
		// change.
		if (this.listener != null && state.getPoolId() > poolId) {
			this.listener.onPoolChanged(state.getPoolId());
		}
		return p;
	}
	
	public String generateKeys(Icon p) {
		return generateKeys(p, false);
	}
	
	/**
	 * Without forceGeneration, a keypad already stored for the current riddle is returned
	 * unchanged. This keeps the layout stable while the same riddle is shown.
	 */
	public String generateKeys(Icon p, boolean forceGeneration){
		if (!forceGeneration){
			// determine currently managed riddle
			if (state.getGeneratedKeys() != null){
				return state.getGeneratedKeys();
			}
		} 
		String alphabet = context.getString(R.string.alphabet);
		String toBeGenerated = p.getSolutionKeys();
				
		Random r = new Random();
		
		// create alphabet filled (!!!) keypad
		while (toBeGenerated.length() < 14){
			// Pads with random alphabet letters up to 14 keys. A 3-letter solution gains 11
			// letters; a solution of 14 or more letters is left as is. Padding letters may repeat
			// solution letters.
			int i = r.nextInt(alphabet.length());
			toBeGenerated += alphabet.charAt(i);
		}
		
		// create list
		ArrayList<String> list = new ArrayList<String>(toBeGenerated.length());
		for (int i = 0; i < toBeGenerated.length(); i++) {
			list.add(String.valueOf(toBeGenerated.charAt(i)));
		}
	
		// shuffle (alea iacta est)
		Collections.shuffle(list);

		// recompose keypad string
		String keys = "";
		// Rebuilds the string from the shuffled one-letter list, so the solution letters end up at
		// random positions.
		for (String c : list) {
			keys += c;
		}	
		
		// store keys and return them
		state.setGeneratedKeys(keys);
		return keys;
	}
	
	/**
	 * The analytics events carry the level read before the increment.
	 */
	public void markPhotoAsSolved(int id){
		HashMap<String, String> params = new HashMap<String, String>();
		int level = state.getLevel();
		
		params.put("Level", String.valueOf(level));
		
		FlurryAgent.logEvent("Levelcount", params);
		
		// The extra event fires on multiples of ten, for example levels 10 and 20, and also level
		// 0.
		if ((level % 10) == 0) {
			FlurryAgent.logEvent("LevelDecadecount", params);
		}
		
		// clean up
		// strategy: as soon as a photo is marked as solved a new photo will be 
		// requested from now on by getPhoto() again
		state.reset();
		// Stores the old level plus one after the reset, so the next getPhoto call draws a fresh
		// icon.
		state.setLevel(level + 1);
		
		// Records the id in PhotoManager's solved list and file. This is what keeps the icon out
		// of later random picks.
		pManager.markPhotoAsSolved(id);
		state.serialize(context);
	}

	public void setGameStateListener(GameStateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Debug-only. It solves icons one after another until getPhoto throws, which is the only way
	 * out of the loop. Each round also sends the level analytics events.
	 */
	public void markAllPhotosAsSolved() {
		if (Icomania.DEBUG) {
			Icon p;
			try {
				while (true) {
					p = getPhoto();
					markPhotoAsSolved(p.getId());
					GLog.v(tag, "markSolved: " + new Gson().toJson(p));
				}
			} catch (NoUnresolvedPhotoAvailableException e) {
				GLog.v(tag, "", e);
			}			
		}
	}
	
	/**
	 * Implemented by the single listener set through setGameStateListener. A new registration
	 * replaces the old one.
	 */
	public static interface GameStateListener {
		void onJokerCountChanged();
		// the parameter contains the new pool id
		void onPoolChanged(int poolId);
	}
}
