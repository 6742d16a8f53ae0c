/*
 * Application class that sets up global state at process start: it records whether this is the
 * first launch, restores the language and sound choices, applies the language to resources, then
 * initializes features, the CPS controller and the CPS manager. Language and sound live in static
 * fields read elsewhere and are backed by one preferences file. Changing the language also
 * rebuilds the current riddle's keypad and recreates the screen.
 */
package com.seltarex.icomania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.seltarex.controller.Storage;
import com.seltarex.cps.CpsConfiguration;
import com.seltarex.cps.CpsController;
import com.seltarex.icomania.billing.BillingContext;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.cps.CPSManager;
import com.seltarex.icomania.entity.BannedIcons;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.icomania.manager.Features;
import com.seltarex.icomania.manager.GameStateManager;

import java.util.Iterator;
import java.util.Locale;

public class Icomania extends Application {

	public static boolean DEBUG;
	public static boolean SOUND_ENABLED = true;

	private static final String PREFERENCES = "icomania";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_STARTED = "started";

	/**
	 * Set in onCreate; getBannedIcons reads it, so that call needs the application to exist.
	 */
	private static Icomania instance;
	private static String language = "en";

	private Storage storage;
	private boolean firstStart;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		storage = new Storage(this, PREFERENCES);
		// Read before the flag is stored below, so only the very first launch sees true.
		firstStart = !storage.hasEntry(KEY_STARTED);
		storage.storeBoolean(KEY_STARTED, true);
		// Only the languages with texts are a default; the others are chosen on the main screen.
		String deviceLanguage = "de".equals(Locale.getDefault().getLanguage()) ? "de" : "en";
		// A saved choice wins over the device language; a French device with nothing saved gets
		// en.
		language = storage.receiveString(KEY_LANGUAGE, deviceLanguage);
		SOUND_ENABLED = storage.receiveBoolean(KEY_SOUND, true);
		updateLanguageResources(this);

		Features.initialize(this);
		// The server URL comes from a system property, with a local default.
		CpsController.init(new CpsConfiguration(System.getProperty("cps.url", "http://localhost:8089/"), "icomania"));
		CPSManager.getInstance(this);
	}

	public static String getLanguage() {
		return language;
	}

	/**
	 * Switches texts and icon data to the language and recreates the activity. The riddle in play
	 * gets a new keypad for its solution in that language; revealed slots it no longer has are
	 * dropped.
	 */
	public static void setLanguage(String code, Activity activity) {
		// The same code is a no-op: no recreate and no keypad reset.
		if (code.equals(language))
			return;
		language = code;
		new Storage(activity, PREFERENCES).storeString(KEY_LANGUAGE, code);
		updateLanguageResources(activity);
		CPSManager.getInstance(activity).updateStrings();

		GameStateManager gManager = GameStateManager.getInstance(activity);
		// Icons are reloaded so their data matches the new language before the keypad is
		// regenerated.
		gManager.loadPhotos();
		Icon icon = gManager.getCurrentPhoto();
		if (icon != null) {
			gManager.generateKeys(icon, true);
			// Removed-key indices point into the old keypad and would hide the wrong keys, so they
			// are cleared.
			gManager.getDeleteJokerIndices().clear();
			Iterator<Integer> revealed = gManager.getShowJokerIndices().iterator();
			while (revealed.hasNext()) {
				int slot = revealed.next();
				// A reveal whose slot is past the new solution's end or on a special char is
				// dropped; a reveal at slot 6 goes when the new solution has 5 chars.
				if (slot >= icon.getSolutionChars().length() || icon.isSpecialChar(slot))
					revealed.remove();
			}
			gManager.resetDeleteJokers();
		}
		// Recreating reruns onCreate, which in the game's screens reapplies the locale before
		// drawing.
		activity.recreate();
	}

	public static void updateLanguageResources(Context context) {
		updateLocale(context.getResources());
		// Both the given context's and the application's resources are updated, as each keeps its
		// own configuration.
		updateLocale(context.getApplicationContext().getResources());
	}

	@SuppressWarnings("deprecation")
	private static void updateLocale(Resources resources) {
		// A copy of the configuration gets the locale and is applied with the current display
		// metrics.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = new Locale(language);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static BannedIcons getBannedIcons() {
		return BannedIcons.load(instance);
	}

	public boolean isPremium() {
		// Builds a new BillingContext on every call and asks its registry whether premium is
		// owned.
		return new BillingContext(this).getRegistry().isOwningProduct(Product.createProduct(Product.ProductIdentifier.PREMIUM));
	}

	public boolean isFirstStart() {
		return firstStart;
	}

	public void setSoundEnabled(boolean enabled) {
		SOUND_ENABLED = enabled;
		storage.storeBoolean(KEY_SOUND, enabled);
	}
}
