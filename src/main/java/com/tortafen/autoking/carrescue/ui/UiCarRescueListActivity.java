/*
 * Shows the roadside-rescue providers for one request type and places a Bluetooth call to a
 * provider when its row is tapped. The list comes from a web request and is cached per request
 * type. getIntent packs the title and request type as extras, and getBundle reads them back. The
 * request type chooses the web query, the cache slot, the notice text and the filtering. Each
 * fetch first shows the cached result and then the server result, so updateListView can run twice.
 * Each run filters the list, sorts it by title and moves the entry for the user's car brand into a
 * list header; CarRescueListAdapter shows the remaining entries.
 */
package com.tortafen.autoking.carrescue.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.account.utility.VersionHelper;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetCarInformationParse;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.ui.WebViewActivity;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.lib.telematics.model.rescue.RescueInfo;
import com.tortafen.lib.telematics.model.web.reponse.rescue.CarAssistanceResult;
import com.tortafen.lib.telematics.model.web.request.rescue.RoadAssistanceRequest;
import com.tortafen.lib.telematics.utility.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.Executors;

public class UiCarRescueListActivity extends BaseActivity {

    /**
     * Extra keys shared by getIntent, which writes them, and getBundle, which reads them.
     */
    final static String BUNDLE_STRING_TITLE_NAME = "bundle_title_name";
    final static String BUNDLE_STRING_REQUEST_TYPE_NAME = "bundle_request_type_name";

    /**
     * Index of the ViewFlipper child that showListView switches to.
     */
    final static int VP_LIST_VIEW = 1;

    ListView mListView;
    TextView mRescueNoticeTv;

    ViewFlipper mViewFlipper;

