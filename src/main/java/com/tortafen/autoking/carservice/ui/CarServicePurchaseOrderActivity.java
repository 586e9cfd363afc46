/*
 * Shows one purchased car-service plan and lets the user turn its auto-renewal on or off.
 * getIntent packs the plan's name, product id, package name, limit time, renewal flag and a
 * hardware key into extras, and getBundle reads them back into fields. onCreate fills the title
 * and the two text views, then starts IabHelper setup. Once setup succeeds, a server request
 * fetches the plan list and sets the switch from the entry whose product id matches. Toggling the
 * switch sends the new state through IabHelper, and mFirstSet keeps the last confirmed state so
 * that a failed change can roll the switch back.
 */
package com.tortafen.autoking.carservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.utility.iab.IabHelper;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CarServicePurchaseOrderActivity extends BaseActivity {

    private static String TAG = CarServicePurchaseOrderActivity.class.getSimpleName();
    IabHelper mHelper;
    SwitchCompat mSwitchButton;
    TextView mTextName;
    TextView mTextTime;
    /**
     * Extra keys shared by getIntent and getBundle. A key changed in one place must change in the
     * other, or the field falls back to its default.
     */
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME = "purchase_order_item_model_name";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID = "purchase_order_item_model_mid";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME = "purchase_order_item_model_package_name";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME = "purchase_order_item_model_utc_time";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING = "purchase_order_autorenming";
    private static String BUNDLE_PURCHASE_ORDER_HARDWAREKEY = "purchase_order_hardwareKey";

    /**
     * Filled from the launching intent by getBundle. mPackageName and mHardwareKey also configure
     * IabHelper and go into every auto-renew request.
     */
    String mPackageName;
    String mProductId;
    String mModelName;
    long mUtcTimeInMillis;
    String mHardwareKey;
    boolean mAutoRenewing;

    PlusStoreBasicItem mPurchaseData;
    /**
     * The last auto-renew state the server confirmed, taken either from the plan list or from a
     * successful toggle. The fail path restores the switch to this value.
     */
    boolean mFirstSet = true;
    Dialog mProgressDialog = null;

    /**
     * Order matters here. The texts need mTextName, mTextTime and mModelName already set by
     * findViews and getBundle, and startIabHelper needs mPackageName and mHardwareKey from the
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitleName();
        updateDate();
        startIabHelper();
    }

    /**
     * The title is car type and brand joined with no separator, so type "SUV" and brand "X" give
     * "SUVX". With no stored user, the title is left unchanged.
     */
    private void updateTitleName(){
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(this);
        String carTypeAndBrand;
        if (userInfo != null) {
            carTypeAndBrand = userInfo.getCarType() + userInfo.getCarBrands();
            setSystembarTitle(carTypeAndBrand);
        }
    }

    /**
     * The limit time is formatted by PlusStoreBasicItem.Helper into the order-state string. When
     * the time extra is missing, the value formatted is 0.
     */
    private void updateDate(){
        mTextName.setText(mModelName);
        mTextTime.setText(getString(R.string.market_purchase_order_state, PlusStoreBasicItem.Helper.getUtcFormatTime(mUtcTimeInMillis)));
    }

    /**
     * The listener is detached before setChecked, so that setting the state from code does not
     * fire onCheckedChanged and send another auto-renew request. It is reattached afterwards.
     */
    private void updateSwitchBtn(boolean getAutoRenewing) {
        mSwitchButton.setVisibility(View.VISIBLE);
        mSwitchButton.setOnCheckedChangeListener(null);
        mSwitchButton.setChecked(getAutoRenewing);
        mSwitchButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchButton.setClickable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_order;
    }

    @Override
    public void findViews() {
        mTextName = (TextView) findViewById(R.id.purchase_name);
        mTextTime = (TextView) findViewById(R.id.purchase_time);
        mSwitchButton = (SwitchCompat) findViewById(R.id.switch_car_purchase);
        // Starts unchecked; the real state is set only when a matching plan arrives from the
        // server.
        mSwitchButton.setChecked(false);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {

    }

    /**
     * Each value is stored under the key that getBundle reads it back from. The hardware key is
     * passed separately because it is not part of the plan item.
     */
    public static Intent getIntent(Context context, PlusStoreBasicItem data, String hardwareKey){
        Intent intent = new Intent(context, CarServicePurchaseOrderActivity.class);
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME, data.getModeName());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID, data.getProductId());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME, data.getPackageName());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME, data.getLimitTimeEpoch());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING, data.getAutoRenewing());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_HARDWAREKEY, hardwareKey);
        return intent;
    }

    /**
     * Setup is asynchronous. The progress dialog is shown before setup runs, and only a successful
     * setup leads to fetchPlusServiceBasicInfo. A failure shows the result message and leaves the
     * switch untouched.
     */
    void startIabHelper() {
        String base64PublicKey = getString(R.string.localkingstoresdk_base64_publickey);
        mHelper = new IabHelper(this, base64PublicKey, mPackageName, mHardwareKey);
        mHelper.startSetup(new IabHelper.OnIabSetupListener() {
            public void onIabSetupPreExecute() {
                showProgessDialog();
            }

            public void onIabSetupSuccess(IabResult result) {
                hideProgessDialog();
                if (mHelper == null) {
                    return;
                }
                // The hardware key from the intent becomes the request's second argument.
                fetchPlusServiceBasicInfo(CarServicePurchaseOrderActivity.this, mHardwareKey);
            }

            public void onIabSetupFail(IabResult result) {
                hideProgessDialog();
                Utility.showToast(CarServicePurchaseOrderActivity.this, result.getMessage());
            }
        });
    }

    /**
     * If the window cannot host the dialog, BadTokenException is caught and logged, and the flow
     * continues without a visible dialog.
     */
    public void showProgessDialog() {
        try {
            mProgressDialog = DialogAgent.getAutoKingProgressDialog(this);
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void hideProgessDialog() {
        // Returns without doing anything when no dialog was ever created or the activity is
        // finishing.
        if (mProgressDialog == null || isFinishing())
            return;
        try {
            mProgressDialog.dismiss();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBundle() {
        // Missing extras leave the defaults: null strings, 0 for the time and false for
        // auto-renewal.
        if (getIntent() != null) {
            mPackageName = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME);
            mProductId = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID);
            mModelName = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME);
            mUtcTimeInMillis = getIntent().getLongExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME, 0);
            mHardwareKey = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_HARDWAREKEY);
            mAutoRenewing = getIntent().getBooleanExtra(BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING, false);
        }
    }


    /**
     * Builds the request from the stored pass code and the given key. The task's own network and
     * progress dialogs are turned off, and it runs on a new cached thread pool.
     */
    private void fetchPlusServiceBasicInfo(final Activity activity, final String imsi) {

        new AutoKingDialogWebAsyncTask<PlusStoreBasicServiceResult>(activity, new WebAgentCallback<PlusStoreBasicServiceResult>() {
            @Override
            public PlusStoreBasicServiceResult getWebAgentResult() throws Exception {
                String passCode = WebAgent.PassCode.getPassCode(activity);
                GetPlusServiceListRequest request = new GetPlusServiceListRequest(passCode, imsi);
                return com.tortafen.lib.telematics.web.WebAgent.Market.getPlusStoreBasicService(activity, request);
            }
        })
                .setWebCallback(new WebCallback<PlusStoreBasicServiceResult>() {
                    @Override
                    public void onResultSucceed(PlusStoreBasicServiceResult result) {
                        // A null or unsuccessful result shows the same network-failure toast as
                        // onResultFail.
                        if (result == null || !result.isSuccess()) {
                            AutoKingDialogWebAsyncTask.showNetworkFailToast(activity);
                            return;
                        }
                        ArrayList<PlusStoreBasicItem> items = new ArrayList<>();
                        items = result.getPlusStoreBasicItems();
                        // Every item whose product id equals mProductId updates the switch. If
                        // none match, updateSwitchBtn is never called and the switch stays as
                        // findViews left it.
                        if(items!=null && items.size()>0)
                            for (PlusStoreBasicItem item : items){
                                if(item.getProductId().equals(mProductId)){
                                    mFirstSet = item.getAutoRenewing();
                                    updateSwitchBtn(mFirstSet);
                                }
                            }
                    }

                    @Override
                    public void onResultFinal() {

                    }

                    @Override
                    public void onResultFail() {
                        AutoKingDialogWebAsyncTask.showNetworkFailToast(activity);
                    }

                    @Override
                    public void onPreExecute() {

                    }
                })
                .notShowNetworkDialog()
                .notShowProgressDialog()
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Only user toggles reach this listener, because updateSwitchBtn detaches it while setting the
     * state from code. isChecked is passed as the requested auto-renew state.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            mSwitchButton.setVisibility(View.VISIBLE);
            mHelper.plusOrderAutoRenewOff(CarServicePurchaseOrderActivity.this.getActivity(), mPackageName, mHardwareKey, mProductId, isChecked, new IabHelper.PlusOrderAutoRenewOffListener() {
                @Override
                public void onPlusOrderAutoRenewOffExecute() {
                    showProgessDialog();
                }

                @Override
                public void onPlusOrderAutoRenewOffSuccess(IabResult result) {
                    hideProgessDialog();
                    Utility.showToast(CarServicePurchaseOrderActivity.this, getString(R.string.update_success));
                    // After a success, the new state becomes the one that later failures roll back
                    // to.
                    mFirstSet = isChecked;
                    updateSwitchBtn(isChecked);
                }

                @Override
                public void onPlusOrderAutoRenewOffFail(IabResult result) {
                    hideProgessDialog();
                    // If the switch was on and the user turned it off, a failure puts it back to
                    // on.
                    updateSwitchBtn(mFirstSet);
                    Utility.showToast(CarServicePurchaseOrderActivity.this, result.getMessage());
                }

                @Override
                public void onPlusOrderAutoRenewOffNotExistUserdata(IabResult result) {
                    hideProgessDialog();
                    // When no user data exists, the switch is forced off and a dialog is shown;
                    // mFirstSet keeps its earlier value.
                    updateSwitchBtn(false);
                    DialogAgent.getNotExistUserDataDialog(CarServicePurchaseOrderActivity.this).show();
                }
            });
        }
    };
}
