/*
 * Builds the account and car profile screen: it inflates the layout, binds the views, and on view
 * creation starts several background requests for car information, the credit card summary,
 * profile data and the auto-renewal method, whose callbacks fill row summaries and a list. Car
 * data is first shown from locally stored JSON and then replaced by the server copy. That copy is
 * stored back, written into the account user info, and used to request purchased value-added
 * services, which follow the same cache-first pattern and are filtered before reaching the inner
 * list adapter. The fields mCarInformation and the brand, model, year, license and hardware key
 * strings carry the current car between the display, the two edit dialogs and updateCarInfo, which
 * re-fetches the car after a successful save. onResume refreshes the user name, the avatar and the
 * ads clause row.
 */
package com.tortafen.autoking.carservice.ui;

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
 * Fragment whose view fields are bound only in onViewCreated. Any method that touches a view
 * therefore needs that callback to have run first.
 */
public class CarServiceAccountFragment extends Fragment {
    private static final String TAG = CarServiceAccountFragment.class.getSimpleName();

    private TextView mTextViewUserName;
    private ImageView mImageViewUser;
    private TextView mTextViewCarBrand;
    /**
     * Current car profile, replaced by setupCarInfo each time cached or server car data is
     * applied. saveCarInfo and setCarInfoText both read it, so it must be set before either runs.
     */
    CarProfileInfo mCarInformation;
    private TextView mTextViewCarLicense;
    private LinearLayout mLinearLayoutValueAddedServices;
    private ListView mListViewValueAddedServices;

    private LinearLayoutButtonWidget mLayoutBuyRecord;
    private LinearLayoutButtonWidget mLayoutCreditCard;
    private LinearLayoutButtonWidget mLayoutVirtualAccount;
    private LinearLayoutButtonWidget mLayoutAutoNewingMethod;
    private LinearLayoutButtonWidget mLayoutPaymentInvoice;
    private LinearLayoutButtonWidget mLayoutNetworkTrafficDetection;
    private LinearLayoutButtonWidget mLayoutAboutLocalking;
    private LinearLayoutButtonWidget mLayoutPrivateAndTerms;
    private LinearLayoutButtonWidget mLayoutAdsClause;
    private LinearLayoutButtonWidget mLayoutCompanyRule;
    private LinearLayoutButtonWidget mLayoutVersionRecord;
    private LinearLayoutButtonWidget mLayoutUserGuide;

