/*
 * Locates the app's storage directories and caches them in static fields after the first lookup.
 * The SD card path list comes from a string-array resource, and the external files directories
 * come from ContextCompat.getExternalFilesDirs. Both are fetched once and then reused, so later
 * calls ignore the Context passed in.
 */
package com.tortafen.account.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.tortafen.accountsystem.R;

import java.io.File;

public class StoragePathHelper {

    private static final String TAG = "StoragePathHelper";
    static public boolean DEBUG = false;

    /**
     * Once set, these caches are never refreshed, so a storage change made afterwards is not seen
     * by later calls.
     */
    static String[] mSdCardData = null;
    static File[] mCompatExtDirs;

    public static String[] getSDCardList(Context context) {
        if ( mSdCardData == null )
            mSdCardData = context.getResources().getStringArray(R.array.sdcard_path);
        return mSdCardData;
    }

    public static String getCompatStorageDirPath(Context context) {
        createCompatExternalDirs(context);
        File external = (mCompatExtDirs != null && mCompatExtDirs.length > 0) ? mCompatExtDirs[0] : null;
        return external.getAbsolutePath();
    }

    /**
     * If getExternalFilesDirs throws, the cache stays null and the lookup runs again on the next
     * call.
     */
    public static File[] createCompatExternalDirs(Context context) {
        if (mCompatExtDirs == null) {
            try {
                mCompatExtDirs = ContextCompat.getExternalFilesDirs(context, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCompatExtDirs;
    }

    public static File getExternalSdcardCompatDir(Context context) {
        createCompatExternalDirs(context);
        // the second entry, if present, is the removable sdcard
        if (mCompatExtDirs == null || mCompatExtDirs.length < 2) {
            return null;
        } else {
            File externalDir = mCompatExtDirs[1];
            return externalDir;
        }
    }



}
