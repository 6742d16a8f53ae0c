// Stand-in for the Vungle video ad SDK: a video is available unless setVideoAvailable(false) says
// otherwise; displayAdvert plays no video, it tells the listener the ad started and ended.
package com.vungle.sdk;

import android.util.Log;

public final class VunglePub {

	public interface EventListener {
		void onVungleView(double watchedSeconds, double lengthSeconds);

		void onVungleAdStart();

		void onVungleAdEnd();
	}

	private static EventListener listener;
	private static boolean videoAvailable = true;
	private static boolean soundEnabled = true;

	private VunglePub() {
	}

	public static void setEventListener(EventListener eventListener) {
		listener = eventListener;
	}

	public static boolean isVideoAvailable() {
		return videoAvailable;
	}

	public static void setVideoAvailable(boolean available) {
		videoAvailable = available;
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public static void displayAdvert() {
		Log.i("VunglePub", "advert shown, sound " + (soundEnabled ? "on" : "off"));
		if (listener != null) {
			listener.onVungleAdStart();
			listener.onVungleAdEnd();
		}
	}
}
