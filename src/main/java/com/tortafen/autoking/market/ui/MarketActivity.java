/*
 * Shows the market screen as a tab host whose tabs are rebuilt from a service list result held in
 * a static field that MarketAppsFragment also reads. onCreate starts a background fetch. Before
 * the fetch runs, any result cached in settings is restored and the tabs are built, with a leading
 * "MyApps" tab added only when a listed app is installed. A successful fetch replaces the static
 * and cached result, updates the white list and traffic rules, and rebuilds the tabs where needed.
 * When the content screen returns OK, the activity fetches again.
 */
package com.tortafen.autoking.market.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentTabHost;

import com.DebugHelper;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.autoking.common.ui.BaseFragmentActivity;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.web.WebAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class MarketActivity extends BaseFragmentActivity {
    private static final String TAG = MarketActivity.class.getSimpleName();

    FragmentTabHost mTabHost;
    private ImageView mImageViewLoading;
    public final static String BUNDLE_KEY_PAGE = "Page";
    /**
     * Page ids accepted in the BUNDLE_KEY_PAGE extra. getCurrentPage turns them into tab indexes,
     * and any other value keeps the last selected index.
     */
    public final static int CAR_NETWORK = 11;
    public final static int CAR_APPS = 12;
    public final static int CAR_COUPONS = 13;
    public final static int APPS = 2;
    /**
     * Page id from the launching intent. It stays 0, which matches no page id, when the intent has
     * no extras.
     */
    int mPageId;
    int mCurrentPage;
    /**
     * Shared by every instance and by MarketAppsFragment. It is null until a result is restored
     * from settings or fetched.
     */
    static PlusStoreBasicServiceResult mPlusStoreBasicServiceResult;
    /**
     * Set from the intent; when true, setDefaultPage selects the "Apps" tab.
     */
    boolean mIsDefaultPageOpenBuyApp;
    /**
     * True when nothing was cached before a fetch. In that case the loading image is shown and the
     * tabs are rebuilt once data arrives.
     */
    boolean mIsShowProgressDialog;

    @Override
    public void getBundle() {
        // Without extras both fields keep their defaults, false and 0.
        if (getIntent() == null || getIntent().getExtras() == null)
            return;

        try {
            mIsDefaultPageOpenBuyApp = getIntent().getBooleanExtra("isDefaultMarketPageBuyApp", false);
            // A missing page extra falls back to APPS.
            mPageId = getIntent().getIntExtra(BUNDLE_KEY_PAGE, APPS);
        } catch (Exception ex) {
        }
    }

    /**
     * Limits the page ids that getIntent accepts to the four constants.
     */
    @IntDef({CAR_NETWORK, CAR_APPS, APPS, CAR_COUPONS})
    public @interface PageId {
    }

    public static Intent getIntent(Context context, @PageId int pageID) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra(BUNDLE_KEY_PAGE, pageID);
        return intent;
    }

    /**
     * The page id also serves as the request code, so each page gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
     * FLAG_ACTIVITY_NEW_TASK lets it start from outside an activity.
     */
    public static PendingIntent getMarketActivityPendingIntent(Context context, int pageId) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra(BUNDLE_KEY_PAGE, pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, pageId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugHelper.debugLog(TAG, "onCreate");

        // Started before setDefaultPage; the tabs themselves are built in the task's onPreExecute.
        executeGetPlusStoreBasicServiceTask(this);

        setDefaultPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    public void findViews() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mImageViewLoading = (ImageView) findViewById(R.id.imageView_loading);
    }

    @Override
    public void setupViews() {
        // The tab fragments are placed in the tabcontent_account container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent_account);
    }

    /**
     * Maps mPageId to a tab index, shifting by one when the "MyApps" tab takes index 0.
     * CAR_NETWORK gives 0, or 1 with MyApps; CAR_APPS gives 1 or 2; CAR_COUPONS gives 2 or 3; APPS
     * is always 0. The index is stored in mCurrentPage so that an unknown id reuses it.
     */
    private int getCurrentPage(boolean isShowMyApps) {
        int currentPageId;
        switch (mPageId) {
            case CAR_NETWORK:
                currentPageId = isShowMyApps ? 1 : 0;
                break;
            case APPS:
                currentPageId = 0;
                break;
            case CAR_APPS:
                currentPageId = isShowMyApps ? 2 : 1;
                break;
            case CAR_COUPONS:
                currentPageId = isShowMyApps ? 3 : 2;
                break;

            default:
                // unknown page id keeps the previously selected page
                currentPageId = mCurrentPage;
                break;
        }

        mCurrentPage = currentPageId;

        return mCurrentPage;
    }

    /**
     * Rebuilds the tabs from scratch, clearing existing ones so that repeated calls do not stack
     * tabs. The result is two tabs, "Network" and "Apps", or three with "MyApps" first.
     * onResultSucceed relies on this when it checks for a count of 3.
     */
    private void setupTabHost(boolean isShowMyApps) {
        if (mTabHost.getTabWidget().getTabCount() > 0)
            mTabHost.clearAllTabs();

        if (isShowMyApps) {
            View viewMyApps = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            ((TextView) viewMyApps.findViewById(R.id.system_msg_tab_title)).setText("我的APP");
            mTabHost.addTab(mTabHost.newTabSpec("MyApps").setIndicator(viewMyApps), MarketMyAppsFragment.class, null);
        }

        View viewNetwork = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView) viewNetwork.findViewById(R.id.system_msg_tab_title)).setText("服務方案");
        mTabHost.addTab(mTabHost.newTabSpec("Network").setIndicator(viewNetwork), MarketNetworkFragment.class, null);

        View viewApps = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView) viewApps.findViewById(R.id.system_msg_tab_title)).setText("數位內容");
        mTabHost.addTab(mTabHost.newTabSpec("Apps").setIndicator(viewApps), MarketAppsFragment.class, null);

        // Selection runs after the tabs are added, so the index refers to the new set.
        mTabHost.setCurrentTab(getCurrentPage(isShowMyApps));
    }

    /**
     * Returns the APPS items of the current result whose package is installed, keeping the first
     * item for each pid. A pid is recorded only for installed items, because isDuplicateApp runs
     * after the installed check. With no result yet, the list is empty.
     */
    public static List<PlusStoreBasicItem> getAllInstalledApps(Activity activity) {
        List<PlusStoreBasicItem> allInstalledApps = new ArrayList<>();

        String showPackageName = UtilityApi.AppInfo.getAppPackageName(activity);

        Set<Integer> pidSet = new HashSet<>();

        if (mPlusStoreBasicServiceResult != null) {
            List<PlusStoreBasicItem> list = mPlusStoreBasicServiceResult.getPlusStoreBasicItems(showPackageName, PlusStoreBasicServiceResult.ShowType.APPS);
            for (PlusStoreBasicItem res : list) {
                if (PlusStoreBasicItem.Helper.isPackageInstalled(activity, res.getPackageName()) && !isDuplicateApp(pidSet, res))
                    allInstalledApps.add(res);
            }
        }

        return allInstalledApps;
    }

    /**
     * Returns true if the pid was already seen; otherwise it records the pid. The first item with
     * a pid passes and later ones are dropped.
     */
    private static boolean isDuplicateApp(Set<Integer> pidSet, PlusStoreBasicItem item) {
        if (pidSet.contains(item.getPid()))
            return true;
        pidSet.add(item.getPid());
        return false;
    }

    /**
     * execute background task, auto update package list
     */
    public void executeGetPlusStoreBasicServiceTask(final Activity activity) {
        // Checks the settings cache before the task starts; onPreExecute reads the same cache to
        // restore it.
        mIsShowProgressDialog = SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(activity) == null;

        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback() {
            @Override
            public Object getWebAgentResult() {
                // The request sends the pass code and the IMSI.
                String passCode = KingwayAccountSdk.getPassParse(activity).getPassCode();
                String imsi = UtilityApi.getIMSI(activity);

                return WebAgent.Market.getPlusStoreBasicService(activity, new GetPlusServiceListRequest(passCode, imsi));
            }
        })
                .setWebCallback(new WebCallback<PlusStoreBasicServiceResult>() {

                    @Override
                    public void onPreExecute() {
                        if (mIsShowProgressDialog)
                            mImageViewLoading.setVisibility(View.VISIBLE);
                        else
                            mImageViewLoading.setVisibility(View.INVISIBLE);

                        // A cached result is shown at once. Without one, only the Network and Apps
                        // tabs appear until data arrives.
                        PlusStoreBasicServiceResult plusStoreBasicServiceResult = SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(activity);
                        if (plusStoreBasicServiceResult != null) {
                            mPlusStoreBasicServiceResult = plusStoreBasicServiceResult;//restore from SP
                            setupTabHost(getAllInstalledApps(activity).size() > 0);
                        } else
                            setupTabHost(false);
                    }

                    @Override
                    public void onResultSucceed(PlusStoreBasicServiceResult result) {
                        // A null or unsuccessful result leaves the static field, the cache and the
                        // tabs unchanged.
                        if (result != null && result.isSuccess()) {
                            mPlusStoreBasicServiceResult = result;//backup to memory
                            SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(activity, result);//backup to SP

                            //update WhiteList
                            WhiteListManager.getInstance(activity).setMarketList(result);

                            //update TrafficMonitorRules
                            TrafficMonitorManager.getInstance(activity).needReapplyRule(result.getPlusStoreBasicItems());

                            // When the fresh data has no installed apps but three tabs are shown,
                            // the tabs are rebuilt without "MyApps".
                            if (getAllInstalledApps(activity).size() == 0 &&
                                    mTabHost.getTabWidget().getTabCount() == 3) {
                                setupTabHost(false);
                            }
                            mTabHost.getCurrentTabView().invalidate();

                            // When nothing was cached, the tabs built in onPreExecute lack MyApps.
                            // They are rebuilt here because the installed apps can now be checked.
                            if (mIsShowProgressDialog) {
                                setupTabHost(getAllInstalledApps(activity).size() > 0);
                                mImageViewLoading.setVisibility(View.INVISIBLE);
                            } else {
                                mImageViewLoading.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onResultFail() {
                        // Shows a connection error; the tabs that onPreExecute built stay in
                        // place.
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                        mImageViewLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResultFinal() {
                        mImageViewLoading.setVisibility(View.INVISIBLE);
                    }

                }).notShowProgressDialog().setNetworkHandler(true).executeOnExecutor(Executors.newSingleThreadExecutor());
    }


    @Override
    public void setupListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Fetches again after the content screen returns RESULT_OK so that the lists are
        // refreshed.
        if (requestCode == REQUEST_CODE_MARKET_CONTENT_ACTIVITY
                && resultCode == Activity.RESULT_OK) {
            executeGetPlusStoreBasicServiceTask(this);
        }

    }

    public final static int REQUEST_CODE_MARKET_CONTENT_ACTIVITY = 100;

    /**
     * Acts only when the intent asked for the buy-app page; otherwise the tab chosen by
     * getCurrentPage stays selected.
     */
    void setDefaultPage() {
        if (mIsDefaultPageOpenBuyApp) {
            mTabHost.setCurrentTabByTag("Apps");
        }
    }
}
