/*
 * getBundle reads the error message from the intent, setupViews fills the message and IMSI views,
 * and onCreate turns the home key off after the base setup; findViews and setupListeners are
 * empty, so no listener is set here.
 */
package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;

/**
 * Dead-end screen for an account the server refuses at registration (result -4015): shows the
 * server's message and the IMSI for support, with the home key locked.
 */
public class AccountErrorActivity extends BaseActivity {
    public static final String BUNDLE_ERROR_MSG = "bundle_error_msg";

    String mErrorMsg;

    public static Intent getIntent(Context context, String errorMsg) {
        Intent intent = new Intent(context, AccountErrorActivity.class);
        // setFlags replaces any flags with NEW_TASK alone, so a non-activity context can start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BUNDLE_ERROR_MSG, errorMsg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing here turns the home key back on.
        ItsBroadcastApi.setHomeKeyEnabled(this, false);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_account_error;
    }

    @Override
    void getBundle() {
        // A missing extra gives null, and the message view then shows empty text.
        mErrorMsg = getIntent().getStringExtra(BUNDLE_ERROR_MSG);
    }

    @Override
    void findViews() {
    }

    @Override
    void setupViews() {
        ((TextView) findViewById(R.id.textView_message)).setText(mErrorMsg);
        ((TextView) findViewById(R.id.textView_imsi)).setText(getString(R.string.register_imsi, UtilityApi.getIMSI(this)));
    }

    @Override
    void setupListeners() {
    }
}
