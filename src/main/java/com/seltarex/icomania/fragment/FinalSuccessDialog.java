/*
 * Shows a frameless dialog built from dialog_finalsuccess, where the fbtnNext button is the one
 * control given a click handler and that click simply closes the dialog, so nothing is reported
 * back to the hosting activity.
 */
package com.seltarex.icomania.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltarex.icomania.R;

public class FinalSuccessDialog extends DialogFragment implements View.OnClickListener {
	protected final String tag = getClass().getSimpleName();

	public FinalSuccessDialog() {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
	}

	/**
	 * The constructor sets the frameless AppDialog style before any view exists; it stays public so
	 * the framework can recreate the dialog.
	 */
	public static FinalSuccessDialog newInstance() {
		return new FinalSuccessDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so root layout parameters are not resolved
		// against any container, and the root must be a LinearLayout or the cast fails.
		LinearLayout llWrapper = (LinearLayout) inflater.inflate(R.layout.dialog_finalsuccess, null);

		View vNext = llWrapper.findViewById(R.id.fbtnNext);
		vNext.setOnClickListener(this);

		return llWrapper;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fbtnNext:
			dismiss();
			break;
		}
	}
}
