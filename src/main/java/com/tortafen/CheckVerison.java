/*
 * Compares the app's current version name with the one stored through SettingsManager, to detect a
 * first install and a version change.
 */
package com.tortafen;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.manager.SettingsManager;

public class CheckVerison {

    public static void saveVersionName(Context context) {
        // Call this after the checks below, because they compare against whatever was saved last.
        SettingsManager.setIsVersionUpdateSearch(context, UtilityApi.AppInfo.getAppVersionName(context));
    }

    public static boolean isVersionUpdate(Context context) {
        String versionSaveBefore = SettingsManager.getIsVersionUpdateSearch(context);
        String versionNew = UtilityApi.AppInfo.getAppVersionName(context);

        // A stored empty value also differs from the current name, so a first run counts as an
        // update as well.
        return !versionNew.equals(versionSaveBefore);
    }

    public static boolean isFirstInit(Context context) {
        String versionSaveBefore = SettingsManager.getIsVersionUpdateSearch(context);
        return versionSaveBefore.equals("");
    }
}
