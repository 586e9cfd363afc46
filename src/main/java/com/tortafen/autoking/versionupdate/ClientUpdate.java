package com.tortafen.autoking.versionupdate;

import com.google.gson.annotations.SerializedName;

/**
 * One update the server offers for a package (an item of ClientUpdateByVer's output_data); kept
 * as JSON in SettingsManager.SystemVersion.
 */
public class ClientUpdate {

    @SerializedName("PackageName")
    String mPackageName;
    @SerializedName("VersionCode")
    int mVersionCode;
    @SerializedName("VersionName")
    String mVersionName;
    @SerializedName("ApkURL")
    String mApkUrl;
    @SerializedName("FileSize")
    long mFileSize;

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getApkUrl() {
        return mApkUrl;
    }

    public long getFileSize() {
        return mFileSize;
    }
}
