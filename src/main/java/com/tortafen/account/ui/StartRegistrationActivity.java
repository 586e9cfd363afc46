/*
 * Runs the first screen of setup. On create it turns off mobile data and asks to disable the home
 * key. It records a page view on each start. Agreeing saves the AGREE state and opens
 * AdsClauseActivity. Disagreeing asks for confirmation, then records DISAGREE for both the terms
 * and the ads clause, sends broadcasts, re-enables the home key and finishes. A hidden text view
 * counts taps before it broadcasts a factory-mode request.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.TermsAndClauseHelper;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;

public class StartRegistrationActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();

    /**
     * Counts down taps on the factory-mode text. Taps five through one take it from 5 to 0, so the
     * fifth tap sends the broadcast. The count keeps falling below 0, so every later tap sends it
     * again.
     */
    private int mOfflineCLickCount = 5;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, StartRegistrationActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityApi.Network.setMobileDataEnabled(false);
        // The same disable request is posted twice: once on the next pass of the message loop and
        // again after 500 ms.
        disableHomeKeyWithDelayTime(0);
        disableHomeKeyWithDelayTime(500);
    }

    private void disableHomeKeyWithDelayTime(long delayTime) {
        // A Handler created with no arguments posts to the current thread's looper, which is the
        // main thread when called from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ItsBroadcastApi.setHomeKeyEnabled(StartRegistrationActivity.this, false);
            }
        }, delayTime);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_init));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_registeration;
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {
        findViewById(R.id.button_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGoogleAnalytics.setGaClickEvent(StartRegistrationActivity.this, R.string.ga_category_init, R.string.ga_action_init_agree_and_continue);
                // The agree path only stores the state locally; in this class only the disagree
                // path sends upload broadcasts.
                SettingsManager.User.setPrivacyAndTermsState(StartRegistrationActivity.this, SettingsManager.User.PrivacyAndTermsState.AGREE);
                Intent intent = AdsClauseActivity.getIntent(StartRegistrationActivity.this, true);
                startActivity(intent);
            }
        });

        findViewById(R.id.textView_factory_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOfflineCLickCount--;
                // Uses <= rather than == so the broadcast also fires on taps after the fifth.
                if (mOfflineCLickCount <= 0) {
                    //To factory mode setting
                    Intent intent = new Intent("AUTOKING_FACTORY_MODE_ACTIVITY");
                    sendBroadcast(intent);
                }
            }
        });

        findViewById(R.id.textView_disagree_privacy_and_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGoogleAnalytics.setGaClickEvent(StartRegistrationActivity.this, R.string.ga_category_init, R.string.ga_action_init_disagree);
                getDisagreePrivacyAndTermsDialog(StartRegistrationActivity.this).show();
            }
        });

        findViewById(R.id.textView_privacy_and_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGoogleAnalytics.setGaClickEvent(StartRegistrationActivity.this, R.string.ga_category_init, R.string.ga_action_init_user_terms);
                Intent intent = PrivacyAndTermsActivity.getIntent(StartRegistrationActivity.this, false);
                StartRegistrationActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Cancel only dismisses the dialog. Confirm does the whole opt-out before closing.
     */
    private BaseCustomDialog getDisagreePrivacyAndTermsDialog(final Activity activity) {
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(activity.getString(R.string.dialog_disagree_privacy_and_terms_title));
        dialog.setMessage(activity.getString(R.string.dialog_disagree_privacy_and_terms_content));
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The states and upload broadcasts go out before finish. The home key is
                // re-enabled because this screen disabled it when created.
                uploadDisagreePrivacyAndTermsState();
                UtilityApi.Network.setMobileDataEnabled(false);
                ItsBroadcastApi.setHomeKeyEnabled(StartRegistrationActivity.this, true);
                sendBroadcast(new Intent("com.tortafen.initwidget"));
                sendBroadcast(new Intent("com.tortafen.register_completed"));
                dialog.dismiss();
                activity.finish();
            }
        });
        return dialog;
    }

    private void uploadDisagreePrivacyAndTermsState() {
        KingwayAccountSdk.setPrivacyAndTermsState(this, SettingsManager.User.PrivacyAndTermsState.DISAGREE);
        KingwayAccountSdk.setAdsClauseState(getApplicationContext(), SettingsManager.User.AdsClauseState.DISAGREE);
        TermsAndClauseHelper.sendBroadcastUploadPrivacyAndTerms(this);
        TermsAndClauseHelper.sendBroadcastUploadAdsClause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen whenever a result arrives with RESULT_OK, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
