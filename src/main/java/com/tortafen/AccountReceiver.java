/*
 * Each broadcast whose action is in the filter from getIntentFilter takes one branch of onReceive,
 * which hands the work to a helper and returns; the receiver keeps no state of its own.
 */
package com.tortafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tortafen.account.ui.StartRegistrationActivity;
import com.tortafen.account.utility.ACTION_NAME;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.TermsAndClauseHelper;
import com.tortafen.utility.KkboxManager;

/**
 * The account broadcasts the app sends itself: the widget's Register button opens the first-run
 * terms screen, a consent the user gave is uploaded, and after the ads clause's upload the plans
 * are fetched again.
 */
public class AccountReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        // The four actions added here must match the case labels in onReceive: an action only in
        // the filter is ignored there, and a case whose action is not in the filter never runs.
        IntentFilter filter = new IntentFilter(ACTION_NAME.ACTION_REGISTER);
        filter.addAction(ACTION_NAME.PRIVACY_AND_TERMS_NEED_UPLOAD);
        filter.addAction(ACTION_NAME.ADS_CLAUSE_NEED_UPLOAD);
        filter.addAction(ACTION_NAME.AUTOKING_EXECUTE_GET_PLUS_STORE_BASIC_SERVICE);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only actions from the filter arrive here, so the action is not null; an action with no
        // matching case does nothing.
        switch (intent.getAction()) {
            case ACTION_NAME.ACTION_REGISTER:
                context.startActivity(StartRegistrationActivity.getIntent(context));
                break;
            case ACTION_NAME.PRIVACY_AND_TERMS_NEED_UPLOAD:
                // The stored choice is read when the broadcast arrives, so the upload carries the
                // latest choice, sent together with the helper's default privacy version.
                TermsAndClauseHelper.executePrivacyAndTermsAgree(context, TermsAndClauseHelper.getDefaultVersionPrivacy(), KingwayAccountSdk.getPrivacyAndTermsState(context));
                break;
            case ACTION_NAME.ADS_CLAUSE_NEED_UPLOAD:
                TermsAndClauseHelper.executeAdsClauseAgree(context, TermsAndClauseHelper.getDefaultVersionAds(), KingwayAccountSdk.getAdsClauseState(context));
                break;
            case ACTION_NAME.AUTOKING_EXECUTE_GET_PLUS_STORE_BASIC_SERVICE:
                KkboxManager.updatePlatformServiceAgent(context);
                break;
        }
    }
}