    String mTitleName;
    String mRequestTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch reads mRequestTypeName, and its callbacks use mListView, so both must be set
        // by the time it runs; super.onCreate is the only step before it here.
        fetchRescueInfoTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied from mTitleName on every resume, not just once at creation.
        updateTitleName();
    }

    /**
     * Builds a dialog-backed web task that loads rescue providers for mRequestTypeName. The cached
     * copy is shown in onPreExecute, and the network result replaces it on success. Each call runs
     * the task on a new cached thread pool.
     */
    private void fetchRescueInfoTask() {
        new AutoKingDialogWebAsyncTask<CarAssistanceResult>(UiCarRescueListActivity.this,
                new WebAgentCallback<CarAssistanceResult>() {
                    @Override
                    public CarAssistanceResult getWebAgentResult() throws Exception {
                        // The stored pass code goes on the request with the request type.
                        final String passCode = WebAgent.PassCode.getPassCode(UiCarRescueListActivity.this);
                        final RoadAssistanceRequest roadAssistanceRequest =
                                new RoadAssistanceRequest(mRequestTypeName);
                        roadAssistanceRequest.setPassCode(passCode);

                        return com.tortafen.lib.telematics.web.WebAgent.Rescue.getRoadAssistance(UiCarRescueListActivity.this, roadAssistanceRequest);
                    }
                })
                .setWebCallback(new WebCallback<CarAssistanceResult>() {
                    @Override
                    public void onPreExecute() {
                        // Showing the cached list before the request returns fills the screen at
                        // once, even when the network later fails.
                        final CarAssistanceResult carAssistanceResult = getCacheAssistanceResult();

                        if (carAssistanceResult != null) {
                            carAssistanceResult.getResults();
                            updateListView(carAssistanceResult.getResults());
                        }
                    }

                    @Override
                    public void onResultSucceed(CarAssistanceResult webAgentResult) {
                        // A null result and a result with isSuccess false are both failures: the
                        // cache is not overwritten, and any list shown from the cache stays.
                        if (webAgentResult == null || !webAgentResult.isSuccess()) {
                            onResultFail();

                        } else {
                            // The raw response is stored under the request type so the next
                            // fetch's onPreExecute can parse it back into a CarAssistanceResult.
                            saveJsonDataCache(webAgentResult.getRawData());

                            updateListView(webAgentResult.getResults());
                        }
                    }

                    @Override
                    public void onResultFail() {
                        // 網路連線異常
                        UtilityApi.showToast(UiCarRescueListActivity.this, R.string.network_connect_error);
                    }

                    @Override
                    public void onResultFinal() {
                        // no-op
                    }

                    private void saveJsonDataCache(String jsonData) {
                        SettingsManager.Rescue.setCarRescueListCache(UiCarRescueListActivity.this, mRequestTypeName, jsonData);
                    }

                    private CarAssistanceResult getCacheAssistanceResult() {
                        final String cacheDataString =
                                SettingsManager.Rescue.getCarRescueListCache(UiCarRescueListActivity.this, mRequestTypeName);

                        // An empty cache returns null, so onPreExecute leaves the list untouched.
                        if (!UtilityApi.checkStringNotEmpty(cacheDataString)) {
                            return null;
                        }

                        CarAssistanceResult cacheResult = null;
                        try {
                            // Cached text that fails to parse is logged and gives null, which is
                            // handled the same as having no cache.
                            cacheResult = new CarAssistanceResult(cacheDataString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return cacheResult;
                    }
                })
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void updateTitleName() {
        setSystembarTitle(mTitleName);
        setTitle(mTitleName);
    }

    @Override
    public void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, both fields stay null rather than becoming empty strings.
        if (bundle == null) return;

        // A missing key falls back to "", which matches no request type in setupViews.
        mTitleName = bundle.getString(BUNDLE_STRING_TITLE_NAME, "");
        mRequestTypeName = bundle.getString(BUNDLE_STRING_REQUEST_TYPE_NAME, "");
    }

    /**
     * Rebuilds the adapter and click handler from a fresh result list and changes that list in
     * place. A null list does nothing.
     */
    private void updateListView(ArrayList<RescueInfo> resultData) {
        if (resultData != null) {

            // on the Ioniq version, keep only the HYUNDAI entries
            final boolean isRescueOriginalCar = "OriginalCar".equals(mRequestTypeName);
            // Only for the "OriginalCar" type on the Ioniq build. For example, titles [Hyundai,
            // Toyota, hyundai] become [Hyundai, hyundai], because the check is case-insensitive.
            if (isRescueOriginalCar && VersionHelper.isHyundaiIoniqVersion(this)) {
                for(Iterator<RescueInfo> iter = resultData.iterator(); iter.hasNext(); ) {
                    RescueInfo info = iter.next();
                    if (!info.getTitle().toUpperCase().equals("HYUNDAI")) {
                        iter.remove();
                    }
                }
            }

            // The list is sorted before the brand entry is taken out, so the adapter and the click
            // handler both index the same sorted list without that entry. The header is added only
            // once, but on a second pass (cache, then network) the brand entry is still removed
            // from the new list.
            final ArrayList<RescueInfo> finalDatas =
                    getFilterHeaderView(sortDataByName(resultData));
            CarRescueListAdapter adapter =
                    new CarRescueListAdapter(UiCarRescueListActivity.this, finalDatas);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //有HeaderView時 position要減 1
                    if (mListView.getHeaderViewsCount() != 0) position--;
                    try {
                        RescueInfo rescueInfo = finalDatas.get(position);
                        makeBTPhoneCall(UiCarRescueListActivity.this, String.valueOf(rescueInfo.getTelephoneNumber()));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        DebugHelper.crashlyticsLogException(e);
                    }
                }
            });
        }
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private ArrayList<RescueInfo> sortDataByName(ArrayList<RescueInfo> resultData) {
        Collections.sort(resultData, new Comparator<RescueInfo>() {
            @Override
            public int compare(RescueInfo lhs, RescueInfo rhs) {
                // Case-insensitive order, so "audi" comes before "BMW".
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });

        return resultData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_rescue_list;
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.rescue_info_listview);
        mRescueNoticeTv = (TextView) findViewById(R.id.rescue_info_notice_textview);

    }

    @Override
    public void setupViews() {
        // "OriginalCar" and "Credit" both show a notice; any other type hides it and reports the
        // towing page view.
        if (mRequestTypeName.equals("OriginalCar")) {
            mRescueNoticeTv.setVisibility(View.VISIBLE);
            mRescueNoticeTv.setText(getResources().getString(R.string.rescue_original_car_notice_info));

            BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_credit_card));

        } else if (mRequestTypeName.equals("Credit")) {
            mRescueNoticeTv.setVisibility(View.VISIBLE);
            mRescueNoticeTv.setText(getResources().getString(R.string.rescue_credit_card_notice_info));
            // The credit-card reminder appears each time this screen opens until the user confirms
            // it with the checkbox ticked.
            if (!com.tortafen.autoking.common.manager.SettingsManager.isCheckCreditCardRescueMsg(this)) {
                showCreditCardRescueNoticeDialog();
            }

            BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_credit_card));

        } else {
            mRescueNoticeTv.setVisibility(View.GONE);
            BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_car_towing));
        }
    }

    private void showCreditCardRescueNoticeDialog() {

        View dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.rescue_credit_card_remind, null);
        final CheckBox checkBox = (CheckBox) dialogLayoutView.findViewById(R.id.credit_card_checkbox);
        final BaseCustomDialog dialog =
                DialogAgent.getBaseRescueDialog(this,
                        getResources().getString(R.string.rescue_credit_card_dialog_title),
                        dialogLayoutView, null);
        dialog.setPositiveButton(getString(R.string.rescue_credit_card_dialog_button_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing with the box unticked leaves the flag unset, so the dialog
                        // comes back next time.
                        if (checkBox.isChecked()) {
                            com.tortafen.autoking.common.manager.SettingsManager.setCheckCreditCardRescueMsg(UiCarRescueListActivity.this, true);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Binds each RescueInfo to a row showing its logo, title and phone number, plus a link icon
     * when it has a URL.
     */
    class CarRescueListAdapter extends BaseAdapter {

        Context context;
        ArrayList<RescueInfo> rescueInfos;

        public CarRescueListAdapter(Context _context, ArrayList<RescueInfo> _rescueInfos) {
            context = _context;
            rescueInfos = _rescueInfos;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return rescueInfos == null ? 0 : rescueInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return rescueInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Recycled rows are reused, so every field below is set on each bind to clear the
            // previous row's values.
            if (view == null) {
                view = View.inflate(context, getListLayoutId(), null);
            }

            final RescueInfo rescueInfo = (RescueInfo) getItem(position);

            final ImageView imageView = (ImageView) view.findViewById(R.id.rescue_info_title_icon);
            Utility.updateUrlWebImage(UiCarRescueListActivity.this, imageView, rescueInfo.getLogoUrl(), 0);

            TextView title = (TextView) view.findViewById(R.id.rescue_info_title_textview);
            TextView number = (TextView) view.findViewById(R.id.rescue_info_number_textview);
            ImageView connect = (ImageView) view.findViewById(R.id.imageView_rescue_info_connect);

            title.setText(rescueInfo.getTitle());
            number.setText(rescueInfo.getTelephoneNumber());

            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a URL
            // line up.
            if (UtilityApi.checkStringNotEmpty(rescueInfo.getUrl())) {
                connect.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so a recycled row opens its current
                // entry's URL.
                connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBrowser(rescueInfo.getUrl(), rescueInfo.getTitle());
                    }
                });
            } else {
                connect.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        private int getListLayoutId() {
            return R.layout.car_rescue_info_item;
        }
    }

    /**
     * Finds the first entry whose title matches the user's car brand, ignoring case, and makes it
     * the list header. The entry is removed from the list, and the rest of the list is returned.
     * For example, with brand "Toyota" and [Honda, TOYOTA, Volvo], TOYOTA becomes the header and
     * [Honda, Volvo] is returned. A null or empty list is returned as it is.
     */
    public ArrayList<RescueInfo> getFilterHeaderView(ArrayList<RescueInfo> resultData) {

        if (resultData == null || resultData.size() == 0) return resultData;

        // String.valueOf turns a null brand into "NULL", so only a provider titled "null" in any
        // case could match it.
        final String carCompanyName = String.valueOf(new GetCarInformationParse(
                com.tortafen.account.utility.SettingsManager.User.getCarInformation(this)).getBrand()).toUpperCase();

        for (int i = 0; resultData.size() > i; i++) {

            final String rescueCompany = String.valueOf(resultData.get(i).getTitle()).toUpperCase();
            if (rescueCompany.equals(carCompanyName)) {
                // Avoids stacking a second header when the list is rebuilt from the network after
                // the cache.
                if (mListView.getHeaderViewsCount() == 0) {
                    setHeaderView(resultData.get(i));
                }

                // Removing entry i and returning at once means only the first match moves out;
                // later duplicates stay in the list.
                resultData.remove(i);
                return resultData;
            }
        }

        return resultData;
    }

    /**
     * Inflates a header row in the same shape as an adapter row and adds it above the list.
     * Tapping the header dials that provider, and tapping its link icon opens the provider's URL.
     */
    public void setHeaderView(final RescueInfo rescueInfo) {

        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.rescue_item_header_view, mListView, false);

        TextView title = (TextView) headerView.findViewById(R.id.rescue_info_title_textview);
        TextView number = (TextView) headerView.findViewById(R.id.rescue_info_number_textview);
        ImageView connect = (ImageView) headerView.findViewById(R.id.imageView_rescue_info_connect);
        ImageView img = (ImageView) headerView.findViewById(R.id.rescue_info_title_icon);

        Utility.updateUrlWebImage(this, img, rescueInfo.getLogoUrl(), 0);

        title.setText(rescueInfo.getTitle());
        number.setText(rescueInfo.getTelephoneNumber());
        if (UtilityApi.checkStringNotEmpty(rescueInfo.getUrl())) {
            connect.setVisibility(View.VISIBLE);
            connect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openBrowser(rescueInfo.getUrl(), rescueInfo.getTitle());
                }
            });

        } else {
            connect.setVisibility(View.INVISIBLE);
        }

        // The header has its own click handler because it is not one of the adapter rows that
        // onItemClick indexes.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeBTPhoneCall(UiCarRescueListActivity.this, String.valueOf(rescueInfo.getTelephoneNumber()));
            }
        });

        // No data object is attached, and the header is marked selectable so it reacts to touch.
        mListView.addHeaderView(headerView, null, true);
    }

    @Override
    public void setupListeners() {
        // no-op
    }

    public void showListView() {
        mViewFlipper.setDisplayedChild(VP_LIST_VIEW);
    }

    /**
     * for Bluetooth call
     */
    public void makeBTPhoneCall(Context currentActivity, String telephoneNumber) {

        // Delegates dialling to ITsCommonApi; callers pass the number through String.valueOf, so a
        // null number arrives as "null".
        ITsCommonApi
                .makeBlueToothCall(currentActivity, telephoneNumber);
    }

    /**
     * Shows the provider's page inside the app's WebViewActivity, with the provider title as its
     * title.
     */
    public void openBrowser(String url, String title) {
        startActivity(WebViewActivity.getIntent(this, url, title));
    }

    /**
     * Builds the launch intent with the two extras that getBundle reads; requestTypeName should be
     * "OriginalCar", "Credit" or another type the server accepts.
     */
    public static Intent getIntent(Context context,
                                   String titleName,
                                   String requestTypeName) {
        Intent intent = new Intent(context, UiCarRescueListActivity.class);

        intent.putExtra(BUNDLE_STRING_TITLE_NAME, titleName);
        intent.putExtra(BUNDLE_STRING_REQUEST_TYPE_NAME, requestTypeName);

        return intent;
    }

}
