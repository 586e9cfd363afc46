package com.tortafen.debug.service.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseAidlFragmentActivity;
import com.tortafen.autoking.widget.WidgetHelper;
import com.tortafen.lib.telematics.db.news.CarNewsDbAdapter;
import com.tortafen.lib.telematics.db.news.CarNewsItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Test copy of the car service screen, with three tabs: service, news and account.
 */
public class CarServiceActivityTest extends BaseAidlFragmentActivity {
    public static final String BUNDLE_KEY_PAGE = "Page";
    /**
     * Page ids are 7, 8 and 9. They are intent values, not tab indexes; setCurrentPage maps them
     * to tabs 0 to 2.
     */
    public static final int CAR_SERVICE = 7;
    public static final int ACCOUNT = CAR_SERVICE + 1;
    public static final int CAR_NEWS = CAR_SERVICE + 2;
    FragmentTabHost mTabHost;
    ImageView mCarNewsReadIcon;
    int mCurrentPage;
    CarServiceNewsFragment mCarServiceNewsFragment;
    private final String TAG = "CarServiceActivity";


    /**
     * Defaults to the car service page.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, CAR_SERVICE);
    }

    public static Intent getIntent(Context context, @PageId int pageId) {
        Intent intent = new Intent(context, CarServiceActivityTest.class);
        intent.putExtra(BUNDLE_KEY_PAGE, pageId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_service;
    }


    @Override
    public void findViews() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    @Override
    public void setupViews() {
        // Tabs must be added in the same order as the indexes used in setCurrentPage: service 0,
        // news 1, account 2.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent_account);

        View tabServiceIcon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textViewTabServiceTitle = (TextView) tabServiceIcon.findViewById(R.id.system_msg_tab_title);
        textViewTabServiceTitle.setText("愛車服務");
        mTabHost.addTab(mTabHost.newTabSpec("CarService").setIndicator(tabServiceIcon),
                CarServiceInfoFragment.class, null);

        View tabNewsIcon = LayoutInflater.from(this).inflate(R.layout.custom_tab2, null);
        TextView textViewTabNewsTitle = (TextView) tabNewsIcon.findViewById(R.id.system_msg_tab_title);
        textViewTabNewsTitle.setText("車主快訊");

        mTabHost.addTab(mTabHost.newTabSpec("CarNewsItem").setIndicator(tabNewsIcon),
                CarServiceNewsFragment.class, null);

        View tabAccountIcon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textViewTabAccountTitle = (TextView) tabAccountIcon.findViewById(R.id.system_msg_tab_title);
        textViewTabAccountTitle.setText("帳戶資訊");

        mTabHost.addTab(mTabHost.newTabSpec("Account").setIndicator(tabAccountIcon),
                CarServiceAccountFragment.class, null);

        // Relies on getBundle having already set mCurrentPage; without that it keeps its default
        // of 0.
        mTabHost.setCurrentTab(mCurrentPage);

        mCarNewsReadIcon = (ImageView) tabNewsIcon.findViewById(R.id.system_msg_tab_new);
        setCarNewsTabIcon();
    }

    /**
     * Shows the unread marker if at least one news item is unread, and hides it when the list is
     * empty or null.
     */
    public void setCarNewsTabIcon() {
        mCarNewsReadIcon.setVisibility(View.GONE);
        ArrayList<CarNewsItem> results = CarNewsDbAdapter.Helper.getAllCarNewsItem(this);
        if (results == null) return;

        for (int i = 0; i < results.size(); i++) {
            CarNewsItem tempItem = results.get(i);
            if (tempItem.getHasRead() == false) {
                //未讀
                mCarNewsReadIcon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void setupListeners() {

    }


    /**
     * Request code 0 with no flags means later calls reuse the existing PendingIntent and keep its
     * old extras.
     */
    public static PendingIntent getCarServicePendingIntent(Context ctx, int currentTabHost) {
        Intent msg_intent = new Intent(ctx, CarServiceActivityTest.class);
        msg_intent.putExtra(BUNDLE_KEY_PAGE, currentTabHost);
        // NEW_TASK is needed when this is started from a context that is not an Activity.
        msg_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(ctx, 0, msg_intent, 0);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CarServiceNewsFragment) {
            mCarServiceNewsFragment = (CarServiceNewsFragment) fragment;
        }
    }

    /**
     * An unknown page id leaves mCurrentPage unchanged, so the first tab is shown.
     */
    @Override
    public void getBundle() {
        //設定車主服務預選的tab
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                // The catch discards any failure and keeps the default page.
                setCurrentPage(getIntent().getIntExtra(BUNDLE_KEY_PAGE, CAR_SERVICE));
            } catch (Exception e) {
            }
        }
    }

    private void setCurrentPage(@PageId int pageId) {
        // Stops the previous analytics page view before starting the one for the new page.
        BaseGoogleAnalytics.onStopGaPageView(this);
        switch (pageId) {
            case CAR_NEWS:
                mCurrentPage = 1;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_news));
                break;
            case CAR_SERVICE:
                mCurrentPage = 0;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_service));
                break;
            case ACCOUNT:
                mCurrentPage = 2;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_profile));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            mTabHost.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the launcher home instead of the previous activity.
        WidgetHelper.backToLauncherHome(CarServiceActivityTest.this);
        finish();
    }

    /**
     * Lint limits PageId parameters to these three constants; the check exists only in source.
     */
    @IntDef({CAR_SERVICE, ACCOUNT, CAR_NEWS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageId {

    }
}
