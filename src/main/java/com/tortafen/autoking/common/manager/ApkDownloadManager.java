/*
 * Downloads one store app's APK through the system DownloadManager, reports progress to a
 * listener, then installs the file by piping pm install into a su shell. The constructor strips
 * spaces from the URL and starts a private HandlerThread. startDownload checks free space and
 * posts HANDLER_DOWNLOAD, whose handler registers this object for completion broadcasts, enqueues
 * the request, stores its id in a static map keyed by package name, and starts a polling thread.
 * onReceive and checkAllStatus turn the finished row into success, failure or queue removal, and
 * the success and low-space paths quit the HandlerThread.
 */
package com.tortafen.autoking.common.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.utility.DataDirectoryHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Being a BroadcastReceiver lets the object that starts a download also be the one registered for
 * ACTION_DOWNLOAD_COMPLETE, so completion handling reads the same item, listener and handler.
 */
public class ApkDownloadManager extends BroadcastReceiver {

    public static final String TAG = "ApkDownloadManager";
    //下載存放路徑，位於/Android/data/<package name>/files內
    public static final String DOWNLOAD_STORE_FOLDER_PATH = "Android/data/com.tortafen.autoking/files/StoreApp";
    /**
     * Started once by initialize from the constructor; a thread cannot be started twice, and once
     * quit its handler processes no further messages for this instance.
     */
    private HandlerThread mHandlerThread = new HandlerThread("HandlerThreadApkDownload");
    /**
     * Bound to mHandlerThread's looper, so every message case, including the progress and
     * installing callbacks, runs on that background thread and not on the UI thread.
     */
    private Handler mHandler;
    OnApkDownloadListener mOnApkDownloadListener;
    DownloadManager mDownloadManager;
    Context mContext;
    private PlusStoreBasicItem mPlusStoreBasicItem;
    /**
     * Literal substring replacements applied to the APK URL once, in the constructor.
     */
    private ArrayList<Filter> mFilter = new ArrayList<Filter>();

    //以packageName記錄下載id，供onReceive判斷是否為本類別發出的下載
    private static Map<String, Long> mReferenceHashMap = new HashMap<String, Long>();

