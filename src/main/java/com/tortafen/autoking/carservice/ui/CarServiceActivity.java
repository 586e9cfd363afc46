package com.tortafen.autoking.carservice.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.WebAgent;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseAidlFragmentActivity;
import com.tortafen.autoking.widget.WidgetHelper;
import com.tortafen.lib.telematics.db.news.CarNewsDbAdapter;
import com.tortafen.lib.telematics.db.news.CarNewsItem;
import com.tortafen.lib.telematics.model.web.reponse.news.CarNewsResponseResult;
import com.tortafen.lib.telematics.model.web.request.news.CarNewsRequest;
import com.tortafen.lib.telematics.utility.SettingsManager;

import java.util.ArrayList;

public class CarServiceActivity extends BaseAidlFragmentActivity {

    public static final String BUNDLE_KEY_PAGE = "Page";
    public static final int CAR_SERVICE = 7;
    public static final int ACCOUNT = 8;
    public static final int CAR_NEWS = 9;

    private final String TAG = "CarServiceActivity";

    FragmentTabHost mTabHost;
    ImageView mCarNewsReadIcon;
    int mCurrentPage;

    CarServiceNewsFragment mCarServiceNewsFragment;

    public static Intent getIntent(Context context) {
        return getIntent(context, CAR_SERVICE);
    }

    public static Intent getIntent(Context context, int mPageId) {
        Intent i = new Intent(context, CarServiceActivity.class);
        i.putExtra(BUNDLE_KEY_PAGE, mPageId);
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_service;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fetchCarNewsTask();
    }

    @Override
    public void findViews() {
        mTabHost = findViewById(android.R.id.tabhost);
    }

    @Override
    public void setupViews() {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent_account);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView) (view.findViewById(R.id.system_msg_tab_title))).setText("愛車服務");
        mTabHost.addTab(mTabHost.newTabSpec("CarService").setIndicator(view), CarServiceInfoFragment.class, null);

        View newsView = LayoutInflater.from(this).inflate(R.layout.custom_tab2, null);
        ((TextView) (newsView.findViewById(R.id.system_msg_tab_title))).setText("車主快訊");
        mTabHost.addTab(mTabHost.newTabSpec("CarNewsItem").setIndicator(newsView), CarServiceNewsFragment.class, null);

        view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView) (view.findViewById(R.id.system_msg_tab_title))).setText("帳戶資訊");
        mTabHost.addTab(mTabHost.newTabSpec("Account").setIndicator(view), CarServiceAccountFragment.class, null);

        mTabHost.setCurrentTab(mCurrentPage);

        mCarNewsReadIcon = newsView.findViewById(R.id.system_msg_tab_new);
        setCarNewsTabIcon();
    }

    @Override
    public void setupListeners() {

    }

    /****************************************************
     *  Car News Helper
     ****************************************************/

    private void fetchCarNewsTask(){
        new AsyncTask<Object, Object, CarNewsResponseResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if(!UtilityApi.isNetworkWorking(CarServiceActivity.this)) {
                    UtilityApi.showToast(CarServiceActivity.this, R.string.connect_failed);
                    this.cancel(true);
                }
            }

            @Override
            protected CarNewsResponseResult doInBackground(Object... params) {
                long nid;
                nid = SettingsManager.News.getNid(CarServiceActivity.this);

                String appPassCode = WebAgent.PassCode.getPassCode(CarServiceActivity.this);
                CarNewsRequest request = new CarNewsRequest(nid);
                request.setPassCode(appPassCode);

                return com.tortafen.lib.telematics.web.WebAgent.News.getCarNewsService(CarServiceActivity.this, request);
            }

            @Override
            protected void onPostExecute(CarNewsResponseResult result) {
                super.onPostExecute(result);

                if(result == null || result.getList() == null) {
                    return;
                }

                ArrayList<CarNewsItem> newsList = new ArrayList<>();
                for (CarNewsItem item : result.getList()) {
                    if (item.getRecipient() != 8)
                        newsList.add(item);
                }

                long tempNid = findLargestNid(newsList);

                SettingsManager.News.setNid(CarServiceActivity.this, tempNid);

                CarNewsDbAdapter.Helper.insertAll(CarServiceActivity.this, newsList);

                setCarNewsTabIcon();

                if(mCarServiceNewsFragment != null) {
                    mCarServiceNewsFragment.updateListViewBySqlDataBase();
                }
            }

        }.execute();
    }

    private long findLargestNid(ArrayList<CarNewsItem> newsList) {
        return CarNewsItem.Helper.findTheLargestNid(newsList);
    }

    public void setCarNewsTabIcon() {
        // 先將 icon 設為 gone，再找出未讀取的快訊顯示
        mCarNewsReadIcon.setVisibility(View.GONE);

        // 找出未讀取顯示 icon
        ArrayList<CarNewsItem> dbVector = CarNewsDbAdapter.Helper.getAllCarNewsItem(this);
        if (dbVector == null)
            return;
        for (int i = 0; i < dbVector.size(); i++) {
            if (dbVector.get(i).getHasRead() == false) {
                mCarNewsReadIcon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /****************************************************
     *  Passing Parameters
     ****************************************************/

    /**
     * 開啟車服指定頁面的 PendingIntent。
     */
    public static PendingIntent getCarServicePendingIntent(Context context, int item) {
        PendingIntent activity;
        Intent intent = new Intent(context, CarServiceActivity.class);
        intent.putExtra(BUNDLE_KEY_PAGE, item);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity = PendingIntent.getActivity(context, 0, intent, 0);
        return activity;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if(fragment instanceof CarServiceNewsFragment) {
            mCarServiceNewsFragment = (CarServiceNewsFragment) fragment;
        }
    }

    @Override
    public void getBundle() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                setCurrentPage(getIntent().getIntExtra(BUNDLE_KEY_PAGE, CAR_SERVICE));
            } catch (Exception e) {
            }
        }
    }

    private void setCurrentPage(@PageId int currentPage) {
        BaseGoogleAnalytics.onStopGaPageView(this);

        switch (currentPage) {
            case ACCOUNT:
                mCurrentPage = 2;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_profile));
                break;
            case CAR_NEWS:
                mCurrentPage = 1;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_news));
                break;
            case CAR_SERVICE:
                mCurrentPage = 0;
                BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_service));
                break;
        }
    }

    public @interface PageId {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mTabHost.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        WidgetHelper.backToLauncherHome(this);
        finish();
    }
}
