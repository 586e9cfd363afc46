package com.tortafen.lib.traffic.trafficmonitorsdk;

/**
 * One app's traffic. Built from a TrafficStats reading (rx + tx since boot), a stored row or a
 * server reply; the bytes it reports are those counted since the last offset (none set: all).
 */
public class ApplicationTrafficInfo {
    private String mAppName;
    private String mPackageName;
    private long mRxTxBytes;
    /**
     * Zero until updateLastOffsetInBytes, so a fresh object reports all the bytes of its reading.
     */
    private long mLastOffsetInBytes;
    private int mUid;
    private boolean mIsWhiteList;

    public ApplicationTrafficInfo(String appName, String packageName, long totalBytes, int uid) {
        mAppName = appName;
        mPackageName = packageName;
        mRxTxBytes = totalBytes;
        mUid = uid;
    }

    /** Takes a new reading of the app's counter. */
    public void updateRxTx(long newTotalBytes) {
        // The offset is kept, so the traffic is the new reading minus the offset: offset 500 and
        // reading 800 give 300.
        mRxTxBytes = newTotalBytes;
    }

    /** Counts from the current reading on. */
    public void updateLastOffsetInBytes() {
        // After this, getMobileTrafficInBytes is 0 until the next reading.
        mLastOffsetInBytes = mRxTxBytes;
    }

    public long getMobileTrafficInBytes() {
        return mRxTxBytes - mLastOffsetInBytes;
    }

    public long getTotalBytes() {
        // The same value as getMobileTrafficInBytes, not the raw reading.
        return getMobileTrafficInBytes();
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUid() {
        return mUid;
    }

    public boolean getIsWhiteList() {
        return mIsWhiteList;
    }

    public void setIsWhiteList(boolean isWhiteList) {
        mIsWhiteList = isWhiteList;
    }

    public static class Builder {
        /** The stored bytes plus those counted since; name, uid and white-list flag of the current one. */
        public static ApplicationTrafficInfo makeSum(ApplicationTrafficInfo current, ApplicationTrafficInfo db) {
            // The sum starts with offset 0: 1000 stored plus 300 new gives 1300.
            ApplicationTrafficInfo sum = new ApplicationTrafficInfo(current.getAppName(), current.getPackageName(),
                    db.getTotalBytes() + current.getMobileTrafficInBytes(), current.getUid());
            sum.setIsWhiteList(current.getIsWhiteList());
            return sum;
        }
    }
}
