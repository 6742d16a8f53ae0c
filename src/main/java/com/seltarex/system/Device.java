package com.seltarex.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Device {

	private Device() {
	}

	/**
	 * Opens the store app on the app's page, or the store's web page when no store app is installed.
	 */
	public static void showAppInStore(Context context, String packageName) {
		try {
			context.startActivity(viewIntent(context, "market://details?id=" + packageName));
		} catch (ActivityNotFoundException e) {
			context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
		}
	}

	private static Intent viewIntent(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
