/*
 * Process-wide singleton that binds to TrafficMonitorService as soon as it is built and chooses
 * one of three mobile-data rules. Once the service connects, the manager hands it the white list
 * and registers a callback. Each onEachCount report refreshes the limit info, then derives a mode
 * from the account mode and the cached store items, and posts that mode to mHandler4GLimit. The
 * handler applies the mode through WhiteListManager, but skips it when the mode is unchanged and
 * no reapply was requested. Purchase and expiry updates rewrite the cached store result and
 * request a reapply, and several public methods need the service to be bound first.
 */
package com.tortafen.autoking.common.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.traffic.trafficmonitorsdk.DataSettingManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.ICallback;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficStatusRequest;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficWebRequest;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class TrafficMonitorManager {
    private static final String TAG = "TrafficMonitorManager";

    /**
     * Initial value of mCurrentMode; it differs from the three real modes, so the first posted
     * mode never matches it.
     */
    public final static int NONE = -999;
    public final static int LIMIT_4G_OF_ALL_APPS = 1;
    public final static int LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS = 2;
    public final static int UNLIMIT_4G_OF_ALL_APPS = 3;

    /**
     * Created lazily by getInstance and never cleared, so every later caller shares the first
     * instance and its context.
     */
    private static TrafficMonitorManager mTrafficMonitorManager = null;

    Context mContext;
    TrafficMonitorService mService;
    /**
     * Stays null when no store result is cached; checkIfNetworkLimitAvailable tests for null
     * before calling the helpers that iterate it.
     */
    ArrayList<PlusStoreBasicItem> mPlusStoreBasicItemList;

    TrafficMonitorCallback mTrafficMonitorCallback;
    int mCurrentMode = NONE;
    /**
     * Starts true so the first mode is applied even if it matched mCurrentMode; needReapplyRule
     * sets it again to force the next message through.
     */
    boolean mNeedReapplyRule = true;
    WhiteListManager mWhiteListManager;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so rule
     * changes run one at a time in posting order on that thread.
     */
    Handler mHandler4GLimit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // There is no break, so any unknown what value falls through and is handled as
                // LIMIT_4G_OF_ALL_APPS.
                default:
                    DebugHelper.debugLog(TAG, "mHandler4GLimit, default");

                case LIMIT_4G_OF_ALL_APPS:
                    DebugHelper.debugLog(TAG, "mHandler4GLimit, LIMIT_4G_OF_ALL_APPS");
                    // Example: two onEachCount reports in a row both yield this mode; the second
                    // returns here without touching the white list.
                    if (mCurrentMode == LIMIT_4G_OF_ALL_APPS && !mNeedReapplyRule) {
                        return;
                    }

                    mCurrentMode = LIMIT_4G_OF_ALL_APPS;
                    mNeedReapplyRule = false;
                    // Unlike the other two modes, this branch does not call
                    // setMobileDataEnabled(true) first.
                    mWhiteListManager.limit4GOfAllApps();
                    break;

                case LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS:
                    DebugHelper.debugLog(TAG, "mHandler4GLimit, LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS");
                    if (mCurrentMode == LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS && !mNeedReapplyRule) {
                        return;
                    }

                    mCurrentMode = LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS;
                    mNeedReapplyRule = false;
                    UtilityApi.Network.setMobileDataEnabled(true);
                    mWhiteListManager.limit4GOnlyForSystemAndMarketApps();
                    break;

                case UNLIMIT_4G_OF_ALL_APPS:
                    DebugHelper.debugLog(TAG, "mHandler4GLimit, UNLIMIT_4G_OF_ALL_APPS");
                    if (mCurrentMode == UNLIMIT_4G_OF_ALL_APPS && !mNeedReapplyRule) {
                        return;
                    }

                    mCurrentMode = UNLIMIT_4G_OF_ALL_APPS;
                    mNeedReapplyRule = false;
                    UtilityApi.Network.setMobileDataEnabled(true);
                    mWhiteListManager.unlimit4GOfAllApps();

                    break;
            }
        }
    };

    /**
     * True from onServiceConnected until onServiceDisconnected or unbindTrafficService.
     */
    boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast holds only because the service hands back its local binder in the same
            // process.
            TrafficMonitorService.LocalBinder binder = (TrafficMonitorService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

            // The white list is pushed once per connection, so a changed list reaches the service
            // only after it reconnects.
            Set<String> set = mWhiteListManager.getWhiteListForTrafficeMonitorService();
            mService.setWhitePackageNameList(set.toArray(new String[set.size()]));

            mService.setCallback(new ICallback() {
                @Override
                public void onRequestEachAppTraffic(TrafficStatusRequest trafficStatusStatusRequest) {
                    DebugHelper.debugLog(TAG, "onRequestEachAppTraffic");
                    if (mTrafficMonitorCallback != null) {
                        mTrafficMonitorCallback.onRequestEachAppTraffic(trafficStatusStatusRequest);
                    }
                }

                @Override
                public void onPowerOffDone() {
                    DebugHelper.debugLog(TAG, "onPowerOffDone");
                }

                @Override
                public void onEachCount(long totalNonMarketBytes, long totalBytes) {
                    DebugHelper.debugLog(TAG, "onEachCount, totalNonMarketBytes:" + totalNonMarketBytes + ", totalAllBytes:" + totalBytes);
                    // Refreshes limit info before choosing a rule; mService is non-null here
                    // because this callback is registered only after the connection sets it.
                    updateLimitInfoAndSaveCacheIfStartUp();
                    checkIfNetworkLimitAvailable(totalNonMarketBytes);
                }

                @Override
                public void onNeedUploadBackup() {
                    DebugHelper.debugLog(TAG, "onNeedUploadBackup");
                    // Passes a null listener, so no upload result is delivered back to this
                    // manager.
                    onBackupToServer(null);
                }
            });
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is reset; mService keeps its last reference, so the null checks
            // elsewhere still pass.
            mBound = false;
        }
    };

    private TrafficMonitorManager(Context context, WhiteListManager whiteListManager) {
        mContext = context;
        mWhiteListManager = whiteListManager;
        // Seeds the store items from the cache so rules can be chosen before any purchase update
        // arrives.
        PlusStoreBasicServiceResult storeBasicServiceResult = com.tortafen.account.utility.SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(context);
        if (storeBasicServiceResult != null) {
            mPlusStoreBasicItemList = storeBasicServiceResult.getPlusStoreBasicItems();
        }

        // Binding is asynchronous, so mService stays null until onServiceConnected;
        // onGetEachAppTraffic, onShowTotalBytes and updateLimitInfoAndSaveCacheIfStartUp
        // dereference it without a check and must wait for that.
        bindService();
    }

    public static TrafficMonitorManager getInstance(Context context) {

        // The context passed on the first call is the one kept; contexts passed on later calls are
        // ignored.
        if (mTrafficMonitorManager == null) {
            WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
            mTrafficMonitorManager = new TrafficMonitorManager(context, whiteListManager);
        }

        return mTrafficMonitorManager;
    }

    private void bindService() {
        Intent intent = new Intent(mContext, TrafficMonitorService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    void unbindTrafficService() {
        // The guard keeps unbindService from being called on a connection that is not bound, which
        // the platform rejects with IllegalArgumentException.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Replaces the items used for rule selection; the change takes effect at the next onEachCount,
     * not immediately.
     */
    public void needReapplyRule(ArrayList<PlusStoreBasicItem> plusStoreBasicItemList) {
        mPlusStoreBasicItemList = plusStoreBasicItemList;
        mNeedReapplyRule = true;
    }

    public void needReapplyRule() {
        mNeedReapplyRule = true;
    }

    /**
     * Returns the purchase flag of the first platform-type item, or false if there is none; the
     * list must not be null.
     */
    private boolean isPlatFormServiceEnabled() {
        for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {
            if (PlusStoreBasicItem.Helper.isPlatformType(item)) {
                return PlusStoreBasicItem.Helper.getBuyableHasBuy(item);
            }
        }
        return false;
    }

    private void checkIfNetworkLimitAvailable(long totalNonMarketBytes) {
        // Only modes 0, 1 and 2 are handled; any other value posts nothing, so the rule already
        // applied stays in force.
        int mode = KingwayAccountSdk.getMode(mContext);
        boolean isNeedToUploadAdsClauseState = com.tortafen.account.utility.SettingsManager.User.isNeedToUploadAdsClauseState(mContext);
        // Example: in mode 2, with the car-networking item bought and the platform item not
        // bought, the code posts LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS; with both bought it
        // posts UNLIMIT_4G_OF_ALL_APPS.
        switch (mode) {
            case 0:
                mHandler4GLimit.sendEmptyMessage(LIMIT_4G_OF_ALL_APPS);
                break;

            case 2:
                // A pending ads-clause upload or a missing item list skips the purchase checks; in
                // this mode the fallback is the system-and-market rule.
                if (isNeedToUploadAdsClauseState || mPlusStoreBasicItemList == null) {
                    mHandler4GLimit.sendEmptyMessage(LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS);
                    break;
                }

                if (isCarNetworkingServicesEnabled()) {
                    if (isPlatFormServiceEnabled()) {
                        mHandler4GLimit.sendEmptyMessage(UNLIMIT_4G_OF_ALL_APPS);
                    } else {
                        mHandler4GLimit.sendEmptyMessage(LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS);
                    }
                } else {
                    mHandler4GLimit.sendEmptyMessage(LIMIT_4G_OF_ALL_APPS);
                }

                break;

            case 1:
                // In mode 1 the same fallback is the stricter limit-all rule instead.
                if (isNeedToUploadAdsClauseState || mPlusStoreBasicItemList == null) {
                    mHandler4GLimit.sendEmptyMessage(LIMIT_4G_OF_ALL_APPS);
                    break;
                }

                // The combined-service purchase is checked before car networking, so it wins when
                // both are bought.
                if (isCombinedServiceEnabled()) {
                    mHandler4GLimit.sendEmptyMessage(UNLIMIT_4G_OF_ALL_APPS);
                    break;
                }

                if (isCarNetworkingServicesEnabled()) {
                    mHandler4GLimit.sendEmptyMessage(LIMIT_4G_ONLY_FOR_SYSTEM_AND_MARKET_APPS);
                    break;
                }

                mHandler4GLimit.sendEmptyMessage(LIMIT_4G_OF_ALL_APPS);
                break;
        }
    }

    /**
     * Changes only the first item whose mid matches, saves the result back to the cache, and asks
     * for the rule to be reapplied. If no result is cached, nothing happens.
     */
    public void updateCachedPlusStoreBasicServiceResultAfterPurchased(int mid) {
        PlusStoreBasicServiceResult plusStoreBasicServiceResult = com.tortafen.account.utility.SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(mContext);
        if (plusStoreBasicServiceResult != null) {
            ArrayList<PlusStoreBasicItem> items = plusStoreBasicServiceResult.getPlusStoreBasicItems();
            for (PlusStoreBasicItem item : items) {
                if (item.getMid() == mid) {
                    item.setBuyable(1);
                    break;
                }
            }

            plusStoreBasicServiceResult.setPlusStoreBasicItems(items);
            com.tortafen.account.utility.SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(mContext, plusStoreBasicServiceResult);
            // getInstance returns this same instance here, because the singleton already exists.
            TrafficMonitorManager.getInstance(mContext).needReapplyRule(plusStoreBasicServiceResult.getPlusStoreBasicItems());
        }
    }

    /**
     * Same flow as the purchase update, but it writes a different buyable value.
     */
    public void updateCachedPlusStoreBasicServiceResultAfterExpired(int mid) {
        PlusStoreBasicServiceResult plusStoreBasicServiceResult = com.tortafen.account.utility.SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(mContext);
        if (plusStoreBasicServiceResult != null) {
            ArrayList<PlusStoreBasicItem> items = plusStoreBasicServiceResult.getPlusStoreBasicItems();
            for (PlusStoreBasicItem item : items) {
                if (item.getMid() == mid) {
                    item.setBuyable(5);
                    break;
                }
            }

            plusStoreBasicServiceResult.setPlusStoreBasicItems(items);
            com.tortafen.account.utility.SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(mContext, plusStoreBasicServiceResult);
            TrafficMonitorManager.getInstance(mContext).needReapplyRule(plusStoreBasicServiceResult.getPlusStoreBasicItems());
        }
    }

    /**
     * Same lookup as isPlatFormServiceEnabled, but for the car-networking item type.
     */
    private boolean isCarNetworkingServicesEnabled() {
        for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {
            if (PlusStoreBasicItem.Helper.isCarNetworkingServicesType(item)) {
                return PlusStoreBasicItem.Helper.getBuyableHasBuy(item);
            }
        }
        return false;
    }

    /**
     * Same lookup again, for the combined-services item type.
     */
    private boolean isCombinedServiceEnabled() {
        for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {
            if (PlusStoreBasicItem.Helper.isCombinedServicesType(item)) {
                return PlusStoreBasicItem.Helper.getBuyableHasBuy(item);
            }
        }
        return false;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public void onRestoreTrafficDb(TrafficWebRequest.TrafficFetch trafficFetch) {
        Log.i(TAG, "onRestoreTrafficDb...");
        // Does nothing until the service has connected.
        if (mService != null)
            mService.sendRestoreTrafficDb(getInputCode(), getImsi());
    }

    public void onResetTrafficDb(View view) {

        Log.i(TAG, "onRequestResetDatabase...");
        if (mService != null)
            mService.sendResetTrafficDb();
    }

    public void onBackupToServer(Response.Listener<JSONObject> callback) {

        Log.i(TAG, "onBackupToServer...");
        if (mService == null)
            return;

        // The stored reset time is sent along with the IMSI and pass code in the upload.
        long time = DataSettingManager.getEachResetTimeInMillis(mContext);
        mService.upload(mContext, getImsi(), getInputCode(), time, callback);
    }

    public void onPowerOff(View view) {
        if (mService != null) {
            mService.sendPowerOff();
        }
    }

    public void onGetEachAppTraffic(TrafficMonitorCallback trafficMonitorCallback) {
        // The callback is stored before the request so that the service's onRequestEachAppTraffic
        // reply finds it; a later call replaces an earlier callback.
        mTrafficMonitorCallback = trafficMonitorCallback;
        mService.sendGetEachAppInfos();
    }

    public void onShowTotalBytes(View view) {
        // Both values are read from the service without a null check, so this needs a connected
        // service.
        long bytes = mService.getTotalBytes();
        long nonMarketBytes = mService.getTotalNonMarketBytes();
        Log.i(TAG, "onShowTotalBytes()," +
                "totalBytes=" + bytes + "," +
                "totalNonMarketBytes=" + nonMarketBytes);
    }

    private String getImsi() {
        return UtilityApi.getIMSI(mContext);
    }

    private String getInputCode() {
        return KingwayAccountSdk.getPassParse(mContext).getPassCode();
    }

    public void updateLimitInfoOnPushReceived() {
        if (mService != null)
            mService.getWebLimitInfoThenSaveCache(mContext, getInputCode(), getImsi());
    }

    /**
     * Unlike updateLimitInfoOnPushReceived, this method has no null guard; onEachCount calls it
     * only after the connection exists.
     */
    public void updateLimitInfoAndSaveCacheIfStartUp() {
        mService.getWebLimitInfoAndSaveCacheIfStartUp(mContext, getInputCode(), getImsi());
    }

    /**
     * Single receiver for per-app traffic replies relayed from the service callback.
     */
    public interface TrafficMonitorCallback {
        void onRequestEachAppTraffic(TrafficStatusRequest trafficStatusStatusRequest);
    }
}
