/*
 * Adapts Vungle video ads to MoPub's custom interstitial flow. Loading registers a global Vungle
 * listener and reports loaded or NO_FILL at once. Showing applies the app's sound setting and
 * plays the advert, and the ad's end reaches MoPub as a dismissal.
 */
package com.seltarex.icomania.ads;

import android.content.Context;
import android.os.Handler;

import com.seltarex.icomania.Icomania;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.vungle.sdk.VunglePub;

import java.util.Map;

public class VungleInterstitial extends CustomEventInterstitial{
	public static final String VUNGLE_ID = "YOUR_VUNGLE_APP_ID";
	@Override
	public void loadInterstitial(Context context,
			final CustomEventInterstitialListener listener, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		// Bound to the looper of the thread calling loadInterstitial, so the dismissal below
		// reaches MoPub on that thread.
		final Handler handler = new Handler();
		VunglePub.setEventListener(new VunglePub.EventListener() {
			@Override
			public void onVungleView(double totalTime, double playTime) {
			}
			
			@Override
			public void onVungleAdStart() {
			}
			
			@Override
			public void onVungleAdEnd() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onInterstitialDismissed();
					}
				});
			}
		});
		// Answers synchronously, so nothing waits for a video to arrive.
		if (VunglePub.isVideoAvailable()) {
			listener.onInterstitialLoaded();
		}else{
			listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
		}
	}

	@Override
	public void onInvalidate() {
		
	}

	@Override
	public void showInterstitial() {
		// Read at each show, so a sound change made after loading still applies.
		VunglePub.setSoundEnabled(Icomania.SOUND_ENABLED);
		VunglePub.displayAdvert();
	}

}
