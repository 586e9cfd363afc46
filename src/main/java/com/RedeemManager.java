package com;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import aidl.api.IKKBOXPlaybackServiceApi;

/**
 * Redeems a KKBOX serial number in the music app. A pushed serial is redeemed only after the
 * check-redeem broadcast has made sure the music app is logged in (KkboxReceive).
 */
public class RedeemManager {

    public static final String ACTION_CHECK_REDEEM = "com.kingway.action.kkbox.check.redeem";

    /**
     * When no binder is set, getAidl throws RemoteException, so the redeem is dropped with just a
     * log line.
     */
    public static void executeRedeem(Context context, String serialNumber) {
        try {
            IKKBOXPlaybackServiceApi.getAidl().redeem(serialNumber);
        } catch (RemoteException e) {
            DebugHelper.debugLog("KKBOXDEBUG", "redeem failed: " + serialNumber);
        }
    }

    public static PendingIntent getKkboxRedeemPendingIntentBroadcast(Context context, String serialNumber) {
        Intent intent = new Intent(ACTION_CHECK_REDEEM);
        // Limited to this package, so only the app's own receiver gets the serial.
        intent.setPackage(context.getPackageName());
        intent.putExtra("serialNumber", serialNumber);
        // The request code is the serial's hash, so different serials keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extra when the same serial comes
        // again, and a null serial uses code 0.
        return PendingIntent.getBroadcast(context, serialNumber == null ? 0 : serialNumber.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
