/*
 * Builds a fragment's account and car profile screen. It shows the user's name and avatar, the
 * car's brand, model, year and plate, the purchased value-added services, the saved credit card,
 * the auto-renewal payment method and a network traffic limit, and its rows open the related
 * screens. After the views are bound in onViewCreated, setupViews starts several background
 * requests; the car and service requests first draw cached settings in onPreExecute, then
 * overwrite the cache and redraw when the server answers. The car request passes its hardware key
 * to the service list request, so that list refreshes only after car data arrives. Car edits go
 * through a profile helper, which triggers a fresh car fetch on success.
 */
package com.tortafen.debug.service.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tortafen.ListCustomDialog;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.model.UserOwnCarsInfo;
import com.tortafen.account.ui.AdsClauseActivity;
import com.tortafen.account.ui.PrivacyAndTermsActivity;
import com.tortafen.account.utility.CarProfileHelper;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.VersionHelper;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetCarInformationParse;
import com.tortafen.account.web.parse.GetLKUserDataParse;
import com.tortafen.account.web.post.GetCarInformationPost;
import com.tortafen.account.web.post.NoMessagePost;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.api.login.utils.CarLicenseEditText;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.api.web.WebNetworkCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.about.ui.AboutAutoKingActivity;
import com.tortafen.autoking.about.ui.CompanyRuleActivity;
import com.tortafen.autoking.account.CarProfileInfo;
import com.tortafen.autoking.account.ui.NetworkTrafficDetectionActivity;
import com.tortafen.autoking.account.ui.VirtualAccountActivity;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.ui.VersionRecordActivity;
import com.tortafen.autoking.common.ui.WebViewActivity;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.market.ui.MarketBuyRecordActivity;
import com.tortafen.autoking.widget.LinearLayoutButtonWidget;
import com.tortafen.debug.DebugActivity;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.reponse.storeTemp.CreateUserPaymentResult;
import com.tortafen.lib.telematics.model.web.reponse.storeTemp.GetUserPaymentResult;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.model.web.request.storeTemp.CreateUserPaymentRequest;
import com.tortafen.lib.telematics.model.web.request.storeTemp.GetUserPaymentRequest;
import com.tortafen.lib.traffic.trafficmonitorsdk.DataSettingManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.utility.iab.IabHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Fragment that backs the profile screen. Views are only valid after findViews has run in
 * onViewCreated, so every fetch and listener here assumes that step already happened.
 */
