/*
 * Converts between dp and pixels by density, rounding positive results to the nearest integer: 3
 * dp at density 1.5 gives 5.
 */
package com.seltarex.icomania.util;

public class LayoutHelper {

	public static int dp2px(int dpValues, float density) {
		return (int) (dpValues * density + 0.5);
	}

	public static int px2dp(int pxValues, float density) {
		return (int) (pxValues / density + 0.5);
	}

}
