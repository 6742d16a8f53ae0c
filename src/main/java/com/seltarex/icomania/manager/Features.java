/*
 * Process-wide holder of feature switches. initialize must run before getInstance, which otherwise
 * throws IllegalStateException. Both flags start true and nothing here changes them.
 */
package com.seltarex.icomania.manager;

import android.content.Context;

public class Features {

	private static Features instance;
	
	public static void initialize(Context c) {
		instance = new Features(c);
	}
	
	public static Features getInstance() {
		if (instance == null) {
			throw new IllegalStateException("features not initialzed");
		}
		return instance;
	}
	
	private boolean adsEnabled = true;
	private boolean cpsEnabled = true;
	
	private Features(Context c) {

	}
	
	public boolean isAdEnabled() {
		return adsEnabled;
	}
	
	public boolean isCpsEnabled() {
		return cpsEnabled;
	}
	
}
