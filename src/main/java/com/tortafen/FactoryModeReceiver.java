package com.tortafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the factory mode when the registration screen's hidden taps send
 * AUTOKING_FACTORY_MODE_ACTIVITY.
 */
public class FactoryModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast that reaches it opens factory mode; the action filter is set where
        // MyApplication registers it.
        context.startActivity(FactoryModeActivity.getIntent(context));
    }
}
