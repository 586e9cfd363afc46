/*
 * Shows one purchased add-on service and lets the user switch its auto-renewal on or off. The
 * launching intent, built by the static getIntent, carries the service's name, product and package
 * ids, hardware key and expiry time, which getBundle reads back. onCreate fills the title and
 * date, then sets up the billing helper. Once setup succeeds, the service list is fetched from the
 * server, and the entry whose product id matches sets and reveals the switch. Toggling the switch
 * sends the new state through the helper, and mFirstSet holds the last state the server accepted
 * so a failure can roll the switch back.
 */
package com.tortafen.debug.service.ui;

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
    /**
     * Extra keys shared by getIntent and getBundle; a key changed in one place must change in the
     * other, or the value reads back as null, 0 or false.
     */
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME = "purchase_order_item_model_name";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID = "purchase_order_item_model_mid";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME = "purchase_order_item_model_package_name";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME = "purchase_order_item_model_utc_time";
    private static String BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING = "purchase_order_autorenming";
    private static String BUNDLE_PURCHASE_ORDER_HARDWAREKEY = "purchase_order_hardwareKey";

    String mPackageName, mProductId, mModelName, mHardwareKey;
    long mUtcTimeInMillis;
    boolean mAutoRenewing;

    IabHelper mHelper;
    /**
     * Last auto-renew state confirmed by the server, starting at true; a failed toggle restores
     * the switch to it.
     */
    boolean mFirstSet = true;
    PlusStoreBasicItem mPurchaseData;

    TextView mTextName, mTextTime;
    SwitchCompat mSwitchButton;

    /**
     * Holds only the most recently shown progress dialog; each show replaces the reference.
     */
    Dialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These steps read the views and the intent fields, so findViews and getBundle must have
        // filled them before this point; startIabHelper needs mPackageName and mHardwareKey.
        updateTitleName();
        updateDate();
        startIabHelper();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_order;
    }


    @Override
    public void getBundle() {
        if (getIntent() == null)
            return;
        mPackageName = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME);
        mProductId = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID);
        mModelName = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME);
        // Missing extras come back as null strings, an expiry time of 0 and auto-renew false.
        mUtcTimeInMillis = getIntent().getLongExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME, 0);
        mHardwareKey = getIntent().getStringExtra(BUNDLE_PURCHASE_ORDER_HARDWAREKEY);
        mAutoRenewing = getIntent().getBooleanExtra(BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING, false);
    }

    private void updateTitleName() {
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(this);
        if (userInfo != null) {
            // The title is the car type followed directly by the brand, with no separator; nothing
            // is set when no user info is stored.
            final String carType = userInfo.getCarType() + userInfo.getCarBrands();
            setSystembarTitle(carType);
        }
    }

    private void updateDate() {
        mTextName.setText(mModelName);
        mTextTime.setText(getString(R.string.market_purchase_order_state,
                PlusStoreBasicItem.Helper.getUtcFormatTime(mUtcTimeInMillis)));
    }

    private void updateSwitchBtn(boolean getAutoRenewing) {
        mSwitchButton.setVisibility(View.VISIBLE);
        // The listener is removed before setChecked so that setting the state from code does not
        // send another auto-renew request. It is then put back for user taps.
        mSwitchButton.setOnCheckedChangeListener(null);
        mSwitchButton.setChecked(getAutoRenewing);
        mSwitchButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwitchButton.setClickable(true);
    }

    @Override
    public void findViews() {
        mTextName = (TextView) findViewById(R.id.purchase_name);
        mTextTime = (TextView) findViewById(R.id.purchase_time);
        mSwitchButton = (SwitchCompat) findViewById(R.id.switch_car_purchase);
        // The switch starts unchecked and is made visible and clickable only by updateSwitchBtn,
        // once the server state is known.
        mSwitchButton.setChecked(false);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void setupListeners() {
    }

    public static Intent getIntent(Context context, PlusStoreBasicItem item, String hardwareKey) {
        Intent intent = new Intent(context, CarServicePurchaseOrderActivity.class);
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_NAME, item.getModeName());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_MID, item.getProductId());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_PACKAGE_NAME, item.getPackageName());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_MODEL_UTC_TIME, item.getLimitTimeEpoch());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_ITEM_AUTORENWING, item.getAutoRenewing());
        intent.putExtra(BUNDLE_PURCHASE_ORDER_HARDWAREKEY, hardwareKey);
        return intent;
    }

    /**
     * Runs only on user taps, because updateSwitchBtn detaches it while setting the state from
     * code.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            mSwitchButton.setVisibility(View.VISIBLE);

            // The switch's new value is sent as the requested state, whether on or off.
            mHelper.plusOrderAutoRenewOff(CarServicePurchaseOrderActivity.this,
                    mPackageName,
                    mHardwareKey,
                    mProductId,
                    isChecked,
                    new IabHelper.PlusOrderAutoRenewOffListener() {
                        @Override
                        public void onPlusOrderAutoRenewOffExecute() {
                            showProgessDialog();
                        }

                        @Override
                        public void onPlusOrderAutoRenewOffSuccess(IabResult iabResult) {
                            hideProgessDialog();
                            Utility.showToast(CarServicePurchaseOrderActivity.this, getString(R.string.update_success));
                            // The accepted state becomes the new rollback point.
                            mFirstSet = isChecked;
                            updateSwitchBtn(isChecked);
                        }

                        @Override
                        public void onPlusOrderAutoRenewOffFail(IabResult iabResult) {
                            hideProgessDialog();
                            // On failure the switch returns to the last confirmed state: a user
                            // turning it off from a confirmed on sees it flip back on.
                            updateSwitchBtn(mFirstSet);
                            Utility.showToast(CarServicePurchaseOrderActivity.this, iabResult.getMessage());
                        }

                        @Override
                        public void onPlusOrderAutoRenewOffNotExistUserdata(IabResult iabResult) {
                            hideProgessDialog();
                            // Without stored user data the switch is shown off and a dialog is
                            // raised; mFirstSet is left unchanged.
                            updateSwitchBtn(false);
                            Dialog dialog = DialogAgent.getNotExistUserDataDialog(CarServicePurchaseOrderActivity.this);
                            dialog.show();
                        }
                    });
        }
    };


    void startIabHelper() {
        // The public key comes from a string resource and is passed to the helper with the package
        // name and hardware key read from the intent.
        String base64EncodedPublicKey = getString(R.string.localkingstoresdk_base64_publickey);
        mHelper = new IabHelper(this,
                base64EncodedPublicKey,
                mPackageName,
                mHardwareKey);

        mHelper.startSetup(new IabHelper.OnIabSetupListener() {
            @Override
            public void onIabSetupPreExecute() {
                showProgessDialog();
            }

            @Override
            public void onIabSetupSuccess(IabResult iabResult) {
                hideProgessDialog();

                // Stops without fetching if mHelper is null when setup finishes.
                if (mHelper == null) return;
                fetchPlusServiceBasicInfo(CarServicePurchaseOrderActivity.this, mHardwareKey);
            }

            @Override
            public void onIabSetupFail(IabResult iabResult) {
                hideProgessDialog();
                Utility.showToast(CarServicePurchaseOrderActivity.this, iabResult.getMessage());
            }
        });
    }

    public void showProgessDialog() {
        // A BadTokenException, thrown when the activity window can no longer host a dialog, is
        // printed and ignored.
        try {
            mProgressDialog = DialogAgent.getAutoKingProgressDialog(this);
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void hideProgessDialog() {
        // Dismissal is skipped while the activity is finishing, and a null dialog reference is
        // ignored.
        if (mProgressDialog != null && !isFinishing()) {
            try {
                mProgressDialog.dismiss();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchPlusServiceBasicInfo(final Activity activity, final String hardwareKey) {
        // The server call runs in getWebAgentResult with a pass code fetched for this activity,
        // and its result arrives in the WebCallback methods. The task runs on a new cached thread
        // pool.
        new AutoKingDialogWebAsyncTask<PlusStoreBasicServiceResult>(activity, new WebAgentCallback() {
            @Override
            public PlusStoreBasicServiceResult getWebAgentResult() {
                String passCode = WebAgent.PassCode.getPassCode(activity);
                return com.tortafen.lib.telematics.web.WebAgent.Market.getPlusStoreBasicService(activity, new GetPlusServiceListRequest(passCode, hardwareKey));
            }
        }).
                setWebCallback(
                        new WebCallback<PlusStoreBasicServiceResult>() {
                            @Override
                            public void onResultSucceed(PlusStoreBasicServiceResult result) {
                                // A null result and one marked unsuccessful both show the same
                                // network failure toast, as does onResultFail.
                                if (result == null || !result.isSuccess()) {
                                    AutoKingDialogWebAsyncTask.showNetworkFailToast(activity);
                                    return;
                                }

                                ArrayList<PlusStoreBasicItem> plusStoreItems = new ArrayList<PlusStoreBasicItem>();
                                ArrayList<PlusStoreBasicItem> plusStoreBasicItems = result.getPlusStoreBasicItems();
                                if (plusStoreBasicItems != null && plusStoreBasicItems.size() > 0) {
                                    for (PlusStoreBasicItem plusStoreBasicItem : plusStoreBasicItems) {
                                        // Every entry with the matching product id updates the
                                        // state, so with duplicates the last one wins; if none
                                        // matches, the switch is left unchanged.
                                        if (plusStoreBasicItem.getProductId().equals(mProductId)) {
                                            mFirstSet = plusStoreBasicItem.getAutoRenewing();
                                            updateSwitchBtn(mFirstSet);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onResultFail() {
                                AutoKingDialogWebAsyncTask.showNetworkFailToast(activity);
                            }

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onResultFinal() {
                            }
                        }

                ).notShowNetworkDialog().notShowProgressDialog().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Returns this activity itself.
     */
    private Activity getActivity() {
        return this;
    }
}
