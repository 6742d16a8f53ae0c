/*
 * Connects the game to the cross-promotion controller: it pushes localized labels into
 * CpsController and loads an app to offer in a dialog. getInstance keeps one shared manager but
 * replaces its context on every call. requestAndShowCPSAppDialog cancels any pending load before
 * anything else, and for premium users it stops there.
 */
package com.seltarex.icomania.cps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.icomania.R;
import com.seltarex.remote.JavaNetRequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's side of cross-promotion: the CPS labels from the game's resources and the app dialog.
 */
public class CPSManager {

	/**
	 * Pairs each CpsController label key with the string resource whose text updateStrings sends
	 * for it.
	 */
	private static final Object[][] STRINGS = { { CpsController.STRING_POPULAR, R.string.cps_popular },
			{ CpsController.STRING_MORE_BAR, R.string.cps_more_bar },
			{ CpsController.STRING_MORE_INFO, R.string.cps_more_info },
			{ CpsController.STRING_CLOSE, R.string.cps_close }, { CpsController.STRING_BACK, R.string.cps_back },
			{ CpsController.STRING_APP_OF_THE_DAY, R.string.cps_app_ot_day },
			{ CpsController.STRING_TIPPS, R.string.cps_tipps } };

	private static CPSManager instance;

	private Context context;

	private JavaNetRequestTask pending;

	public static CPSManager getInstance(Context context) {
		if (instance == null) {
			instance = new CPSManager();
			// The context must be set before updateStrings reads resources from it. The labels
			// load automatically only when the instance is first created.
			instance.context = context;
			instance.updateStrings();
		}
		instance.context = context;
		return instance;
	}

	public void requestAndShowCPSAppDialog(boolean isPremium) {
		CpsController cps = CpsController.getInstance();
		cps.setUserInfo(new CpsUserInfo(isPremium));
		cancel();
		if (isPremium) {
			return;
		}
		// Captured so the dialog uses the context current at request time, even if a later
		// getInstance call replaces the field before the app loads.
		final Context dialogContext = context;
		pending = cps.getRepository().loadDialogApp(context, new CpsRepository.Callback<AppDto>() {
			@Override
			public void onLoaded(AppDto app) {
				pending = null;
				showDialog(dialogContext, app);
			}
		});
	}

	public void cancel() {
		if (pending != null) {
			pending.cancel(false);
			pending = null;
		}
	}

	public void updateStrings() {
		Map<String, String> strings = new HashMap<String, String>();
		for (Object[] string : STRINGS) {
			strings.put((String) string[0], context.getString((Integer) string[1]));
		}
		CpsController.getInstance().setStrings(strings);
	}

	private void showDialog(final Context dialogContext, final AppDto app) {
		// The dialog needs a live activity; for a non-activity or finishing context, the loaded
		// app is dropped without a dialog.
		if (!(dialogContext instanceof Activity) || ((Activity) dialogContext).isFinishing()) {
			return;
		}
		final CpsController cps = CpsController.getInstance();
		new AlertDialog.Builder(dialogContext).setTitle(app.getName()).setMessage(app.getDescription())
				.setPositiveButton(cps.getString(CpsController.STRING_MORE_INFO), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cps.startCpsIntent(dialogContext, app.getAndroidUrl());
					}
				}).setNegativeButton(cps.getString(CpsController.STRING_CLOSE), null).show();
	}
}
