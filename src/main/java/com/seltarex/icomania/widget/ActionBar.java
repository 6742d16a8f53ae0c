/*
 * Title bar that inflates a given content layout and lays a back button image over its left edge,
 * both inside one FrameLayout. setTitle, setLevel and setPoolId look up text views by id in that
 * content and do nothing when the layout lacks them. The bar hands a click listener to every
 * clickable leaf view instead of keeping it itself, so callers tell the back button apart by its
 * id abHome.
 */
package com.seltarex.icomania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.icomania.R;

public class ActionBar extends FrameLayout {

	protected final String tag = getClass().getSimpleName();

	private View vActionBar;
	private ImageView ivHome;
	
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// contentLayout must be set, because the fallback -1 is passed straight to inflate.
		// showBack is applied only when present, so the back button stays visible by default.
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		init(context, attr.getResourceId(R.styleable.ActionBar_contentLayout, -1));
		if (attr.hasValue(R.styleable.ActionBar_showBack))
			setBackEnabled(attr.getBoolean(R.styleable.ActionBar_showBack, false));
		attr.recycle();
	}
		
	/**
	 * Code-only construction: the content layout id is passed in directly, and the back button
	 * stays visible.
	 */
	public ActionBar (Context c,int layoutResId) {
		super(c);
		init(c, layoutResId);
	}

	private void init(Context c, int layoutResId) {
		// inflate content layout
		int gapSmall = c.getResources().getDimensionPixelOffset(R.dimen.gapSmall);
		FrameLayout.LayoutParams paramsActionBar = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsActionBar.gravity = Gravity.FILL_HORIZONTAL;
		// Inflated without a parent, so the match-parent params below decide its size. It is added
		// before the back button, so the button is drawn on top of it.
		vActionBar = inflate(c, layoutResId, null);
		addView(vActionBar, paramsActionBar);
		
		// create home button
		ivHome = new ImageView(c);
		ivHome.setPadding(gapSmall, 0, gapSmall, 0);
		ivHome.setImageResource(R.drawable.ic_back);
		ivHome.setBackgroundResource(R.drawable.sel_bg_actionitem);
		ivHome.setId(R.id.abHome); 
		ivHome.setClickable(true);
		
		// Clears any title text in the inflated content; this call must come after the inflation
		// above for the lookup to find the view.
		setTitle(null);
		
		FrameLayout.LayoutParams paramsHome = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		paramsHome.gravity = Gravity.CENTER_VERTICAL;
		addView(ivHome, paramsHome);
	}
	
	/**
	 * Only leaf views that are clickable at call time get the listener. View groups never get it,
	 * and views added or made clickable later are missed.
	 */
	private void setRecursiveOnClickListener(View view, OnClickListener listener) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++)
				setRecursiveOnClickListener(group.getChildAt(i), listener);
		} else
			if (view.isClickable())
				view.setOnClickListener(listener);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		setRecursiveOnClickListener(this, listener);
	}

	public void setTitle(String s) {
		View vTitle = findViewById(R.id.tvActionBarTitle);
	    if (vTitle != null)
	    	((TextView) vTitle).setText(s);
	}

	public void setLevel(int level) {
		View vLevel = findViewById(R.id.tvLevel);
	    if (vLevel != null)
	    	((TextView) vLevel).setText(String.valueOf(level));
	}
	
	public void setPoolId(int poolId) {
		View vPool = findViewById(R.id.tvPool);
	    if (vPool != null)
	    	((TextView) vPool).setText(getContext().getString(R.string.levelX, String.valueOf(poolId)));
	}

	public void setBackEnabled(boolean show) {
		ivHome.setVisibility(show ? VISIBLE : GONE);
	}
}
