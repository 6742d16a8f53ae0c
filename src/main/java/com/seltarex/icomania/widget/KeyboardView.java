package com.seltarex.icomania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;
import com.seltarex.icomania.manager.SoundManager;

import java.util.ArrayList;

/**
 * Keys are the LetterGrid children, so a key index is the child index. Hidden keys are INVISIBLE,
 * not GONE, so they keep their place in the grid.
 */
public class KeyboardView extends LetterGrid implements View.OnClickListener {

	protected final String tag = getClass().getSimpleName();

	private OnKeyClickListener keyListener;

	private boolean highlightVowels;

	private boolean backspaceEnabled;

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private void init(Context context) {
		// Fourteen letters fill the default 2 x 7 grid in the layout preview.
		if (isInEditMode())
			setKeys("MAUSEJKALDHFRA");
	}

	/**
	 * Keys beyond the child count are dropped. Children beyond the key count keep their previous
	 * text and listeners.
	 */
	public void setKeys(String keys) {

		int nChildren = getChildCount();

		// initialize key list
		for (int i = 0; i < keys.length() && i < nChildren; i++) {

			// retrieve button with default layout parameters
			TextView tv = (TextView) getChildAt(i);
			tv.setOnTouchListener(new BackgroundDimingTouchAdapter());
			String letter = String.valueOf(keys.charAt(i));
			tv.setText(letter);
			tv.setOnClickListener(this);
		}
	}

	public ArrayList<String> getKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			keys.add(tv.getText().toString());
		}
		return keys;
	}


	/**
	 * Concatenates the text of every visible key.
	 */
	public String getVisibleKeys() {
		String visibleKeys = "";

		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			if (tv.getVisibility() == VISIBLE)
				visibleKeys += tv.getText();
		}

		return visibleKeys;
	}


	public void hideKey(int index) {
		getChildAt(index).setVisibility(INVISIBLE);
	}


	/**
	 * @param key
	 *            Letter which refernces the key
	 * @return Index of the first visible key which has the given key as text
	 */
	public int getVisibleKeyIndex(String key) {

		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			if (tv.getVisibility() == VISIBLE && tv.getText().toString().equals(key))
				return i;
		}

		return -1;
	}


	/**
	 * @param key
	 *            Letter which referances the key
	 * @return Index of the first key which has the given key as text
	 */
	public int getKeyIndex(String key) {

		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			if (tv.getText().toString().equals(key))
				return i;
		}

		return -1;
	}


	/**
	 * Shows the first invisible key which has the given text
	 *
	 * @param key
	 *            Text which denotes the key
	 */
	public void showKey(String key) {

		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			if (tv.getVisibility() == INVISIBLE && tv.getText().toString().equals(key)) {
				tv.setVisibility(VISIBLE);
				break;
			}
		}
	}


	public void showAllKeys() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			tv.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The sound plays on every tap, even when the view is disabled or no listener is set.
		SoundManager.getInstance(getContext()).chooseKey();
		String key = ((TextView) v).getText().toString();
		// The tag is the child index set in LetterGrid.init.
		Integer index = (Integer) v.getTag();
		if (isEnabled()) {
			if (keyListener != null) {
				keyListener.onKeyClick(key, index);
				// The key is hidden only after the listener has handled it, and only when a
				// listener exists.
				getChildAt(index).setVisibility(View.INVISIBLE);
			}
		}
	}


	public void setOnKeyClickListener(OnKeyClickListener l) {
		keyListener = l;
	}


	public interface OnKeyClickListener {
		public void onKeyClick(String key, int index);
	}


	public void hideKey(String key) {
		int index = getVisibleKeyIndex(key);
		if(index >= 0) hideKey(index);
	}
}
