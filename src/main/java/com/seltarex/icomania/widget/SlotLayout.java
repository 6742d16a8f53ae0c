package com.seltarex.icomania.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarex.icomania.R;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.icomania.manager.SoundManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * One SlotView per solution character, added in row-major order. Child index, tag and position in
 * `solution` are the same number.
 */
public class SlotLayout extends RelativeLayout {

	private static final int MAX_CHARS_PER_ROW = 9;

	protected final String tag = getClass().getSimpleName();

	private String solution;

	private SlotListener listener;

	private int columnCount = 0;

	private int rowCount = 0;

	private int buttonSideLength;

	private int buttonSpacing;

	private int space;

	private int textSize;

	private Icon icon;

	private AnimatorSet incorrectAnimation;

	public SlotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// read custom attributes
		TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.SlotLayout);
		// slotSpace sets the right margin between slots, defaulting to 0.
		space = a.getDimensionPixelSize(R.styleable.SlotLayout_slotSpace, 0);
		a.recycle();

		// intit square side length and text size
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Sizes come from the full screen metrics and are computed only once, while rowCount is
		// still 0. The height term then divides by zero in float, the cast yields
		// Integer.MAX_VALUE, and the width term always wins. Example: a 1080 px width gives
		// spacing 11, side (1080 - 44 - 22) / 9 + 0.5 = 113, and text size 62.
		initSideLength(dm.widthPixels, dm.heightPixels);
		textSize = (int) (0.55 * buttonSideLength + 0.5);

		init(context);
	}

	public int getSlotLength() {
		return buttonSideLength;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getSlotSpacing() {
		return buttonSpacing;
	}

	public int getTextSize() {
		return textSize;
	}

	private void init(Context context) {

		if (isInEditMode())
			setSolution(new Icon("HANSEGON-~GANGAMST"));
	}

	private void initSideLength(int screenWidth, int screenHeight) {

		// calculate square button side length
		buttonSpacing = (int) (0.01 * screenWidth + 0.5);

		int widthDependentSideLength = (int) ((screenWidth - (MAX_CHARS_PER_ROW - 1) * buttonSpacing / 2 - buttonSpacing * 2) / (float) MAX_CHARS_PER_ROW + 0.5);
		int heightDependentSideLength = (int) ((float) (screenHeight - (rowCount - 1) * buttonSpacing / 2 - 2 * buttonSpacing) / rowCount + 0.5);

		buttonSideLength = widthDependentSideLength < heightDependentSideLength ? widthDependentSideLength
				: heightDependentSideLength;
	}

	/**
	 * Depends on the children having been added in the same row order, since i runs across rows.
	 */
	private void layout(int screenWidth, int screenHeight) {

		int i = 0;
		//Layout for each row of the solution
		for (int iRow = 0; iRow < rowCount; iRow++) {

			String solutionRow = icon.getSolutionRow(iRow);

			int solutionRowLength = solutionRow.length();
			int deltaX = columnCount - solutionRowLength;

			// shorter rows are centered
			float offsetX = deltaX * 0.5f * buttonSideLength + deltaX * 0.25f * buttonSpacing;
			for (int iColumn = 0; iColumn < solutionRowLength; iColumn++) {
				SlotView childView = (SlotView) getChildAt(i);
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) childView.getLayoutParams();
				layout.width = buttonSideLength;
				layout.height = buttonSideLength;
				layout.leftMargin = (int) (iColumn * (buttonSideLength + buttonSpacing / 2f) + buttonSpacing + offsetX + 0.5);
				layout.topMargin = (int) (iRow * (buttonSideLength + buttonSpacing / 2f) + buttonSpacing + 0.5);
				i++;
			}
		}
	}

	/**
	 * Calculates the solution and fills the slots
	 *
	 * @param icon
	 *            Icon whose solution is shown
	 * @param isReward
	 *            Whether the solution is shown as reward
	 */
	public void setSolution(Icon icon, boolean isReward) {
		//Initialize variables
		this.icon = icon;
		solution = "";

		// initialize counters
		rowCount = icon.getSolutionRowCount();

		// remove all old slots
		removeAllViews();

		columnCount = icon.getMaxSolutionRowLength();

		// initialize click listener
		ClickSlotViewListener clickListener = isReward ? null : new ClickSlotViewListener();

		String solutionChars = icon.getSolutionChars();

		// create new slots
		int i = 0;

		//For each character in the solution
		for (int iRow = 0; iRow < rowCount; iRow++) {

			String solutionRow = icon.getSolutionRow(iRow);

			// Rows are concatenated so that solution.charAt(i) lines up with child i,
			// getSolutionChars() and isSpecialChar(i).
			solution += solutionRow;

			int solutionRowLength = solutionRow.length();

			for (int iColumn = 0; iColumn < solutionRowLength; iColumn++) {

				//Checks if the character is one of the special ones (-~)
				boolean specialChar = icon.isSpecialChar(i);

				//Creates the slot view accordingly
				SlotView sv;
				// Special characters come prefilled, disabled and without a background. They count
				// as filled and are excluded from getUnlockedSlotIndices.
				if(specialChar){
					sv = new SlotView(getContext(), false);
					sv.fill(String.valueOf(solutionChars.charAt(i)), false);
				}
				else{
					sv = new SlotView(getContext(), true);
				}

				//If no solution is displayed, do option as usual
				boolean hide = false;
				//If a solution should be displayed and this letter is not masked, display the letter in this slot and hide it
				if(isReward){
					hide = true;
					if(!specialChar){
						sv.fill(String.valueOf(solutionChars.charAt(i)), false);
					}
				}
				//When slot should be hide, make it invisible
				if(isReward && hide){
					sv.setVisibility(INVISIBLE);
				}

				//Give the slot its tag
				sv.setTag(i);

				//Sets the given click listener
				sv.setOnClickListener(clickListener);

				//Creates a new layout param indicating the space between between the slots
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
				if (i < solutionRow.length() - 1)
					params.rightMargin = space;
				else
					params.rightMargin = 0;
				params.leftMargin = 0;
				params.width = buttonSideLength;
				params.height = buttonSideLength;

				sv.setLayoutParams(params);
				addView(sv);
				i++;
			}

		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		layout(dm.widthPixels, dm.heightPixels);
	}

	public void setSolution(Icon icon) {
		setSolution(icon, false);
	}

	/**
	 * Compares each child with the solution character at the same index. With no slots this
	 * returns true.
	 */
	public boolean isFilledCorrect() {
		for (int i = 0; i < getChildCount(); i++) {
			SlotView vl = (SlotView) getChildAt(i);
			if (!vl.isFilled()
					|| !String.valueOf(solution.charAt(i)).equals(vl.getFilledKey())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills the next slot with the given key
	 *
	 * @param key
	 *            Key to be filled
	 * @return <code>false</code>: all slots are already filled <br>
	 *         <code>true</code>: slots are not filled
	 */
	public boolean fillNextSlot(String key) {
		boolean filled = false;
		for (int i = 0; i < getChildCount(); i++) {
			SlotView sv = (SlotView) getChildAt(i);
			// Prefilled special slots are skipped because they count as filled.
			if (!sv.isFilled() && !sv.isLocked()) {
				sv.fill(key, false);
				filled = true;
				break;
			}
		}
		// Runs even when nothing was filled, so an already complete board is evaluated again.
		checkIfAlSlotsFilled();
		return filled;
	}

	/**
	 * Fills the given slot with the given key
	 *
	 * @param slot
	 *            Index of the slot
	 * @param key
	 *            Key to be filled
	 */
	public void fill(int slot, String key) {
		// Expects an empty slot: fill adds a letter view without removing an existing one, and it
		// does not trigger evaluation.
		SlotView sv = (SlotView) getChildAt(slot);
		sv.fill(key, false);
	}

	private void checkIfAlSlotsFilled() {
		// test if all slots are filled
		boolean allFilled = true;
		for (int i = 0; i < getChildCount(); i++) {
			SlotView sv = (SlotView) getChildAt(i);
			if (!sv.isFilled()) {
				allFilled = false;
				break;
			}
		}

		// if all slots are filled evaluate correctness
		if (allFilled)
			onAllSlotsFilled();
	}

	/**
	 * Clears the next filled not locked slot containing the given key
	 *
	 * @param key
	 *            Key to be cleared
	 * @return <code>true</code>: Slot cleared
	 */
	public boolean clearUnlockedSlot(String key) {
		for (int i = 0; i < getChildCount(); i++) {
			SlotView sv = (SlotView) getChildAt(i);
			if (sv.isFilled() && sv.getFilledKey().equals(key) && !sv.isLocked() && sv.isEnabled()) {
				// Clears through performClick, so the sound and onSlotCleared fire exactly as for
				// a tap.
				sv.performClick();
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the given slot with the given key and locks it
	 *
	 * @param slot
	 *            Index of the slot
	 * @param key
	 *            Key to be filled
	 */
	public void lockSlot(int slot, String key) {
		SlotView sv = (SlotView) getChildAt(slot);
		// An existing letter is cleared by a click first so the listener learns which key was
		// displaced.
		if (sv.isFilled())
			sv.performClick();
		sv.fill(key, true);
		checkIfAlSlotsFilled();
	}

	/**
	 * @return List of all unlocked slot indices in ascending order
	 */
	public ArrayList<Integer> getUnlockedSlotIndices() {
		ArrayList<Integer> unlockedSlotIndices = new ArrayList<Integer>();

		for (int i = 0; i < getChildCount(); i++) {
			SlotView sv = (SlotView) getChildAt(i);
			if (!sv.isLocked() && sv.isEnabled()) {
				unlockedSlotIndices.add(i);
			}
		}

		return unlockedSlotIndices;
	}

	public String getFilledLetters() {
		String filledLetters = "";

		for (int i = 0; i < getChildCount(); i++) {
			SlotView sv = (SlotView) getChildAt(i);
			if (sv.isFilled())
				filledLetters += sv.getFilledKey();
		}

		return filledLetters;
	}

	// ------------------------------------------------------------------------------------

	private class ClickSlotViewListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SlotView sv = (SlotView) v;
			int slotIndex = (Integer) sv.getTag();
			// Locked, disabled and empty slots ignore taps, and nothing happens without a
			// listener.
			if (listener != null && sv.isFilled() && !sv.isLocked() && sv.isEnabled()) {

				SoundManager.getInstance(getContext()).removeKey();

				listener.onSlotCleared(sv.clear(), slotIndex);
			}
		}
	}

	/**
	 * A slot counts as filled exactly when it has a letter child.
	 */
	private class SlotView extends FrameLayout {

		private boolean locked = false;

		public SlotView(Context context, boolean enabled) {
			super(context);
			if (enabled) {
				setBackgroundResource(R.drawable.bg_slot);
			}else{
				setEnabled(false);
			}
		}

		public void fill(String key, boolean locked) {
			inflate(getContext(), R.layout.view_slotletter, this);
			TextView tv = (TextView) getChildAt(0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setText(key);
			this.locked = locked;
			//When view is locked set color to green
			if (locked && getBackground() != null)
				getBackground().mutate().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		}

		public String getFilledKey() {
			return ((TextView) getChildAt(0)).getText().toString();
		}

		public String clear() {
			TextView tv = (TextView) getChildAt(0);
			removeAllViews();
			return tv.getText().toString();
		}

		public boolean isFilled() {
			return getChildCount() > 0;
		}

		public boolean isLocked() {
			return locked;
		}
	}

	// ------------------------------------------------------------------------------------
	// Listener
	// ------------------------------------------------------------------------------------

	public void setSlotListener(SlotListener l) {
		listener = l;
	}

	public interface SlotListener {
		/**
		 * Slot cleared
		 *
		 * @param key
		 *            Key which was cleared
		 * @param slot
		 *            Slot which was cleared by the user
		 */
		public void onSlotCleared(String key, int slot);

		public void onSlotFilledCorrect();

		public void onSlotFilledIncorrect();
	}

	// ------------------------------------------------------------------------------------

	// Evaluate the filled slots and notify the listener
	private void onAllSlotsFilled() {
		// The red animation runs even when no listener is set.
		if (!isFilledCorrect()) {
			showIncorrectAnimation();
			if (listener != null) {
				listener.onSlotFilledIncorrect();
				return;
			}
		} else if (listener != null) {
			listener.onSlotFilledCorrect();
			return;
		}
	}

	// Flash the unlocked letters red
	private void showIncorrectAnimation() {
		ArrayList<Animator> animators = new ArrayList<Animator>();
		// A flash still running would hand its red to the new one as the default color.
		if (incorrectAnimation != null)
			incorrectAnimation.end();

		// Runs only after every slot is filled, so each unlocked slot has a letter at child 0.
		for (int i = 0; i < getChildCount(); i++) {
			SlotView slv = (SlotView) getChildAt(i);
			if (!slv.isLocked()) {
				TextView tv = (TextView) slv.getChildAt(0);
				int defaultColor = tv.getTextColors().getDefaultColor();
				ValueAnimator colorAnim = ObjectAnimator.ofInt(tv, "textColor", defaultColor, Color.RED, defaultColor);
				colorAnim.setEvaluator(new ArgbEvaluator());
				// Each cycle goes from the default color to red and back in 200 ms. With 6 repeats
				// there are 7 cycles, 1400 ms in total.
				colorAnim.setRepeatCount(6);
				colorAnim.setRepeatMode(ValueAnimator.RESTART);
				animators.add(colorAnim);
			}
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(200);
		set.start();
		incorrectAnimation = set;
	}
}
