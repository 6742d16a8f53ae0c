/*
 * Process-wide singleton that holds the CPS configuration, request factory, repository, user info
 * and a map of display strings, and opens app links or CpsActivity screens. init must run before
 * getInstance, which otherwise throws; each init call replaces the instance with a new one built
 * from the given configuration. Setting user info that differs from the current value clears the
 * shared CpsCache.
 */
package com.seltarex.cps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsActivity;
import com.seltarex.cps.internal.CpsCache;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.L;
import com.seltarex.cps.internal.Preferences;
import com.seltarex.cps.internal.request.CpsRequestFactory;

import java.util.Map;

public class CpsController {

    /**
     * Keys for getString; each key is also the text shown when no mapping exists for it.
     */
    public static final String STRING_POPULAR = "popular";
    public static final String STRING_RATING_SUM = "cps_rating_sum";
    public static final String STRING_TIPPS = "tipps";
    public static final String STRING_MORE_BAR = "more_bar";
    public static final String STRING_MORE_INFO = "more_info";
    public static final String STRING_FINDER_TITLE = "finder_title";
    public static final String STRING_CLOSE = "close";
    public static final String STRING_APP_OF_THE_DAY = "app_ot_day";
    public static final String STRING_BACK = "back";
    /**
     * Null until init runs.
     */
    private static CpsController instance;
    /**
     * Starts as an empty CpsUserInfo, so the first setUserInfo compares against this default.
     */
    private CpsUserInfo userInfo = new CpsUserInfo();
    private CpsConfiguration config;
    private CpsRequestFactory requestFactory;
    private CpsRepository repository;

    /**
     * Null until setStrings is called; getString then returns keys unchanged.
     */
    private Map<String, String> strings;

    public static CpsController getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CpsController not initialized, " +
                    "please call CpsController.init() in your Application context onCreate()");
        }
        return instance;
    }

    public static void init(CpsConfiguration config) {
        instance = new CpsController(config);
    }

    /**
     * Reads the id from Preferences rather than from an instance, so it works before init.
     */
    public static String getUniqueDeviceId(Context context) {
        return new Preferences(context).getUUID();
    }

    public static int getAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    private CpsController(CpsConfiguration config) {
        this.config = config;
        this.requestFactory = new CpsRequestFactory(config);
        this.repository = new CpsRepository();
    }

    public CpsUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Clears the cache when the new info differs by equals from the current one; setting an equal
     * object keeps cached data, and a null current value never triggers clearing.
     */
    public void setUserInfo(CpsUserInfo userInfo) {
        if (this.userInfo != null && !this.userInfo.equals(userInfo)) {
            CpsCache.getInstance().clear();
        }
        this.userInfo = userInfo;
    }

    public CpsRepository getRepository() {
        return repository;
    }

    public CpsRequestFactory getRequestFactory() {
        return requestFactory;
    }

    public CpsConfiguration getConfiguration() {
        return config;
    }

    /**
     * A null URL is only logged; otherwise a VIEW intent is started, and a missing handling
     * activity is caught and logged rather than propagated.
     */
    public void startCpsIntent(Context context, String androidUrl) {

        if (androidUrl == null) {
            L.e("androidLink can not be null");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidUrl));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                L.e("activity (browser?) not found", e);
            }
        }
    }

    /**
     * Falls back to the key itself: with no map set, getString(STRING_CLOSE) returns "close".
     */
    public String getString(String key) {
        return (strings != null && strings.containsKey(key)) ? strings.get(key) : key;
    }

    /**
     * Stores the given map reference; passing null restores the key fallback for every lookup.
     */
    public void setStrings(Map<String, String> strings) {
        this.strings = strings;
    }

    public void startDetailsActivity(Context context, AppDto dto) {
        CpsActivity.startAppDetails(context, dto);

    }

    void startListActivity(Context context) {
        CpsActivity.startList(context);
    }

    /**
     * Takes an Activity and a request code so the caller can receive the interstitial's result.
     */
    void startInterstitialActivity(Activity context, AppDto interstitial, int requestCode) {
        CpsActivity.startInterstitial(context, interstitial, requestCode);
    }

    void startAppOfTheDay(Activity context, AppDto app) {
        CpsActivity.startAppOfTheDay(context, app);
    }
}
