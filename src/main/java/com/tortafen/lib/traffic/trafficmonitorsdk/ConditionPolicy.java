package com.tortafen.lib.traffic.trafficmonitorsdk;

/**
 * Met when forced, when the total has grown by the byte threshold since it was last met, or when
 * the interval has passed since then (or since it was made).
 */
public class ConditionPolicy {
    private final long mThresholdBytes;
    private final long mIntervalMillis;
    /**
     * Starts at 0, so a first total at or above the threshold already meets it.
     */
    private long mLastBytes;
    /**
     * The interval counts from construction, so time alone does not meet a first check made right
     * away.
     */
    private long mLastTimeMillis = System.currentTimeMillis();

    public ConditionPolicy(long thresholdBytes, long intervalMillis) {
        mThresholdBytes = thresholdBytes;
        mIntervalMillis = intervalMillis;
    }

    public boolean checkUpdatePolicy(long totalBytes, boolean force) {
        long now = System.currentTimeMillis();
        if (force || totalBytes - mLastBytes >= mThresholdBytes || now - mLastTimeMillis >= mIntervalMillis) {
            // Both marks reset whichever condition fired, so bytes and time restart together.
            mLastBytes = totalBytes;
            mLastTimeMillis = now;
            return true;
        }
        return false;
    }
}
