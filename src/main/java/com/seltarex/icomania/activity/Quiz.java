/*
 * Runs one riddle at a time: it loads the current unsolved icon from the game state manager, shows
 * its picture, answer slots and keypad, and reapplies stored joker effects. Keypad taps fill
 * slots; a correct fill marks the icon solved and opens the reward dialog, whose next button loads
 * the following riddle. Remove jokers hide surplus keys, reveal jokers lock one slot with its
 * letter, and either button opens the shop when none are left. The manager reports joker count and
 * pool changes through its listener.
 */
package com.seltarex.icomania.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.icomania.R;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.icomania.fragment.RewardDialog;
import com.seltarex.icomania.manager.GameStateManager;
import com.seltarex.icomania.manager.NoUnresolvedPhotoAvailableException;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.icomania.util.Jumper;
import com.seltarex.icomania.widget.ActionBar;
import com.seltarex.icomania.widget.KeyboardView;
import com.seltarex.icomania.widget.SlotLayout;
import com.seltarex.logging.GLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The riddle screen. Keys are hidden by index for remove jokers and by letter for reveal jokers,
 * so the keypad can be rebuilt from the stored keys and joker indices.
 */
public class Quiz extends IcomaniaActivity implements RewardDialog.RewardDialogListener, SlotLayout.SlotListener,
		KeyboardView.OnKeyClickListener, GameStateManager.GameStateListener {

	private static final String REWARD_DIALOG = "RewardDialog";

	/**
	 * One remove joker hides up to this many keys; if fewer are surplus it hides fewer and still
	 * costs one joker.
	 */
	private static final int KEYS_PER_REMOVE_JOKER = 3;

	protected final String tag = getClass().getSimpleName();

	private GameStateManager gManager;
	private ActionBar actionBar;
	private ImageView ivPhoto;
	private SlotLayout slSolution;
	private KeyboardView keyboard;
	private TextView tvRemoveCount;
	private TextView tvRevealCount;
	private Icon icon;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		gManager = GameStateManager.getInstance(this);
		gManager.setGameStateListener(this);

		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickListener(this);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		slSolution = (SlotLayout) findViewById(R.id.slSolution);
		slSolution.setSlotListener(this);
		keyboard = (KeyboardView) findViewById(R.id.keyboard);
		keyboard.setOnKeyClickListener(this);
		tvRemoveCount = (TextView) findViewById(R.id.tvRemoveCount);
		tvRevealCount = (TextView) findViewById(R.id.tvRevealCount);
		findViewById(R.id.btnRemoveJoker).setOnClickListener(this);
		findViewById(R.id.btnRevealJoker).setOnClickListener(this);

		// A reward dialog restored after a recreation would show the riddle loaded below instead
		// of the solved one.
		DialogFragment reward = (DialogFragment) getSupportFragmentManager().findFragmentByTag(REWARD_DIALOG);
		if (reward != null)
			reward.dismiss();

		onJokerCountChanged();
		showIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the manager no longer calls back into a destroyed screen.
		gManager.setGameStateListener(null);
		recycle();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.abHome:
			onBackPressed();
			break;
		case R.id.btnRemoveJoker:
			// With none left, the button opens the shop preset to that joker type.
			if (gManager.getRemoveJokerCount() > 0)
				removeWrongKeys();
			else
				openShop(Shop.JokerType.REMOVE);
			break;
		case R.id.btnRevealJoker:
			if (gManager.getRevealJokerCount() > 0)
				revealLetter();
			else
				openShop(Shop.JokerType.REVEAL);
			break;
		}
	}

	public Icon getIcon() {
		return icon;
	}

	public void recycle() {
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled one.
		ivPhoto.setImageDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private void showIcon() {
		try {
			// No unsolved icon is left: go back to the main screen and end this one.
			icon = gManager.getPhoto();
		} catch (NoUnresolvedPhotoAvailableException e) {
			new Jumper().from(this).to(Main.class).jump();
			finish();
			return;
		}
		try {
			InputStream in = getAssets().open(icon.getImage());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			GLog.e(tag, "no picture for icon " + icon.getId(), e);
		}
		ivPhoto.setImageBitmap(bitmap);
		slSolution.setSolution(icon);
		// All keys are shown first, or keys hidden for the previous riddle would stay hidden.
		keyboard.showAllKeys();
		keyboard.setKeys(gManager.generateKeys(icon));
		// generateKeys leaves new keys unsaved; this saves them with the state
		gManager.setLastJokerTypeEarned(gManager.getLastJokerTypeEarned());
		// Stored jokers are replayed: removals by key index, reveals by slot.
		for (Integer index : gManager.getDeleteJokerIndices())
			keyboard.hideKey(index);
		for (Integer slot : gManager.getShowJokerIndices())
			lockLetter(slot);
		// Re-enabled because solving or fully filling the previous riddle disabled the keypad.
		keyboard.setEnabled(true);
		actionBar.setLevel(gManager.getLevel());
		actionBar.setPoolId(gManager.getPoolId());
	}

	private void lockLetter(int slot) {
		// The letter comes from the solution by slot, and a key with that letter is hidden as it
		// is placed.
		String letter = String.valueOf(icon.getSolutionChars().charAt(slot));
		keyboard.hideKey(letter);
		slSolution.lockSlot(slot, letter);
	}

	/**
	 * Hides visible keys whose letter the keypad holds more often than the solution needs, so
	 * every needed letter stays.
	 */
	private void removeWrongKeys() {
		String keys = gManager.generateKeys(icon);
		ArrayList<Integer> deleted = gManager.getDeleteJokerIndices();
		int removed = 0;
		// Keys now in slots are invisible and skipped but still counted. With keypad ABAXXC and
		// solution keys AAB, X, X and C are hidden, reaching the cap of three, while both A and
		// the B are needed and stay.
		for (int i = 0; i < keys.length() && removed < KEYS_PER_REMOVE_JOKER; i++) {
			char key = keys.charAt(i);
			if (keyboard.getChildAt(i).getVisibility() == View.VISIBLE && !deleted.contains(i)
					&& count(keys, key, deleted) > count(icon.getSolutionKeys(), key, null)) {
				keyboard.hideKey(i);
				gManager.addDeleteJokerIndex(i);
				removed++;
			}
		}
		// A joker is only charged when at least one key was hidden.
		if (removed > 0) {
			SoundManager.getInstance(this).joker();
			gManager.incrementDeleteJokersUsed();
			gManager.decrementRemoveJokerCount();
		}
	}

	/**
	 * Counts c in s, skipping the listed indices; null skips none.
	 */
	private static int count(String s, char c, ArrayList<Integer> skipped) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c && (skipped == null || !skipped.contains(i)))
				n++;
		}
		return n;
	}

	private void revealLetter() {
		ArrayList<Integer> unlocked = slSolution.getUnlockedSlotIndices();
		// With no open slot nothing happens and no joker is used.
		if (unlocked.isEmpty())
			return;
		int slot = unlocked.get(0);
		String letter = String.valueOf(icon.getSolutionChars().charAt(slot));
		// all keys of that letter sit in slots: take one back first
		if (keyboard.getVisibleKeyIndex(letter) < 0)
			slSolution.clearUnlockedSlot(letter);
		SoundManager.getInstance(this).joker();
		// The slot is stored so showIcon can lock it again when the riddle is rebuilt.
		gManager.addShowJokerIndex(slot);
		gManager.decrementRevealJokerCount();
		lockLetter(slot);
	}

	private void openShop(Shop.JokerType type) {
		// The joker type is set statically on Shop before the jump, so the shop opens on it.
		Shop.setJokerType(type);
		new Jumper().from(this).to(Shop.class).jump();
	}

	@Override
	public void onKeyClick(String key, int index) {
		// The key index goes unused; the slot layout places the letter in its next free slot.
		slSolution.fillNextSlot(key);
	}

	@Override
	public void onSlotCleared(String key, int slot) {
		// The taken-back key reappears, and typing is enabled again after a full wrong fill.
		keyboard.showKey(key);
		keyboard.setEnabled(true);
	}

	@Override
	public void onSlotFilledCorrect() {
		keyboard.setEnabled(false);
		// Marked solved before the dialog opens, so the next showIcon gets a new riddle.
		gManager.markPhotoAsSolved(icon.getId());
		actionBar.setLevel(gManager.getLevel());
		new RewardDialog().show(getSupportFragmentManager(), REWARD_DIALOG);
	}

	/**
	 * All slots are filled, so further key taps would only hide keys.
	 */
	@Override
	public void onSlotFilledIncorrect() {
		keyboard.setEnabled(false);
	}

	@Override
	public void onRewardNextClicked() {
		showIcon();
	}

	@Override
	public void onJokerCountChanged() {
		tvRemoveCount.setText(String.valueOf(gManager.getRemoveJokerCount()));
		tvRevealCount.setText(String.valueOf(gManager.getRevealJokerCount()));
	}

	/**
	 * Earns the joker RewardDialog announced: it reads the last type earned before this changes
	 * it.
	 */
	@Override
	public void onPoolChanged(int poolId) {
		// Earned types alternate: after REVEAL the next is REMOVE, after REMOVE or none it is
		// REVEAL.
		Shop.JokerType earned = gManager.getLastJokerTypeEarned() == Shop.JokerType.REVEAL ? Shop.JokerType.REMOVE
				: Shop.JokerType.REVEAL;
		if (earned == Shop.JokerType.REMOVE)
			gManager.addRemoveJokers(1);
		else
			gManager.addRevealJokers(1);
		// Stored last so the next pool change picks the other type.
		gManager.setLastJokerTypeEarned(earned);
	}
}
