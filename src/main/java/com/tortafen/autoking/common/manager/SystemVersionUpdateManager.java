/*
 * All the work runs on one background HandlerThread. checkVersion queues HANDLER_CHECK_VERSION,
 * and onCheckVersion asks the server about both packages, saves the offers and enqueues a
 * DownloadManager request for the first offer, storing its id. The receiver matches the system's
 * download-complete broadcast to that id and queues HANDLER_CHECK_STATUS. onCheckStatus then
 * chains HANDLER_DOWNLOAD_SUCCESSFUL into HANDLER_NOTIFY_INSTALL, and tapping the notice queues
 * install. The steps share state only through the saved offer list and download id, so the notice
 * and install both act on element 0 of the list as last saved.
 */
package com.tortafen.autoking.common.manager;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tortafen.account.utility.ACTION_NAME;
import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.versionupdate.ClientUpdate;
import com.tortafen.autoking.versionupdate.ClientUpdateByVerParse;
import com.tortafen.autoking.versionupdate.ClientUpdateByVerPost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps this app and the installer up to date: asks the server for versions newer than the ones
 * installed (ClientUpdateByVer / InstallerUpdateByVer), keeps the answer in
 * SettingsManager.SystemVersion, downloads the first update offered and, once it is downloaded,
 * offers it in a notice; tapping the notice (SYSTEM_VERSION_UPDATE_AGREE) installs it.
 */
public class SystemVersionUpdateManager implements VersionUpdateMessage {
    public static final String TAG = "SystemVersionUpdateManager";
    public static final String INSTALLER_PACKAGE_NAME = "com.tortafen.installer";
    /** Under the app's external files folder. */
    public static final String DOWNLOAD_FOLDER = "SystemUpdate";
    private static final int NOTIFY_ID_INSTALL = 4;
    private static final int NOTIFY_ID_SPACE = 5;

    /**
     * getInstance's synchronized check makes the constructor, which starts a thread and registers
     * a receiver, run once per process.
     */
    static SystemVersionUpdateManager sInstance;

    private final Context mContext;
    private final DownloadManager mDownloadManager;
    final HandlerThread mHandlerThread = new HandlerThread("HandlerThreadSystemVersionUpdate");
    private final Handler mHandler;

