/*
 * Settings tests check that the sound box setting persists and silences every sound, and that the
 * imprint link opens and closes. The SoundPool is read through the private field declared on
 * SoundPlayer, and Robolectric's shadow records which raw resources were played.
 */
package com.seltarex.icomania.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.CheckBox;

import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.TestSupport;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.multimedia.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	@Test
	public void soundBoxIsKeptAndSilencesEverySound() throws Exception {
		Icomania app = (Icomania) RuntimeEnvironment.getApplication();
		SoundManager sound = SoundManager.getInstance(app);
		Field field = SoundPlayer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(sound));
		CheckBox cbSound = (CheckBox) start().findViewById(R.id.cbSound);
		assertTrue(cbSound.isChecked());
		sound.click();
		assertTrue(pool.wasResourcePlayed(R.raw.click));

		// Untick the box and rerun application startup; a new Settings must still show it
		// unticked.
		cbSound.performClick();
		app.onCreate();
		assertFalse(((CheckBox) start().findViewById(R.id.cbSound)).isChecked());
		// With the record cleared, every sound method is called, and no resource listed in R.raw
		// may have played.
		pool.clearPlayed();
		sound.click();
		sound.chooseKey();
		sound.removeKey();
		sound.jump();
		sound.joker();
		sound.rewardStart();
		sound.rewardIn();
		sound.rewardCoins();
		for (Field raw : R.raw.class.getFields())
			assertFalse(raw.getName(), pool.wasResourcePlayed(raw.getInt(null)));
	}

	@Test
	public void imprintOpensAndHomeGoesBack() {
		Settings settings = start();
		settings.findViewById(R.id.btnImprint).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Imprint.class.getName(), intent.getComponent().getClassName());
		// The Imprint is built from the intent Settings started, and its home button must finish
		// it.
		Imprint imprint = Robolectric.buildActivity(Imprint.class, intent).setup().get();
		imprint.findViewById(R.id.abHome).performClick();
		assertTrue(imprint.isFinishing());
	}

	private static Settings start() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		MainTest.idle();
		return settings;
	}
}
