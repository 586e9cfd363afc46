/*
 * Tracks the connection type between calls and turns the old and new types into one of nine
 * transition codes. updateStatus reads the active network, looks up STATUS[before][now], then
 * stores the new type as the next "before". getStatus returns the last code, and both methods lock
 * the class so the two fields change together.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection now and its change since the last update, as the codes
 * TrafficMonitorService.checkConnectingStatus reads.
 */
public class NetworkStatusHelper {
    public static final int STATUS_IS_NULL = 0;
    public static final int STATUS_IS_NULL_TO_4G = 1;
    public static final int STATUS_IS_NULL_TO_WIFI = 2;
    public static final int STATUS_IS_WIFI = 3;
    public static final int STATUS_IS_WIFI_TO_4G = 4;
    public static final int STATUS_IS_WIFI_TO_NULL = 5;
    public static final int STATUS_IS_4G = 6;
    public static final int STATUS_IS_4G_TO_WIFI = 7;
    public static final int STATUS_IS_4G_TO_NULL = 8;

    /**
     * These are the row and column indices of STATUS, so their order must match the table.
     */
    private static final int NONE = 0, WIFI = 1, MOBILE = 2;
    /** status[before][now] */
    private static final int[][] STATUS = {
            {STATUS_IS_NULL, STATUS_IS_NULL_TO_WIFI, STATUS_IS_NULL_TO_4G},
            {STATUS_IS_WIFI_TO_NULL, STATUS_IS_WIFI, STATUS_IS_WIFI_TO_4G},
            {STATUS_IS_4G_TO_NULL, STATUS_IS_4G_TO_WIFI, STATUS_IS_4G}};

    /**
     * Starts as no connection, so the first update reports NULL, NULL_TO_WIFI or NULL_TO_4G.
     */
    private static int mLastType = NONE;
    private static int mStatus = STATUS_IS_NULL;

    public static synchronized void updateStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type = NONE;
        if (info != null && info.isConnected()) {
            // Any connected type other than mobile, for example ethernet, counts as WIFI.
            type = info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : WIFI;
        }
        // Example: the last type is WIFI (1) and the new one MOBILE (2), which gives STATUS[1][2],
        // STATUS_IS_WIFI_TO_4G (4). A second call with no change gives STATUS[2][2], STATUS_IS_4G
        // (6).
        mStatus = STATUS[mLastType][type];
        mLastType = type;
    }

    public static synchronized int getStatus() {
        return mStatus;
    }
}
