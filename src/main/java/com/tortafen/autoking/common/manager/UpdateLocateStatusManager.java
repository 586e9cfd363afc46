/*
 * Polls once a minute on a Timer thread. Each poll reads the MCU power state over AIDL and checks
 * the GPS signal, maps the result to status 0, 1 or 7, and uploads it asynchronously with the
 * device pass code. Two static flags suppress repeat uploads of an unchanged status, and a failed
 * upload clears both flags.
 */
package com.tortafen.autoking.common.manager;

import android.content.Context;
import android.os.RemoteException;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.common.web.post.UpdateLocateStatusPost;
import com.tortafen.utility.MyLocationManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class UpdateLocateStatusManager {

    public static final String TAG = "UpdateLocateStatusManager";

    // 定位狀態
    private static boolean isAlreadyUploadedLocateState; // 已經上傳過定位狀態，沒變更則停止定時上傳
    private static boolean isAlreadyUploadedAccOffState; // 已經上傳過熄火狀態，沒變更則停止定時上傳
    /**
     * 5000 * 12 = 60000 ms, so polls run one minute apart.
     */
    private static final int QUERY_FREQUENCY = 5000 * 12;
    private static int mState;
    private static TimerTask mTimerTask;

    public static void init(final Context context) {

        // Only the first call starts polling, and its context is the one used for every upload;
        // later calls return here.
        if (mTimerTask != null)
            return;

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                startQueryThread(context);
            }
        };
        // A delay of 0 makes the first poll run at once on the Timer's own thread.
        new Timer().schedule(mTimerTask, 0, QUERY_FREQUENCY);
    }

    public static void startThreadImmediately() {

        if (mTimerTask == null)
            return;

        // Runs one poll on the caller's thread, outside the Timer schedule, and shares the same
        // static flags; it does nothing before init.
        mTimerTask.run();
    }

    private static void startQueryThread(final Context context) {

        try {
            com.ts.main.common.ITsCommon api = ITsCommonApi.getAidl();
            int state = api.GetMcuPowerState();
            // Power state 16 sends state 0 until it is uploaded, then not again until the state
            // changes.
            if (state == 16) {
                if (isAlreadyUploadedAccOffState)
                    return;

                isAlreadyUploadedAccOffState = true;
                isAlreadyUploadedLocateState = false;
                // Also clears the locate flag so that regaining a GPS signal later uploads 1
                // again.
                mState = 0;
            } else {
                if (MyLocationManager.hasGpsSignal()) {
                    if (isAlreadyUploadedLocateState)
                        return;

                    isAlreadyUploadedAccOffState = false;
                    isAlreadyUploadedLocateState = true;
                    mState = 1;
                } else {
                    isAlreadyUploadedAccOffState = false;
                    isAlreadyUploadedLocateState = false;
                    // Both flags are cleared, so status 7 is uploaded on every poll for as long as
                    // there is no GPS signal.
                    mState = 7;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // An AIDL failure skips the upload and leaves the flags as they were.
            return;
        }

        new AutoKingDialogWebAsyncTask<NoMessageParse>(context, new WebAgentCallback<NoMessageParse>() {
            @Override
            public NoMessageParse getWebAgentResult() {

                // mState is read here when the task runs, not when it is created, so a poll that
                // finishes in between changes the value sent.
                String passCode = KingwayAccountSdk.getPasscodeByDeviceId(context);
                UpdateLocateStatusPost locateStatusPost = new UpdateLocateStatusPost(context, mState, passCode);
                return WebAgent.updateLocateStatus(context, locateStatusPost);
            }
        })
                .notShowNetworkDialog()
                .notShowProgressDialog()
                .setWebCallback(new WebCallback<NoMessageParse>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onResultSucceed(NoMessageParse result) {
                        // A reply that reports failure is handled like a failed request, so the
                        // status is sent again on the next poll.
                        if (!result.isSuccess()) {
                            onResultFail();
                        }
                    }

                    @Override
                    public void onResultFail() {
                        // Not uploaded: the next poll sends the state again.
                        isAlreadyUploadedAccOffState = false;
                        isAlreadyUploadedLocateState = false;
                    }

                    @Override
                    public void onResultFinal() {
                    }
                })
                .executeOnExecutor(Executors.newCachedThreadPool());
    }
}
