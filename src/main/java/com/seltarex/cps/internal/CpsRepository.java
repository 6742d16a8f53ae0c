/*
 * Loads CPS data from the server as JSON through Gson and hands typed results to callbacks. The
 * app list and the app of the day are stored in CpsCache, and the list is served from there when
 * present; the dialog app is fetched fresh each time and its task is returned to the caller. Every
 * request goes through the controller's request factory with the common device parameters.
 */
package com.seltarex.cps.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.seltarex.cps.CpsController;
import com.seltarex.cps.internal.request.CpsRequestFactory;
import com.seltarex.remote.JavaNetRequestTask;

import java.util.Arrays;
import java.util.List;

public class CpsRepository {

    public interface Callback<T> {
        void onLoaded(T result);
    }

    private final Gson gson = new Gson();

    public void loadApps(Context context, final Callback<List<AppDto>> callback) {
        List<AppDto> cached = CpsCache.getInstance().getApps();
        // A cached list skips the network and calls back synchronously, before loadApps returns.
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        request(context, CpsRequestFactory.APPS, AppDto[].class, new Callback<AppDto[]>() {
            @Override
            public void onLoaded(AppDto[] result) {
                // Arrays.asList gives a fixed-size list over the array; that same list is cached
                // and passed on.
                List<AppDto> apps = Arrays.asList(result);
                CpsCache.getInstance().setApps(apps);
                callback.onLoaded(apps);
            }
        });
    }

    public void loadAppOfTheDay(Context context) {
        request(context, CpsRequestFactory.APP_OF_THE_DAY, AppDto.class, new Callback<AppDto>() {
            @Override
            public void onLoaded(AppDto result) {
                CpsCache.getInstance().setAppOfTheDay(result);
            }
        });
    }

    public JavaNetRequestTask loadDialogApp(Context context, Callback<AppDto> callback) {
        return request(context, CpsRequestFactory.DIALOG_APP, AppDto.class, callback);
    }

    private <T> JavaNetRequestTask request(Context context, String endpoint, final Class<T> type,
            final Callback<T> callback) {
        CpsRequestFactory factory = CpsController.getInstance().getRequestFactory();
        JavaNetRequestTask task = factory.createRequest(endpoint, new CpsRequestFactory.Listener() {
            @Override
            public void onResponse(String body) {
                // Parse errors are logged and the callback is skipped, and a null result is
                // skipped too, so callers get no call at all on bad data.
                T result;
                try {
                    result = gson.fromJson(body, type);
                } catch (JsonParseException e) {
                    L.e("invalid response: " + body, e);
                    return;
                }
                if (result != null) {
                    callback.onLoaded(result);
                }
            }
        });
        task.connect(context);
        // Parameters are built when the request starts, so later changes such as premium are not
        // sent with it.
        task.execute(factory.createParams(context));
        return task;
    }
}
