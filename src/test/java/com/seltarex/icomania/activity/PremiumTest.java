/*
 * Premium purchase tests driven through IabHelper's static hooks. setNextPurchasePaid decides how
 * the next purchase ends, addOwnedPurchase registers an already owned SKU, and TestSupport.reset()
 * clears them after each test. Premium status is read from the application.
 */
package com.seltarex.icomania.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	@After
	public void tearDown() {
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void unpaidUpgradeChangesNothing() {
		Premium premium = clickUpgrade();
		assertFalse(premium.isFinishing());
		assertFalse(isPremium());
		assertFalse(premium.findViewById(R.id.abHome).isShown());
	}

	@Test
	public void paidUpgradeClosesAndRemovesAdsAndShopEntry() {
		// With the purchase paid, Premium finishes itself. Later screens then show the ads box
		// unticked and disabled, and Shop leaves out every premium product.
		IabHelper.setNextPurchasePaid(true);
		assertTrue(clickUpgrade().isFinishing());
		assertTrue(isPremium());

		CheckBox cbAds = (CheckBox) Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.cbAds);
		assertFalse(cbAds.isChecked());
		assertFalse(cbAds.isEnabled());

		// Shop reads its joker type from a static setter, so the type must be set before the
		// activity is built.
		Shop.setJokerType(Shop.JokerType.REMOVE);
		ListView lvShop = (ListView) Robolectric.buildActivity(Shop.class).setup().get().findViewById(R.id.lvShop);
		for (int i = 0; i < lvShop.getCount(); i++) {
			assertFalse(((Product) lvShop.getItemAtPosition(i)).isPremiumProduct());
		}
	}

	@Test
	public void mainPicksUpOwnedPremium() {
		assertOwnedPremiumPickedUp(Main.class);
	}

	@Test
	public void settingsPicksUpOwnedPremium() {
		assertOwnedPremiumPickedUp(Settings.class);
	}

	private void assertOwnedPremiumPickedUp(Class<? extends Activity> activityClass) {
		// The owned SKU is registered before the activity starts, so only the ownership check made
		// on start can turn premium on. Pause and resume then check that the ads box reflects it.
		IabHelper.addOwnedPurchase(Product.createProduct(Product.ProductIdentifier.PREMIUM).getSku());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
		idle();
		assertTrue(isPremium());
		controller.pause().resume();
		assertFalse(controller.get().findViewById(R.id.cbAds).isEnabled());
	}

	private Premium clickUpgrade() {
		// idle() after setup lets start-up work finish before the click, and idle() after the
		// click lets the purchase result be delivered.
		Premium premium = Robolectric.buildActivity(Premium.class).setup().get();
		idle();
		premium.findViewById(R.id.btnUpgrade).performClick();
		idle();
		return premium;
	}

	private static boolean isPremium() {
		return ((Icomania) RuntimeEnvironment.getApplication()).isPremium();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
