/*
 * Static error logging under one fixed tag for the CPS code; the class cannot be instantiated.
 */
package com.seltarex.cps.internal;

import android.util.Log;

public final class L {

    private static final String TAG = "cps";

    private L() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
