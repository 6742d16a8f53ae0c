package com.seltarex.graphic.diming;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the background of the touched view while it is pressed. The touch is not consumed, so the
 * click still reaches the view.
 */
public class BackgroundDimingTouchAdapter implements View.OnTouchListener {

	private static final int DIM = Color.argb(0x60, 0, 0, 0);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable background = v.getBackground();
		if (background != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				background.mutate().setColorFilter(DIM, PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				background.clearColorFilter();
				v.invalidate();
				break;
			default:
			}
		}
		return false;
	}
}
