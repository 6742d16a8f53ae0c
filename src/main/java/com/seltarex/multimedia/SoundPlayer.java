package com.seltarex.multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds from raw resources. Subclasses load them in loadSounds, which runs in the
 * constructor.
 */
public abstract class SoundPlayer {

	private final Context context;
	private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final SparseIntArray soundIds = new SparseIntArray();

	public SoundPlayer(Context c) {
		context = c.getApplicationContext();
		loadSounds();
	}

	protected abstract void loadSounds();

	protected void loadSound(int idSoundResource) {
		soundIds.put(idSoundResource, soundPool.load(context, idSoundResource, 1));
	}

	/**
	 * @return the stream id, 0 if the sound was not loaded or could not be played
	 */
	protected int play(int idSoundResource) {
		int soundId = soundIds.get(idSoundResource);
		if (soundId == 0)
			return 0;
		return soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}
}
