/*
 * Callbacks the traffic monitor service makes to its client. onEachCount receives the non-market
 * total before the overall total.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

/**
 * What TrafficMonitorService reports to its client.
 */
public interface ICallback {
    void onRequestEachAppTraffic(TrafficStatusRequest trafficStatusRequest);

    void onPowerOffDone();

    void onEachCount(long totalNonMarketBytes, long totalBytes);

    void onNeedUploadBackup();
}
