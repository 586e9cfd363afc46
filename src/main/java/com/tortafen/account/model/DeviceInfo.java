/*
 * The no-argument constructor leaves every field at zero or false for the setters to fill, while
 * the full constructor sets all four at once.
 */
package com.tortafen.account.model;

/**
 * The head unit's hardware-binding record: the bound member, when it was registered and when its
 * service runs out.
 */
public class DeviceInfo {

    private int mUserId;
    private long mRegisterTimeMillis;
    private long mExpiryTimeMillis;
    /**
     * Held apart from mExpiryTimeMillis: nothing here compares the expiry time with the clock, so
     * the flag is whatever was last given.
     */
    private boolean mIsExpired;

    public DeviceInfo() {
    }

    public DeviceInfo(int userId, long registerTimeMillis, long expiryTimeMillis, boolean isExpired) {
        mUserId = userId;
        mRegisterTimeMillis = registerTimeMillis;
        mExpiryTimeMillis = expiryTimeMillis;
        mIsExpired = isExpired;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public long getRegisterTimeMillis() {
        return mRegisterTimeMillis;
    }

    public void setRegisterTimeMillis(long registerTimeMillis) {
        mRegisterTimeMillis = registerTimeMillis;
    }

    public long getExpiryTimeMillis() {
        return mExpiryTimeMillis;
    }

    public void setExpiryTimeMillis(long expiryTimeMillis) {
        mExpiryTimeMillis = expiryTimeMillis;
    }

    public boolean isExpired() {
        return mIsExpired;
    }

    public void setIsExpired(boolean isExpired) {
        mIsExpired = isExpired;
    }
}
