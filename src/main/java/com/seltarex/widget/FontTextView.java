/*
 * Sets a TextView's typeface from a font asset named in XML. applyFont is shared with FontButton,
 * and each caller passes its own styleable and attribute index.
 */
package com.seltarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltarex.R;
import com.seltarex.logging.GLog;

/**
 * TextView whose typeface is the asset named by the font attribute; without it the default
 * typeface stays.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(this, attrs, R.styleable.FontTextView, R.styleable.FontTextView_font);
	}

	static void applyFont(TextView view, AttributeSet attrs, int[] styleable, int index) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, styleable);
		String font = a.getString(index);
		// Recycled as soon as the string is read, because nothing else is needed from the array.
		a.recycle();
		if (font != null) {
			try {
				view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
			} catch (RuntimeException e) {
				GLog.e("FontTextView", "font not found: " + font, e);
			}
		}
	}
}
