/*
 * Offers three rescue choices. Each button opens UiCarRescueListActivity with its own title and a
 * fixed category string, then logs a Google Analytics click event. onStart records a page view
 * each time the activity becomes visible. The click listeners are installed in setupViews, which
 * uses the buttons bound in findViews, so findViews must run first; setupListeners and getBundle
 * do nothing.
 */
package com.tortafen.autoking.carrescue.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;

public class CarRescueActivity extends BaseActivity {
    Button mCarCompanyRescueBtn, mCreditCardRescueBtn, mTowingRescueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so coming back from a list screen logs
        // another page view.
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_init));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_car_rescue;
    }

    @Override
    public void findViews() {
        mCarCompanyRescueBtn = (Button) findViewById(R.id.car_company_rescue_btn);
        mCreditCardRescueBtn = (Button) findViewById(R.id.credit_card_rescue_btn);
        mTowingRescueBtn = (Button) findViewById(R.id.towing_rescue_btn);
    }

    @Override
    public void setupViews() {
        mCarCompanyRescueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.label_car_service_car_company);
                // "OriginalCar" is the category the list screen receives for this choice. These
                // strings do not follow the button labels; the towing button, for example, sends
                // "Company".
                startActivity(UiCarRescueListActivity.getIntent(CarRescueActivity.this, title, "OriginalCar"));
                // startActivity only queues the new screen, so logging afterwards still runs from
                // this activity.
                BaseGoogleAnalytics.setGaClickEvent(CarRescueActivity.this,
                        R.string.ga_category_car_rescue,
                        R.string.ga_action_car_rescue_company);
            }
        });
        mCreditCardRescueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.label_car_service_credit_card);
                // Same pattern as above, with the credit card label, the "Credit" category and its
                // own analytics action.
                startActivity(UiCarRescueListActivity.getIntent(CarRescueActivity.this, title, "Credit"));
                BaseGoogleAnalytics.setGaClickEvent(CarRescueActivity.this,
                        R.string.ga_category_car_rescue,
                        R.string.ga_action_car_rescue_credit_card);
            }
        });
        mTowingRescueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.label_car_service_towing);
                startActivity(UiCarRescueListActivity.getIntent(CarRescueActivity.this, title, "Company"));
                BaseGoogleAnalytics.setGaClickEvent(CarRescueActivity.this,
                        R.string.ga_category_car_rescue,
                        R.string.ga_action_car_rescue_towing);
            }
        });
    }

    /**
     * Left empty because the click listeners are set in setupViews.
     */
    @Override
    public void setupListeners() {

    }

    /**
     * This screen reads no extras from its intent.
     */
    @Override
    public void getBundle() {

    }
}
