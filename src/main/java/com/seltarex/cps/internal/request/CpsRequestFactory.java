/*
 * Builds CPS server requests: each endpoint name is appended to the configured base URL, and a
 * successful body goes to a Listener. The parameters describe the app and device, including the
 * default locale's language and a premium flag from the controller's user info. Failed requests
 * are only logged, so listeners hear only of successes.
 */
package com.seltarex.cps.internal.request;

import android.content.Context;

import com.seltarex.cps.CpsConfiguration;
import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.seltarex.cps.internal.L;
import com.seltarex.remote.JavaNetRequestTask;

import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class CpsRequestFactory {

    public static final String APPS = "apps";
    public static final String APP_OF_THE_DAY = "appoftheday";
    public static final String DIALOG_APP = "dialogapp";

    public interface Listener {
        void onResponse(String body);
    }

    private final CpsConfiguration config;

    public CpsRequestFactory(CpsConfiguration config) {
        this.config = config;
    }

    public JavaNetRequestTask createRequest(String endpoint, Listener listener) {
        return new CpsRequest(config.getServerUrl() + endpoint, listener);
    }

    public BasicNameValuePair[] createParams(Context context) {
        CpsUserInfo user = CpsController.getInstance().getUserInfo();
        // premium is sent as 0 when no user info is set; new CpsUserInfo(true) sends 1.
        return new BasicNameValuePair[] {
                new BasicNameValuePair("cpsAppId", config.getCpsAppId()),
                new BasicNameValuePair("deviceId", CpsController.getUniqueDeviceId(context)),
                new BasicNameValuePair("apiLevel", String.valueOf(CpsController.getAndroidApiLevel())),
                new BasicNameValuePair("language", Locale.getDefault().getLanguage()),
                new BasicNameValuePair("premium", user != null && user.isPremium() ? "1" : "0") };
    }

    /**
     * Adapts the task's callbacks to the single-method Listener; the context argument goes unused.
     */
    private static class CpsRequest extends JavaNetRequestTask {

        private final Listener listener;

        CpsRequest(String url, Listener listener) {
            super(url);
            this.listener = listener;
        }

        @Override
        protected void onTaskSuccess(Context context, String body) {
            listener.onResponse(body);
        }

        @Override
        protected void onTaskFailed(Context context, Exception error) {
            L.e("request failed: " + getUrl(), error);
        }
    }
}
