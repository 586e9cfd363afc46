/*
 * Gathers four one-way flags for a single poll. Each setter only turns its flag on, and nothing
 * turns it off.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

/**
 * Flags a connection change asks of one poll; all start false.
 */
public class NetStatusCheckResult {
    private boolean mIsUpdateStatedOffsetBytes;
    private boolean mIsNeedUploadBackup;
    private boolean mIs4G;
    private boolean mNeedWriteDb;

    /**
     * Since no reset exists, each poll needs a fresh instance for all flags to start false.
     */
    public void setIsUpdateStatedOffsetBytes() {
        mIsUpdateStatedOffsetBytes = true;
    }

    public void setUploadBackup() {
        mIsNeedUploadBackup = true;
    }

    public void setIs4G() {
        mIs4G = true;
    }

    public void setNeedWriteDb() {
        mNeedWriteDb = true;
    }

    public boolean getIsUpdateStatedOffsetBytes() {
        return mIsUpdateStatedOffsetBytes;
    }

    public boolean getIsNeedUploadBackup() {
        return mIsNeedUploadBackup;
    }

    public boolean getIs4G() {
        return mIs4G;
    }

    public boolean getNeedWriteDb() {
        return mNeedWriteDb;
    }
}
