/*
 * Compares market items with the apps installed on the device. For each installed app whose
 * installed version code is below the item's version, it starts an APK download during
 * construction. Download results go to one shared listener. The listener records the app's display
 * name in one of two static sets, then posts a success or failure notification that lists every
 * name collected so far. Nothing here clears the sets, so counts build up across instances.
 */
package com.tortafen.autoking.common.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarketAppsUpdateManager {
    public static final String TAG = "MarketAppsUpdateManager";

    /**
     * Static, so every instance adds to the same sets. Duplicate names collapse, so the title
     * count is the number of distinct names.
     */
    public static Set<String> mNotifyInstalledAppsSuccess = new HashSet<>();
    public static Set<String> mNotifyInstalledAppsFail = new HashSet<>();

    List<PlusStoreBasicItem> mPlusStoreBasicItems = new ArrayList<>();
    Context mContext;

    public MarketAppsUpdateManager(Context context, List<PlusStoreBasicItem> plusStoreBasicItems) {
        this.mContext = context;
        this.mPlusStoreBasicItems = plusStoreBasicItems;
        initialize();
    }

    /**
     * Runs from the constructor. A package name is remembered only once it is found installed.
     * Later items with that installed package are skipped, but an uninstalled package is checked
     * again each time it appears.
     */
    private void initialize() {
        Set<String> checkDuplicatePackageNameInstance = new HashSet<>();

        for (PlusStoreBasicItem item : mPlusStoreBasicItems) {
            if (!PlusStoreBasicItem.Helper.isAppType(item))
                continue;

            if (checkDuplicatePackageNameInstance.contains(item.getPackageName()))
                continue;

            boolean isInstalled = PlusStoreBasicItem.Helper.isPackageInstalled(mContext, item.getPackageName());

            if (isInstalled) {
                checkDuplicatePackageNameInstance.add(item.getPackageName());
                // Each download gets its own manager but reports to the shared listener below.
                if (checkVersion(item)) {
                    new ApkDownloadManager(mContext, mApkDownloadListener, item).startDownload();
                }
            }
        }
    }

    ApkDownloadManager.OnApkDownloadListener mApkDownloadListener = new ApkDownloadManager.OnApkDownloadListener() {
        @Override
        public void onApkDownloadPreExecute() {
        }

        @Override
        public void onApkDownloadProgressUpdate(float value) {
        }

        @Override
        public void onApkDownloadInstalling(PlusStoreBasicItem item) {
        }

        @Override
        public void onApkDownloadSuccess(PlusStoreBasicItem item) {
            addInstalledAppNameSuccess(item.getPlusName());

            // The count is read after the add, so the first success shows 1.
            String title = mContext.getString(R.string.market_app_update_notify_title_success, mNotifyInstalledAppsSuccess.size());
            String content = getCombinedAppsName(mContext, mNotifyInstalledAppsSuccess);
            MyNotificationManager.notify(mContext, 1, title, content, R.drawable.ic_update_done, null, -1);
        }

        @Override
        public void onApkDownloadFail(PlusStoreBasicItem item) {
            addInstalledAppNameFail(item.getPlusName());

            String title = mContext.getString(R.string.market_app_update_notify_title_fail, mNotifyInstalledAppsFail.size());
            String content = getCombinedAppsName(mContext, mNotifyInstalledAppsFail);
            MyNotificationManager.notify(mContext, 2, title, content, R.drawable.ic_update_error, null, -1);
        }
    };

    public static void addInstalledAppNameSuccess(String appName) {
        mNotifyInstalledAppsSuccess.add(appName);
    }

    public static void addInstalledAppNameFail(String appName) {
        mNotifyInstalledAppsFail.add(appName);
    }

    /**
     * Formats each name with the content string and puts "、" before every entry after the first.
     * For {A, B} the result is format(A)、format(B); an empty set gives "". Order follows HashSet
     * iteration, not insertion order.
     */
    public static String getCombinedAppsName(Context context, Set<String> combinedAppsSet) {
        String combinedAppsNameString = "";
        for (String appName : combinedAppsSet) {
            combinedAppsNameString += (UtilityApi.checkStringNotEmpty(combinedAppsNameString) ? "、" : "");
            combinedAppsNameString += context.getString(R.string.market_app_update_notify_content, appName);
        }

        return combinedAppsNameString;
    }

    /**
     * A package missing from PackageManager counts as needing an update (true). A non-numeric item
     * version gives false. For example, installed 5 with "7" gives true; installed 5 with "7a"
     * gives false.
     */
    private boolean checkVersion(PlusStoreBasicItem item) {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(item.getPackageName(), 0);
            return isVersionNewer(pi.versionCode, Integer.valueOf(item.getVersion()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The comparison is strict, so equal version codes never trigger a download.
     */
    private boolean isVersionNewer(int local, int newest) {
        return local < newest ? true : false;
    }
}
