package com.tortafen.account.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Commands to the head unit, sent as the broadcast ACTION_NAME.ITS_SEND_CND with the command in
 * the extra "cmd" (and the number of a call in "phonenumber", the extra the Bluetooth-call
 * broadcast carries).
 */
public class ItsBroadcastApi {

    public static final String EXTRA_KEY_CMD = "cmd";
    public static final String EXTRA_KEY_PHONE_NUMBER = "phonenumber";

    public static final String CMD_HOME_KEY_ENABLE = "HOME_KEY_ENABLE";
    public static final String CMD_HOME_KEY_DISABLE = "HOME_KEY_DISABLE";
    public static final String CMD_FACTORY_RESET = "FACTORY_RESET";
    public static final String CMD_BLUETOOTH_CALL = "BLUETOOTH_CALL";

    private static Intent getCmdIntent(String cmd) {
        // Every command goes out on one action; the receiver tells them apart by the cmd extra.
        return new Intent(ACTION_NAME.ITS_SEND_CND).putExtra(EXTRA_KEY_CMD, cmd);
    }

    /**
     * Screens that must be finished (registration, account errors) turn the home key off while
     * they show.
     */
    public static void setHomeKeyEnabled(Context context, boolean enabled) {
        // Nothing here turns the key back on later: each disable needs its own enable call.
        context.sendBroadcast(getCmdIntent(enabled ? CMD_HOME_KEY_ENABLE : CMD_HOME_KEY_DISABLE));
    }

    /**
     * The head unit wipes itself and restarts.
     */
    public static void factoryReset(Activity activity) {
        // The broadcast goes out at once; no check or confirmation is made here.
        activity.sendBroadcast(getCmdIntent(CMD_FACTORY_RESET));
    }

    /**
     * The head unit dials the number on the connected phone.
     */
    public static void makeBlueToothCall(Context context, String tel) {
        // tel is sent as given, with no check of its form.
        context.sendBroadcast(getCmdIntent(CMD_BLUETOOTH_CALL).putExtra(EXTRA_KEY_PHONE_NUMBER, tel));
    }
}
