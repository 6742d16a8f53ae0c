package com.seltarex.icomania;

import com.seltarex.billingv3.util.IabHelper;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for all tests of a configuration, so the game's singletons
 * would outlive the application they were made for. Tests call reset() in @After.
 */
public final class TestSupport {

	private static final String[][] SINGLETONS = {
			{ "com.seltarex.icomania.manager.GameStateManager", "INSTANCE" },
			{ "com.seltarex.icomania.manager.SoundManager", "INSTANCE" },
			{ "com.seltarex.icomania.cps.CPSManager", "instance" },
			{ "com.seltarex.cps.internal.CpsCache", "instance" } };

	public static void reset() {
		IabHelper.reset();
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(singleton[0], e);
			}
		}
	}
}
