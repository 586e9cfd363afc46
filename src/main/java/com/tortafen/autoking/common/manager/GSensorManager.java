/*
 * Sends a G-sensor push request to the server through WebAgent once the network is up and the MCU
 * reports its working power state. The static flag mIsGSensorSendPush, shared by the singleton and
 * the static fetch method, blocks repeat sends. sendGSensorPush sets the flag after starting a
 * request, and the web callbacks set it true on start or success and back to false on failure so a
 * later call retries. setGsensorSendPushAlreadyPushed sets the flag directly.
 */
package com.tortafen.autoking.common.manager;

import android.content.Context;
import android.os.RemoteException;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.api.web.WebNetworkCallback;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.gsensor.web.post.GSensorSendPushPost;
import com.ts.main.common.ITsCommon;

public class GSensorManager {

    private static final String TAG = "GSensorManager";
    /**
     * Created lazily without synchronization; the first caller's context is kept and contexts
     * passed later are ignored.
     */
    private static GSensorManager mGSensorManger;
    Context mContext;
    /**
     * Static, so the static fetch method and its callbacks can change it too.
     */
    static boolean mIsGSensorSendPush;

    public static GSensorManager getInstance(Context context) {
        if (mGSensorManger == null) {
            mGSensorManger = new GSensorManager(context);
        }

        return mGSensorManger;
    }

    private GSensorManager(Context context) {
        mContext = context;
    }

    public void setGsensorSendPushAlreadyPushed(boolean isPushed) {
        mIsGSensorSendPush = isPushed;
    }

    public void sendGSensorPush() {
        // Returns at once while the flag is set.
        if (!mIsGSensorSendPush) {
            if (UtilityApi.isNetworkWorking(mContext)) {
                DebugHelper.debugLog(TAG, "CONNECTIVITY_ACTION, network enabled");

                // 有網路，且MCU電源為working狀態時，才發送gsensor訊號。
                ///EXTRA_POWER_STATE : 0 表示off，1表示standby , 2表示working
                try {
                    ITsCommon aidl = ITsCommonApi.getAidl();
                    if (aidl != null) {
                        // Only state 2 sends; off or standby leaves the flag unset, so a later
                        // call tries again.
                        if (aidl.GetMcuPowerState() == 2) {
                            DebugHelper.debugLog(TAG, "send fetchGSensorSendPush");
                            fetchGSensorSendPush(mContext);
                            // Set as soon as the task is started, before any result; onResultFail
                            // may reset it later.
                            mIsGSensorSendPush = true;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static and public, so callers can send directly and skip the network and power checks.
     */
    public static void fetchGSensorSendPush(final Context context) {
        AutoKingDialogWebAsyncTask<NoMessageParse> task = new AutoKingDialogWebAsyncTask<NoMessageParse>(context, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() {
                return WebAgent.gSensorSendPush(context, new GSensorSendPushPost(context));
            }
        });

        task.setWebCallback(new WebCallback<NoMessageParse>() {
            @Override
            public void onPreExecute() {
                mIsGSensorSendPush = true;
            }

            @Override
            public void onResultSucceed(NoMessageParse obj) {
                DebugHelper.debugLog(TAG, "GetGSensorSendPush Success, resultCode:" + obj.getResultCode() + ", msg:" + obj.getErrorMsg());
                mIsGSensorSendPush = true;
            }

            @Override
            public void onResultFail() {
                DebugHelper.debugLog(TAG, "GetGSensorSendPush Fail");
                // Clearing the flag lets the next sendGSensorPush call send again.
                mIsGSensorSendPush = false;
            }

            @Override
            public void onResultFinal() {
            }
        });

        task.setWebNetworkCallback(new WebNetworkCallback() {
            @Override
            public void onNetworkFail() {
                DebugHelper.debugLog(TAG, "GetGSensorSendPush onNetworkFail");
            }
        });

        // Runs with no progress dialog and no network dialog shown.
        task.notShowProgressDialog().notShowNetworkDialog().execute();
    }
}
