/*
 * Wraps one private SharedPreferences file, named by the caller, with typed store and read calls,
 * each store committing before it returns.
 */
package com.seltarex.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the named SharedPreferences; every store writes through at once.
 */
public class Storage {

	private final SharedPreferences preferences;

	public Storage(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean hasEntry(String key) {
		return preferences.contains(key);
	}

	public void storeLong(String key, long value) {
		// commit writes synchronously, unlike apply, so the value is on disk when storeLong
		// returns.
		preferences.edit().putLong(key, value).commit();
	}

	public long receiveLong(String key) {
		// A missing key reads as 0, which only hasEntry can tell apart from a stored 0.
		return preferences.getLong(key, 0);
	}

	public void storeBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean receiveBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void storeString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String receiveString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}
