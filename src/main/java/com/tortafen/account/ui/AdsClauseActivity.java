package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.TermsAndClauseHelper;
import com.tortafen.accountsystem.R;

/**
 * The ads clause: agreeing gives the value-added mode, disagreeing keeps the basic mode. The choice
 * is stored and its upload asked for. In the first-run registration the phone number is asked for
 * next; opened from the member settings, the screen just closes.
 */
public class AdsClauseActivity extends BaseActivity {

    public static final String BUNDLE_KEY_IN_REGISTRATION = "bundle_key_in_registration";

    boolean mInRegistration;

    public static Intent getIntent(Context context, boolean inRegistration) {
        Intent intent = new Intent(context, AdsClauseActivity.class);
        intent.putExtra(BUNDLE_KEY_IN_REGISTRATION, inRegistration);
        return intent;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_ads_clause;
    }

    @Override
    void getBundle() {
        // Defaults to false, so an intent without the extra behaves as if opened from the member
        // settings.
        mInRegistration = getIntent().getBooleanExtra(BUNDLE_KEY_IN_REGISTRATION, false);
    }

    @Override
    void findViews() {
    }

    @Override
    void setupViews() {
        // With no back icon during registration, the flow moves on only through a choice.
        if (!mInRegistration)
            showBackHomeIcon();
    }

    @Override
    void setupListeners() {
        findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(SettingsManager.User.AdsClauseState.AGREE);
            }
        });
        findViewById(R.id.button_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(SettingsManager.User.AdsClauseState.DISAGREE);
            }
        });
    }

    private void onChoose(SettingsManager.User.AdsClauseState state) {
        // Stored before the upload broadcast, because AccountReceiver reads the stored state to
        // upload it.
        KingwayAccountSdk.setAdsClauseState(this, state);
        TermsAndClauseHelper.sendBroadcastUploadAdsClause(this);
        // Only the first-run registration goes on to the phone number screen.
        if (mInRegistration) {
            startActivity(RegistrationPhoneActivity.getIntent(this));
        }
        // Finished in both cases, so going back from the phone screen does not return here.
        finish();
    }
}