    public static synchronized SystemVersionUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is held because the instance and its receiver outlive
            // whichever component first asks for it.
            sInstance = new SystemVersionUpdateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private SystemVersionUpdateManager(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // These cases run off the main thread, so the blocking server calls in
                // onCheckVersion and the DownloadManager query do not stall the UI.
                switch (msg.what) {
                    case HANDLER_CHECK_VERSION:
                        onCheckVersion();
                        break;
                    case HANDLER_CHECK_STATUS:
                        onCheckStatus();
                        break;
                    case HANDLER_DOWNLOAD_SUCCESSFUL:
                        sendEmptyMessage(HANDLER_NOTIFY_INSTALL);
                        break;
                    case HANDLER_NOTIFY_INSTALL:
                        notifyInstall();
                        break;
                    case HANDLER_SPACE_NOT_ENOUGH:
                        // msg.obj is the text built in download(); no PendingIntent is passed, so
                        // the space notice has no tap action.
                        MyNotificationManager.notify(mContext, NOTIFY_ID_SPACE,
                                mContext.getString(R.string.version_upate_not_enough_memory_title),
                                (String) msg.obj, R.drawable.ic_storage_alert, null, -1);
                        break;
                }
            }
        };

        // One receiver serves both the system's download-complete broadcast and the agree
        // broadcast sent by the install notice.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(ACTION_NAME.SYSTEM_VERSION_UPDATE_AGREE);
        context.registerReceiver(mReceiver, filter);
    }

    public void checkVersion() {
        mHandler.sendEmptyMessage(HANDLER_CHECK_VERSION);
    }

    private void onCheckVersion() {
        // Offers are collected for the app first, then for the installer, and a failed query adds
        // nothing. Example: two app offers and one installer offer give [app1, app2, inst1], and
        // only app1 is downloaded.
        List<ClientUpdate> clientUpdates = new ArrayList<>();
        ClientUpdateByVerParse appParse = WebAgent.clientUpdateByVer(mContext,
                new ClientUpdateByVerPost(mContext, mContext.getPackageName()));
        if (appParse.isSuccess()) {
            clientUpdates.addAll(appParse.getClientUpdates());
        }
        ClientUpdateByVerParse installerParse = WebAgent.clientInstallerUpdateByVer(mContext,
                new ClientUpdateByVerPost(mContext, INSTALLER_PACKAGE_NAME));
        if (installerParse.isSuccess()) {
            clientUpdates.addAll(installerParse.getClientUpdates());
        }
        DebugHelper.debugLog(TAG, "updates offered:" + clientUpdates.size());
        SettingsManager.SystemVersion.setPrefSystemVersionClientUpdateInfoList(mContext, clientUpdates);

        if (!clientUpdates.isEmpty()) {
            download(clientUpdates.get(0));
        }
    }

    private void download(ClientUpdate clientUpdate) {
        File folder = mContext.getExternalFilesDir(DOWNLOAD_FOLDER);
        // When there is no external storage this is 0 bytes, so every update then takes the
        // not-enough-space path.
        long freeSpace = folder == null ? 0 : folder.getUsableSpace();
        // The test is >=, so a file exactly as large as the free space is refused: 500 MB free and
        // a 500 MB APK post HANDLER_SPACE_NOT_ENOUGH with both sizes formatted.
        if (clientUpdate.getFileSize() >= freeSpace) {
            String message = mContext.getString(R.string.version_upate_not_enough_memory_content,
                    Utility.convertByteToGbOrMbString(freeSpace),
                    Utility.convertByteToGbOrMbString(clientUpdate.getFileSize()));
            mHandler.obtainMessage(HANDLER_SPACE_NOT_ENOUGH, message).sendToTarget();
            return;
        }
        File apk = getApkFile(clientUpdate);
        // Removes a copy left by an earlier download of the same package and version code, so
        // install() does not find a stale file at the path it checks.
        if (apk.exists()) {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(clientUpdate.getApkUrl()));
        request.setTitle(clientUpdate.getPackageName() + " " + clientUpdate.getVersionName());
        request.setDestinationUri(Uri.fromFile(apk));
        // The id is stored as text so the receiver and onCheckStatus can tie the completion
        // broadcast to this download; each enqueue replaces the earlier id.
        long reference = mDownloadManager.enqueue(request);
        SettingsManager.SystemVersion.setPrefSystemVersionDownloadReference(mContext, String.valueOf(reference));
    }

    /**
     * Files are named package-versionCode.apk, e.g. com.tortafen.installer-42.apk; download, the
     * stale-file check and install all build the same path here.
     */
    private File getApkFile(ClientUpdate clientUpdate) {
        return new File(mContext.getExternalFilesDir(DOWNLOAD_FOLDER),
                clientUpdate.getPackageName() + "-" + clientUpdate.getVersionCode() + ".apk");
    }

    /**
     * A missing or non-numeric stored value gives -1; parseLong also throws NumberFormatException
     * for null, so a null value ends here too.
     */
    private long getDownloadReference() {
        try {
            return Long.parseLong(SettingsManager.SystemVersion.getPrefSystemVersionDownloadReference(mContext));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void onCheckStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getDownloadReference());
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            // Any status other than STATUS_SUCCESSFUL is only logged, and a missing row is
            // skipped, so a failed or pending download shows no notice.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                DebugHelper.debugLog(TAG, "download status:" + status);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    mHandler.sendEmptyMessage(HANDLER_DOWNLOAD_SUCCESSFUL);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The update downloaded is the first one of the list kept. */
    private ClientUpdate getDownloadedUpdate() {
        List<ClientUpdate> clientUpdates = SettingsManager.SystemVersion.getPrefSystemVersionClientUpdateInfos(mContext);
        return clientUpdates.isEmpty() ? null : clientUpdates.get(0);
    }

    private void notifyInstall() {
        ClientUpdate clientUpdate = getDownloadedUpdate();
        if (clientUpdate == null) {
            return;
        }
        // setPackage limits the broadcast to this app's receiver, FLAG_IMMUTABLE gives the
        // mutability flag newer Android versions require, and FLAG_UPDATE_CURRENT reuses the
        // request-code-0 intent for a repeated notice.
        Intent agree = new Intent(ACTION_NAME.SYSTEM_VERSION_UPDATE_AGREE).setPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, agree,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MyNotificationManager.notify(mContext, NOTIFY_ID_INSTALL,
                mContext.getString(R.string.version_update_notify_title),
                mContext.getString(R.string.version_update_notify_content, clientUpdate.getVersionName()),
                R.drawable.ic_update_done, pendingIntent, -1);
    }

    private void install() {
        ClientUpdate clientUpdate = getDownloadedUpdate();
        // The stored list may have changed since the download, so the first offer's file is
        // checked before installing; if the file is missing, the tap does nothing.
        if (clientUpdate == null || !getApkFile(clientUpdate).exists()) {
            return;
        }
        // pm install -r reinstalls over the existing package and keeps its data.
        UtilityApi.adbshell("pm install -r " + getApkFile(clientUpdate).getAbsolutePath());
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // Completions of other downloads are ignored by comparing their id with the stored
                // one.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == getDownloadReference()) {
                    mHandler.sendEmptyMessage(HANDLER_CHECK_STATUS);
                }
            } else if (ACTION_NAME.SYSTEM_VERSION_UPDATE_AGREE.equals(intent.getAction())) {
                // install is posted so it runs on the background thread rather than inside
                // onReceive on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        install();
                    }
                });
            }
        }
    };
}
