/*
 * Checks that Device.showAppInStore opens the store's web page for a package when the only
 * activity registered for that page is a browser.
 */
package com.seltarex.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@After
	public void tearDown() {
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void storeWebPageOpensWithoutStoreApp() {
		Application app = RuntimeEnvironment.getApplication();
		String page = "https://play.google.com/store/apps/details?id=com.example";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// no registered activity resolves, so only the page intent registered above can start.
		shadowOf(app).checkActivities(true);

		Device.showAppInStore(app, "com.example");
		// For package com.example, the started intent's data must be exactly the details URL
		// above.
		assertEquals(page, shadowOf(app).getNextStartedActivity().getDataString());
	}
}
