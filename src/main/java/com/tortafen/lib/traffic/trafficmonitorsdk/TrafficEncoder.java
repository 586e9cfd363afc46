package com.tortafen.lib.traffic.trafficmonitorsdk;

import com.tortafen.lib.telematics.utility.encode.TokenEncode;

/**
 * AuthKey of an upload: the MD5 (hex) of its header fields joined by '|'. The service's own key
 * is not in the code; none is made up here.
 */
public class TrafficEncoder {

    public static String getEncoder(String deviceId, long backupTimeMillis, long totalNonMarketBytes, long totalBytes, long eachResetTimeMillis) {
        // Fields are joined in this fixed order; changing the order or the separator changes every
        // key.
        return TokenEncode.md5(deviceId + "|" + backupTimeMillis + "|" + totalNonMarketBytes + "|" + totalBytes + "|" + eachResetTimeMillis);
    }
}
