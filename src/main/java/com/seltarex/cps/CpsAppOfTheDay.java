/*
 * Fetches the app of the day into the shared cache when it is not there yet, and later shows it at
 * most once per calendar day, only once the fetch has finished.
 */
package com.seltarex.cps;

import android.app.Activity;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsCache;
import com.seltarex.cps.internal.Preferences;

public class CpsAppOfTheDay {

    private final Activity activity;

    public CpsAppOfTheDay(Activity activity) {
        this.activity = activity;
    }

    public void loadIntoCache() {
        if (CpsCache.getInstance().getAppOfTheDay() == null) {
            CpsController.getInstance().getRepository().loadAppOfTheDay(activity);
        }
    }

    public void showIfCached() {
        AppDto app = CpsCache.getInstance().getAppOfTheDay();
        // Short-circuit order matters: the day is only marked when a cached app exists.
        if (app != null && new Preferences(activity).markShownToday("appOfTheDay")) {
            CpsController.getInstance().startAppOfTheDay(activity, app);
        }
    }
}
