/*
 * Final screen of registration. On creation it sends broadcasts that start an ads service (skipped
 * when VersionHelper reports the Ioniq variant), upload the privacy/terms and ads-clause states,
 * and initialise the widget. The agree button announces completion, opens the launcher, re-enables
 * the home key and finishes.
 */
package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.TermsAndClauseHelper;
import com.tortafen.account.utility.VersionHelper;
import com.tortafen.accountsystem.R;

public class RegistrationFinishedActivity extends BaseActivity {

    public static String TAG = "RegistrationFinishedActivity";

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, RegistrationFinishedActivity.class);
        // NEW_TASK plus CLEAR_TASK removes the earlier registration screens from the task, so Back
        // cannot return into the flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads-service start broadcast is sent for every variant except the one this check
        // detects.
        if (!VersionHelper.isHyundaiIoniqVersion(this)) {
            Intent itntService = new Intent("com.tortafen.ads_service");
            sendBroadcast(itntService);
        }

        uploadTermsState();

        sendBroadcast(new Intent("com.tortafen.initwidget"));
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_registeration_finished;
    }

    @Override
    void getBundle() {

    }

    @Override
    void findViews() {

    }

    @Override
    void setupViews() {

    }

    @Override
    void setupListeners() {
        findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast(new Intent("com.tortafen.register_completed"));

                KingwayAccountSdk.gotoLauncher(RegistrationFinishedActivity.this);
                // The home key is turned back on only after the user confirms this screen.
                ItsBroadcastApi.setHomeKeyEnabled(RegistrationFinishedActivity.this, true);

                finish();
            }
        });
    }

    /**
     * Both uploads are broadcasts, so nothing here waits for or checks their result.
     */
    private void uploadTermsState() {
        TermsAndClauseHelper.sendBroadcastUploadPrivacyAndTerms(this);
        TermsAndClauseHelper.sendBroadcastUploadAdsClause(this);
    }


}
