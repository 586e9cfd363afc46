/*
 * Abstract Android service that, on its first start command, binds three remote AIDL services (a
 * navigation engine, a common device service and a music playback service) and stores each proxy
 * in a static holder. When the engine connects and its map directory exists, init hands the engine
 * the screen size, a resolution class and a density scale, plus a timer callback. Each engine tick
 * then sends a message to mNaviKingHandler, which runs the subclass's onUiTimer and then
 * setNowTimeProcDown. A receiver for the map-download-completed broadcast repeats that setup once
 * maps arrive. Playback events go through playbackListener, and completion is forwarded to the
 * subclass on the service's thread.
 */
package com.tortafen.aidl;

import aidl.api.IKKBOXPlaybackServiceApi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.DebugHelper;
import com.tortafen.IKKBOXPlaybackServiceSdkHelper;
import com.tortafen.ITsCommonSdkHelper;
import com.tortafen.NaviKingSdkHelper;
import com.tortafen.account.kkbox.KkboxLoginDialogActivity;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;
import com.tortafen.utility.KkboxManager;
import com.kkbox.IKKBOXPlaybackService;
import com.kkbox.IKKBOXPlaybackServiceListener;
import com.ts.main.common.ITsCommon;

public abstract class BaseAidlService extends Service {
    private final String TAG = "BaseAidlService";

    /**
     * The timer callback built in init sends one empty message here per engine tick, so each
     * message drives exactly one onUiTimer call.
     */
    public Handler mNaviKingHandler;
    /**
     * Registered on the application context by registerReceiver and unregistered in onDestroy.
     */
    BroadcastReceiver mReceiver;
    /**
     * Stops a second registration on repeated start commands, and stops onDestroy from
     * unregistering a receiver that was never registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean mReceiverRegistered;
    /**
     * Set in onStartCommand before binding so that repeated start commands bind only once;
     * unbindAidlService clears it so the next start binds again.
     */
    private boolean mAidlBound;

    /**
     * Runs on mNaviKingHandler's thread once per engine tick, before the engine is sent
     * setNowTimeProcDown for that tick.
     */
    public abstract void onUiTimer();

    /**
     * Runs on handler's thread after the playback service reports that a track finished.
     */
    public abstract void onKKBOXPlayBackCompleted();

    protected IKKBOXPlaybackServiceListener playbackListener;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructs the
     * service.
     */
    private Handler handler;

