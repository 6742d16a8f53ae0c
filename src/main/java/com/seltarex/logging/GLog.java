/*
 * Static methods that forward the tag, message and throwable unchanged to android.util.Log; the
 * private constructor prevents instances.
 */
package com.seltarex.logging;

import android.util.Log;

public final class GLog {

	private GLog() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable t) {
		Log.v(tag, msg, t);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
