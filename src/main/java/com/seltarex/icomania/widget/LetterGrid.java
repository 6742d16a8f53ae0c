/*
 * Grid of square key views in a RelativeLayout. The constructor inflates rowCount times
 * columnCount keys, and each measure pass sizes and places them by margins from the space offered,
 * then calls the optional after-measure listener. Changing the row or column count later changes
 * only the placement math, not how many keys exist.
 */
package com.seltarex.icomania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarex.icomania.R;

public class LetterGrid extends RelativeLayout {

	private int rowCount = 2;

	private int columnCount = 7;

	private TextView[] letters;

	private int buttonSideLength;

	private int buttonSpacing;

	private int defaultButtonMargin;

	private int defaultButtonSideLength;

	private OnAfterMeasureListener onAfterMeasureListener;

	public LetterGrid(Context context) {
		super(context);
		init(context);
	}

	public LetterGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LetterGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getButtonSideLength() {
		return buttonSideLength;
	}

	public int getButtonSpacing() {
		return buttonSpacing;
	}

	public interface OnAfterMeasureListener {
		public void onAfterMeasure();
	}

	public void setOnAfterMeasureListener(OnAfterMeasureListener onAfterMeasureListener) {
		this.onAfterMeasureListener = onAfterMeasureListener;
	}

	/**
	 * Keys are created with the default 2 by 7 counts, so there are 14 of them. Each tag holds the
	 * key's index, and the zero-size params are replaced in onMeasure.
	 */
	private void init(Context context) {
		// initialize buttons
		letters = new TextView[columnCount * rowCount];
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < letters.length; i++) {
			letters[i] = (TextView) inflater.inflate(R.layout.view_key, null);
			letters[i].setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			letters[i].setTag(i);
			addView(letters[i]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int valueWidth = MeasureSpec.getSize(widthMeasureSpec);
		int valueHeight = MeasureSpec.getSize(heightMeasureSpec);

		buttonSpacing = (int) (0.01 * valueWidth + 0.5);

		// The edge gaps are a full spacing and the gaps between keys are half of it. For example,
		// width 700 gives spacing 7, and (700 - 21 - 14) / 7 + 0.5 truncates to 95.
		int widthDependentSideLength = (int) ((float) (valueWidth - (columnCount - 1) * buttonSpacing / 2 - 2 * buttonSpacing) / columnCount + 0.5);
		int heightDependentSideLength = (int) ((float) (valueHeight - (rowCount - 1) * buttonSpacing / 2 - 2 * buttonSpacing) / rowCount + 0.5);

		// The smaller candidate keeps the keys square and inside both dimensions; with height 200
		// the height candidate is 92, so 92 is used.
		buttonSideLength = widthDependentSideLength < heightDependentSideLength ? widthDependentSideLength
				: heightDependentSideLength;

		// update buttons
		for (int i = 0; i < letters.length; i++) {
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) letters[i].getLayoutParams();
			layout.width = buttonSideLength;
			layout.height = buttonSideLength;

			// Key i sits in column i % columnCount and row i / columnCount. With side 92 and
			// spacing 7, key 8 gets left margin 1 * 95.5 + 7 + 0.5 = 103.
			layout.leftMargin = (int) (i % columnCount * (buttonSideLength + buttonSpacing / 2f) + buttonSpacing + 0.5);
			layout.topMargin = (int) (i / columnCount * (buttonSideLength + buttonSpacing / 2f) + buttonSpacing + 0.5);

			letters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(buttonSideLength * 0.55));
		}

		// Runs after the params change so the children are measured at the new size. The listener
		// then reads the updated side length and spacing.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onAfterMeasureListener != null)
			onAfterMeasureListener.onAfterMeasure();
	}

}
