/*
 * Shop tests check three things: each joker type lists three packs of that type followed by the
 * premium product, a bought pack adds its jokers exactly once, and the premium row opens Premium.
 * Shop takes its joker type from the static setJokerType before it is built.
 */
package com.seltarex.icomania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.manager.GameStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void tearDown() {
		com.seltarex.icomania.TestSupport.reset();
	}

	@Test
	public void listsPacksOfChosenTypeThenPremium() {
		for (Shop.JokerType type : Shop.JokerType.values()) {
			Bundle saved = new Bundle();
			Shop.setJokerType(type);
			// Save the state of a Shop built for this type, then clear the static type and restore
			// into a new Shop, so the list must come from the saved state.
			Robolectric.buildActivity(Shop.class).setup().saveInstanceState(saved).pause().stop().destroy();
			Shop.setJokerType(null);
			ListView lvShop = (ListView) Robolectric.buildActivity(Shop.class).setup(saved).get().findViewById(R.id.lvShop);
			idle();
			assertEquals(4, lvShop.getCount());
			// Rows 0 to 2 each give only the chosen joker kind. The row label is "+" with that
			// count, e.g. "+5" for five jokers.
			for (int i = 0; i < 3; i++) {
				Product pack = (Product) lvShop.getItemAtPosition(i);
				boolean remove = type == Shop.JokerType.REMOVE;
				int jokers = remove ? pack.getCountRemoveJokers() : pack.getCountRevealJokers();
				assertTrue(jokers > 0);
				assertEquals(0, remove ? pack.getCountRevealJokers() : pack.getCountRemoveJokers());
				View row = lvShop.getAdapter().getView(i, null, lvShop);
				assertEquals("+" + jokers, ((TextView) row.findViewById(R.id.tvJokers)).getText().toString());
			}
			assertTrue(((Product) lvShop.getItemAtPosition(3)).isPremiumProduct());
		}
	}

	@Test
	public void boughtPackAddsItsJokersOnce() {
		ListView lvShop = (ListView) openShop(Shop.JokerType.REVEAL).findViewById(R.id.lvShop);
		GameStateManager gameState = GameStateManager.getInstance(lvShop.getContext());
		// The expected count is the current reveal jokers plus what the first pack gives.
		int expected = gameState.getRevealJokerCount() + ((Product) lvShop.getItemAtPosition(0)).getCountRevealJokers();
		IabHelper.setNextPurchasePaid(true);
		lvShop.performItemClick(null, 0, 0);
		idle();
		assertEquals(expected, gameState.getRevealJokerCount());

		// Starting Main, which looks up owned purchases, must not credit the pack a second time.
		Robolectric.buildActivity(Main.class).setup();
		idle();
		assertEquals(expected, gameState.getRevealJokerCount());
	}

	@Test
	public void premiumEntryOpensPremium() {
		Shop shop = openShop(Shop.JokerType.REMOVE);
		((ListView) shop.findViewById(R.id.lvShop)).performItemClick(null, 3, 3);
		idle();
		assertEquals(Premium.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	private static Shop openShop(Shop.JokerType type) {
		Shop.setJokerType(type);
		Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
		idle();
		return shop;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