public class CarServiceAccountFragment extends Fragment {
    private static final String TAG = CarServiceAccountFragment.class.getSimpleName();
    private TextView mTextViewUserName;
    private TextView mTextViewCarLicense;
    private TextView mTextViewCarBrand;
    private ImageView mImageViewUser;
    private LinearLayoutButtonWidget mLayoutBuyRecord;
    private LinearLayoutButtonWidget mLayoutCreditCard;
    private LinearLayoutButtonWidget mLayoutVirtualAccount;
    private LinearLayoutButtonWidget mLayoutAutoNewingMethod;
    private LinearLayoutButtonWidget mLayoutPaymentInvoice;
    private LinearLayoutButtonWidget mLayoutAboutLocalking;
    private LinearLayoutButtonWidget mLayoutPrivateAndTerms;
    private LinearLayoutButtonWidget mLayoutAdsClause;
    private LinearLayoutButtonWidget mLayoutCompanyRule;
    private LinearLayoutButtonWidget mLayoutUserGuide;
    private LinearLayoutButtonWidget mLayoutVersionRecord;
    private LinearLayoutButtonWidget mLayoutNetworkTrafficDetection;
    private LinearLayout mLinearLayoutValueAddedServices;
    private ListView mListViewValueAddedServices;
    /**
     * Copy of the car profile last drawn by setCarInfoText. The edit dialogs start from these
     * values, and updateCarInfo sends them back together with whichever part the user changed.
     */
    String mBrand;
    String mModel;
    String mYear;
    String mLincense;
    String mHardwaykey;
    /**
     * Progress dialog, set only while the virtual account request runs; each of its three
     * callbacks dismisses it.
     */
    AlertDialog mProgressDialog;
    /**
     * Latest car profile, built either from cached settings or from a server reply; saveCarInfo
     * and setCarInfoText both read it and expect it to be non-null.
     */
    CarProfileInfo mCarInformation;
    /**
     * The two plate inputs of the most recent plate dialog; they are replaced each time
     * editCarLicense inflates a new dialog.
     */
    private CarLicenseEditText mCarLicenseFirstNumber;
    private CarLicenseEditText mCarLicenseSecondNumber;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The user info and the ads clause row are refreshed on each resume, so changes made in other
     * screens, such as profile settings, show up when the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        setupAdsClauseShowOff();
    }

    /**
     * Reads the stored user info twice, once for the name and once for the avatar URL. The isAdded
     * guard matters because this also runs from a web callback that can finish after the fragment
     * has been detached.
     */
    private void updateUserInfo() {
        if (isAdded()) {
            mTextViewUserName.setText(KingwayAccountSdk.getUserInfo(getActivity()).getUserName());
            // The avatar loads through Glide with a default placeholder and a fade-in, so an empty
            // or failing URL still leaves the default image in place.
            Glide.with(getActivity())
                    .load(KingwayAccountSdk.getUserInfo(getActivity()).getUserImageUrl())
                    .placeholder(R.drawable.avatar_default).fitCenter()
                    .animate(R.anim.fade_in)
                    .into(mImageViewUser);
        }
    }

    /**
     * Loads the car profile. Cached data is drawn first; on success, the reply is cached as raw
     * JSON, drawn, and then used to start the value-added service request with its hardware key.
     * The task shows neither a progress dialog nor a network dialog, so failures surface only as
     * toasts.
     */
    public void fetchCarInformation(final Activity activity) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<GetCarInformationParse>() {
            @Override
            public GetCarInformationParse getWebAgentResult() throws Exception {
                GetCarInformationPost post = new GetCarInformationPost(activity);
                // The pass code here comes from the static field of DebugActivity, unlike the
                // payment requests below, which read it from the account SDK.
                post.setPassCode(DebugActivity.passCode);

                return WebAgent.getCarInformation(activity, post);
            }
        }).setWebCallback(new WebCallback<GetCarInformationParse>() {
            // Runs before the request, so the screen shows the last cached car profile while the
            // network call is in progress.
            @Override
            public void onPreExecute() {
                setupCarInformationFromLocal();
            }

            // Parses the raw JSON string that onResultSucceed stored earlier, so the cached and
            // live paths share one parser.
            void setupCarInformationFromLocal() {
                String carInformation = SettingsManager.User.getCarInformation(getActivity());
                setupCarInfo(new GetCarInformationParse(carInformation));
            }

            @Override
            public void onResultSucceed(GetCarInformationParse result) {

                // A null reply is treated like a failed request: the cache and the screen keep
                // their previous values and only a toast appears.
                if (result != null) {
                    // Set car information.
                    SettingsManager.User.setCarInformation(getActivity(),
                            result.getOriginJsonString());
                    setupCarInfo(result);

                    // The service list request is chained from here because it needs the hardware
                    // key from this reply; if the car request fails, the service list is never
                    // refreshed and only its cached copy stays on screen.
                    fetchPlusStoreBasicServiceInfo(activity, result.getHardwareKey());
                } else {
                    UtilityApi.showToast(activity, R.string.network_connect_error);
                }
            }

            // Builds mCarInformation from the five parsed fields, writes four of them into the
            // stored user info, then redraws the text. It runs for both the cached and the live
            // data, so the stored user info is rewritten even from cache.
            private void setupCarInfo(GetCarInformationParse result) {
                String brand = result.getBrand();
                String model = result.getModel();
                String manufactureYear = result.getManufactureYear();
                String vehicleLicense = result.getVehicleLicense();
                String hardwareKey = result.getHardwareKey();
                mCarInformation = new CarProfileInfo(brand, model, manufactureYear, vehicleLicense, hardwareKey);
                saveCarInfo(activity);
                setCarInfoText();
            }

            // Network or server failure leaves whatever onPreExecute drew from cache on screen.
            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }
        }).notShowProgressDialog().notShowNetworkDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Fetches the value-added service list for the given key, passed in as the hardware key from
     * the car reply. Like the car request, it first draws a cached copy and then replaces it with
     * the live result.
     */
    private void fetchPlusStoreBasicServiceInfo(final Activity activity, final String imsi) {
        new AutoKingDialogWebAsyncTask<PlusStoreBasicServiceResult>(activity, new WebAgentCallback<PlusStoreBasicServiceResult>() {
            @Override
            public PlusStoreBasicServiceResult getWebAgentResult() {
                String passCode = DebugActivity.passCode;
                return com.tortafen.lib.telematics.web.WebAgent.Market.getPlusStoreBasicService(activity,
                        new GetPlusServiceListRequest(passCode, imsi));
            }
        }).setWebCallback(new WebCallback<PlusStoreBasicServiceResult>() {
            // Draws the cached list before the request; when nothing is cached, the section keeps
            // its current visibility.
            @Override
            public void onPreExecute() {
                setupPlusServiceListFromLocal();
            }

            void setupPlusServiceListFromLocal() {
                PlusStoreBasicServiceResult plusStoreBasicServiceResult = SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(getActivity());
                if (plusStoreBasicServiceResult != null) {
                    setupPlusStoreServiceList(plusStoreBasicServiceResult);
                }
            }

            // A reply that is null or not marked successful is handled as a failure, so both cases
            // give the same toast and keep the cached list on screen.
            @Override
            public void onResultSucceed(PlusStoreBasicServiceResult result) {
                if (result != null && result.isSuccess()) {
                    SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(getActivity(), result);
                    // The traffic monitor gets the fresh item list before the view is rebuilt;
                    // this happens only on a successful reply, never with cached data.
                    TrafficMonitorManager.getInstance(activity).needReapplyRule(result.getPlusStoreBasicItems());
                    setupPlusStoreServiceList(result);
                } else {
                    onResultFail();
                }
            }

            @Override
            public void onResultFail() {
                AutoKingDialogWebAsyncTask.showNetworkFailToast(activity);
            }

            @Override
            public void onResultFinal() {

            }
        }).notShowNetworkDialog().notShowProgressDialog().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Shows the section only when at least one purchased, non-combined, non-renewal item remains
     * after filtering; otherwise the whole block is hidden.
     */
    private void setupPlusStoreServiceList(PlusStoreBasicServiceResult result) {
        ArrayList<PlusStoreBasicItem> tmpPlusStoreBasicItems = getPlusStoreBasicItemsInService(result);

        // The filter never returns null, so in practice only the empty case hides the section.
        if (tmpPlusStoreBasicItems == null || tmpPlusStoreBasicItems.size() == 0) {
            mLinearLayoutValueAddedServices.setVisibility(View.GONE);
        } else {
            mLinearLayoutValueAddedServices.setVisibility(View.VISIBLE);
            mListViewValueAddedServices.setEnabled(true);
            ListViewValueAddedServicesAdapter adapter = new ListViewValueAddedServicesAdapter(getActivity(), tmpPlusStoreBasicItems);
            mListViewValueAddedServices.setAdapter(adapter);
            mListViewValueAddedServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListViewValueAddedServicesItemClick(position);
                }
            });

            // The height is recomputed after the adapter is set, because it is measured from the
            // rows that the adapter produces.
            Utility.setListViewHeightBasedOnChildren(getActivity(), mListViewValueAddedServices);
        }
    }

    /**
     * Two-stage filter. It first keeps items the helper marks as bought, then drops combined plans
     * and old-customer renewals. For example, with a bought single service, a bought combined plan
     * and a bought renewal item, only the single service remains.
     */
    private ArrayList<PlusStoreBasicItem> getPlusStoreBasicItemsInService(PlusStoreBasicServiceResult result) {
        DebugActivity.log("[getPlusStoreBasicItemsInService start]");
        ArrayList<PlusStoreBasicItem> tmpPlusStoreBasicItems = new ArrayList<>();
        ArrayList<PlusStoreBasicItem> itemsHasPurchase = getHasPurchasePlusStoreItems(result.getPlusStoreBasicItems());

        // 組合方案和舊版不顯示
        for (int i = 0; i < itemsHasPurchase.size(); i++) {
            DebugActivity.log("[isAutokingServiceFreePeriod getModeName]" + itemsHasPurchase.get(i).getModeName() + "[getType]" + itemsHasPurchase.get(i).getType());
            // The existing comment says combined plans and old-version items are not shown; the
            // second test is the renewal type check in isOldCustomer.
            if (!PlusStoreBasicItem.Helper.isCombinedServicesType(itemsHasPurchase.get(i)) && !isOldCustomer(itemsHasPurchase.get(i))) {
                tmpPlusStoreBasicItems.add(itemsHasPurchase.get(i));
            }
        }

        return tmpPlusStoreBasicItems;
    }

    /**
     * True only when the item type equals the old-customer renewal constant.
     */
    private boolean isOldCustomer(PlusStoreBasicItem item) {
        return item.getType() == PlusStoreBasicItem.TYPE_OLD_CUSTOMER_RENEWAL;
    }

    /**
     * Opens the purchase order screen for the tapped row. The position indexes the adapter's
     * filtered list, not the raw server list.
     */
    void onListViewValueAddedServicesItemClick(int position) {
        PlusStoreBasicItem item = ((PlusStoreBasicItem) mListViewValueAddedServices.getAdapter().getItem(position));

        // Items whose sub type fails the check are ignored, so tapping them does nothing.
        if (!item.checkSubType()) {
            return;
        }

        Intent intent = CarServicePurchaseOrderActivity.getIntent(getActivity(), item, UtilityApi.getIMSI(getActivity()));
        getActivity().startActivity(intent);
    }

    /**
     * Keeps only the items the helper reports as bought, in their original order; an empty input
     * gives an empty list.
     */
    private ArrayList<PlusStoreBasicItem> getHasPurchasePlusStoreItems(ArrayList<PlusStoreBasicItem> plusStoreBasicItems) {
        DebugActivity.log("[getHasPurchasePlusStoreItems start]");
        ArrayList<PlusStoreBasicItem> tmpPlusStoreBasicItems = new ArrayList<>();
        for (PlusStoreBasicItem items : plusStoreBasicItems) {
            DebugActivity.log("[items][getModeName]" + items.getModeName() + "[getBuyable]" + items.getBuyable());
            if (PlusStoreBasicItem.Helper.getBuyableHasBuy(items)) {
                tmpPlusStoreBasicItems.add(items);
            }
        }
        return tmpPlusStoreBasicItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_profile, container, false);
    }

    /**
     * The order matters: views must be found before setupViews starts requests whose callbacks
     * write to them, and before setListeners attaches handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        setupViews();
        setListeners();
    }

    /**
     * Binds every field used by the fragment. Any view id missing from the layout would leave its
     * field null and fail later on first use.
     */
    protected void findViews(View view) {
        mTextViewUserName = (TextView) view.findViewById(R.id.text_view_user_name);
        mImageViewUser = (ImageView) view.findViewById(R.id.image_view_user);
        mTextViewCarBrand = (TextView) view.findViewById(R.id.text_view_car_brand);
        mTextViewCarLicense = (TextView) view.findViewById(R.id.text_view_car_license);
        mLinearLayoutValueAddedServices = (LinearLayout) view.findViewById(R.id.linearlayout_value_added_service);
        mListViewValueAddedServices = (ListView) view.findViewById(R.id.listView_value_added_services);
        mLayoutBuyRecord = (LinearLayoutButtonWidget) view.findViewById(R.id.buy_record_layout);
        mLayoutCreditCard = (LinearLayoutButtonWidget) view.findViewById(R.id.credit_card_layout);
        mLayoutVirtualAccount = (LinearLayoutButtonWidget) view.findViewById(R.id.virtual_account_layout);
        mLayoutAutoNewingMethod = (LinearLayoutButtonWidget) view.findViewById(R.id.auto_newing_method_layout);
        mLayoutPaymentInvoice = (LinearLayoutButtonWidget) view.findViewById(R.id.payment_invoice_layout);
        mLayoutAboutLocalking = (LinearLayoutButtonWidget) view.findViewById(R.id.about_localking_layout);
        mLayoutPrivateAndTerms = (LinearLayoutButtonWidget) view.findViewById(R.id.private_and_term_layout);
        mLayoutAdsClause = (LinearLayoutButtonWidget) view.findViewById(R.id.ads_clause_layout);
        mLayoutCompanyRule = (LinearLayoutButtonWidget) view.findViewById(R.id.company_rule_layout);
        mLayoutUserGuide = (LinearLayoutButtonWidget) view.findViewById(R.id.user_guide_layout);
        mLayoutVersionRecord = (LinearLayoutButtonWidget) view.findViewById(R.id.version_record_layout);
        mLayoutNetworkTrafficDetection = (LinearLayoutButtonWidget) view.findViewById(R.id.network_traffic_detection_layout);
    }

    /**
     * Starts one local read and five independent tasks; only the car fetch chains a further
     * request. None of them waits for another, so their callbacks may finish in any order.
     */
    private void setupViews() {
        setupAdsClauseShowOff();
        updateNetworkTraffic(getActivity());
        fetchCarInformation(getActivity());
        fetchCreditCardData(getActivity());
        fetchLKUserDataWebService(getActivity());
        fetchUserPaymentTask(getActivity());
    }

    /**
     * The ads clause row is shown only when the account mode equals 1; any other mode hides it.
     */
    private void setupAdsClauseShowOff() {
        if (KingwayAccountSdk.getMode(getActivity()) == 1) {
            mLayoutAdsClause.setVisibility(View.VISIBLE);
        } else {
            mLayoutAdsClause.setVisibility(View.GONE);
        }
    }

    /**
     * Wires each row to its screen or dialog. Some rows also send an analytics click event after
     * the action starts.
     */
    protected void setListeners() {
        mTextViewCarBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCarInfo();

                //------GA車輛資料-編輯車輛資料-車輛資料------
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_edit_car_profile, R.string.ga_action_edit_car_profile_vehicle_data);
            }
        });

        mTextViewCarLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCarLicense();

                //------GA車輛資料-編輯車輛資料-車牌-------
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_edit_car_profile, R.string.ga_action_edit_car_profile_license_plate);
            }
        });

        mLayoutBuyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MarketBuyRecordActivity.class);
                startActivity(intent);
            }
        });

        mLayoutCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditCreditCardClick(getActivity());
            }
        });

        mLayoutVirtualAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGotoVirtualAccountClick();
            }
        });
        // The virtual account row is hidden right after its listener is set, so its click path is
        // reachable only if other code makes it visible.
        mLayoutVirtualAccount.setVisibility(View.GONE);

        mLayoutAutoNewingMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAutoNewingMethodDialog();
            }
        });
        // The auto-renewal row is hidden in the same way, even though fetchUserPaymentTask still
        // updates its summary.
        mLayoutAutoNewingMethod.setVisibility(View.GONE);

        mLayoutPaymentInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPaymentInvoice(view);
            }
        });

        mLayoutAboutLocalking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutAutoKingActivity.class);
                startActivity(intent);
            }
        });

        mLayoutNetworkTrafficDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NetworkTrafficDetectionActivity.class);
                startActivity(intent);
            }
        });

        mLayoutPrivateAndTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(PrivacyAndTermsActivity.getIntent(getActivity(), true));
            }
        });

        mLayoutAdsClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AdsClauseActivity.getIntent(getActivity(), false);
                getActivity().startActivity(intent);
            }
        });

        mLayoutCompanyRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //------GA車輛資料-編輯車輛資料-商家業務規則-------
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_business_rules);

                Intent intent = new Intent(getActivity(), CompanyRuleActivity.class);
                startActivity(intent);
            }
        });

        mLayoutUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual opens in a web view, so without a network the click stops here with a
                // toast.
                if (!UtilityApi.isNetworkWorking(getActivity())) {
                    UtilityApi.showToast(getActivity(), R.string.network_connect_error);
                    return;
                }

                String url;
                // A version check chooses between two manual URLs; every other build gets the
                // general manual.
                if (VersionHelper.isHyundaiIoniqVersion(getActivity())) {
                    url = "http://files.example/download/UserManual_IONIQ.pdf";
                } else {
                    url = "http://files.example/download/UserManual.pdf";
                }
                startActivity(WebViewActivity.getIntent(getActivity(),
                        url, getString(R.string.account_user_guide)));
            }
        });

        mLayoutVersionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VersionRecordActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the avatar opens profile settings; onResume then redraws the name and picture
        // when the user comes back.
        mImageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the payment methods from a string array resource. The callback sends the chosen name
     * and a 1-based type to the server.
     */
    private void showAutoNewingMethodDialog() {

        String[] autoNewingMethod = getResources().getStringArray(R.array.auto_newing_method);

        ListCustomDialog listCustomDialog = new ListCustomDialog(getActivity(), autoNewingMethod);
        listCustomDialog.setCallback(new ListCustomDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String payment, int type) {
                // The dialog reports a 0-based index, while the request expects 1-based types:
                // picking the first entry sends type 1, the second sends type 2.
                updateUserPaymentTask(getActivity(), payment, type + 1);
            }
        });
        listCustomDialog.show();
    }

    /**
     * Shows the last saved traffic limit as the summary of the traffic row. A missing or
     * unreadable record leaves the summary unchanged.
     */
    private void updateNetworkTraffic(Context context) {
        NetworkTrafficLimit networkTrafficLimit = null;
        // Both a null pointer and a JSON error while reading the stored limit are caught and
        // printed, leaving networkTrafficLimit null.
        try {
            networkTrafficLimit = DataSettingManager.getLastNetworkTrafficLimit(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (networkTrafficLimit != null) {
            // A limit is shown only when its deadline epoch is positive, so a record with a zero
            // deadline leaves the summary untouched.
            if (networkTrafficLimit.getDeadLineEpoch() > 0) {
                String limitText = Utility.convertByteToGbOrMbString(networkTrafficLimit.getLimitBytes());
                mLayoutNetworkTrafficDetection.setSummary(getString(R.string.account_network_traffic_detection_limit, limitText));
            }
        }
    }

    /**
     * Asks the card helper whether a card is stored for this device and shows either the masked
     * card text or the edit prompt.
     */
    public void fetchCreditCardData(final Context context) {
        // Returns quietly when called before the views are bound, since the callbacks write to
        // this row.
        if (mLayoutCreditCard == null)
            return;

        IabHelper.getCardUser(context, UtilityApi.getIMSI(context), new IsExistCardUserCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(IsExistCardUserResult result) {
                // Each callback checks isAdded, because the lookup can finish after the fragment
                // is gone and getString would then fail.
                if(isAdded()) {
                    CardUser cardUser = result.getCardUser();
                    mLayoutCreditCard.setSummary(cardUser.getCreditCardSampleInfo());
                }
            }

            // Having no stored card and a failed lookup both end with the same edit prompt.
            @Override
            public void onNoCreditCardInfo(IsExistCardUserResult result) {
                if(isAdded()) {
                    mLayoutCreditCard.setSummary(getString(R.string.profile_credit_card_edit));
                }
            }

            @Override
            public void onFail(IabResult result) {
                if(isAdded()) {
                    mLayoutCreditCard.setSummary(getString(R.string.profile_credit_card_edit));
                }
            }
        });
    }

    /**
     * Reads the current auto-renewal payment method and shows it as the summary of its row, using
     * the pass code from the account SDK.
     */
    public void fetchUserPaymentTask(final Context context) {
        new AutoKingDialogWebAsyncTask<>(getActivity(), new WebAgentCallback<GetUserPaymentResult>() {

            @Override
            public GetUserPaymentResult getWebAgentResult() throws Exception {
                String passCode = KingwayAccountSdk.getPassCode(context);
                return com.tortafen.lib.telematics.web.WebAgent.Store.getUserPayment(
                        context, new GetUserPaymentRequest(passCode));
            }
        })
                .setWebCallback(new WebCallback<GetUserPaymentResult>() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResultSucceed(GetUserPaymentResult result) {
                        // Result code 1 carries the method name in its data field, which becomes
                        // the row summary.
                        if (result.getResultCode() == 1) {
                            if (isAdded()) {
                                mLayoutAutoNewingMethod.setSummary(result.getC_data());
                            }
                        } else if (result.getResultCode() == -2) {
                            if (isAdded()) {
                                mLayoutAutoNewingMethod.setSummary("");
                            }
                        } else {
                            Toast.makeText(context, result.getResultMessage(), Toast.LENGTH_SHORT).show();
                            if (isAdded()) {
                                mLayoutAutoNewingMethod.setSummary("");
                            }
                        }
                    }

                    @Override
                    public void onResultFail() {
                        if (isAdded()) {
                            mLayoutAutoNewingMethod.setSummary("");
                        }
                    }

                    @Override
                    public void onResultFinal() {

                    }
                })
                .notShowNetworkDialog().notShowProgressDialog().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Sends the chosen payment type. On success, the row shows the chosen name directly instead of
     * being fetched again. Unlike the other tasks, this one keeps the network dialog enabled.
     */
    public void updateUserPaymentTask(final Context context, final String paymentName, final int paymentType) {
        new AutoKingDialogWebAsyncTask<>(getActivity(), new WebAgentCallback<CreateUserPaymentResult>() {

            @Override
            public CreateUserPaymentResult getWebAgentResult() throws Exception {
                String passCode = KingwayAccountSdk.getPassCode(context);
                return com.tortafen.lib.telematics.web.WebAgent.Store.createUserPayment(
                        context, new CreateUserPaymentRequest(passCode, paymentType));
            }
        })
                .setWebCallback(new WebCallback<CreateUserPaymentResult>() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResultSucceed(CreateUserPaymentResult result) {
                        // A null or unsuccessful reply counts as a failure, so the summary keeps
                        // its old text.
                        if (result != null && result.isSuccess()) {
                            Toast.makeText(context, R.string.update_success, Toast.LENGTH_SHORT).show();
                            mLayoutAutoNewingMethod.setSummary(paymentName);
                        } else {
                            Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResultFail() {
                        Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultFinal() {

                    }
                })
                .notShowProgressDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Requests the device's virtual account and, when it is valid, opens the account screen. A
     * progress dialog covers the request and each callback dismisses it.
     */
    private void onGotoVirtualAccountClick() {
        if (!UtilityApi.isNetworkWorking(getActivity())) {
            UtilityApi.showToast(getActivity(), R.string.network_connect_error);
            return;
        }

        IabHelper.showVirtualAccountTask(getActivity(), UtilityApi.getIMSI(getActivity()), new GetVirtualAccountCallback() {
            @Override
            public void onPreExecute() {
                // The dialog is stored in a field so the later callbacks can dismiss it.
                mProgressDialog = DialogAgent.getAutoKingProgressDialog(getActivity());
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(ShowVirtualAccountResult result) {
                // Dismissal is skipped when the activity is gone or finishing.
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                    mProgressDialog.dismiss();
                }

                // Stops after dismissing if the fragment was detached, so no activity is started
                // from a detached fragment.
                if (!isAdded()) {
                    return;
                }

                // Only a non-null account that passes its own check opens the screen; everything
                // else gets the generic network error toast.
                if(result != null && result.getVirtualAccount() != null && result.getVirtualAccount().checkAccount()) {
                    Intent intent = VirtualAccountActivity.getIntent(getActivity(), result.getVirtualAccount());
                    startActivity(intent);
                }else {
                    UtilityApi.showToast(getActivity(), R.string.network_connect_error);
                }
            }

            @Override
            public void onNoVirtualAccount(ShowVirtualAccountResult result) {
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFail(IabResult result) {
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                    mProgressDialog.dismiss();
                }

                if (result != null) {
                    Utility.showToast(getActivity(), result.getMessage());
                }
            }
        });

        //------GA車輛資料-編輯車輛資料-回饋虛擬帳戶-------
        BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_value_account);
    }

    /**
     * Opens the credit card entry dialog, pre-filled with the user's basic info. Success updates
     * the row summary, removal restores the edit prompt, and a failure shows a toast.
     */
    private void onEditCreditCardClick(final Activity activity) {
        if (!UtilityApi.isNetworkWorking(getActivity())) {
            UtilityApi.showToast(getActivity(), R.string.network_connect_error);
            return;
        }

        // The public key comes from a string resource and is used both to construct the helper and
        // to open the card dialog.
        String base64PublicKey = activity.getString(R.string.localkingstoresdk_base64_publickey);
        String appPackageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
        String imsi = UtilityApi.getIMSI(getActivity());
        new IabHelper(getActivity(), base64PublicKey, appPackageName, imsi);

        IabHelper.EnterCreditCardDialog(getActivity(), getBasicCardUser(getActivity()), base64PublicKey, new EnterCreditCardDialogCallback() {
            @Override
            public void onSuccess(CardUser cardUser) {
                if(isAdded()) {
                    mLayoutCreditCard.setSummary(cardUser.getCreditCardSampleInfo());
                    UtilityApi.showToast(getActivity(), getActivity().getString(R.string.change_creditcard_success));
                }
            }

            @Override
            public void onRemoveCreditCard() {
                mLayoutCreditCard.setSummary(getString(R.string.profile_credit_card_edit));
            }

            @Override
            public void onFail(IabResult result) {
                // A failure with response -100 gives no toast; every other failure code shows the
                // fail text with the helper's message.
                if (result.getResponse() != -100) {
                    if(isAdded()) {
                        UtilityApi.showToast(getActivity(), getString(R.string.change_creditcard_fail) + "(" + result.getMessage() + ")");
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        });

        //------GA車輛資料-編輯車輛資料-信用卡-------
        BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_credit_card);
    }

    /**
     * Opens the invoice dialog with the same basic card user, package name, key and device id as
     * the card flow. Success, failure and dismissal each end with a toast.
     */
    public void onClickPaymentInvoice(View view) {
        String base64PublicKey = getString(R.string.localkingstoresdk_base64_publickey);
        String appPackageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
        String imsi = UtilityApi.getIMSI(getActivity());

        IabHelper.IsExistInvoiceDialog(getActivity(), getBasicCardUser(getActivity()), appPackageName, base64PublicKey, imsi, new IsExistInvoiceDialogCallback() {
            @Override
            public void onSuccess(CardUser cardUser) {
                Utility.showToast(getActivity(), getActivity().getString(R.string.change_success));
            }

            @Override
            public void onFail(IabResult result) {
                if (result != null) {
                    Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail) + "(" + result.getMessage() + ")");
                } else {
                    Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail));
                }
            }

            // Dismissal shows the same change-failed text as a failure with no result.
            @Override
            public void onDismiss() {
                Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail));
            }
        });

        //------GA車輛資料-編輯車輛資料-發票資訊------
        BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_page_car_profile, R.string.ga_action_account_info_invoice_info);
    }

    /**
     * Builds a card user from the stored user info: the account as mobile number, the user name as
     * buyer, and the email. It is static, so it needs only a context, not an attached fragment.
     */
    public static CardUser getBasicCardUser(final Context context) {
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(context);

        CardUser cardUser = new CardUser();
        cardUser.setMobile(userInfo.getAccount());
        cardUser.setBuyer(userInfo.getUserName());
        cardUser.setEmail(userInfo.getEmail());
        // The formula is set to -1 for every card user built here.
        cardUser.setFormula(-1);

        return cardUser;
    }

    /**
     * Refreshes the user's profile from the server. On result code 1 it copies six fields onto the
     * stored user info and redraws the name and avatar. No request body is sent beyond the base
     * post.
     */
    private void fetchLKUserDataWebService(final Activity activity) {
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<GetLKUserDataParse>() {
            public GetLKUserDataParse getWebAgentResult() throws Exception {
                NoMessagePost post = new NoMessagePost(activity);
                return WebAgent.getLKUserData(activity, post);
            }
        })
                .setWebCallback(new WebCallback<GetLKUserDataParse>() {
                    public void onPreExecute() {
                    }

                    public void onResultFinal() {
                    }

                    public void onResultSucceed(GetLKUserDataParse result) {
                        // Any code other than 1 is ignored silently; only a network failure shows
                        // a toast, through the network callback below.
                        if (result.getResultCode() == 1) {
                            UserInfo userInfo = result.getUserInfo();
                            UserInfo oriUserInfo = KingwayAccountSdk.getUserInfo(getActivity());

                            // Only these six fields are overwritten, so other stored values, such
                            // as the car fields written by saveCarInfo, survive the update.
                            oriUserInfo.setUserName(userInfo.getUserName());
                            oriUserInfo.setUserImage(userInfo.getUserImageUrl());
                            oriUserInfo.setEmail(userInfo.getEmail());
                            oriUserInfo.setBirthday(userInfo.getBirthdayForServer());
                            oriUserInfo.setGender(userInfo.getGenderForServer());
                            oriUserInfo.setLiving(userInfo.getLiving());

                            KingwayAccountSdk.setUserInfo(activity, oriUserInfo);

                            updateUserInfo();
                        }
                    }

                    public void onResultFail() {
                    }
                })
                .setWebNetworkCallback(new WebNetworkCallback() {
                    public void onNetworkFail() {
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                    }
                })
                .notShowProgressDialog()
                .notShowNetworkDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Writes model, brand, year and plate from mCarInformation into the stored user info. The
     * hardware key is not part of this copy.
     */
    private void saveCarInfo(Activity activity) {
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(activity);
        userInfo.setCarType(mCarInformation.getCarModel());
        userInfo.setCarBrands(mCarInformation.getCarBrand());
        userInfo.setCarYear(mCarInformation.getCarManufactureYear());
        userInfo.setVehicleLicense(mCarInformation.getCarVehicleLicense());
        KingwayAccountSdk.setUserInfo(activity, userInfo);
    }

    /**
     * Copies mCarInformation into the m-prefixed fields, then builds the two display texts from
     * them.
     */
    private void setCarInfoText() {
        mBrand = mCarInformation.getCarBrand();
        mModel = mCarInformation.getCarModel();
        mYear = mCarInformation.getCarManufactureYear();
        mLincense = mCarInformation.getCarVehicleLicense();
        mHardwaykey = mCarInformation.getHardwareKey();

        // Stays empty when the fragment is detached, because getString needs an attached fragment;
        // in that case an incomplete car shows a blank label.
        String brandAndCar = "";
        if (isAdded()) {
            brandAndCar = getString(R.string.profile_car_info_unknown_brand_and_model);
        }

        // All three parts must be non-empty: brand B, model M and year Y give "B M Y", while an
        // empty model falls back to the unknown text.
        if (com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mBrand)
                && com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mModel)
                && com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mYear)) {
            brandAndCar = mBrand + ' ' + mModel + ' ' + mYear;
        }
        mTextViewCarBrand.setText(brandAndCar);

        // The fixed fallback text is shown when the plate is empty.
        String licenseNumber = "未知車牌號碼";
        if (com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mLincense)) {
            licenseNumber = mLincense;
        }
        mTextViewCarLicense.setText(licenseNumber);
    }

    /**
     * Lets the user pick brand, model and year through the profile helper. The current plate from
     * mLincense is then sent with the new choice, so editing the car does not clear the plate.
     */
    private void editCarInfo() {
        final CarProfileHelper carProfileHelper = new CarProfileHelper(getActivity());
        carProfileHelper.getCarBrandModelList(getActivity());

        carProfileHelper.setCarProfileCallback(new CarProfileHelper.CarProfileCallback() {
            @Override
            public void onFinish(String carBrand, String carModel, String carYear) {
                updateCarInfo(carBrand, carModel, carYear, mLincense);
            }
        });
    }

    /**
     * Shows a two-part plate dialog filled from the current plate. Confirm saves only when both
     * parts pass validation; otherwise the dialog stays open with a toast.
     */
    private void editCarLicense() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.carlincense_dialog, null);

        mCarLicenseFirstNumber = (CarLicenseEditText) contentView.findViewById(R.id.carlincense_edit_first);
        mCarLicenseSecondNumber = (CarLicenseEditText) contentView.findViewById(R.id.carlincense_edit_second);

        fillinDefaultCarLicense(mCarLicenseFirstNumber, mCarLicenseSecondNumber);

        // The dialog title is a fixed string passed directly, not a string resource.
        final BaseCustomDialog dialog = DialogAgent.getBaseEditDialog(getActivity(), "請輸入車牌號碼", contentView, null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read from the member references set just above, which point at
                // this dialog's inputs.
                if (checkLincenseFormat(mCarLicenseFirstNumber, mCarLicenseSecondNumber)) {
                    String firstNumber = mCarLicenseFirstNumber.getText().toString();
                    String secondNumber = mCarLicenseSecondNumber.getText().toString();

                    // The parts are joined with a hyphen, the same format that
                    // fillinDefaultCarLicense splits on: "ABC" and "1234" become "ABC-1234".
                    mLincense = String.format("%s-%s", firstNumber, secondNumber);
                    updateCarInfo(mBrand, mModel, mYear, mLincense);
                    dialog.dismiss();
                } else {
                    UtilityApi.showToast(getActivity(), "車牌格式錯誤");
                }
            }
        });

        dialog.show();
    }

    /**
     * Valid only when both parts are non-empty and both pass their format check. The
     * non-short-circuit operators run all four checks.
     */
    private boolean checkLincenseFormat(CarLicenseEditText carLicenseFirstNumber, CarLicenseEditText carLicenseSecondNumber) {
        if (carLicenseFirstNumber.isEmpty()
                | carLicenseSecondNumber.isEmpty()
                | !carLicenseFirstNumber.isFormat()
                | !carLicenseSecondNumber.isFormat()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Splits the stored plate on hyphens to pre-fill the two inputs; a plate without a hyphen
     * leaves both empty.
     */
    private void fillinDefaultCarLicense(EditText carLicenseFirstNumber, EditText carLicenseSecondNumber) {
        if (mLincense != null && mLincense.contains("-")) {
            try {
                // "ABC-1234" fills "ABC" and "1234". For "ABC-", split drops the trailing empty
                // string and returns one part, so reading index 1 throws, the exception is caught,
                // and the first field is already filled while the second stays empty.
                String[] splitNumber = mLincense.split("-");
                String firstNumber = splitNumber[0];
                String secondNumber = splitNumber[1];
                carLicenseFirstNumber.setText(firstNumber);
                carLicenseSecondNumber.setText(secondNumber);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the full car record, including the stored hardware key, through the profile helper.
     * The callback is registered after the update call starts.
     */
    private void updateCarInfo(final String carBrand, final String carModel, final String carYear, String licenseNumber) {
        UserOwnCarsInfo carInfo = new UserOwnCarsInfo(carBrand, carModel, carYear, licenseNumber, mHardwaykey);

        final CarProfileHelper carProfileHelper = new CarProfileHelper(getActivity());
        carProfileHelper.updateCarInfo(getActivity(), carInfo);
        // On success the car data is fetched again from the server. On failure the text is redrawn
        // from mCarInformation, which drops any edit that was held only in mLincense.
        carProfileHelper.setCarProfileUpdateCallback(new CarProfileHelper.CarProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                fetchCarInformation(getActivity());
            }

            @Override
            public void onFail() {
                setCarInfoText();
            }
        });
    }

    /**
     * Adapter for the filtered value-added service list. It holds the list it was given and does
     * not copy it.
     */
    class ListViewValueAddedServicesAdapter extends BaseAdapter {
        Context mContext;
        List<PlusStoreBasicItem> mPlusStoreBasicItemList;

        public ListViewValueAddedServicesAdapter(Context context, List<PlusStoreBasicItem> PlusStoreBasicItemList) {
            mContext = context;
            mPlusStoreBasicItemList = PlusStoreBasicItemList;
        }

        @Override
        public int getCount() {
            return mPlusStoreBasicItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlusStoreBasicItemList.get(position);
        }

        /**
         * The row position doubles as the id, since the items carry no stable id here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through a ViewHolder stored in the tag, so findViewById runs only
         * when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inflate_plus_service, null);
                holder = new ViewHolder();
                findViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setupViews(holder, mPlusStoreBasicItemList.get(position));

            return convertView;
        }

        private void findViews(View view, ViewHolder viewHolder) {
            viewHolder.textViewModelName = (TextView) view.findViewById(R.id.textview_title);
            viewHolder.textViewNetworkUsage = (TextView) view.findViewById(R.id.textView_network_usage);
            viewHolder.imageViewRightIcon = (ImageView) view.findViewById(R.id.imageView_right_icon);
        }

        /**
         * App-type items show their plus name; network usage, platform and every other type show
         * the mode name.
         */
        private void setupViews(ViewHolder viewHolder, PlusStoreBasicItem info) {
            if (PlusStoreBasicItem.Helper.isNetworkUsageType(info) || PlusStoreBasicItem.Helper.isPlatformType(info)) {
                viewHolder.textViewModelName.setText(info.getModeName());
            } else if (PlusStoreBasicItem.Helper.isAppType(info)) {
                viewHolder.textViewModelName.setText(info.getPlusName());
            } else {
                viewHolder.textViewModelName.setText(info.getModeName());
            }

            // The state line shows the item's limit epoch formatted as UTC time.
            String stateText = PlusStoreBasicItem.Helper.getUtcFormatTime(info.getLimitTimeEpoch());
            viewHolder.textViewNetworkUsage.setText(getString(R.string.market_purchase_order_state, stateText));
            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        }

        /**
         * Caches the three views of one row so recycled rows skip the lookups.
         */
        class ViewHolder {
            TextView textViewModelName;
            TextView textViewNetworkUsage;
            ImageView imageViewRightIcon;
        }
    }
}
