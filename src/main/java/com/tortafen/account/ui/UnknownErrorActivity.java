/*
 * Shows an unknown-error screen and asks to disable the home key on create. The caller's message
 * is passed as an intent extra and stored in mErrorMsg by getBundle.
 */
package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.accountsystem.R;

public class UnknownErrorActivity extends BaseActivity {
    public static final String BUNDLE_ERROR_MSG = "bundle_error_msg";

    /**
     * The empty default lasts only until getBundle runs. After that it is replaced by
     * getStringExtra, which returns null when the extra is absent.
     */
    String mErrorMsg = "";

    /**
     * errorMsg travels under BUNDLE_ERROR_MSG. NEW_TASK allows starting this screen from a
     * non-Activity context.
     */
    public static Intent getIntent(Context context, String errorMsg) {
        Intent intent = new Intent(context, UnknownErrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BUNDLE_ERROR_MSG, errorMsg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItsBroadcastApi.setHomeKeyEnabled(this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unknown_error;
    }

    @Override
    public void getBundle() {
        mErrorMsg = getIntent().getStringExtra(BUNDLE_ERROR_MSG);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {

    }
}
