/*
 * Walks an in-memory map of app traffic and sums the bytes of the apps whose white-list flag
 * matches the one asked for.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import java.util.HashMap;

/**
 * Sums the bytes counted in memory: apps off the white list (non-market) or on it (market).
 */
public class TotalCountHelper {

    public static long getCurrentTotalNonMarketCount(HashMap<String, ApplicationTrafficInfo> infos) {
        return sum(infos, false);
    }

    public static long getCurrentTotalMarketCount(HashMap<String, ApplicationTrafficInfo> infos) {
        return sum(infos, true);
    }

    /**
     * A null map gives 0 and null entries are skipped; each matching app adds its bytes since its
     * last offset. Example: apps at 100 and 50 bytes off the white list and 30 on it give 150
     * non-market and 30 market.
     */
    private static long sum(HashMap<String, ApplicationTrafficInfo> infos, boolean whiteList) {
        long total = 0;
        if (infos == null) {
            return total;
        }
        for (ApplicationTrafficInfo info : infos.values()) {
            if (info != null && info.getIsWhiteList() == whiteList) {
                total += info.getMobileTrafficInBytes();
            }
        }
        return total;
    }
}
