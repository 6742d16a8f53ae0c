/*
 * Tests the Vungle interstitial adapter against MoPub's custom-event listener. The listener
 * records callbacks in order and shows the ad as soon as it is loaded, so one idle of the main
 * looper runs load, show and dismissal. tearDown makes video available again, because
 * setVideoAvailable is static and would otherwise carry into later tests.
 */
package com.seltarex.icomania.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.vungle.sdk.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VungleInterstitialTest {

	private final VungleInterstitial interstitial = new VungleInterstitial();
	private final List<Object> events = new ArrayList<Object>();

	/**
	 * Success callbacks add Strings and failures add the MoPubErrorCode itself, so one list checks
	 * both.
	 */
	private final CustomEventInterstitialListener mopub = new CustomEventInterstitialListener() {
		@Override
		public void onInterstitialLoaded() {
			events.add("loaded");
			interstitial.showInterstitial();
		}

		@Override
		public void onInterstitialFailed(MoPubErrorCode errorCode) {
			events.add(errorCode);
		}

		@Override
		public void onInterstitialDismissed() {
			events.add("dismissed");
		}
	};

	@After
	public void tearDown() {
		VunglePub.setVideoAvailable(true);
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void loadedInterstitialIsShownAndDismissalReachesListener() {
		interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), mopub, new HashMap<String, Object>(),
				new HashMap<String, String>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.<Object>asList("loaded", "dismissed"), events);
	}

	@Test
	public void noVideoFailsWithNoFill() {
		// With no video to play, loading must end in a single NO_FILL failure with no show or
		// dismissal.
		VunglePub.setVideoAvailable(false);
		interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), mopub, new HashMap<String, Object>(),
				new HashMap<String, String>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.<Object>asList(MoPubErrorCode.NO_FILL), events);
	}
}
