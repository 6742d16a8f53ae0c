/*
 * Keeps CPS data in a private preferences file: a random device UUID made on first request, and
 * per-key dates for once-a-day display.
 */
package com.seltarex.cps.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Preferences {

    private static final String KEY_UUID = "uuid";

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("cps", Context.MODE_PRIVATE);
    }

    public String getUUID() {
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            // Created lazily and committed at once, so the same UUID comes back on every later
            // launch.
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Returns true once per calendar day for the key and remembers the day.
     */
    public boolean markShownToday(String key) {
        // Dates compare as yyyyMMdd text in the device time zone, so a new day starts at local
        // midnight; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString(key, null))) {
            return false;
        }
        prefs.edit().putString(key, today).commit();
        return true;
    }
}
