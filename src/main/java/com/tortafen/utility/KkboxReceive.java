/*
 * Broadcast receiver that routes app-specific actions and connectivity changes to KkboxManager,
 * passing the binder from IKKBOXPlaybackServiceApi.getAidl() each time. The three auto-login
 * actions start the permission-then-login flow, and the connectivity and traffic-check actions
 * call limit4gIfNecessary. The redeem action checks login, then either runs
 * RedeemManager.executeRedeem or calls KkboxManager.openKkbox. Actions are matched without regard
 * to case, any other action is ignored, and a RemoteException in any branch is logged.
 */
package com.tortafen.utility;

import aidl.api.IKKBOXPlaybackServiceApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.DebugHelper;
import com.RedeemManager;

public class KkboxReceive extends BroadcastReceiver {

    public static final String CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Tag for the redeem branch, which logs through the fully qualified autoking DebugHelper
     * instead of the imported com.DebugHelper used elsewhere.
     */
    public static final String TAG = "KkboxReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A plain auto-login request; the launcher variant below takes the same path and differs
        // only in its log line.
        if (intent != null && intent.getAction().equalsIgnoreCase("com.kingway.action.kkbox.auto.login")) {
            DebugHelper.debugLog("KKBOXDEBUG", "Get AUTO_LOGIN_KKBOX_BY_KINGWAY");
            try {
                KkboxManager.requestPermissionBeforeLoginKkbox(context,
                        IKKBOXPlaybackServiceApi.getAidl(), true);
            } catch (RemoteException e) {
                DebugHelper.debugLog("KKBOXDEBUG", "IKKBOXPlaybackService is null");
                e.printStackTrace();
            }

        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.kingway.action.kkbox.auto.login.from.launcher")) {
            DebugHelper.debugLog("KKBOXDEBUG", "Get AUTO_LOGIN_KKBOX_BY_KINGWAY_FROM_LAUNCHER");
            try {
                KkboxManager.requestPermissionBeforeLoginKkbox(context,
                        IKKBOXPlaybackServiceApi.getAidl(), true);
            } catch (RemoteException e) {
                DebugHelper.debugLog("KKBOXDEBUG", "IKKBOXPlaybackService is null");
                e.printStackTrace();
            }

        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.kingway.action.kkbox.auto.login.from.vr")) {
            DebugHelper.debugLog("KKBOXDEBUG", "Get KKBOX_AUTO_LOGIN_BY_KINGWAY_FROM_VR");
            try {
                // Set before the login request so it is already in place when the VR-triggered
                // login completes.
                KkboxManager.setNeedSendBroadcastWhileLoginFromVrFinish(true);
                KkboxManager.requestPermissionBeforeLoginKkbox(context,
                        IKKBOXPlaybackServiceApi.getAidl(), true);
            } catch (RemoteException e) {
                DebugHelper.debugLog("KKBOXDEBUG", "IKKBOXPlaybackService is null");
                e.printStackTrace();
            }

        } else if ((intent != null && intent.getAction().equalsIgnoreCase(CONNECTIVITY_CHANG)) ||
                intent.getAction().equalsIgnoreCase("com.kingway.action.kkbox.check.traffic")) {
            DebugHelper.debugLog("KKBOXDEBUG", "Get CONNECTIVITY_CHANG or KKBOX_CHECK_NETWORK_TRAFFIC_AVAILABLE");
            try {
                // Unlike the login branches, this passes false as the third argument.
                KkboxManager.limit4gIfNecessary(context,
                        IKKBOXPlaybackServiceApi.getAidl(), false);
            } catch (RemoteException e) {
                DebugHelper.debugLog("KKBOXDEBUG", "IKKBOXPlaybackService is null");
                e.printStackTrace();
            }

        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.kingway.action.kkbox.check.redeem")) {
            DebugHelper.debugLog("KKBOXDEBUG", "Check KKBOX Login before Redeem");

            // Read up front and declared final because the anonymous callback below captures it
            // for executeRedeem.
            final String serialNumber = intent.getStringExtra("serialNumber");

            try {
                // A new KkboxManager instance is created for this check, while the other branches
                // use static calls.
                new KkboxManager().checkRedeemLogin(context, IKKBOXPlaybackServiceApi.getAidl(), new KkboxManager.CheckRedeemLoginCallback() {
                    @Override
                    public void onLoginComplete() {
                        com.tortafen.autoking.common.utility.DebugHelper.debugLog(TAG, "onLoginComplete");
                        RedeemManager.executeRedeem(context, serialNumber);
                    }

                    @Override
                    public void onLoginFail() {
                        com.tortafen.autoking.common.utility.DebugHelper.debugLog(TAG, "onLoginFail");
                        // A failed login and a RemoteException both fall back to
                        // KkboxManager.openKkbox and skip the redeem.
                        KkboxManager.openKkbox(context);
                    }
                });
            } catch (RemoteException e) {
                com.tortafen.autoking.common.utility.DebugHelper.debugLog(TAG, "checkRedeemLogin RemoteException");
                KkboxManager.openKkbox(context);
                e.printStackTrace();
            }
        }
    }
}