    /**
     * Plain copies of mCarInformation taken in setCarInfoText. The edit dialogs send them back
     * through updateCarInfo, so editing one part keeps the other parts as last displayed.
     * mLincense is also written directly when the license dialog is confirmed.
     */
    String mBrand;
    String mModel;
    String mYear;
    String mLincense;
    String mHardwaykey;
    /**
     * Inputs of the license dialog, reassigned on every editCarLicense call so the confirm button
     * reads the fields of the dialog currently on screen.
     */
    private CarLicenseEditText mCarLicenseFirstNumber;
    private CarLicenseEditText mCarLicenseSecondNumber;
    /**
     * Progress dialog for the virtual account request. It is created in that callback's
     * onPreExecute and dismissed by whichever result callback runs.
     */
    AlertDialog mProgressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refreshes the header and the ads row each time the fragment returns to the foreground, for
     * example after an activity opened from this screen closes. The network loads started in
     * setupViews are not repeated here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        setupAdsClauseShowOff();
    }

    /**
     * Reads the stored user info twice, once for the name and once for the image URL. The isAdded
     * check stops it from using the host or the views after detach, which matters because the
     * profile data callback also calls it.
     */
    private void updateUserInfo() {
        if (isAdded()) {
            mTextViewUserName.setText(KingwayAccountSdk.getUserInfo(getActivity()).getUserName());

            // Glide loads the avatar asynchronously, shows the default drawable until the image is
            // ready, and fades the image in when it arrives.
            Glide.with(getActivity())
                    .load(KingwayAccountSdk.getUserInfo(getActivity()).getUserImageUrl())
                    .placeholder(R.drawable.avatar_default)
                    .fitCenter()
                    .animate(R.anim.fade_in)
                    .into(mImageViewUser);
        }
    }

    /**
     * Loads the car profile in two steps: onPreExecute shows the copy saved in settings at once,
     * and the server result then replaces it. The task runs on a new cached thread pool with both
     * dialogs turned off, so the only visible sign of a failure is a toast.
     */
    public void fetchCarInformation(final Activity activity) {
        AutoKingDialogWebAsyncTask task = new AutoKingDialogWebAsyncTask<>(
                activity,
                new WebAgentCallback<GetCarInformationParse>() {

                    // Runs off the main thread. The post is built from the activity, and the
                    // parsed reply from the web agent reaches onResultSucceed.
                    @Override
                    public GetCarInformationParse getWebAgentResult() throws Exception {
                        //do web submit
                        GetCarInformationPost mPost = new GetCarInformationPost(activity);
                        return WebAgent.getCarInformation(activity, mPost);
                    }
                }

        );
        task.setWebCallback(new WebCallback<GetCarInformationParse>() {
            @Override
            public void onPreExecute() {
                // Cached data is applied before the request so the car lines are filled while the
                // request is pending. The parse object is built from whatever string the settings
                // return.
                setupCarInformationFromLocal();
            }

            void setupCarInformationFromLocal() {
                String localCarInfo = SettingsManager.User.getCarInformation(getActivity());
                GetCarInformationParse carInformationParse = new GetCarInformationParse(localCarInfo);
                setupCarInfo(carInformationParse);
            }

            @Override
            public void onResultSucceed(GetCarInformationParse resultObject) {
                if (resultObject != null) {
                    // The raw JSON is stored so the next onPreExecute can rebuild the same parse
                    // object without the network.
                    SettingsManager.User.setCarInformation(getActivity(), resultObject.getOriginJsonString());

                    setupCarInfo(resultObject);

                    // Services are requested only after a successful car fetch, because the
                    // request needs the hardware key from this result. A null or failed car result
                    // never starts the services request.
                    fetchPlusStoreBasicServiceInfo(activity, resultObject.getHardwareKey());
                } else {
                    UtilityApi.showToast(activity, R.string.network_connect_error);
                }
            }

            // Shared by the cached path and the server path. It builds a new CarProfileInfo,
            // writes it into the stored user info, and then redraws the text views. The assignment
            // must come first because both following calls read mCarInformation.
            private void setupCarInfo(GetCarInformationParse carInfo) {
                String brand = carInfo.getBrand();
                String model = carInfo.getModel();
                String year = carInfo.getManufactureYear();
                String vehicleLicense = carInfo.getVehicleLicense();
                String hardwareKey = carInfo.getHardwareKey();

                mCarInformation = new CarProfileInfo(brand, model, year, vehicleLicense, hardwareKey);
                saveCarInfo(activity);
                setCarInfoText();
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }
        })
                .notShowProgressDialog()
                .notShowNetworkDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Fetches the purchased services for one device key; the parameter named imsi receives the
     * hardware key taken from the car result. The stored result is shown first. A successful
     * server result is then stored, passed to the traffic monitor and shown.
     */
    private void fetchPlusStoreBasicServiceInfo(final Activity activity, final String imsi) {
        AutoKingDialogWebAsyncTask<PlusStoreBasicServiceResult> myTask = new AutoKingDialogWebAsyncTask(
                activity,
                new WebAgentCallback() {

                    @Override
                    public Object getWebAgentResult() {
                        //do web submit
                        String passcode = WebAgent.PassCode.getPassCode(activity);
                        // Calls the telematics library's web agent rather than the account
                        // WebAgent used by the car fetch. The request carries the pass code and
                        // the key.
                        return com.tortafen.lib.telematics.web.WebAgent.Market
                                .getPlusStoreBasicService(activity, new GetPlusServiceListRequest(passcode, imsi));
                    }


                }
        );
        myTask.setWebCallback(new WebCallback<PlusStoreBasicServiceResult>() {
            @Override
            public void onPreExecute() {
                setupPlusServiceListFromLocal();
            }

            void setupPlusServiceListFromLocal() {
                PlusStoreBasicServiceResult result = SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(getActivity());
                // A null cached result means nothing has been stored yet. In that case the section
                // is left as it is and not hidden.
                if (result != null) {
                    setupPlusStoreServiceList(result);
                }
            }

            @Override
            public void onResultSucceed(PlusStoreBasicServiceResult result) {
                // A non-null result whose isSuccess is false is handled like a network failure: it
                // only shows a toast and leaves any cached list on screen.
                if (result != null && result.isSuccess()) {
                    SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(getActivity(), result);
                    TrafficMonitorManager trafficMonitorManager = TrafficMonitorManager.getInstance(activity);
                    // The traffic monitor receives the full item list before any filtering, so its
                    // rule check sees items that the screen list later drops.
                    trafficMonitorManager.needReapplyRule(result.getPlusStoreBasicItems());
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
        })
                .notShowNetworkDialog()
                .notShowProgressDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Shows the filtered services, or hides the whole section when none remain. A new adapter and
     * a new click listener are set on every call, so the cached result and the server result each
     * rebuild the list from scratch.
     */
    private void setupPlusStoreServiceList(PlusStoreBasicServiceResult result) {
        final ArrayList<PlusStoreBasicItem> plusStoreBasicItemList = getPlusStoreBasicItemsInService(result);

        if (plusStoreBasicItemList == null || plusStoreBasicItemList.size() == 0) {
            mLinearLayoutValueAddedServices.setVisibility(View.GONE);
            return;
        }

        mLinearLayoutValueAddedServices.setVisibility(View.VISIBLE);
        mListViewValueAddedServices.setEnabled(true);
        ListViewValueAddedServicesAdapter myListViewValueAddedServicesAdapter =
                new ListViewValueAddedServicesAdapter(getActivity(), plusStoreBasicItemList);
        mListViewValueAddedServices.setAdapter(myListViewValueAddedServicesAdapter);
        mListViewValueAddedServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewValueAddedServicesItemClick(position);
            }
        });
        // The height is computed from the rows after the adapter is set, so the helper measures
        // the items just attached.
        Utility.setListViewHeightBasedOnChildren(getActivity(), mListViewValueAddedServices);
    }

    /**
     * Keeps only items marked as bought, then filters them by period. During the free period it
     * drops combined-service items and old-customer renewals; outside it, it drops only platform
     * items. Example: bought items A (platform) and B (combined) give [B] outside the free period,
     * and [A] inside it as long as A is not an old-customer renewal.
     */
    private ArrayList<PlusStoreBasicItem> getPlusStoreBasicItemsInService(PlusStoreBasicServiceResult result) {
        ArrayList<PlusStoreBasicItem> ret = new ArrayList<>();

        ArrayList<PlusStoreBasicItem> hasPurchaseItems = getHasPurchasePlusStoreItems(result.getPlusStoreBasicItems());
        // Read once before the loop, so every item is judged against the same period state.
        boolean isFreePeriod = KingwayAccountSdk.isAutokingServiceFreePeriod(getActivity());
        for (int i = 0; i < hasPurchaseItems.size(); i++) {
            if (isFreePeriod) {
                if (!PlusStoreBasicItem.Helper.isCombinedServicesType(hasPurchaseItems.get(i))) {
                    if (!isOldCustomer(hasPurchaseItems.get(i))) {
                        ret.add(hasPurchaseItems.get(i));
                    }
                }
            } else {
                if (!PlusStoreBasicItem.Helper.isPlatformType(hasPurchaseItems.get(i)))
                    ret.add(hasPurchaseItems.get(i));
            }

        }
        return ret;
    }

    /**
     * True only for the old-customer renewal type constant. Every other type counts as not old.
     */
    private boolean isOldCustomer(PlusStoreBasicItem plusStoreBasicItem) {
        return plusStoreBasicItem.getType() == PlusStoreBasicItem.TYPE_OLD_CUSTOMER_RENEWAL;
    }

    /**
     * Looks up the item through the current adapter, so position indexes the list set most
     * recently in setupPlusStoreServiceList. An item that fails checkSubType is ignored with no
     * message. Any other item opens the purchase order screen with the item and the device IMSI.
     */
    void onListViewValueAddedServicesItemClick(int position) {
        PlusStoreBasicItem purchaseItem = ((PlusStoreBasicItem) mListViewValueAddedServices.getAdapter().getItem(position));
        if (!purchaseItem.checkSubType()) return;

        Intent orderActivity = CarServicePurchaseOrderActivity.getIntent(getActivity(), purchaseItem, UtilityApi.getIMSI(getActivity()));
        getActivity().startActivity(orderActivity);
    }

    /**
     * Copies, in server order, only the items that the helper reports as bought. An empty input
     * gives an empty list.
     */
    private ArrayList<PlusStoreBasicItem> getHasPurchasePlusStoreItems(ArrayList<PlusStoreBasicItem> plusStoreBasicItems) {
        ArrayList<PlusStoreBasicItem> ret = new ArrayList<>();
        for (PlusStoreBasicItem item : plusStoreBasicItems) {
            if (PlusStoreBasicItem.Helper.getBuyableHasBuy(item)) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Only inflates the layout, without attaching it to the container. The views are bound later
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_profile, container, false);
    }

    /**
     * The order matters. findViews must fill the fields before setupViews starts loads whose
     * results write to those views, and before setListeners attaches handlers to them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        setupViews();
        setListeners();
    }

    /**
     * Each id must exist in fragment_car_profile. A missing id leaves its field null, and the
     * later setup or listener call on that field would fail.
     */
    protected void findViews(View view) {
        mTextViewUserName = view.findViewById(R.id.text_view_user_name);
        mImageViewUser = view.findViewById(R.id.image_view_user);
        mTextViewCarBrand = view.findViewById(R.id.text_view_car_brand);
        mTextViewCarLicense = view.findViewById(R.id.text_view_car_license);
        mLinearLayoutValueAddedServices = view.findViewById(R.id.linearlayout_value_added_service);
        mListViewValueAddedServices = view.findViewById(R.id.listView_value_added_services);
        mLayoutBuyRecord = view.findViewById(R.id.buy_record_layout);
        mLayoutCreditCard = view.findViewById(R.id.credit_card_layout);
        mLayoutVirtualAccount = view.findViewById(R.id.virtual_account_layout);
        mLayoutAutoNewingMethod = view.findViewById(R.id.auto_newing_method_layout);
        mLayoutPaymentInvoice = view.findViewById(R.id.payment_invoice_layout);
        mLayoutAboutLocalking = view.findViewById(R.id.about_localking_layout);
        mLayoutPrivateAndTerms = view.findViewById(R.id.private_and_term_layout);
        mLayoutAdsClause = view.findViewById(R.id.ads_clause_layout);
        mLayoutCompanyRule = view.findViewById(R.id.company_rule_layout);
        mLayoutUserGuide = view.findViewById(R.id.user_guide_layout);
        mLayoutVersionRecord = view.findViewById(R.id.version_record_layout);
        mLayoutNetworkTrafficDetection = view.findViewById(R.id.network_traffic_detection_layout);
    }

    /**
     * Sets the ads row and the traffic summary directly, then starts four loads whose results
     * arrive through callbacks. Those four have no order among themselves.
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
     * Mode 1 shows the ads clause row and any other mode hides it. onResume calls this again, so a
     * mode change made elsewhere is picked up on return.
     */
    private void setupAdsClauseShowOff() {
        int mode = KingwayAccountSdk.getMode(getActivity());
        if (mode == 1) {
            mLayoutAdsClause.setVisibility(View.VISIBLE);
        } else {
            mLayoutAdsClause.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a click handler to each row and to the avatar. The virtual account and auto-renewal
     * rows receive handlers but are then set to GONE, so they do not appear until something makes
     * them visible.
     */
    protected void setListeners() {
        mTextViewCarBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCarInfo();
                // The analytics event is sent on every click, whatever the outcome of the edit
                // flow it has just started.
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_edit_car_profile, R.string.ga_action_edit_car_profile_vehicle_data);
            }
        });
        mTextViewCarLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCarLicense();
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_edit_car_profile, R.string.ga_action_edit_car_profile_license_plate);
            }
        });
        // Opens the purchase record list; no data is passed in the intent.
        mLayoutBuyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent purchaseOrderIntent = new Intent(getActivity(), MarketBuyRecordActivity.class);
                startActivity(purchaseOrderIntent);
            }
        });
        mLayoutCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditCreditCardClick(getActivity());
            }
        });
        mLayoutVirtualAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGotoVirtualAccountClick();
            }
        });
        mLayoutVirtualAccount.setVisibility(View.GONE);
        mLayoutAutoNewingMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAutoNewingMethodDialog();
            }
        });
        mLayoutAutoNewingMethod.setVisibility(View.GONE);
        mLayoutPaymentInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPaymentInvoice(view);
            }
        });
        mLayoutAboutLocalking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aboutAutoKingIntent = new Intent();
                aboutAutoKingIntent.setClass(getActivity(), AboutAutoKingActivity.class);
                startActivity(aboutAutoKingIntent);
            }
        });
        mLayoutNetworkTrafficDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent networkTrafficDetectionIntent = new Intent(getActivity(), NetworkTrafficDetectionActivity.class);
                startActivity(networkTrafficDetectionIntent);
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
                Intent adsClauseIntent = AdsClauseActivity.getIntent(getActivity(), false);
                getActivity().startActivity(adsClauseIntent);
            }
        });
        mLayoutCompanyRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_business_rules);
                Intent companyRuleIntent = new Intent(getActivity(), CompanyRuleActivity.class);
                startActivity(companyRuleIntent);
            }
        });
        mLayoutUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide is loaded from a remote URL in a web view, so without a network it
                // stops here with a toast.
                if (!UtilityApi.isNetworkWorking(getActivity())) {
                    UtilityApi.showToast(getActivity(), R.string.network_connect_error);
                    return;
                }
                String useGuideUrl = "http://files.example/download/UserManual.pdf";
                // A device that VersionHelper reports as that specific vehicle version gets its
                // own manual; all others get the default one.
                if (VersionHelper.isHyundaiIoniqVersion(getActivity())) {
                    useGuideUrl = "http://files.example/download/UserManual_IONIQ.pdf";
                }

                startActivity(WebViewActivity.getIntent(getActivity(), useGuideUrl, getString(R.string.account_user_guide)));
            }
        });
        mLayoutVersionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aboutAutoKingIntent = new Intent();
                aboutAutoKingIntent.setClass(getActivity(), VersionRecordActivity.class);
                startActivity(aboutAutoKingIntent);
            }
        });
        // Tapping the avatar opens profile settings; onResume later shows any name or image change
        // made there.
        mImageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileSettingIntent = new Intent(getActivity(), ProfileSettingActivity.class);
                startActivity(profileSettingIntent);
            }
        });

    }

    /**
     * Lists the renewal choices from a string array and sends the chosen label together with
     * position + 1 as the payment type. The first entry therefore maps to type 1 and the second to
     * type 2, so the type numbers depend on the array order.
     */
    private void showAutoNewingMethodDialog() {
        String[] stringArray = getResources().getStringArray(R.array.auto_newing_method);
        ListCustomDialog alertDialog = new ListCustomDialog(getActivity(), stringArray);
        alertDialog.setCallback(new ListCustomDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String newStringName, int position) {
                updateUserPaymentTask(getActivity(), newStringName, position + 1);
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the last stored traffic limit. A NullPointerException or JSONException from the read
     * is printed and treated as no limit. The summary changes only when a limit exists with a
     * positive deadline; otherwise the row keeps the text from the layout.
     */
    private void updateNetworkTraffic(Context context) {
        NetworkTrafficLimit networkTrafficLimit = null;
        try {
            networkTrafficLimit = DataSettingManager.getLastNetworkTrafficLimit(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //a traffic limit has been set
        if (networkTrafficLimit != null && networkTrafficLimit.getDeadLineEpoch() > 0) {
            // The byte limit is turned into a GB or MB string by the utility, and that string
            // fills the summary format.
            String networkTrafficLimitText = Utility.convertByteToGbOrMbString(networkTrafficLimit.getLimitBytes());
            mLayoutNetworkTrafficDetection.setSummary(getString(R.string.account_network_traffic_detection_limit, networkTrafficLimitText));
        }
    }

    /**
     * Returns early when the views are not bound yet, because every callback writes to the credit
     * card row. A found card shows its sample info text; no card and a failure both fall back to
     * the edit prompt.
     */
    public void fetchCreditCardData(final Context context) {
        if (mLayoutCreditCard == null) return;

        IabHelper.getCardUser(context, UtilityApi.getIMSI(context), new IsExistCardUserCallback() {
            @Override
            public void onPreExecute() {
                //not necessary
            }

            @Override
            public void onSuccess(IsExistCardUserResult result) {
                // Guards against a detach before the reply arrives, since getString and the views
                // need an attached fragment.
                if (isAdded()) {
                    CardUser cardUser = result.getCardUser();
                    mLayoutCreditCard.setSummary(cardUser.getCreditCardSampleInfo());
                }
            }

            @Override
            public void onNoCreditCardInfo(IsExistCardUserResult result) {
                if (isAdded()) {
                    mLayoutCreditCard.setSummary(getString(R.string.profile_credit_card_edit));
                }
            }

            @Override
            public void onFail(IabResult result) {
                if (isAdded()) {
                    mLayoutCreditCard.setSummary(getString(R.string.profile_credit_card_edit));
                }
            }
        });
    }

    /**
     * Loads the current auto-renewal method. Result code 1 shows the returned data text, -2 clears
     * it without a message, and any other code shows the server message in a toast and then clears
     * it. A failed request also clears it.
     */
    public void fetchUserPaymentTask(final Context context) {
        new AutoKingDialogWebAsyncTask<>(
                getActivity(), new WebAgentCallback<GetUserPaymentResult>() {
            @Override
            public GetUserPaymentResult getWebAgentResult() throws Exception {
                String passCode = KingwayAccountSdk.getPassCode(context);
                return com.tortafen.lib.telematics.web.WebAgent.Store.getUserPayment(context, new GetUserPaymentRequest(passCode));
            }
        }
        ).setWebCallback(new WebCallback<GetUserPaymentResult>() {

            @Override
            public void onPreExecute() {
                //not necessary
            }

            @Override
            public void onResultSucceed(GetUserPaymentResult result) {
                if (result.getResultCode() == 1) {
                    if (isAdded()) {
                        mLayoutAutoNewingMethod.setSummary(result.getC_data());
                    }
                } else if (result.getResultCode() == -2) {
                    if (isAdded()) {
                        mLayoutAutoNewingMethod.setSummary("");
                    }
                } else {
                    // Uses the context passed in rather than the fragment, so the toast is still
                    // shown when the fragment is no longer added.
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
                //not necessary
            }
        })
                .notShowNetworkDialog()
                .notShowProgressDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Saves the chosen renewal type on the server. On success it shows the label picked in the
     * dialog instead of fetching again, so the row reflects the dialog text rather than server
     * data. Only the progress dialog is turned off, so the network dialog stays enabled for this
     * task.
     */
    public void updateUserPaymentTask(final Context context, final String paymentName, final int paymentType) {
        new AutoKingDialogWebAsyncTask<>(
                getActivity(), new WebAgentCallback<CreateUserPaymentResult>() {
            @Override
            public CreateUserPaymentResult getWebAgentResult() throws Exception {
                String passCode = KingwayAccountSdk.getPassCode(context);
                return com.tortafen.lib.telematics.web.WebAgent.Store.createUserPayment(context, new CreateUserPaymentRequest(passCode, paymentType));
            }
        }

        ).setWebCallback(new WebCallback<CreateUserPaymentResult>() {

            @Override
            public void onPreExecute() {
                //not necessary
            }

            @Override
            public void onResultSucceed(CreateUserPaymentResult result) {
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
                //not necessary
            }
        })
                .notShowProgressDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Checks connectivity, then asks the billing helper for the virtual account while a progress
     * dialog is shown. Each result callback dismisses the dialog only when the activity exists and
     * is not finishing. A valid account opens its screen, and the no-account case only dismisses
     * the dialog.
     */
    private void onGotoVirtualAccountClick() {
        if (!UtilityApi.isNetworkWorking(getActivity())) {
            UtilityApi.showToast(getActivity(), R.string.network_connect_error);
            return;
        }

        GetVirtualAccountCallback myVirtualAccountCallback = new GetVirtualAccountCallback() {

            @Override
            public void onPreExecute() {
                mProgressDialog = DialogAgent.getAutoKingProgressDialog(getActivity());
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(ShowVirtualAccountResult result) {
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing())
                    mProgressDialog.dismiss();

                // The dialog is dismissed before this check, so a detached fragment still has its
                // dialog closed.
                if (!isAdded()) {
                    return;
                }

                // A null result, a missing account or a failed checkAccount all lead to the same
                // network error toast.
                if (result == null || result.getVirtualAccount() == null || !result.getVirtualAccount().checkAccount()) {
                    UtilityApi.showToast(getActivity(), R.string.network_connect_error);
                    return;
                }

                Intent virtualAccountIntent = VirtualAccountActivity.getIntent(getActivity(), result.getVirtualAccount());
                startActivity(virtualAccountIntent);
            }

            @Override
            public void onNoVirtualAccount(ShowVirtualAccountResult result) {
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing())
                    mProgressDialog.dismiss();
                //No Virtual Account.
            }

            @Override
            public void onFail(IabResult result) {
                if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing())
                    mProgressDialog.dismiss();

                if (result != null)
                    Utility.showToast(getActivity(), result.getMessage());
            }
        };

        IabHelper.showVirtualAccountTask(getActivity(), UtilityApi.getIMSI(getActivity()), myVirtualAccountCallback);

        // The analytics event is sent right after the request starts, before any result arrives.
        BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_value_account);
    }

    /**
     * Checks connectivity, creates an IabHelper from the store public key, the package name and
     * the IMSI without keeping the reference, and then opens the static card entry dialog seeded
     * with the user's basic details.
     */
    private void onEditCreditCardClick(final Activity activity) {
        if (!UtilityApi.isNetworkWorking(getActivity())) {
            UtilityApi.showToast(getActivity(), R.string.network_connect_error);
            return;
        }

        String base64Key = activity.getString(R.string.localkingstoresdk_base64_publickey);
        String packageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
        String imsi = UtilityApi.getIMSI(getActivity());
        new IabHelper(getActivity(), base64Key, packageName, imsi);

        CardUser cardUser = getBasicCardUser(getActivity());

        IabHelper.EnterCreditCardDialog(getActivity(), cardUser, base64Key, new EnterCreditCardDialogCallback() {
            @Override
            public void onSuccess(CardUser cardUser) {
                if (isAdded()) {
                    // The new card's sample info replaces the summary, so no new fetch is needed
                    // after a change.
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
                // Response -100 gets no toast. Any other failure shows the fail text with the
                // helper's message in parentheses.
                if (result.getResponse() != -100 && isAdded()) {
                    UtilityApi.showToast(getActivity(), getString(R.string.change_creditcard_fail) + "(" + result.getMessage() + ")");
                }
            }

            @Override
            public void onDismiss() {
            }
        });

        BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_profile, R.string.ga_action_car_profile_edit_credit_card);
    }

    /**
     * Opens the invoice dialog with the same key, package name and IMSI values as the card flow,
     * but without creating an IabHelper first. Dismissing the dialog shows the same fail toast as
     * an error does.
     */
    public void onClickPaymentInvoice(View view) {
        String base64Key = getString(R.string.localkingstoresdk_base64_publickey);
        String packageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
        String imsi = UtilityApi.getIMSI(getActivity());

        CardUser cardUser = getBasicCardUser(getActivity());

        IabHelper.IsExistInvoiceDialog(getActivity(), cardUser, packageName, base64Key, imsi, new IsExistInvoiceDialogCallback() {
            @Override
            public void onSuccess(CardUser cardUser) {
                Utility.showToast(getActivity(), getActivity().getString(R.string.change_success));
            }

            @Override
            public void onFail(IabResult result) {
                if (result != null)
                    Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail) + "(" + result.getMessage() + ")");
                else
                    Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail));
            }

            @Override
            public void onDismiss() {
                Utility.showToast(getActivity(), getActivity().getString(R.string.change_fail));
            }
        });

        BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_page_car_profile, R.string.ga_action_account_info_invoice_info);
    }

    /**
     * Builds a card user from the stored account data: the account as mobile, the user name as
     * buyer, the email, and formula set to -1. It is static and uses only the context, so it needs
     * no fragment state.
     */
    public static CardUser getBasicCardUser(final Context context) {
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(context);
        CardUser cardUser = new CardUser();
        cardUser.setMobile(userInfo.getAccount());
        cardUser.setBuyer(userInfo.getUserName());
        cardUser.setEmail(userInfo.getEmail());
        cardUser.setFormula(-1);
        return cardUser;
    }

    /**
     * Fetches the user's profile from the server. On result code 1 it copies the profile into the
     * stored user info, saves it, and refreshes the header. Other codes and failures do nothing;
     * only a network failure shows a toast.
     */
    private void fetchLKUserDataWebService(final Activity activity) {

        AutoKingDialogWebAsyncTask task = new AutoKingDialogWebAsyncTask<>(
                activity,
                new WebAgentCallback<GetLKUserDataParse>() {

                    @Override
                    public GetLKUserDataParse getWebAgentResult() throws Exception {
                        NoMessagePost post = new NoMessagePost(activity);
                        return WebAgent.getLKUserData(activity, post);

                    }
                }
        );

        task.setWebCallback(new WebCallback<GetLKUserDataParse>() {

            @Override
            public void onPreExecute() {
                //do nothing
            }

            @Override
            public void onResultSucceed(GetLKUserDataParse resultObject) {
                if (resultObject.getResultCode() == 1) {
                    UserInfo userInfo = resultObject.getUserInfo();

                    // The stored user object is updated field by field rather than replaced, so
                    // fields not set here, such as the car data written by saveCarInfo, keep their
                    // values.
                    UserInfo user = KingwayAccountSdk.getUserInfo(getActivity());
                    user.setUserName(userInfo.getUserName());
                    user.setUserImage(userInfo.getUserImageUrl());
                    user.setEmail(userInfo.getEmail());
                    user.setBirthday(userInfo.getBirthdayForServer());
                    user.setGender(userInfo.getGenderForServer());
                    user.setLiving(userInfo.getLiving());

                    KingwayAccountSdk.setUserInfo(activity, user);
                    // updateUserInfo checks isAdded itself, so this call does nothing once the
                    // fragment is detached.
                    updateUserInfo();
                }
            }

            @Override
            public void onResultFail() {
                // silently fail
            }

            @Override
            public void onResultFinal() {
                // do nothing
            }
        }).setWebNetworkCallback(new WebNetworkCallback() {

            @Override
            public void onNetworkFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }
        }).notShowProgressDialog()
                .notShowNetworkDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Copies the model, brand, year and license into the stored user info and saves it. The
     * hardware key is not written to the user info.
     */
    private void saveCarInfo(Activity activity) {
        //設定車型
        UserInfo user = KingwayAccountSdk.getUserInfo(activity);
        user.setCarType(mCarInformation.getCarModel());
        user.setCarBrands(mCarInformation.getCarBrand());
        user.setCarYear(mCarInformation.getCarManufactureYear());
        user.setVehicleLicense(mCarInformation.getCarVehicleLicense());

        KingwayAccountSdk.setUserInfo(activity, user);
    }

    /**
     * Copies the profile into the shared fields, then builds the display text. The brand line
     * reads "brand model year" only when all three are non-empty; otherwise it shows the unknown
     * brand string. Example: brand X, model Y, year Z give "X Y Z", while an empty year gives the
     * unknown text.
     */
    private void setCarInfoText() {

        mBrand = mCarInformation.getCarBrand();
        mModel = mCarInformation.getCarModel();
        mYear = mCarInformation.getCarManufactureYear();
        mLincense = mCarInformation.getCarVehicleLicense();
        mHardwaykey = mCarInformation.getHardwareKey();

        String carModelText = "";
        // getString needs a host, so a detached fragment starts from an empty string, which the
        // joined car text can still replace.
        if (isAdded()) {
            carModelText = getString(R.string.profile_car_info_unknown_brand_and_model);
        }

        if (com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mBrand)
                && com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mModel)
                && com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mYear)) {
            carModelText = mBrand + " " + mModel + " " + mYear;
        }

        mTextViewCarBrand.setText(carModelText);

        // Fixed fallback text shown when no license is stored.
        String carLincenseText = "未知車牌號碼";

        if (com.tortafen.account.utility.UtilityApi.checkStringNotEmpty(mLincense)) {
            carLincenseText = mLincense;
        }

        mTextViewCarLicense.setText(carLincenseText);

    }

    /**
     * Loads the brand and model list and, when the picker finishes, sends the new brand, model and
     * year together with the current license, so the license is kept.
     */
    private void editCarInfo() {
        CarProfileHelper carprofileHelper = new CarProfileHelper(getActivity());
        carprofileHelper.getCarBrandModelList(getActivity());
        carprofileHelper.setCarProfileCallback(new CarProfileHelper.CarProfileCallback() {

            @Override
            public void onFinish(String brand, String model, String manufactureYear) {
                updateCarInfo(brand, model, manufactureYear, mLincense);
            }
        });
    }

    /**
     * Inflates the two-part license form, fills it from mLincense, and validates both parts on
     * confirm. A valid entry is joined with a hyphen and sent with the current brand, model and
     * year. An invalid entry keeps the dialog open and shows an error toast.
     */
    private void editCarLicense() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View vMain = inflater.inflate(R.layout.carlincense_dialog, null);

        mCarLicenseFirstNumber = vMain.findViewById(R.id.carlincense_edit_first);
        mCarLicenseSecondNumber = vMain.findViewById(R.id.carlincense_edit_second);

        fillinDefaultCarLicense(mCarLicenseFirstNumber, mCarLicenseSecondNumber);

        final BaseCustomDialog myAlertDialog = DialogAgent.getBaseEditDialog(getActivity(), "請輸入車牌號碼", vMain, null);

        myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkLincenseFormat(mCarLicenseFirstNumber, mCarLicenseSecondNumber)) {
                    String fristNumber = mCarLicenseFirstNumber.getText().toString();
                    String secondNumber = mCarLicenseSecondNumber.getText().toString();
                    // Example: parts "AB" and "1234" become "AB-1234", the same form that
                    // fillinDefaultCarLicense splits back apart.
                    mLincense = String.format("%s-%s", fristNumber, secondNumber);
                    updateCarInfo(mBrand, mModel, mYear, mLincense);
                    myAlertDialog.dismiss();
                } else {
                    UtilityApi.showToast(getActivity(), "車牌格式錯誤");
                }
            }
        });
        myAlertDialog.show();
    }

    /**
     * Returns false when either part is empty. It returns true only when both parts pass their own
     * format check.
     */
    private boolean checkLincenseFormat(CarLicenseEditText firstLicense, CarLicenseEditText secondLicense) {
        boolean ret = false;

        if (firstLicense.isEmpty() || secondLicense.isEmpty()) {
            return ret;
        }

        if (firstLicense.isFormat() && secondLicense.isFormat()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Splits the stored license on "-" and puts the first two pieces into the fields, ignoring any
     * further pieces. Example: "AB-1234" fills "AB" and "1234". "AB-" splits into the single piece
     * "AB", so the second index throws; the exception is caught after the first field has already
     * been filled.
     */
    private void fillinDefaultCarLicense(EditText carLicenseFirstNumber, EditText carLicenseSecondNumber) {
        String lincense = mLincense;

        if (lincense.contains("-")) {

            try {
                String[] licenseArray = lincense.split("-");

                carLicenseFirstNumber.setText(licenseArray[0]);
                carLicenseSecondNumber.setText(licenseArray[1]);

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends the edited profile along with the hardware key kept from the last display. On success
     * it runs fetchCarInformation again so the screen shows server data. On failure it redraws
     * from mCarInformation, which also resets mLincense and so drops a license typed in the
     * dialog.
     */
    private void updateCarInfo(final String brandModelName, final String modelName, final String manufactureYear, String lincense) {

        UserOwnCarsInfo myOwnCarsInfo = new UserOwnCarsInfo(brandModelName, modelName, manufactureYear, lincense, mHardwaykey);
        CarProfileHelper carProfileHelper = new CarProfileHelper(getActivity());
        carProfileHelper.updateCarInfo(getActivity(), myOwnCarsInfo);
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
     * Adapter over the filtered service list. It keeps a reference to the list passed in rather
     * than a copy, and its item ids are simply the positions.
     */
    class ListViewValueAddedServicesAdapter extends BaseAdapter {

        Context mContext;
        List<PlusStoreBasicItem> mPlusStoreBasicItemList;

        //----------------------建構子----------------------
        public ListViewValueAddedServicesAdapter(Context context, List<PlusStoreBasicItem> plusStoreBasicItemList) {
            mContext = context;
            mPlusStoreBasicItemList = plusStoreBasicItemList;
        }

        @Override
        public int getCount() {
            return mPlusStoreBasicItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlusStoreBasicItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag, so a row is inflated only when the list has
         * no view to recycle; every row is rebound from the item at its position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inflate_plus_service, null);
                viewHolder = new ViewHolder();
                findViews(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            setupViews(viewHolder, mPlusStoreBasicItemList.get(position));

            return convertView;
        }

        private void findViews(View view, ViewHolder viewHolder) {
            viewHolder.textViewModelName = view.findViewById(R.id.textview_title);
            viewHolder.textViewNetworkUsage = view.findViewById(R.id.textView_network_usage);
            viewHolder.imageViewRightIcon = view.findViewById(R.id.imageView_right_icon);
        }

        /**
         * Network usage, platform and any unmatched types show the mode name; only app types show
         * the plus name. The second line shows the limit time formatted by the helper, and the
         * right icon is made visible on every bind.
         */
        private void setupViews(ViewHolder viewHolder, PlusStoreBasicItem plusStoreBasicItem) {
            if (PlusStoreBasicItem.Helper.isNetworkUsageType(plusStoreBasicItem) || PlusStoreBasicItem.Helper.isPlatformType(plusStoreBasicItem)) {
                viewHolder.textViewModelName.setText(plusStoreBasicItem.getModeName());
            } else if (PlusStoreBasicItem.Helper.isAppType(plusStoreBasicItem)) {
                viewHolder.textViewModelName.setText(plusStoreBasicItem.getPlusName());
            } else {
                viewHolder.textViewModelName.setText(plusStoreBasicItem.getModeName());
            }

            // The epoch limit is formatted by the helper and inserted into the purchase state
            // string.
            String limitTime = PlusStoreBasicItem.Helper.getUtcFormatTime(plusStoreBasicItem.getLimitTimeEpoch());
            viewHolder.textViewNetworkUsage.setText(getString(R.string.market_purchase_order_state, limitTime));

            viewHolder.imageViewRightIcon.setVisibility(View.VISIBLE);
        }

        /**
         * Holds a row's child views so getView does not repeat the findViewById lookups when it
         * rebinds a recycled row.
         */
        class ViewHolder {
            TextView textViewModelName;
            TextView textViewNetworkUsage;
            ImageView imageViewRightIcon;
        }
    }
}