    /**
     * Loop flag for the poller: set true when polling starts, cleared by the poller itself on a
     * missing row, exception or interrupt, and by checkAllStatus on success or a failure other
     * than low space.
     */
    private boolean mIsDownloading;
    /**
     * Delay in milliseconds between two progress queries.
     */
    private static final int mSleepSpan = 500;
    /**
     * Runs on mThreadDownloadProgress, not on the handler thread; it only reads DownloadManager
     * and hands each value to mHandler.
     */
    private final Runnable mDownloadProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Called on the polling thread, before the first query.
            mOnApkDownloadListener.onApkDownloadPreExecute();
            mIsDownloading = true;
            while (mIsDownloading) {
                float mDownloadProgress = getDownloadProgress();
                // -1 means no row was read or the query threw; those rounds post nothing.
                if (mDownloadProgress != -1) {
                    Message message = mHandler.obtainMessage(ApkDownloadMessage.HANDLER_DOWNLOAD_PROGRESS, mDownloadProgress);
                    mHandler.sendMessage(message);
                }
                try {
                    // An interrupt from stopThreadDownloadProgress lands here, even if it arrived
                    // during the query, so polling ends within one round.
                    Thread.sleep(mSleepSpan);
                } catch (InterruptedException e) {
                    mIsDownloading = false;
                }
            }

        }

        private float getDownloadProgress() {

            // Stays -1 when the row is missing or anything throws.
            float downloadProgress = -1;

            Cursor c = null;
            try {
                //取得下載id
                long reference = getDownloadReference();
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(reference);
                c = mDownloadManager.query(q);

                int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                // No row means the id is unknown to DownloadManager, for example after it was
                // removed or when getDownloadReference returned 0, so polling stops.
                if (c.moveToFirst()) {
                    long totalBytes = c.getInt(sizeIndex);
                    long downloadBytes = c.getInt(downloadedIndex);
                    // The division is on longs before the cast: 3,000,000 of 8,000,000 bytes gives
                    // 300,000,000 / 8,000,000 = 37, reported as 37.0. A zero total makes the
                    // division throw, and the catch below ends polling.
                    downloadProgress = (float) (100 * downloadBytes / totalBytes);

                    DebugHelper.debugLog(TAG, "totalBytes:" + totalBytes + ", downloadBytes:" + downloadBytes + ", progress:" + downloadProgress);

                } else {
                    mIsDownloading = false;
                }
            } catch (Exception e) {
                // Any exception is logged and stops polling; no failure callback is sent from
                // here.
                com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
                mIsDownloading = false;
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return downloadProgress;

        }
    };
    /**
     * Built once at field init; HANDLER_DOWNLOAD swaps in a fresh Thread when this one is no
     * longer NEW, since a Thread can only be started once.
     */
    Thread mThreadDownloadProgress = new Thread(mDownloadProgressRunnable);

    /**
     * Callbacks arrive on different threads: pre-execute on the poller, progress and installing on
     * the handler thread, install results on the install thread, and one failure path from
     * onReceive on the main thread.
     */
    public interface OnApkDownloadListener {
        void onApkDownloadPreExecute();

        void onApkDownloadProgressUpdate(float progress);

        void onApkDownloadSuccess(PlusStoreBasicItem plusStoreBasicItem);

       //安裝中狀態給UI
        void onApkDownloadInstalling(PlusStoreBasicItem plusStoreBasicItem);

        void onApkDownloadFail(PlusStoreBasicItem plusStoreBasicItem);
    }

    /**
     * The order matters: filters must exist before the URL is cleaned, and the handler must exist
     * before startDownload posts to it. The item's mApkURL is rewritten in place, so the caller's
     * object sees the cleaned URL, and both the item and its URL must be non-null.
     */
    public ApkDownloadManager(Context context, ApkDownloadManager.OnApkDownloadListener onApkDownloadListener,
                              PlusStoreBasicItem plusStoreBasicItem) {
        mContext = context;
        mOnApkDownloadListener = onApkDownloadListener;
        mPlusStoreBasicItem = plusStoreBasicItem;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        initFilter();
        mPlusStoreBasicItem.mApkURL = doFilter(mPlusStoreBasicItem.mApkURL);
        initialize();
    }

    private void initFilter() {
        mFilter.clear();
        mFilter.add(new Filter(" ", ""));
    }

    /**
     * Filters apply in list order, so each one sees the output of the ones before it.
     */
    private String doFilter(String Url) {
        for (Filter f : mFilter) {
            if (Url.contains(f.Key))
                Url = Url.replace(f.Key, f.Replace);
        }

        return Url;
    }

    private class Filter {
        public String Key = "";
        public String Replace = "";

        public Filter(String key, String replace) {
            Key = key;
            Replace = replace;
        }
    }


    private void initialize() {
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case ApkDownloadMessage.HANDLER_DOWNLOAD:
                        DebugHelper.debugLog(TAG, "HANDLER_DOWNLOAD");
                        //監聽下載完成的廣播
                        mContext.getApplicationContext().registerReceiver(ApkDownloadManager.this, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        // The receiver is already registered even when this check fails; an empty
                        // or blank URL gives a failure callback instead of an enqueue.
                        if (UtilityApi.checkStringNotEmpty(mPlusStoreBasicItem.getApkUrl().trim())) {
                            // The id must be in the map before the poller starts, since the poller
                            // looks it up; without it the poller queries id 0 and stops after its
                            // first round.
                            mReferenceHashMap.put(mPlusStoreBasicItem.getPackageName(),
                                    download(mContext, mPlusStoreBasicItem));
                            if (mThreadDownloadProgress.getState() != Thread.State.NEW) {
                                mThreadDownloadProgress = new Thread(mDownloadProgressRunnable);
                            }
                            mThreadDownloadProgress.start();
                        } else {
                            if (mOnApkDownloadListener != null) {
                                mOnApkDownloadListener.onApkDownloadFail(mPlusStoreBasicItem);
                            }
                        }

                        break;

                    case ApkDownloadMessage.HANDLER_DOWNLOAD_PROGRESS:
                        // obtainMessage boxed the float as a Float, which this cast unboxes.
                        float progress = (float) msg.obj;
                        DebugHelper.debugLog(TAG, "HANDLER_DOWNLOAD_PROGRESS:" + progress);
                        mOnApkDownloadListener.onApkDownloadProgressUpdate(progress);
                        break;

                    case ApkDownloadMessage.HANDLER_DOWNLOAD_SUCCESSFUL:
                        long referenceId = (Long) msg.obj;
                        DebugHelper.debugLog(TAG, "HANDLER_DOWNLOAD_SUCCESSFUL:" + referenceId);
                        // Removing the map entry first means later completion broadcasts no longer
                        // match this id; install runs on its own thread, so quitting the
                        // HandlerThread afterwards does not stop it.
                        mOnApkDownloadListener.onApkDownloadInstalling(mPlusStoreBasicItem);
                        removeValueInHashMap();
                        installApk(mPlusStoreBasicItem, mOnApkDownloadListener);
                        mHandlerThread.quit();
                        break;
                    case ApkDownloadMessage.HANDLER_SPACE_NOT_ENOUGH:
                        DebugHelper.debugLog(TAG, "HANDLER_SPACE_NOT_ENOUGH");
                        removeValueInHashMap();
                        String spaceNotEnoughTitle = mContext.getString(R.string.version_upate_not_enough_memory_title);
                        // The text comes from checkEnoughSpace; this path sends no listener
                        // callback, so only the notification reports the low space.
                        MyNotificationManager.notify(mContext, 3, spaceNotEnoughTitle, (String) msg.obj,
                                R.drawable.ic_storage_alert, null, -1);
                        mHandlerThread.quit();
                        break;

                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Removes only this item's entry; other packages' entries in the static map stay.
     */
    private void removeValueInHashMap() {
        String mDownloadHashMapKey = mPlusStoreBasicItem.getPackageName();
        if (mReferenceHashMap.containsKey(mDownloadHashMapKey)) {
            mReferenceHashMap.remove(mDownloadHashMapKey);
        }
    }

    /**
     * Only ends polling; the queued DownloadManager request itself keeps running.
     */
    public void stopThreadDownloadProgress() {
        if (mThreadDownloadProgress != null) {
            mThreadDownloadProgress.interrupt();
        }
    }

    /**
     * Returns 0 when the map has no entry for this package, and callers still query with that
     * value.
     */
    private long getDownloadReference() {
        String mDownloadHashMapKey = mPlusStoreBasicItem.getPackageName();
        //下載id號
        long reference = 0;
        if (mReferenceHashMap.containsKey(mDownloadHashMapKey)) {
            reference = mReferenceHashMap.get(mDownloadHashMapKey);
        }

        return reference;
    }

    /**
     * 開始進行下載
     */
    public void startDownload() {
        // Blocks a second start only while the poller thread is alive; once polling has ended, a
        // new call goes ahead.
        if (mThreadDownloadProgress.isAlive()) {
            //下載執行緒還活動中，不允許再跑
        } else {
            //檢查空間是否足夠,如果足夠就會開始下載
            if (checkEnoughSpace(mPlusStoreBasicItem)) {
                // The enqueue happens on the handler thread, not on the caller's.
                mHandler.sendEmptyMessage(ApkDownloadMessage.HANDLER_DOWNLOAD);
            }
        }
    }

    /**
     * Allows Wi-Fi and mobile data but not roaming, stores the file under the app's external files
     * dir, and returns the id DownloadManager assigns to the request.
     */
    private long download(Context context, PlusStoreBasicItem plusStoreBasicItem) {
        //開始進行下載
        Uri uri = Uri.parse(plusStoreBasicItem.getApkUrl());

        final DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        // 設定通知的標題
        request.setTitle(plusStoreBasicItem.getPlusName());

        //設定存放位置
        request.setDestinationInExternalFilesDir(context, DOWNLOAD_STORE_FOLDER_PATH,
                concatDownloadApkName(plusStoreBasicItem));

        // 加入下載佇列中
        return mDownloadManager.enqueue(request);
    }

    /**
     * 檢查APK是否存在
     *
     * @param plusStoreBasicItem
     * @return
     */
    private boolean isApkExists(PlusStoreBasicItem plusStoreBasicItem) {
        String apkName = concatDownloadApkName(plusStoreBasicItem);
        File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                DOWNLOAD_STORE_FOLDER_PATH);
        return new File(rootFile.getAbsolutePath(), apkName).exists();
    }

    private String concatDownloadApkName(PlusStoreBasicItem plusStoreBasicItem) {
        // For package "com.example.app" and version "1.2" this yields "com.example.app-1.2.apk";
        // both the download target and the install lookup use it, so the two paths match.
        return plusStoreBasicItem.getPackageName()
                .concat(
                        "-" + plusStoreBasicItem.getVersion() + ".apk"
                );
    }

    /**
     * 安裝APK的實作方法
     *
     * @param plusStoreBasicItem
     * @param onApkDownloadListener
     */
    public void installApk(final PlusStoreBasicItem plusStoreBasicItem, final OnApkDownloadListener onApkDownloadListener) {
        // A separate thread is used because reading the shell output and waitFor block until pm
        // finishes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Process process = null;
                DataOutputStream dataOutputStream = null;
                BufferedReader successResult = null;
                try {
                    // Resolves to the same file the download request targeted; if it does not
                    // exist, nothing is reported to the listener.
                    File localFileName = getInstallApkFile(plusStoreBasicItem);
                    //在這裡開始實作APP 安裝的方法
                    if (localFileName.exists()) {
                        // 申请超级管理员权限
                        process = Runtime.getRuntime().exec("su");
                        // 获取输出流
                        dataOutputStream = new DataOutputStream(process.getOutputStream());
                        // Stdout is read to EOF before waitFor, which drains the pipe so the shell
                        // cannot stall on full output; stderr is not read.
                        successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        // -r lets pm replace an app that is already installed; the path is quoted
                        // so spaces or quotes in it stay one argument.
                        String command = "pm install -r " + shellQuote(localFileName.getAbsolutePath()) + "\n";
                        DebugHelper.debugLog(TAG, command);
                        dataOutputStream.writeBytes(command);
                        // Makes the su shell end, which lets readLine reach EOF and waitFor
                        // return.
                        dataOutputStream.writeBytes("exit\n");
                        dataOutputStream.flush();

                        //Process output msg:Success
                        String line;
                        while ((line = successResult.readLine()) != null) {
                            DebugHelper.debugLog(TAG, "Process output msg:" + line);
                        }

                        // exit with no argument returns the status of the last command, so this
                        // value is pm install's status.
                        int exitValue = process.waitFor();
                        DebugHelper.debugLog(TAG, "Process exitValue: " + exitValue);

                        //process exitValue: 0 安裝成功
                        //判斷是否安裝成功

                        if (exitValue == 0) {
                            //安裝成功
                            if (onApkDownloadListener != null) {
                                // File removal and allowUse4g sit inside the listener null check,
                                // so they happen only when a listener was given.
                                removeApk(localFileName);
                                //安裝成功後，給4G訂
                                allowUse4g(mContext, mPlusStoreBasicItem.getPackageName());
                                onApkDownloadListener.onApkDownloadSuccess(mPlusStoreBasicItem);
                            }
                        } else {
                            //安裝失敗
                            if (onApkDownloadListener != null) {
                                onApkDownloadListener.onApkDownloadFail(mPlusStoreBasicItem);
                            }
                        }

                    }
                } catch (IOException ioe) {
                    // Covers su or exec failing to start as well as stream errors.
                    if (onApkDownloadListener != null) {
                        onApkDownloadListener.onApkDownloadFail(mPlusStoreBasicItem);
                    }
                    DebugHelper.debugLog(TAG, "install ioe");
                    ioe.printStackTrace();
                } catch (InterruptedException e) {
                    if (onApkDownloadListener != null) {
                        onApkDownloadListener.onApkDownloadFail(mPlusStoreBasicItem);
                    }
                    DebugHelper.debugLog(TAG, "install interrupted");
                    e.printStackTrace();
                } finally {
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (successResult != null) {
                        try {
                            successResult.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * 安裝後給訂4G
     *
     * @param context context
     * @param packageName 想給訂4G的packageName
     */
    public void allowUse4g(Context context, String packageName) {
        com.DebugHelper.debugLog("KKBOXDEBUG", "allow Use 4g," + packageName);
        // Hands the installed package to WhiteListManager's allowAppByPackageName.
        WhiteListManager.getInstance(context).allowAppByPackageName(packageName);
    }

    /**
     * 安裝機制檔案移除
     *
     * @param apkName
     */
    private void removeApk(File apkName) {
        // The result of delete is ignored.
        if (apkName.exists()) {
            apkName.delete();
        }
    }

    private static String shellQuote(String text) {
        // Closes the quote, adds an escaped quote and reopens it: it's becomes 'it'\''s'.
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /**
     * 取得安裝APK檔案
     *
     * @param plusStoreBasicItem plus store basic item.
     * @return install apk file.
     */
    public File getInstallApkFile(final PlusStoreBasicItem plusStoreBasicItem) {
        File rootFile = mContext.getExternalFilesDir(DOWNLOAD_STORE_FOLDER_PATH);
        return new File(rootFile + "/" + concatDownloadApkName(plusStoreBasicItem));
    }

    /**
     * 檢查是否在下載
     *
     * @param string
     * @return
     */
    private static boolean checkIsDownloading(String string) {
        // True from the enqueue until this item's entry is removed, or until the whole map is
        // cleared on low space.
        return mReferenceHashMap.containsKey(string);
    }

    /**
     * 檢查空間是否足夠
     *
     * @param plusStoreBasicItem
     * @return
     */
    private boolean checkEnoughSpace(PlusStoreBasicItem plusStoreBasicItem) {
        boolean isEnough = true;

        String fileSizeStr = plusStoreBasicItem.getFileSize();
        if (UtilityApi.checkStringNotEmpty(fileSizeStr)) {
            // Demands 1.8 times the listed size: "50000000" needs 90,000,000, so with 80,000,000
            // free the download is refused. Equal sizes also count as too little, and a
            // non-numeric string throws NumberFormatException to the caller.
            long fileSize = (long) (Integer.valueOf(fileSizeStr) * 1.8);
            long freeMemory = DataDirectoryHelper.getfreeMemory();
            if (fileSize >= freeMemory) {
                String message = mContext.getString(R.string.version_upate_not_enough_memory_content,
                        Utility.convertByteToGbOrMbString(freeMemory),
                        Utility.convertByteToGbOrMbString(fileSize));
                // Handled on the handler thread, which posts a notification and then quits.
                Message notEnoughMessage = mHandler.obtainMessage(ApkDownloadMessage.HANDLER_SPACE_NOT_ENOUGH, message);
                mHandler.sendMessage(notEnoughMessage);
                isEnough = false;
            }
        } else {
            // An empty size string refuses the download with no notification and no callback.
            isEnough = false;
        }

        return isEnough;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugHelper.debugLog(TAG, "action:" + action);
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            if (mReferenceHashMap.containsValue(downloadId)) {
                checkAllStatus();
            }

        }
    }

    private void checkAllStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Queries this instance's own id, not the id carried by the broadcast.
        query.setFilterById(getDownloadReference());
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);

            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

            if (c.moveToFirst()) {
                int status = c.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //Handler下載成功的行為
                        mIsDownloading = false;
                        // Clearing the flag ends the poller at its next check; the map entry is
                        // still present here, since the handler removes it.
                        Message message = mHandler.obtainMessage(ApkDownloadMessage.HANDLER_DOWNLOAD_SUCCESSFUL, getDownloadReference());
                        mHandler.sendMessage(message);
                        break;

                    case DownloadManager.STATUS_FAILED:
                        DebugHelper.debugLog(TAG, "download status: STATUS_FAILED");
                        int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int reason = c.getInt(columnReason);
                        DebugHelper.debugLog(TAG, "download failed, reason: " + reason);
                        switch (reason) {
                            // No callback is sent and the flag stays set, but the removed row
                            // makes the poller's next query find nothing, which stops it. Clearing
                            // the map drops every package's entry, not just this one.
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                //清空下載對列，表示不要下載
                                //下載大小比剩會的空間還大
                                mDownloadManager.remove(getDownloadReference());
                                mReferenceHashMap.clear();
                                break;
                            default:
                                //其他原因失敗，停止進度查詢並通知失敗
                                mIsDownloading = false;
                                removeValueInHashMap();
                                if (mOnApkDownloadListener != null) {
                                    mOnApkDownloadListener.onApkDownloadFail(mPlusStoreBasicItem);
                                }
                                break;
                        }
                        break;

                    // Statuses such as pending, running or paused change nothing, and the poller
                    // keeps going.
                    default:
                        DebugHelper.debugLog(TAG, "download failed, unknown status:" + columnIndex);
                        break;
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the listener hears nothing.
            com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

}
