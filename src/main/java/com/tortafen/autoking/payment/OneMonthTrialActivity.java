/*
 * Shows a one-page screen from the activity_one_month_trial layout, records a Google Analytics
 * page view each time the screen becomes visible, and closes itself when the agree button is
 * tapped. BaseActivity supplies the layout hooks, and only getLayoutId and setupListeners do any
 * work here.
 */
package com.tortafen.autoking.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;

public class OneMonthTrialActivity extends BaseActivity {

    public static final String TAG = OneMonthTrialActivity.class.getSimpleName();

    /**
     * NEW_TASK lets a caller that holds only an application or service context start this screen.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OneMonthTrialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_init));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getBundle() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_month_trial;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void setupListeners() {
        // Agreeing only finishes the screen; nothing is stored or sent.
        findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
