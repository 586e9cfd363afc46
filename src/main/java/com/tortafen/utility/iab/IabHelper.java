/*
 * Wraps LocalkingHelper's asynchronous billing tasks in a helper that is set up first and then
 * used. The constructor resolves the public key, package name and device id. startSetup asks the
 * billing-support task whether billing works, and only a supported answer sets mSetupDone, which
 * the purchase and consume calls check through checkSetupDone. Each operation builds an anonymous
 * callback that turns the task's onPreExecute, onSuccess and onFail stages into the caller's
 * listener methods. Package name and device id are static, so the static dialog and card wrappers
 * read the values of the most recently constructed helper; dispose then makes
 * checkNotDisposed-guarded methods throw.
 */
package com.tortafen.utility.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.ConsumePurchaseCallback;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.GetPurchasesCallback;
import com.tortafen.localking.store.model.web.callback.GetSkuDetailsCallback;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.callback.IsBillingSupportedCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.callback.PlusOrderAutoRenewOffCallback;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.web.WebErrorCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    public static final String API_VERSION = "1";
    /**
     * Item type strings: launchPurchaseFlow compares itemType against ITEM_TYPE_SUBS to decide
     * whether subscription support is required before requesting a buy intent.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    boolean mDebugLog = false;
    /**
     * Static, so a tag set through enableDebugLogging(boolean, String) on one instance changes the
     * log tag for every instance.
     */
    public static String mDebugTag = "IabHelper";
    /**
     * Passed to the billing-support and auto-renew-off tasks and, in the three-argument
     * constructor, to the device-id lookup.
     */
    boolean mByPassIMSI = false;

    /**
     * Set true only when the billing-support task reports support; cleared again by an unsupported
     * or failed setup and by dispose.
     */
    boolean mSetupDone = false;

    boolean mDisposed = false;

    /**
     * Set by disposeWhenFinished when an async operation is flagged in progress, instead of
     * disposing right away.
     */
    boolean mDisposeAfterAsync = false;

    /**
     * Both subscription flags follow the setup outcome: true when billing is supported, false when
     * it is unsupported or the task fails.
     */
    boolean mSubscriptionsSupported = false;

    boolean mSubscriptionUpdateSupported = false;

    /**
     * Nulled by dispose; passed to the setup, SKU-details and purchase query tasks.
     */
    Context mContext;

    /**
     * Read under mAsyncInProgressLock by dispose and disposeWhenFinished.
     */
    boolean mAsyncInProgress = false;

    /**
     * Static, like mHardwarekey below: every constructor call overwrites both, and the static
     * dialog methods read them, so they see the values of the last helper created.
     */
    static String mPackageName;

    static String mHardwarekey;

    private final Object mAsyncInProgressLock = new Object();

    String mAsyncOperation = "";

    /**
     * Holds the key as resolved by LocalkingHelper.getBase64PublicKey; used when requesting buy
     * intents and when verifying purchase signatures in queryPurchases.
     */
    String mBase64PublicKey = null;

    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Derives the package name from the context and the device id through getDeviceId, honouring
     * bypassIMSI, before delegating to the full constructor.
     */
    public IabHelper(Context context, String base64PublicKey, boolean bypassIMSI) {
        this(context, base64PublicKey, context.getPackageName(), getDeviceId(context, bypassIMSI), bypassIMSI);
    }

    /**
     * Uses the caller's package name and device id with the IMSI bypass turned off.
     */
    public IabHelper(Context ctx, String base64PublicKey, String packageName, String deviceId) {
        this(ctx, base64PublicKey, packageName, deviceId, false);
    }

    public IabHelper(Context ctx, String base64PublicKey, String packageName, String deviceId, boolean bypassIMSI) {
        // The application context is stored rather than ctx itself, so the helper does not hold on
        // to the Activity that created it.
        mContext = ctx.getApplicationContext();
        // The stored key is whatever LocalkingHelper derives from the package name and the
        // supplied key, not necessarily the supplied string itself.
        mBase64PublicKey = LocalkingHelper.getBase64PublicKey(packageName, base64PublicKey);
        mPackageName = packageName;
        mHardwarekey = deviceId;
        mByPassIMSI = bypassIMSI;

        logDebug("IAB helper created.");
    }

    /**
     * Sets the flag and the shared static tag together; throws IllegalStateException once the
     * helper is disposed.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        checkNotDisposed();
        mDebugLog = enable;
        mDebugTag = tag;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();

        mDebugLog = enable;
    }

    /**
     * Callbacks for startSetup: pre-execute fires when the task starts, then success or fail
     * reports the billing-support outcome.
     */
    public interface OnIabSetupListener {

        void onIabSetupPreExecute();

        void onIabSetupSuccess(IabResult result);

        void onIabSetupFail(IabResult result);
    }

    /**
     * Throws IllegalStateException if disposed or already set up. An empty device id fails at once
     * with the device-id error and starts no task; otherwise the outcome arrives later through the
     * callback, which updates the setup and subscription flags before notifying the listener.
     */
    public void startSetup(final OnIabSetupListener listener) {
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        logDebug("mPackageName:" + mPackageName);
        logDebug("mHardwarekey:" + mHardwarekey);

        // Early exit: without a device id the listener gets onIabSetupFail and
        // isBillingSupportedTask is never called.
        if (!LocalkingHelper.checkStringNotEmpty(mHardwarekey)) {
            IabResult result = WebErrorCode.getDeviceIdException();
            listener.onIabSetupFail(result);
            return;
        }

        try {
            logDebug("Checking for in-app billing support.");
            LocalkingHelper.isBillingSupportedTask(mContext, mPackageName, mHardwarekey, mByPassIMSI,
                    new IsBillingSupportedCallback() {

                        @Override
                        public void onSuccess(IsBillingSupportedResult result) {

                            logDebug("IsBillingSupportedTask onSuccess isBillingSupport:" + result.isBillingSupport());
                            // A supported result sets both subscription flags and mSetupDone
                            // before the listener runs, so a listener that launches a purchase
                            // from onIabSetupSuccess already passes checkSetupDone.
                            if (result.isBillingSupport()) {
                                logDebug("In-app billing version 1 supported for " + mPackageName);
                                mSubscriptionsSupported = true;
                                mSubscriptionUpdateSupported = true;
                                mSetupDone = true;
                                if (listener != null) {
                                    listener.onIabSetupSuccess(result.getIabResult());
                                }
                                logDebug("IsBillingSupportedTask mSetupDone:" + mSetupDone);
                            } else {
                                mSubscriptionsSupported = false;
                                mSubscriptionUpdateSupported = false;
                                // Unsupported billing leaves mSetupDone false, so a later
                                // startSetup call is allowed again instead of throwing.
                                mSetupDone = false;
                                if (listener != null) {
                                    listener.onIabSetupFail(result.getIabResult());
                                }
                            }
                        }

                        @Override
                        public void onPreExecute() {
                            listener.onIabSetupPreExecute();
                            logDebug("IsBillingSupportedTask onPreExecute.");
                        }

                        @Override
                        public void onFail(IabResult result) {
                            // Task failure resets the same flags as an unsupported answer, so a
                            // retry through startSetup is possible.
                            mSubscriptionsSupported = false;
                            mSubscriptionUpdateSupported = false;
                            mSetupDone = false;
                            if (listener != null) {
                                listener.onIabSetupFail(result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The purchase overloads all end in the six-argument launchPurchaseFlow, defaulting itemType
     * to ITEM_TYPE_INAPP and cardUser to null when omitted.
     */
    public void launchPurchaseFlow(Activity act, CardUser cardUser, String sku,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, cardUser, sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, null, sku, itemType, listener, extraData);
    }

    /**
     * Subscription variants pass ITEM_TYPE_SUBS, so they fail at once with -1009 unless setup
     * reported subscription support.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, null, sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, CardUser cardUser, String sku,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, cardUser, sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    /**
     * Requests a buy intent for sku with the instance's package name, device id and key plus the
     * signed-in user's encoded password. Results are forwarded to the listener: success together
     * with the sku, failure, or the forgot-password path.
     */
    public void launchPurchaseFlow(Activity act, CardUser cardUser, final String sku, String itemType,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {

        checkSetupDone("launchPurchaseFlow mPackageName:" + mPackageName);

        // Example: itemType "subs" with mSubscriptionsSupported false yields onIabPurchaseFail
        // with code -1009, and getBuyIntent is never called.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            IabResult result = new IabResult(-1009, "Subscriptions are not available.");
            if (listener != null) {
                listener.onIabPurchaseFail(result);
            }
            return;
        }

        // Stays the empty string if getPasswordEncode throws UnsupportedEncodingException, and
        // that empty value is what getBuyIntent then receives.
        String password = "";

        try {
            password = KingwayAccountSdk.getUserInfo(act)
                    .getPasswordEncode();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new LocalkingHelper();

        LocalkingHelper.getBuyIntent(act, cardUser, mPackageName, mHardwarekey, mBase64PublicKey, sku, password, true,
                new GetBuyIntentCallback() {

                    @Override
                    public void onSuccess(GetBuyIntentResult result) {

                        // A null result is dropped here and in onFail, so for that request the
                        // listener receives neither success nor failure.
                        if (listener != null && result != null) {
                            listener.onIabPurchaseSuccess(result, sku);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onFail(IabResult result) {

                        if (listener != null && result != null) {
                            listener.onIabPurchaseFail(result);
                        }
                    }

                    @Override
                    public void onForgetPwd() {
                        if (listener != null) {
                            listener.onForgetPwd();
                        }
                    }
                });
    }
    public static void EnterCreditCardDialog(final Activity act, CardUser cardUser, String packageName, final String base64PublicKey, final String hardwarekey, final EnterCreditCardDialogCallback callback ){
        LocalkingHelper.enterCreditCardDialog(act,base64PublicKey,hardwarekey,callback);
    }
    /**
     * Reads the static mPackageName and mHardwarekey, so a helper must have been constructed first
     * for these values to be set.
     */
    public static void EnterCreditCardDialog(final Activity act, final CardUser cardUser, final String base64PublicKey, final EnterCreditCardDialogCallback callback) {
        LocalkingHelper.enterCreditCardDialog(act,cardUser,mPackageName,base64PublicKey,mHardwarekey,callback);
    }

    /**
     * Takes the device id from the static mHardwarekey written by the latest constructor.
     */
    public static void EnterVirtualAccountDialog(final Activity act, final CardUser cardUser, final String base64PublicKey, final EnterVirtualCardDialogCallback callback) {
        LocalkingHelper.enterVirtualAccountDialog(act,cardUser,base64PublicKey,mHardwarekey,callback);
    }

    /**
     * Caller supplies package name and device id explicitly, so this overload does not depend on
     * the static fields.
     */
    public static void EnterCreditCardDialog(final Activity act, String packageName, final String base64PublicKey, final String hardwarekey, final EnterCreditCardDialogCallback callback ){
        LocalkingHelper.enterCreditCardDialog(act,packageName,base64PublicKey,hardwarekey,callback);
    }

    /**
     * Asks whether a card user exists for the given device id; the answer is delivered only
     * through the callback.
     */
    public static void getCardUser( Context ctx, String hardwarekey, IsExistCardUserCallback isExistCardUserCallback){
        LocalkingHelper.isExistCardUserTask(ctx,hardwarekey,isExistCardUserCallback);
    }

    public static void showVirtualAccountTask( Context ctx, String hardwarekey,GetVirtualAccountCallback getVirtualAccountCallback){
        LocalkingHelper.showVirtualAccountTask(ctx,hardwarekey,getVirtualAccountCallback);
    }

    /**
     * Same as getDeviceId(context, false), that is, without the IMSI bypass.
     */
    public static  String  getDeviceId(Context context){
       return LocalkingHelper.getDeviceId(context,false);
    }

    public static  String getDeviceId(Context context, boolean bypassIMSI){
        return LocalkingHelper.getDeviceId(context,bypassIMSI);
    }

    /**
     * Declared by several operations, but within this class only dispose throws it.
     */
    public static class IabAsyncInProgressException extends Exception {

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Listener for launchPurchaseFlow; success carries the sku that was requested alongside the
     * buy-intent result.
     */
    public interface OnIabPurchaseFinishedListener {

        void onIabPurchaseSuccess(GetBuyIntentResult result, String sku );

        void onIabPurchaseFail(IabResult result);

        void onForgetPwd();
    }

    /**
     * Listener for consume; onConsumeSuccess reports the sku that was passed to consume as
     * productId.
     */
    public interface OnConsumeFinishedListener {

        void onConsumePreExecute();

        void onConsumeSuccess(IabResult result, String productId);

        void onConsumeFail(IabResult result);
    }

    /**
     * Runs checkSetupDone, then consumes sku for this device id through consumePurchaseTask; the
     * callback logs each stage and forwards it to the listener.
     */
    public void consume(Activity act, final String sku, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {

        checkSetupDone("consume");

        LocalkingHelper.consumePurchaseTask(act, mHardwarekey, sku, new ConsumePurchaseCallback() {
            @Override
            public void onSuccess(ConsumePurchaseResult result) {

                logDebug("ConsumePurchaseTask onSuccess");
                if (listener != null) {
                    listener.onConsumeSuccess(result.getIabResult(), sku);
                }
            }

            @Override
            public void onPreExecute() {

                logDebug("ConsumePurchaseTask onPreExecute");
                if (listener != null) {
                    listener.onConsumePreExecute();
                }
            }

            @Override
            public void onFail(IabResult result) {

                if (listener != null) {
                    listener.onConsumeFail(result);
                }
            }
        });
    }

    public interface QuerySkuDetailsListener {

        void onQuerySkuDetailsSuccess(IabResult result, Map<String, SkuDetails> skuMap);

        void onQuerySkuDetailsFail(IabResult result);

        public void onQuerySkuDetailsPreExecute();
    }

    /**
     * Starts getSkuDetailsTask for this package and device id and forwards the result's sku map
     * and IabResult to the listener.
     */
    public void querySkuDetails(final QuerySkuDetailsListener listener) throws IabAsyncInProgressException {

        ArrayList<String> skuList = new ArrayList<String>();

        LocalkingHelper.getSkuDetailsTask(mContext, mPackageName, mHardwarekey, skuList,
                new GetSkuDetailsCallback() {

                    @Override
                    public void onSuccess(GetSkuDetailsResult result) {

                        if (listener != null) {
                            listener.onQuerySkuDetailsSuccess(result.getIabResult(), result.getSkuMap());
                        }
                    }

                    @Override
                    public void onFail(IabResult result) {

                        listener.onQuerySkuDetailsFail(result);
                    }

                    @Override
                    public void onPreExecute() {

                        if (listener != null) {
                            listener.onQuerySkuDetailsPreExecute();
                        }
                    }
                });
    }

    public interface QueryPurchasesListener {

        void onQueryPurchasesSuccess(IabResult result, Map<String, PurchaseData> purchaseMap);

        void onQueryPurchasesFail(IabResult result);

        void onQueryPurchasesPreExecute();
    }

    /**
     * Wraps the single sku in a one-element list and delegates to the list overload.
     */
    public void queryPurchases(final String sku, final QueryPurchasesListener listener) {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(sku);
        queryPurchases(skuList, listener);
    }

    /**
     * Fetches purchases, then keeps only those whose signature verifies against mBase64PublicKey,
     * keyed by sku. The item, data and signature lists are read at the same index, so the data and
     * signature lists need at least as many entries as the item list.
     */
    public void queryPurchases(final ArrayList<String> skuList,
                               final QueryPurchasesListener listener) {

        LocalkingHelper.getPurchasesTask(mContext, mPackageName, mHardwarekey, skuList,
                new GetPurchasesCallback() {
                    @Override
                    public void onSuccess(GetPurchasesResult result) {

                        ArrayList<String> sku = result.getPurchaseItemList();
                        ArrayList<PurchaseData> purchaseData = result.getPurchaseDataList();
                        ArrayList<String> signature = result.getSignatureList();

                        Map<String, PurchaseData> purchaseMap = new HashMap<String, PurchaseData>();

                        // No items is not an error: the listener gets success with an empty map
                        // and verification is skipped.
                        if (sku == null || sku.size() == 0) {
                            if (listener != null) {
                                listener.onQueryPurchasesSuccess(result.getIabResult(), purchaseMap);
                            }
                            return;
                        }

                        // Example: three skus where only the second signature fails verification
                        // give a map with the first and third; if all three fail, the map is empty
                        // and -1013 is reported instead.
                        for (int i = 0; i < sku.size(); i++) {
                            String key = sku.get(i);
                            PurchaseData data = purchaseData.get(i);
                            String signatureData = signature.get(i);

                            boolean isVerify = LocalkingHelper.verifyPurchase(mBase64PublicKey, data, signatureData);
                            if (isVerify) {
                                // The sku and signature are written onto the verified
                                // PurchaseData, so a caller has them from the map value alone.
                                data.setSku(key);
                                data.setSignature(signatureData);
                                // A repeated sku overwrites the earlier verified entry, so the map
                                // holds at most one purchase per sku.
                                purchaseMap.put(key, data);
                            }
                        }

                        // Partial verification still counts as success; only a nonempty list in
                        // which every signature fails reaches the -1013 branch.
                        if (!purchaseMap.isEmpty()) {
                            if (listener != null) {
                                listener.onQueryPurchasesSuccess(result.getIabResult(), purchaseMap);
                            }
                        } else {
                            logWarn("Purchase signature verification **FAILED**. Not adding item.");
                            if (listener != null) {
                                IabResult errorResult = new IabResult(-1013, "Verify Purchase Error");
                                listener.onQueryPurchasesFail(errorResult);
                            }
                        }
                    }

                    @Override
                    public void onPreExecute() {

                        if (listener != null) {
                            listener.onQueryPurchasesPreExecute();
                        }
                    }

                    @Override
                    public void onFail(IabResult result) {

                        listener.onQueryPurchasesFail(result);
                    }
                });
    }

    /**
     * Throws IabAsyncInProgressException, naming mAsyncOperation, while mAsyncInProgress is set.
     * Otherwise it clears mSetupDone, marks the helper disposed and drops the context and purchase
     * listener, after which checkNotDisposed-guarded methods throw IllegalStateException.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + mAsyncOperation + ") is in progress.");
            }
        }

        logDebug("Disposing.");
        mSetupDone = false;

        mDisposed = true;
        mContext = null;
        mPurchaseListener = null;
    }

    /**
     * Logs the setup flag on every call and logs an error naming the operation when setup has not
     * completed.
     */
    void checkSetupDone(String operation) {

        try {
            logDebug("checkSetupDone mSetupDone:" + mSetupDone);

            if (!mSetupDone) {
                logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
                throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug output is gated by mDebugLog; logError and logWarn below always log, with a fixed
     * prefix.
     */
    void logDebug(String msg) {

        if (mDebugLog)
            Log.d(mDebugTag, msg);
    }

    void logError(String msg) {

        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    void logWarn(String msg) {

        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }

    /**
     * Defers disposal by setting mDisposeAfterAsync when an operation is flagged, otherwise
     * disposes now. dispose re-enters mAsyncInProgressLock, which Java monitors allow, and the
     * flag was just seen false under that lock, so its exception is ignored.
     */
    public void disposeWhenFinished() {

        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
            } else {
                try {
                    dispose();
                } catch (IabAsyncInProgressException e) {
                }
            }
        }
    }

    /**
     * Passes only its own arguments through, without reading the static package name or device id.
     */
    public static void IsExistInvoiceDialog(final Activity act, CardUser cardUser, String packageName,final String base64PublicKey, final String hardwarekey, final IsExistInvoiceDialogCallback callback) {
        LocalkingHelper.isExistInvoice(act,cardUser,packageName,hardwarekey,base64PublicKey,callback);
    }

    /**
     * Reflects the last setup result and is false before setup succeeds; throws after dispose.
     */
    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /**
     * Listener for plusOrderAutoRenewOff; its four methods mirror the callback's four stages,
     * including the missing-user-data case.
     */
    public interface PlusOrderAutoRenewOffListener {
        void onPlusOrderAutoRenewOffExecute();
        void onPlusOrderAutoRenewOffSuccess(IabResult result);
        void onPlusOrderAutoRenewOffFail(IabResult result);
        void onPlusOrderAutoRenewOffNotExistUserdata(IabResult result);
    }

    /**
     * Starts plusOrderAutoRenewOffTask with the caller's package name, device id, productId and
     * isAutoRenewing but this instance's mByPassIMSI. Unlike consume and launchPurchaseFlow, it
     * does not call checkSetupDone first.
     */
    public void plusOrderAutoRenewOff( Context act, String packageName,String hardwarekey ,String productId, boolean isAutoRenewing, final PlusOrderAutoRenewOffListener listener) {

        PlusOrderAutoRenewOffCallback task = new PlusOrderAutoRenewOffCallback() {

            @Override
            public void onSuccess(IabResult result) {

                if (listener != null) {
                    listener.onPlusOrderAutoRenewOffSuccess(result);
                }
            }

            @Override
            public void onPreExecute() {

                if (listener != null) {
                    listener.onPlusOrderAutoRenewOffExecute();
                }
            }

            @Override
            public void onFail(IabResult result) {

                if (listener != null) {
                    listener.onPlusOrderAutoRenewOffFail(result);
                }
            }

            @Override
            public void notExistUserdata(IabResult result)
            {
                if (listener != null) {
                    listener.onPlusOrderAutoRenewOffNotExistUserdata(result);
                }
            }
        };

        LocalkingHelper.plusOrderAutoRenewOffTask(act, packageName,hardwarekey, productId, isAutoRenewing, mByPassIMSI, task);

    }
    /**
     * Listener with pre-execute, success and fail stages, the same three-stage shape as the other
     * listeners here.
     */
    public interface CheckBillPayableListener {

        void onCheckBillPayableExecute();

        void onCheckBillPayableSuccess(IabResult result);

        void onCheckBillPayableFail(IabResult result);
    }
}