    public BaseAidlService() {
        handler = new Handler();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The proxy is null until the engine connection delivers it, and in that case
                    // the broadcast is ignored.
                    NaviKingA5i3DPlusEngineAidl mAidl = NaviKingEngineApi.getAidl();

                    // Uses the same condition and call order as the engine's onServiceConnected,
                    // so whichever happens later, the connection or the finished download, starts
                    // the timer.
                    if (mAidl != null && mAidl.isMapDirExist()) {
                        init(context, mNaviKingHandler);
                        mAidl.setNowTimeProcDown();
                        notifyMapDbDownloadCompleted(BaseAidlService.this);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            private void notifyMapDbDownloadCompleted(Context context) {
                MyNotificationManager.notify(context,
                        7,
                        context.getString(R.string.no_map_db_found_download_completed_title),
                        context.getString(R.string.no_map_db_found_download_completed_content),
                        R.drawable.ic_update_done, null, -1);
            }
        };

        // Registered with the playback service once it connects. Its methods are called on binder
        // threads, so only onPlaybackCompleted hops back to handler.
        playbackListener = new IKKBOXPlaybackServiceListener.Stub() {
            @Override
            public void onInitialized() throws RemoteException {
                DebugHelper.debugLog("KKBOXDEBUG", "onInitialized");
            }

            @Override
            public void onPlaybackStatusChanged(final int playStatus) {
                DebugHelper.debugLog("KKBOXDEBUG", "onPlaybackStatusChanged playStatus:" + playStatus);
            }

            @Override
            public void onPlaybackCompleted() {
                DebugHelper.debugLog("KKBOXDEBUG", "onPlaybackCompleted");
                // Callback from AIDL is not in UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onKKBOXPlayBackCompleted();
                    }
                });
            }

            @Override
            public void onPlaybackStarted() {
                DebugHelper.debugLog("KKBOXDEBUG", "onPlaybackStarted");
            }

            @Override
            public void onClientPlaylistsDataChanged() throws RemoteException {
            }

            @Override
            public void onLoginSuccess(final int timestamp) throws RemoteException {
                DebugHelper.debugLog("KKBOXDEBUG", "onLoginCompleted & tempstamp:" + timestamp);
                // The expiry check uses the timestamp reported by the login. After it, mobile-data
                // limits are applied, success is broadcast, and the login dialog is closed.
                KkboxManager.checkExpiredStatus(BaseAidlService.this, timestamp);
                KkboxManager.limit4gIfNecessary(BaseAidlService.this, IKKBOXPlaybackServiceApi.getAidl(), true);
                KkboxManager.sendBroadcastLoginFromVrFinish(BaseAidlService.this, true);
                KkboxLoginDialogActivity.dismissLoginDialog(BaseAidlService.this);
            }

            @Override
            public void onLoginFail(int cause) throws RemoteException {
                DebugHelper.debugLog("KKBOXDEBUG", "onLoginError:" + cause);
                // Failure broadcasts false, and the dialog is dismissed with the failure cause.
                KkboxManager.sendBroadcastLoginFromVrFinish(BaseAidlService.this, false);
                KkboxLoginDialogActivity.dismissLoginDialog(BaseAidlService.this, cause);
            }

            @Override
            public void onRequestPermissionGranted() throws RemoteException {
                DebugHelper.debugLog("KKBOXDEBUG", "kkbox onRequestPermissionGranted");
                // This static flag is the only record of the permission result; the deny callback
                // sets it back to false.
                KkboxManager.isGetKkboxPermission = true;
            }

            @Override
            public void onRequestPermissionDenied() throws RemoteException {
                DebugHelper.debugLog("KKBOXDEBUG", "kkbox onRequestPermissionDenied");
                KkboxManager.isGetKkboxPermission = false;
            }
        };

        //計時器中斷
        mNaviKingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The subclass's tick work runs first; only then is the engine told the tick is
                // processed. The message contents are never read.
                onUiTimer();
                try {
                    NaviKingEngineApi.getAidl().setNowTimeProcDown();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The guard covers a service destroyed before any start command ever registered the
        // receiver.
        if (mReceiverRegistered) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start command, not just the first.
        KkboxManager.isFromBoot = true;

        //AIDL初始化
        if (!mAidlBound) {
            mAidlBound = true;
            // The connection objects must exist before bindAidlService, which passes these static
            // fields to the bind helpers.
            createServiceConnectionNaviKingA5i3DPlus(getApplicationContext());
            createServiceConnectionItsCommon(getApplicationContext());
            createServiceConnectionKKBOX(getApplicationContext());
            bindAidlService(getApplicationContext());
        }
        DebugHelper.debugLog("KKBOXDEBUG", "BaseAidlService onStartCommand");

        // Registers on the application context once per service instance; it is removed in
        // onDestroy.
        registerReceiver();

        return super.onStartCommand(intent, flags, startId);
    }

    private void registerReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        // The receiver is registered on the application context, so onDestroy must also unregister
        // it through the application context.
        this.getApplicationContext().registerReceiver(mReceiver, new IntentFilter("NAVIKING_MAP_DOWNLOAD_COMPLETED"));
        mReceiverRegistered = true;
    }

    public void bindAidlService(Context context) {
        NaviKingSdkHelper.bindService(context, mServiceConnectionNaviKingA5i3DPlus, NaviKingSdkHelper.VERSION.NAVIKING_A5i_3D_PLUS);
        ITsCommonSdkHelper.bindService(context, mServiceConnectionITsCommon);
        IKKBOXPlaybackServiceSdkHelper.bindService(context, mServiceConnectionKKBOX);
    }

    public void unbindAidlService() {
        // The engine's handler is cleared and the engine stopped while the proxy is still held;
        // the holders are emptied only after unbinding.
        NaviKingEngineApi.clearHandler();
        NaviKingEngineApi.stopEngineService();

        // unbindService throws IllegalArgumentException for a connection that is not bound.
        // Catching it lets the second unbind and the cleanup below still run.
        try {
            getApplicationContext().unbindService(mServiceConnectionNaviKingA5i3DPlus);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            getApplicationContext().unbindService(mServiceConnectionITsCommon);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Android does not call onServiceDisconnected for a deliberate unbind, so the static
        // holders are cleared here by hand.
        NaviKingEngineApi.clearAidl();
        ITsCommonApi.clearAidl();
        mAidlBound = false;
    }

    public static Intent getLaunchNavikingApp(Context context) {
        return NaviKingSdkHelper.getLauchNaviKingAppIntent(context, NaviKingSdkHelper.VERSION.NAVIKING_A5i_3D_PLUS);
    }

    //AIDL
    static ServiceConnection mServiceConnectionNaviKingA5i3DPlus;

    public void createServiceConnectionNaviKingA5i3DPlus(final Context context) {
        mServiceConnectionNaviKingA5i3DPlus = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                // asInterface returns null for a null binder. Returning then leaves the holder
                // unset, and no init happens.
                NaviKingA5i3DPlusEngineAidl aidl = NaviKingA5i3DPlusEngineAidl.Stub.asInterface(service);
                if (aidl == null) {
                    return;
                }

                try {
                    // The proxy is stored even when no map directory exists, so the download
                    // broadcast can find it later and run init.
                    NaviKingEngineApi.setAidl(aidl);
                    if (aidl.isMapDirExist()) {
                        init(context, mNaviKingHandler);
                        aidl.setNowTimeProcDown();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                // The proxy and the engine observable are both dropped when the engine process
                // goes away.
                NaviKingEngineApi.clearAidl();
                EngineAidlObservable.clear();
            }
        };
    }

    static ServiceConnection mServiceConnectionITsCommon;

    public void createServiceConnectionItsCommon(final Context context) {
        mServiceConnectionITsCommon = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The holder is set before setDeviceId, because setDeviceId reads the proxy back
                // through ITsCommonApi.getAidl.
                ITsCommonApi.setAidl(ITsCommon.Stub.asInterface(service));
                setDeviceId(context);
            }

            public void onServiceDisconnected(ComponentName className) {
                ITsCommonApi.clearAidl();
            }
        };
    }

    static ServiceConnection mServiceConnectionKKBOX;

    public void createServiceConnectionKKBOX(final Context context) {
        mServiceConnectionKKBOX = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                DebugHelper.debugLog("KKBOXDEBUG", "onServiceConnected");
                IKKBOXPlaybackServiceApi.setAidl(IKKBOXPlaybackService.Stub.asInterface(service));
                // The platform agent is updated before the listener is registered, so it is ready
                // before any playback callback can arrive.
                KkboxManager.updatePlatformServiceAgent(BaseAidlService.this);
                try {
                    IKKBOXPlaybackServiceApi.getAidl().registerCallback(playbackListener);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                IKKBOXPlaybackServiceApi.clearAidl();
                try {
                    IKKBOXPlaybackServiceApi.getAidl().unregisterCallback(playbackListener);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A null device ID, or a failed remote call, leaves the stored setting untouched.
     */
    static void setDeviceId(Context context) {
        try {
            String deviceId = ITsCommonApi.getAidl().GetDeviceID();
            if (deviceId != null) {
                SettingsManager.setDeviceId(context, deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, final Handler handler) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The resolution is the pixel count, for example 1280 × 720 = 921600, which getResolution
        // maps to the engine's resolution value.
        int resolution = width * height;
        // The fourth argument converts dots per inch to roughly dots per centimetre, since one
        // centimetre is about 0.3937 inch; for example, 240 dpi × 0.39 gives 93.6.
        NaviKingEngineApi.initSetTimerHandler(
                width,
                height,
                NaviKingEngineApi.getResolution(resolution),
                (dm.densityDpi * 0.39f), //0.3937是根據維度比
                new EngineUpdateTimerCallback.Stub() {
            @Override
            public void onPostUiTimer() throws RemoteException {
                // With a null handler, ticks are dropped; the engine still calls back, but no
                // onUiTimer runs.
                if (handler == null)
                    return;

                // Called on a binder thread. Sending a message moves the tick onto the handler's
                // looper, and the message code 0 is not checked.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onHalfIntervalUpdate() throws RemoteException {
            }
        });
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }
}
