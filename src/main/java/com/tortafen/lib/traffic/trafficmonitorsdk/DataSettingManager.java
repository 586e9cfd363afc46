package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;

import org.json.JSONException;

/**
 * The traffic monitor's own settings: the start of the current count period and the last limit
 * reply of the traffic service (kept as received).
 */
public class DataSettingManager {
    private static final String PREFS_NAME = "TrafficMonitorSettings";
    private static final String KEY_EACH_RESET_TIME = "EachResetTimeInMillis";
    private static final String KEY_LAST_LIMIT = "LastNetworkTrafficLimit";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getEachResetTimeInMillis(Context context) {
        // 0 when never set.
        return getPrefs(context).getLong(KEY_EACH_RESET_TIME, 0);
    }

    public static void setEachResetTimeInMillis(Context context, long timeInMillis) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        getPrefs(context).edit().putLong(KEY_EACH_RESET_TIME, timeInMillis).apply();
    }

    /** Null when no limit was received yet. */
    public static NetworkTrafficLimit getLastNetworkTrafficLimit(Context context) throws JSONException {
        String raw = getPrefs(context).getString(KEY_LAST_LIMIT, null);
        // Parsed anew on each call from the raw text the setter stored; parse failures surface as
        // the declared JSONException.
        return raw == null ? null : new NetworkTrafficLimit(raw);
    }

    public static void setLastNetworkTrafficLimit(Context context, NetworkTrafficLimit limit) {
        // Stores the raw reply text rather than fields, so the getter rebuilds the whole object
        // from it.
        getPrefs(context).edit().putString(KEY_LAST_LIMIT, limit.getJsonRawData()).apply();
    }
}
