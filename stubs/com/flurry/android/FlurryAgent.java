// Stand-in for the Flurry analytics SDK: logs the event instead of sending it.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
