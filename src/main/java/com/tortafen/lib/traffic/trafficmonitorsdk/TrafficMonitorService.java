/*
 * Runs a bound Android service that tracks network traffic on a background HandlerThread and
 * decides when to save it and when to ask the client to upload it. A self-rescheduling message 0
 * fires every five seconds: it reads the connection state, samples per-app traffic only while on
 * 4G, and recomputes totals from the database plus the in-memory map. Two ConditionPolicy objects
 * then decide whether to fold the map into the database and whether to tell the ICallback to
 * upload. The public send* methods post messages to the same handler, so power-off, monthly reset,
 * server restore and per-app requests run one at a time on that thread. Traffic-limit info is
 * fetched through TrafficWebRequest and marked as cached in the static TrafficLimitManager.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.Response;
import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TrafficMonitorService extends Service {

    private static final String TAG = "TrafficMonitorService";

    public static boolean DEBUG = true;

    /**
     * TrafficMonitorService update status delay interval time
     */
    public static final long TRAFFIC_MONITOR_CHECK_TIME_IN_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Write database policy, check some condition for write data to database.
     * Condition 1 is the traffic data total count.
     * Condition 2 is the write to database time interval.
     * If one of them was achieved, will do write to database and summarize all traffic datas.
     * Current policy: if the total traffic count is over 5 MB, or time interval over 5 minutes would write to database.
     */
    public static final long POLICY_WRITE_DB_TOTAL_BYTES = 5L * 1024L * 1024L;
    /**
     * Passed with POLICY_WRITE_DB_TOTAL_BYTES to the ConditionPolicy constructor in setPolicy; the
     * upload pair below is used the same way.
     */
    public static final long POLICY_WRITE_DB_TIME_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Backup to Server policy, check some condition for send traffic callback.
     * Condition 1 is the traffic data total count.
     * Condition 2 is the backup time interval.
     * If one of them was achieved, will notify the callback to send data to server.
     * Current policy: if the total traffic count is over 50 MB, or time interval over 30 minutes would backup data to server.
     */
    public static final long POLICY_UPLOAD_TOTAL_BYTES = 50L * 1024L * 1024L;
    public static final long POLICY_UPLOAD_TIME_MILLIS = TimeUnit.MINUTES.toMillis(30);

    /**
     * Set by the binder client. sendCallback, the power-off and the per-app request paths check
     * it for null.
     */
    private ICallback mICallback;
    /**
     * Created lazily in updateNetworkTrafficStatus and set to null by the monthly reset, so the
     * next sampling after a reset builds a fresh instance.
     */
    private TrafficMonitorHelper mTrafficMonitorHelper;

    /**
     * Recomputed on every tick by countCurrentTraffic as the stored all-apps total plus the
     * in-memory market count; both policies compare against it.
     */
    private long mTotalBytes = 0;
    /**
     * Stored non-market total plus the in-memory non-market count, also recomputed each tick and
     * reported through onEachCount.
     */
    private long mTotalNonMarketBytes = 0;

    /**
     * Passed to monitorNetworkTraffic as is; stays null until setWhitePackageNameList is called,
     * and becomes null again after a monthly reset.
     */
    private String[] mWhitePackageNameList; // record which app should be in the white list.

    /**
     * Filled in place by monitorNetworkTraffic, cleared after each database write, set to null on
     * reset and re-created on the next sampling.
     */
    private HashMap<String, ApplicationTrafficInfo> mAppTrafficInfos; // record data coming from TrafficMonitorHelper -> monitorNetworkTraffic()

    /**
     * Both policies are built in setPolicy during onCreate and stay null before it.
     */
    ConditionPolicy mDatabaseWritePolicy;
    ConditionPolicy mUploadBackupPolicy;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Created in the constructor, started in startTimer and quit in onDestroy; all handler work
     * runs on its looper.
     */
    private HandlerThread mHandlerThread;
    /**
     * Null until startTimer runs from onCreate, so any send* call made before onCreate throws
     * NullPointerException.
     */
    private Handler mHandler;

    public TrafficMonitorService() {
        mHandlerThread = new HandlerThread("HandlerThread");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugLog.log("TrafficMonitorService,onCreate()");

        // The policies must exist before the first tick, because updateOrInsertTotalCount calls
        // checkUpdatePolicy on both.
        setPolicy();

        startTimer();

    }

    void setPolicy () {

        mUploadBackupPolicy = new ConditionPolicy(POLICY_UPLOAD_TOTAL_BYTES, POLICY_UPLOAD_TIME_MILLIS);
        mDatabaseWritePolicy = new ConditionPolicy(POLICY_WRITE_DB_TOTAL_BYTES, POLICY_WRITE_DB_TIME_MILLIS);

    }

    /**
     * Clients cast the IBinder from onBind and call getService to reach the service's public
     * methods directly in the same process.
     */
    public class LocalBinder extends Binder {
        public TrafficMonitorService getService () {
            return TrafficMonitorService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void startTimer () {

        // Create timer for monitor network traffic usage.
        mHandlerThread.start();
        // getLooper waits until the started thread has its looper ready, so start() must come
        // first or the handler gets a null looper.
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                case 0:
                    // Check and update status about which location had traffic usage.
                    updateOrInsertTotalCount();
                    // The next tick is queued only after this update finishes, so the real period
                    // is five seconds plus the update's run time; it stops only when the looper
                    // quits.
                    mHandler.sendEmptyMessageDelayed(0, TRAFFIC_MONITOR_CHECK_TIME_IN_MILLIS);
                    break;

                case 1:
                    // Call this function when powered off.
                    // It will force utils save current data into database.
                    updateStatusImmediately(getApplicationContext());
                    // Sampling first means writeToDatabase folds in the latest per-app values
                    // before the client hears onPowerOffDone.
                    writeToDatabase(getApplicationContext());
                    if (mICallback != null) { mICallback.onPowerOffDone(); }
                    break;

                case 3:
                    // clear cached traffic state and delete database.
                    resetDbByMonthly();

                    break;

                case 4:
                    // fetch backed-up data from the server and restore it into the database.
                    if (msg.obj == null) return;

                    // The two-element array comes from sendRestoreTrafficDb, with the uuid at
                    // index 0 and the auth string at index 1.
                    String[] authInfo = (String[])msg.obj;

                    // This only starts the fetch; the result comes back to this handler later as
                    // message 6.
                    restoreDatabase(authInfo[0], authInfo[1]);

                    break;

                case 5:
                    // Request current app infos, and send by callback.
                    requestEachApp();
                    break;

                case 6:
                    // after the fetch is done, clear database and write fetched data.
                    clearAndInsertWhileFetchDone(msg);

                    break;

                } // end switch (msg.what)
            }

            // Replaces the whole table with the fetched per-app records; a message whose obj is
            // not a TrafficStatusRequest changes nothing.
            private void clearAndInsertWhileFetchDone (Message msg) {

                if (msg == null) { return; }
                if (!(msg.obj instanceof TrafficStatusRequest)) { return; }

                TrafficStatusRequest fetchResult = (TrafficStatusRequest)msg.obj;

                TrafficDbAdapter.Helper.clearAll(getApplicationContext());

                ApplicationTrafficInfo[] info = fetchResult.getApplicationInfos();
                TrafficDbAdapter.Helper.insertApplicationInfo(getApplicationContext(), info);

            }

            private void requestEachApp () {

                // The empty device id and zero reset time fill fields the callback does not need;
                // the totals and app records come only from the database, not from the in-memory
                // map.
                TrafficStatusRequest trafficStatusRequest = getTrafficStatusRequest("", 0);

                if (mICallback != null) { mICallback.onRequestEachAppTraffic(trafficStatusRequest); }
            }

            // After this, monitorNetworkTraffic receives a null white list until
            // setWhitePackageNameList is called again, and the reset time saved here marks the
            // start of the new period.
            private void resetDbByMonthly () {
                DebugLog.log("resetDbByMonthly()");
                mWhitePackageNameList = null;
                mTrafficMonitorHelper = null;
                if (mAppTrafficInfos != null) {
                    mAppTrafficInfos.clear();
                    mAppTrafficInfos = null;
                }

                DataSettingManager.setEachResetTimeInMillis(getApplicationContext(), System.currentTimeMillis());

                TrafficDbAdapter.Helper.clearAll(getApplicationContext());
            }

            /**
             * Get UUID data back while install/restore phone.
             *
             * @param uuid
             * @param authString
             */
            private void restoreDatabase (String uuid, String authString) {

                TrafficWebRequest.fetch(getApplicationContext(), uuid, authString, new TrafficWebRequest.TrafficFetch() {

                    @Override
                    public void onFetchDone (TrafficStatusRequest trafficStatusRequest) {

                        // Posting the result as message 6 keeps the database replacement on the
                        // handler thread, in order with ticks and writes.
                        Message msg = mHandler.obtainMessage(6, trafficStatusRequest);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFetchFailed () {

                    }
                });

            }

        };

        // Starts the first tick at once; later ticks are queued by case 0 itself.
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Makes one tick: it reads the connection flags, samples traffic if on 4G, recomputes totals,
     * lets the policies decide on a write or an upload, and reports to the callback. For example,
     * status 4 (Wi-Fi to 4G) sets isUpdate, isNeedBackup and is4G, so sampling runs with a forced
     * update and the upload policy receives true as its flag.
     */
    private void updateOrInsertTotalCount() {
        Context context = getApplicationContext();

        DebugLog.log("-");
        DebugLog.log("updateOrInsertTotalCount()");

        NetStatusCheckResult checkResult = checkConnectingStatus(context);

        boolean isUpdate = checkResult.getIsUpdateStatedOffsetBytes();
        boolean isNeedBackup = checkResult.getIsNeedUploadBackup();
        boolean is4G = checkResult.getIs4G();
        boolean isNeedWriteDb = checkResult.getNeedWriteDb();

        DebugLog.log("isUpdate:" + isUpdate + ",isNeedBackup:" + isNeedBackup + ",isNeedWriteDb:" + isNeedWriteDb + ",itemCount:" + TrafficDbAdapter.Helper.getCount(getApplicationContext()));

        //check is 4G and then update network traffic status, else don't do anything.
        if (is4G) {
            // On Wi-Fi or with no connection nothing is sampled; the map keeps its last values and
            // they still count toward the totals below.
            updateNetworkTrafficStatus(context, isUpdate);
        }

        countCurrentTraffic(context);

        // Both policies see the same byte total, but each gets its own connection flag.
        boolean bNeedCallbackUploadByPolicy = mUploadBackupPolicy.checkUpdatePolicy(mTotalBytes, isNeedBackup);
        boolean bNeedWriteDbByPolicy = mDatabaseWritePolicy.checkUpdatePolicy(mTotalBytes, isNeedWriteDb);

        DebugLog.log("bNeedCallbackUploadByPolicy:" + bNeedCallbackUploadByPolicy);
        DebugLog.log("bNeedWriteDbByPolicy:" + bNeedWriteDbByPolicy);

        // A write also happens when only the upload policy fires, so the stored totals are current
        // before onNeedUploadBackup is sent.
        checkWriteDatabase(context, bNeedWriteDbByPolicy, bNeedCallbackUploadByPolicy);

        sendCallback(bNeedCallbackUploadByPolicy);
    }

    /**
     * Worked example: stored all-total 10 MB plus in-memory market 2 MB gives mTotalBytes 12 MB;
     * stored non-market 3 MB plus in-memory non-market 1 MB gives mTotalNonMarketBytes 4 MB.
     */
    private void countCurrentTraffic (Context context) {

        DebugLog.log("countCurrentTraffic()");

        long dbTotalNonMarketCount = TrafficDbAdapter.Helper.getNoMarketTotalBytes(context);
        long dbAllTotalCount = TrafficDbAdapter.Helper.getAllTotalBytes(context);

        long receivedTotalNonMarketCount = TotalCountHelper.getCurrentTotalNonMarketCount(mAppTrafficInfos);
        long receivedTotalMarketCount = TotalCountHelper.getCurrentTotalMarketCount(mAppTrafficInfos);

        this.mTotalBytes = dbAllTotalCount + receivedTotalMarketCount;
        this.mTotalNonMarketBytes = dbTotalNonMarketCount + receivedTotalNonMarketCount;

        DebugLog.log("countCurrentTraffic,Db:" + dbTotalNonMarketCount + ",App:" + receivedTotalNonMarketCount + ",Total:" + mTotalBytes);
    }

    private void checkWriteDatabase (Context context, boolean isNeedWriteDb, boolean isNeedBackup) {
        if (isNeedWriteDb || isNeedBackup) {
            writeToDatabase(context);
        }
    }

    /**
     * Samples only on 4G and passes false, unlike resetAllTrafficOffset, which passes true after a
     * write.
     */
    private void updateStatusImmediately (Context context) {
        DebugLog.log("updateStatusImmediately");
        NetStatusCheckResult checkResult = checkConnectingStatus(context);

        boolean is4G = checkResult.getIs4G();

        if (is4G) {
            updateNetworkTrafficStatus(context, false);
        }

    }

    /**
     * Each send* method only posts a message and returns at once; the work runs later on the
     * handler thread.
     */
    public void sendPowerOff () {
        mHandler.sendEmptyMessage(1);
    }

    public void sendResetTrafficDb () {
        mHandler.sendEmptyMessage(3);
    }

    public void sendRestoreTrafficDb (String uuid, String authString) {
        Message msg = mHandler.obtainMessage(4, new String[]{uuid, authString});
        mHandler.sendMessage(msg);
    }

    public void sendGetEachAppInfos () {
        mHandler.sendEmptyMessage(5);
    }

    /**
     * Write data into database.
     *
     * @param context
     */
    private void writeToDatabase (Context context) {

        DebugLog.log("writeToDatabase()");

        // The summary is built from the database and the map before clearAll, then written back,
        // so afterwards the table holds only the returned list.
        ArrayList<ApplicationTrafficInfo> summaryInfos = TrafficDbAdapter.Helper.summaryOrInsert(context, mAppTrafficInfos);
        TrafficDbAdapter.Helper.clearAll(context);
        TrafficDbAdapter.Helper.insertOrUpdate(context, summaryInfos);
        // The map's counts are now in the database; clearing it keeps countCurrentTraffic from
        // adding them again on top of the stored totals.
        resetAllTrafficOffset();

    }

    private void resetAllTrafficOffset () {
        DebugLog.log("resetAllTrafficOffset()");
        if (mAppTrafficInfos != null) {
            mAppTrafficInfos.clear();
        }
        // Runs with a forced update whatever the network type, unlike a tick, which samples only
        // on 4G.
        updateNetworkTrafficStatus(getApplicationContext(), true);
    }

    private void updateNetworkTrafficStatus (Context context, boolean bForceUpdate) {

        DebugLog.log("updateNetworkTrafficStatus,isUpdate:" + bForceUpdate);

        if (mAppTrafficInfos == null) {
            mAppTrafficInfos = new HashMap<>();
        }

        if (mTrafficMonitorHelper == null) {
            mTrafficMonitorHelper = new TrafficMonitorHelper();
        }

        // The package list is read again on every call, so newly installed apps are picked up.
        List<PackageInfo> packageInfos = mTrafficMonitorHelper.getPackageInfoList(context);

        mTrafficMonitorHelper.monitorNetworkTraffic(context, packageInfos, mAppTrafficInfos, mWhitePackageNameList, bForceUpdate);

    }

    /**
     * Totals go out on every tick while a callback is set; the upload request goes out only when
     * the upload policy fired.
     */
    private void sendCallback (boolean needUploadCallback) {

        if (mICallback == null) {
            return;
        }

        mICallback.onEachCount(mTotalNonMarketBytes, mTotalBytes);

        if (needUploadCallback) {
            mICallback.onNeedUploadBackup();
        }

    }

    public void setCallback(ICallback callback) {
        this.mICallback = callback;
    }

    /**
     * The array reference is stored without a copy, so later changes the caller makes to the array
     * are seen by the next sampling.
     */
    public void setWhitePackageNameList (String[] whiteList) throws IllegalArgumentException {

        if (whiteList == null || whiteList.length == 0) {
            throw new IllegalArgumentException("White list can not be null or empty!");
        }

        this.mWhitePackageNameList = whiteList;
    }

    public long getTotalBytes () {

        return mTotalBytes;
    }

    public long getTotalNonMarketBytes () {

        return mTotalNonMarketBytes;
    }

    public void upload (Context context, String uuid, String url, long lastResetTimeInMillis) {
        // Same as the five-argument form with a null response listener.
        upload(context, uuid, url, lastResetTimeInMillis, null);
    }

    public void upload (Context context, String uuid, String url, long lastResetTimeInMillis, Response.Listener<JSONObject> l) {

        TrafficStatusRequest trafficStatusRequest = getTrafficStatusRequest(uuid, lastResetTimeInMillis);

        TrafficWebRequest.upload(context, trafficStatusRequest, url, l);
    }

    /**
     * Reads only the database, so counts still in the map are not included; the backup time is the
     * moment of the call.
     */
    private TrafficStatusRequest getTrafficStatusRequest(String uuid, long lastResetTimeInMillis) {
        long backupTimeInMillis = System.currentTimeMillis();

        long totalNonMarketCount = TrafficDbAdapter.Helper.getNoMarketTotalBytes(getApplicationContext());

        long totalCount = TrafficDbAdapter.Helper.getAllTotalBytes(getApplicationContext());
        ApplicationTrafficInfo[] appDataArray = TrafficDbAdapter.Helper.getApplicationInfos(getApplicationContext());

        TrafficStatusRequest trafficStatusRequest = new TrafficStatusRequest(uuid, backupTimeInMillis, totalCount, totalNonMarketCount, lastResetTimeInMillis, appDataArray);
        return trafficStatusRequest;
    }

    /**
     * Check the network connecting status, and return the flags for this status.
     *
     * @return NetStatusCheckResult Which is never null.
     */
    private NetStatusCheckResult checkConnectingStatus (Context context) {
        // Check the Network connection.


        NetworkStatusHelper.updateStatus(context);

        // Each code maps to a set of flags below; codes with no case, such as 5, fall through and
        // return the result as constructed.
        int status = NetworkStatusHelper.getStatus();

        NetStatusCheckResult result = new NetStatusCheckResult();

        switch (status) {

        case 0:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_NULL");
            break;

        case 1:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_NULL_TO_4G");

            result.setIsUpdateStatedOffsetBytes();
            result.setUploadBackup();
            result.setIs4G();
            break;

        case 2:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_NULL_TO_WIFI");

            result.setUploadBackup();
            break;

        case 3:
            //nothing happen.
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_WIFI");
            break;

        case 4:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_WIFI_TO_4G");

            result.setIsUpdateStatedOffsetBytes();
            result.setUploadBackup();
            result.setIs4G();
            break;

        case 6:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_4G");

            result.setIs4G();
            break;

        case 7:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_4G_TO_WIFI");

            // Codes 7 and 8 write the same log text; only 7 also requests an upload.
            result.setNeedWriteDb();
            result.setUploadBackup();
            break;

        case 8:
            DebugLog.log("updateOrInsertTotalCount(),STATUS_IS_4G_TO_WIFI");

            result.setNeedWriteDb();
            break;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit drops any queued messages, including the pending five-second tick, so no more work
        // runs after destruction.
        quitLooper();
    }

    private void quitLooper () {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * This method will get network traffic limit from web api only when app start up or first restore.
     *
     * @param context
     * @param uuid
     * @param authString
     */
    public void getWebLimitInfoAndSaveCacheIfStartUp (final Context context, String uuid, String authString) {

        DebugLog.log("getWebLimitInfoAndSaveCacheIfStartUp()");

        if (TrafficLimitManager.hasLocalCacheLimitInfo()) {
            return;
        }

        TrafficWebRequest.getLimit(context, uuid, authString, new TrafficWebRequest.TrafficLimitInterface() {

            @Override
            public void onFetchLimitInfoDone (NetworkTrafficLimit object) {
                // Runs when the web request finishes, not during this call, so hasLimitInfoCache
                // stays false until then.
                TrafficLimitManager.setNetworkTrafficLimitCache(context, object);
            }

        });
    }

    /**
     * This method will get limit info from web api and save cache.
     *
     * @param context
     * @param uuid
     * @param authString
     */
    public void getWebLimitInfoThenSaveCache (final Context context, String uuid, String authString) {
        // Always fetches, with no check of the cache marker, and overwrites the stored limit when
        // the request completes.
        TrafficWebRequest.getLimit(context, uuid, authString, new TrafficWebRequest.TrafficLimitInterface() {

            @Override
            public void onFetchLimitInfoDone (NetworkTrafficLimit object) {
                TrafficLimitManager.setNetworkTrafficLimitCache(context, object);
            }

        });
    }

    public boolean hasLimitInfoCache () {
        return TrafficLimitManager.hasLocalCacheLimitInfo();
    }

    /**
     * Holds only the time the limit was last saved; the limit itself goes through
     * DataSettingManager, and -1 means nothing has been cached yet.
     */
    private static class TrafficLimitManager {

        static long mUpdateLocalLimitInfoCacheTimeInMillis = -1;
        private static final long DEFAULT_TIME_IN_MILLIS = -1;

        private static boolean hasLocalCacheLimitInfo () {
            return mUpdateLocalLimitInfoCacheTimeInMillis != DEFAULT_TIME_IN_MILLIS;
        }

        private static void setNetworkTrafficLimitCache (Context c, NetworkTrafficLimit limit) {
            DataSettingManager.setLastNetworkTrafficLimit(c, limit);
            // The timestamp is set after saving, so hasLocalCacheLimitInfo turns true only once
            // the limit has been stored.
            mUpdateLocalLimitInfoCacheTimeInMillis = System.currentTimeMillis();
        }
    }
}
