/*
 * Shows a suspended-account screen that displays the device IMSI. The IMSI is filled into the
 * register_imsi format string. On create it asks to disable the home key, and it sets no
 * listeners.
 */
package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;

public class SuspendedErrorActivity extends BaseActivity {

    /**
     * NEW_TASK lets this screen be launched from a non-Activity context.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, SuspendedErrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItsBroadcastApi.setHomeKeyEnabled(this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suspended;
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void setupViews() {
        TextView textView = (TextView) findViewById(R.id.textView_imsi);
        // The format string receives whatever UtilityApi.getIMSI returns, including null.
        textView.setText(getString(R.string.register_imsi, UtilityApi.getIMSI(this)));
    }

    @Override
    public void setupListeners() {

    }

}
