/*
 * Drives IabHelper and LocalkingHelper against a StandInServer started fresh for each test, and
 * checks both the callbacks and what the server recorded. Store calls answer from worker threads
 * and the main looper, so every check of an outcome goes through await, which idles the main
 * looper until a condition holds. Dialogs are reached through
 * CheckMemberPasswordDialog.mAlertDialog or ShadowDialog.getLatestDialog, then filled and tapped
 * by type and click, which idle afterwards so posted work runs. Request counts come from
 * mServer.received, which can hold a request twice.
 */
package com.tortafen.utility.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.lib.telematics.model.purchase.PurchaseHistoryInfo;
import com.tortafen.lib.telematics.model.web.request.purchase.PurchaseHistoryRequest;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;
import com.tortafen.lib.telematics.web.WebAgent;
import com.tortafen.localking.store.dialog.CheckMemberPasswordDialog;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.StoreActions;
import com.tortafen.stubs.TelematicsActions;
import com.tortafen.utility.KkboxManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The store SDK as the screens call it (IabHelper / LocalkingHelper), against the stand-in store.
 * The store's public key is empty (none is made): card data are not sent, and the purchase check
 * (SecurityEncode.verifyPurchase) refuses every purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    static final String HARDWARE_KEY = "466920123456789";
    /** An app the market sells through the store (its KKBOX item). */
    static final String APP = KkboxManager.KKBOX_PACKAGENAME;
    /** The maker's own services carry no package name; platform_month is a subscription. */
    static final String SERVICES = "";
    /**
     * Serves twice: typed into the password dialog, and passed through TokenEncode.getPhoneID as
     * the stored value the typed one is checked against.
     */
    static final String PASSWORD = "member88";

    /**
     * JUnit makes a new instance per test, so setUp gives each test its own server and activity.
     */
    StandInServer mServer;
    StoreActions mStore;
    Activity mActivity;
    String mKey;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        mStore = StoreActions.of(mServer);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the activity's content resolver a fixed ANDROID_ID, so anything that reads it gets
        // the same value in every test.
        Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "unit-android-id");
        // The key comes from the app's resource rather than being written here, so the tests see
        // whatever key the app ships.
        mKey = mActivity.getString(com.tortafen.autoking.R.string.localkingstoresdk_base64_publickey);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Answers still on their way reach this test's dialogs, not the next test's.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
        mServer.stop();
    }

    // ---------------- setup ----------------

    @Test
    public void setupSucceedsOnlyForAppsTheStoreSells() {
        // One entry per callback, in the order they arrive: the response code on success and the
        // message on failure, so index 0, 1, 2 match the three setups below.
        final List<String> outcome = new ArrayList<>();
        IabHelper.OnIabSetupListener listener = new IabHelper.OnIabSetupListener() {
            public void onIabSetupPreExecute() {
            }

            public void onIabSetupSuccess(IabResult result) {
                outcome.add("success " + result.getResponse());
            }

            public void onIabSetupFail(IabResult result) {
                outcome.add("fail " + result.getMessage());
            }
        };

        IabHelper helper = new IabHelper(mActivity, mKey, APP, HARDWARE_KEY);
        helper.startSetup(listener);
        // Setup asks the server from another thread, so the result only appears after await has
        // idled the looper.
        await(() -> outcome.size() == 1);
        assertEquals("success 1", outcome.get(0));
        assertTrue(helper.subscriptionsSupported());

        // Reuses the same listener, so this failure lands at index 1.
        new IabHelper(mActivity, mKey, "com.example.notsold", HARDWARE_KEY).startSetup(listener);
        await(() -> outcome.size() == 2);
        assertEquals("fail 此應用程式未開放購買", outcome.get(1));

        // No hardware key: refused before anything is sent
        new IabHelper(mActivity, mKey, APP, "").startSetup(listener);
        // No await: the third failure is already there when startSetup returns, and the count
        // staying at 2 shows it sent no isBillingSupported.
        assertEquals(3, outcome.size());
        assertTrue(outcome.get(2).startsWith("fail"));
        assertEquals(2, count("isBillingSupported"));
    }

    // ---------------- member password ----------------

    @Test
    public void memberPasswordMustMatchBeforeTheProductIsFetched() {
        RecordingBuy buy = new RecordingBuy();
        LocalkingHelper.getBuyIntent(mActivity, null, APP, HARDWARE_KEY, mKey, "app_kkbox",
                TokenEncode.getPhoneID(PASSWORD), true, buy);
        // Read straight after the call, so getBuyIntent shows this dialog before it returns.
        AlertDialog dialog = CheckMemberPasswordDialog.mAlertDialog;
        assertTrue(dialog.isShowing());

        type(dialog, R.id.edittext_pw, "wrong-pass");
        click(dialog, R.id.button_confirm);
        assertEquals(mActivity.getString(R.string.store_sdk_password_warning_format), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Lets any posted work run before checking that the wrong password did not lead to a
        // product fetch.
        idle();
        assertEquals(0, count("GetSkuDetails"));

        type(dialog, R.id.edittext_pw, PASSWORD);
        click(dialog, R.id.button_confirm);
        assertFalse(dialog.isShowing());
        // The card lookup follows a fetched product. A request can reach the server twice (the
        // client resends it on a dropped connection), so the counts are "asked", not "asked once".
        await(() -> count("IsExistCardUser") > 0);
        assertTrue(count("GetSkuDetails") > 0);
    }

    @Test
    public void withNoStoredPasswordTheLauncherChecksIt() {
        StandInHosts.register(mActivity.getApplication());
        StandInHosts.launcher.memberPassword = PASSWORD;
        LocalkingHelper.getBuyIntent(mActivity, null, APP, HARDWARE_KEY, mKey, "app_kkbox", "", true, new RecordingBuy());
        // Here the dialog appears only once the main looper has run, unlike the case with a stored
        // password.
        idle();
        AlertDialog dialog = CheckMemberPasswordDialog.mAlertDialog;

        type(dialog, R.id.edittext_pw, "wrong-pass");
        click(dialog, R.id.button_confirm);
        assertEquals(mActivity.getString(R.string.store_sdk_password_warning_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("GetSkuDetails"));

        type(dialog, R.id.edittext_pw, PASSWORD);
        click(dialog, R.id.button_confirm);
        assertFalse(dialog.isShowing());
        await(() -> count("GetSkuDetails") > 0);
    }

    // ---------------- card entry ----------------

    @Test
    public void withoutTheStoresKeyAValidCardIsNotSent() {
        List<IabResult> failed = new ArrayList<>();
        Dialog dialog = openCardEntry(failed);

        type(dialog, R.id.edittext_enter_credit_card, "4111 1111 1111 1111");
        // The field rewrites the four typed digits to MM/YY, which the next assertion checks.
        type(dialog, R.id.edittext_good_thru, "1299");
        assertEquals("12/99", ((EditText) dialog.findViewById(R.id.edittext_good_thru)).getText().toString());
        type(dialog, R.id.edittext_cvc, "123");

        // The key is empty: the card data cannot be encrypted, so nothing is sent
        await(() -> failed.size() == 1);
        assertEquals(-1, failed.get(0).getResponse());
        assertEquals(0, count("VerifyCredit2"));
        assertFalse(mStore.cards.containsKey(HARDWARE_KEY));
    }

    // ---------------- purchase and auto-renew ----------------

    @Test
    public void purchaseIsUnpaidUntilTheBankApproves() {
        // Needs a card on file and stored invoice settings, or the purchase dialog would not be
        // the one awaited below.
        saveInvoiceWithCardOnFile();
        RecordingBuy buy = new RecordingBuy();
        LocalkingHelper.getBuyIntent(mActivity, null, SERVICES, HARDWARE_KEY, mKey, "platform_month",
                TokenEncode.getPhoneID(PASSWORD), true, buy);
        type(CheckMemberPasswordDialog.mAlertDialog, R.id.edittext_pw, PASSWORD);
        click(CheckMemberPasswordDialog.mAlertDialog, R.id.button_confirm);
        // The password dialog is also a latest dialog, so the wait checks for the price view to
        // know the purchase dialog is up.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_price) != null);
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("$199", text(purchase, R.id.textview_price));

        // First confirm before the bank approves: the store keeps an unpaid order (orders index
        // 0), the callback fails with response 0, and no plan reaches telematics.
        click(purchase, R.id.button_confirm);
        await(() -> buy.failed.size() == 1);
        assertEquals(0, buy.failed.get(0).getResponse());
        assertTrue(buy.paid.isEmpty());
        assertEquals(1, mStore.orders.size());
        assertFalse(mStore.orders.get(0).optBoolean("paid"));
        assertNull(TelematicsActions.of(mServer).paid.get(HARDWARE_KEY));

        // After approval the same dialog is confirmed again, which makes a second order (index 1)
        // that is paid and adds plan 201 to the unit's telematics entry.
        mStore.approvePayments(HARDWARE_KEY);
        click(purchase, R.id.button_confirm);
        await(() -> buy.paid.size() == 1);
        assertTrue(buy.paid.get(0).isSuccess());
        assertTrue(mStore.orders.get(1).optBoolean("paid"));
        assertTrue(TelematicsActions.of(mServer).paid.get(HARDWARE_KEY).contains(201));
        // the unit's order history lists the paid order (the unpaid one not)
        PurchaseHistoryRequest history = new PurchaseHistoryRequest(mActivity, HARDWARE_KEY);
        // The history call runs on the test thread and needs its own pass code from the server.
        history.setPassCode(mServer.issuePassCode(""));
        List<PurchaseHistoryInfo> listed = WebAgent.Purchase.getPurchaseHistory(mActivity, history).getData();
        // Only the paid order is listed, at amount 199, matching the $199 shown in the dialog.
        assertEquals(1, listed.size());
        assertEquals(199, listed.get(0).getAmount());

        // Auto-renew of the paid subscription turned off
        List<String> renew = new ArrayList<>();
        new IabHelper(mActivity, mKey, SERVICES, HARDWARE_KEY).plusOrderAutoRenewOff(mActivity, SERVICES, HARDWARE_KEY,
                "platform_month", false, new RenewListener(renew));
        await(() -> renew.size() == 1);
        assertEquals("success", renew.get(0));
        // Turning auto-renew off updates the paid order at index 1.
        assertFalse(mStore.orders.get(1).optBoolean("autoRenew"));

        // The store lists the paid item, but with the store's key empty the purchase check refuses it
        final List<IabResult> query = new ArrayList<>();
        new IabHelper(mActivity, mKey, SERVICES, HARDWARE_KEY).queryPurchases("platform_month", new IabHelper.QueryPurchasesListener() {
            public void onQueryPurchasesSuccess(IabResult result, java.util.Map<String, com.tortafen.localking.store.model.PurchaseData> purchaseMap) {
                fail("an unsigned purchase was accepted");
            }

            public void onQueryPurchasesFail(IabResult result) {
                query.add(result);
            }

            public void onQueryPurchasesPreExecute() {
            }
        });
        await(() -> query.size() == 1);
        // The store returns the paid item, yet the query ends in onQueryPurchasesFail with -1013,
        // and the success callback fails the test.
        assertEquals(-1013, query.get(0).getResponse());
    }

    @Test
    public void autoRenewOffWithoutSubscriptionReportsNoUserData() {
        List<String> renew = new ArrayList<>();
        // On a fresh server this unit has no order, so the listener gets the no-user-data
        // callback, not success or fail.
        new IabHelper(mActivity, mKey, SERVICES, HARDWARE_KEY).plusOrderAutoRenewOff(mActivity, SERVICES, HARDWARE_KEY,
                "platform_month", false, new RenewListener(renew));
        await(() -> renew.size() == 1);
        assertEquals("no user data", renew.get(0));
    }

    // ---------------- helpers ----------------

    Dialog openCardEntry(final List<IabResult> failed) {
        new IabHelper(mActivity, mKey, APP, HARDWARE_KEY);
        IabHelper.EnterCreditCardDialog(mActivity, basicCardUser(), mKey, new EnterCreditCardDialogCallback() {
            public void onSuccess(CardUser cardUser) {
            }

            public void onRemoveCreditCard() {
            }

            public void onFail(IabResult result) {
                failed.add(result);
            }

            public void onDismiss() {
            }
        });
        // The card dialog looks the card user up first; waiting for that request and then idling
        // gives time for the dialog to be shown before it is taken.
        await(() -> count("IsExistCardUser") > 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A card on file at the store (the unit cannot send one without the store's key) and e-invoice
     * settings stored the way the invoice panel does.
     */
    void saveInvoiceWithCardOnFile() {
        final List<IabResult> results = new ArrayList<>();
        // Stands for a card the unit already sent; mStore.cards is keyed by unit.
        mStore.cards.put(HARDWARE_KEY, "card on file");

        CardUser buyer = basicCardUser();
        // Formula 1 with an address is the invoice setting saved here; basicCardUser has formula
        // -1.
        buyer.setFormula(1);
        buyer.setInvoiceAddr("Example Rd. 1");
        LocalkingHelper.verifyBuyerSettingTask(mActivity, buyer, HARDWARE_KEY, new VerifyBuyerSettingCallback() {
            public void onPreExecute() {
            }

            public void onSuccess(VerifyBuyerSettingResult result) {
                results.add(result.getIabResult());
            }

            public void onFail(IabResult result) {
                results.add(result);
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
        await(() -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());
    }

    static CardUser basicCardUser() {
        CardUser cardUser = new CardUser();
        cardUser.setMobile("0912345678");
        cardUser.setBuyer("Member");
        cardUser.setEmail("member@example.com");
        cardUser.setFormula(-1);
        return cardUser;
    }

    /**
     * Counts every matching entry, so a resent request counts twice; tests compare with > 0 where
     * that can happen.
     */
    int count(String action) {
        int n = 0;
        for (String received : mServer.received) {
            if (received.equals(action)) {
                n++;
            }
        }
        return n;
    }

    static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        // Idles so work the dialog posts when its text changes runs before the next step.
        idle();
    }

    static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // performClick returns true only when a click listener ran, so this fails on a view with
        // no handler.
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, while the store tasks run on their threads. */
    static void await(BooleanSupplier done) {
        // Real-time deadline of 60 s; each round idles the main looper, then sleeps 20 ms so
        // worker threads can finish.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle so work posted by the callback that met the condition runs before the
        // caller asserts.
        idle();
    }

    /**
     * Keeps successes and failures apart, so a test can await one list and check the other stays
     * empty.
     */
    static class RecordingBuy implements GetBuyIntentCallback {
        final List<GetBuyIntentResult> paid = new ArrayList<>();
        final List<IabResult> failed = new ArrayList<>();

        public void onPreExecute() {
        }

        public void onSuccess(GetBuyIntentResult result) {
            paid.add(result);
        }

        public void onFail(IabResult result) {
            failed.add(result);
        }

        public void onForgetPwd() {
        }
    }

    /**
     * Turns each auto-renew outcome into a string, so one list shows which callback fired and in
     * what order.
     */
    static class RenewListener implements IabHelper.PlusOrderAutoRenewOffListener {
        final List<String> outcome;

        RenewListener(List<String> outcome) {
            this.outcome = outcome;
        }

        public void onPlusOrderAutoRenewOffExecute() {
        }

        public void onPlusOrderAutoRenewOffSuccess(IabResult result) {
            outcome.add("success");
        }

        public void onPlusOrderAutoRenewOffFail(IabResult result) {
            outcome.add("fail " + result.getMessage());
        }

        public void onPlusOrderAutoRenewOffNotExistUserdata(IabResult result) {
            outcome.add("no user data");
        }
    }
}
