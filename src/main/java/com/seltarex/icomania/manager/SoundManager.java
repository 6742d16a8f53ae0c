/*
 * Singleton SoundPlayer that loads eight raw sound clips and offers one named method per game
 * event. Each method plays a single clip. Playback is skipped when Icomania.SOUND_ENABLED is
 * false.
 */
package com.seltarex.icomania.manager;

import android.content.Context;

import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.multimedia.SoundPlayer;

public class SoundManager extends SoundPlayer{
	private static SoundManager INSTANCE;

	public static SoundManager getInstance(Context c){
		// The context is used only on the first call, when the player and its sounds are created.
		if (INSTANCE == null){
			INSTANCE = new SoundManager(c);		
		}
		return INSTANCE;
	}
	
	private SoundManager(Context c) {
		super(c);
	}
	
	@Override
	protected void loadSounds() {
		loadSound(R.raw.bomb_reminder);
		loadSound(R.raw.bought_joker);
		loadSound(R.raw.click);
		loadSound(R.raw.delete_letter);
		loadSound(R.raw.login_letter);
		loadSound(R.raw.success);
		loadSound(R.raw.success_coins);
		loadSound(R.raw.success_woosh);
	}
	
	@Override
	protected int play(int idSoundResource) {
		// With sound disabled, nothing is played and 0 is returned instead of the base player's
		// result.
		if (Icomania.SOUND_ENABLED) {
			return super.play(idSoundResource);
		} else {
			return 0;
		}
	}
	
	public void click() {
		play(R.raw.click);
	}

	public void chooseKey() {
		play(R.raw.login_letter);
	}
	
	public void removeKey() {
		play(R.raw.delete_letter);
	}

	public void jump() {
		// The jump event reuses the bomb_reminder clip.
		play(R.raw.bomb_reminder);
	}
	
	public void joker() {
		play(R.raw.bought_joker);
	}
	
	public void rewardStart() {
		play(R.raw.success);
	}
	
	public void rewardIn() {
		play(R.raw.success_woosh);
	}
	
	public void rewardCoins() {
		play(R.raw.success_coins);
	}

}
