// The market screens against the stand-in server: browsing and an item, a plan bought, vouchers,
// the trial price, purchase history and the iListen tour.
package com.tortafen.autoking.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.api.utility.Encoder;
import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TelematicsActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketActivityTest {

    /**
     * Keys the market's paid plans and orders on the server, and is sent in openItem's request.
     */
    static final String IMSI = "466920123456789";
    static final String PHONE = "0912345678";

    /**
     * One server for the class: the app keeps the member's pass code in static caches across the
     * tests, so it must stay valid. Each test leaves the server's market state as it found it.
     */
    static StandInServer server;
    /**
     * The server's market state: paid plans, vouchers, used vouchers and orders, all emptied by
     * tearDown.
     */
    static TelematicsActions market;
    Application context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        market = TelematicsActions.of(server);
        // Added once per class because the server lives for the whole class.
        server.accounts.put(PHONE, "secret1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE lets the app read the device ID and IMSI set just below.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("351234567890123");
        shadowOf(telephony).setSubscriberId(IMSI);
        KingwayAccountSdk.setUserInfo(context, new UserInfo(PHONE, Encoder.getBase64Encode("secret1"),
                "", "", "", "", "", "", "", "", "", ""));
        // The system's part: the app's own traffic monitor service, bound by the market.
        TrafficMonitorService monitor = Robolectric.buildService(TrafficMonitorService.class).create().get();
        // Binding to the monitor's component returns the binder of a service built here, so the
        // market can bind without a running system service.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, TrafficMonitorService.class), monitor.onBind(new Intent()));
        // The member's pass code, as the app keeps it after signing in.
        com.tortafen.account.web.WebAgent.PassCode.getPassCode(context);
    }

    @After
    public void tearDown() {
        // The server is shared by all tests, so each map filled by a test is emptied here.
        market.paid.clear();
        market.vouchers.clear();
        market.usedVouchers.clear();
        market.orders.clear();
        // The await calls in the tests wait for this static to become non-null, so it must start
        // each test as null.
        MarketActivity.mPlusStoreBasicServiceResult = null;
    }

    @Test
    public void browseTheMarketAndOpenAnItem() {
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class,
                MarketActivity.getIntent(context, MarketActivity.CAR_NETWORK)).setup().get();
        // The store list arrives in the background; idle then runs the UI work it posted.
        await(() -> MarketActivity.mPlusStoreBasicServiceResult != null);
        idle();

        // No store app installed: the plans tab and the content tab, the plans shown.
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // With no com.tortafen.itt package installed there are two tabs; theILisenTileOpensTheTour
        // installs it and gets three.
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals("Network", tabs.getCurrentTabTag());
        LinearLayout rows = activity.findViewById(R.id.linearlayout_parent);
        // Rows are read in child order, so this also checks the listed order.
        assertEquals(Arrays.asList("車聯網平台月租", "4G 上網 1GB", "舊客戶續約方案"), names(rows));

        // The month plan opens its page, unpaid: it can be bought.
        rows.getChildAt(0).performClick();
        // The row click only queues the intent, and the content page is built from it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        MarketContentActivity content = Robolectric.buildActivity(MarketContentActivity.class, opened).setup().get();
        assertEquals("車聯網平台月租", text(content, R.id.textview_title));
        // An unpaid plan shows its price and stays enabled.
        assertEquals("購買 NT$ 199", text(content, R.id.button_install));
        assertTrue(content.findViewById(R.id.button_install).isEnabled());

        // The content tab lists the apps.
        tabs.setCurrentTabByTag("Apps");
        // Idling lets the newly chosen tab build its rows before they are read.
        idle();
        assertEquals(Arrays.asList("KKBOX", "iListen"), names(activity.findViewById(R.id.tabcontent_account).findViewById(R.id.linearlayout_parent)));
    }

    @Test
    public void theListStaysFilledWhenTheScreenIsRecreated() {
        ActivityController<MarketActivity> controller = Robolectric.buildActivity(MarketActivity.class,
                MarketActivity.getIntent(context, MarketActivity.CAR_NETWORK)).setup();
        await(() -> MarketActivity.mPlusStoreBasicServiceResult != null);
        idle();

        // recreate destroys and rebuilds the activity; after a single idle, with no new await, the
        // rows must be there again.
        controller.recreate();
        idle();
        assertEquals(Arrays.asList("車聯網平台月租", "4G 上網 1GB", "舊客戶續約方案"),
                names(controller.get().findViewById(R.id.linearlayout_parent)));
    }

    @Test
    public void aPlanBoughtByTheTestsOwnCallShowsAsBought() {
        // openItem fetches the store list again on each call, so the second open sees the paid set
        // put in between.
        assertEquals("購買 NT$ 199", text(openItem(201), R.id.button_install));
        // Paid plans are a set of mids per IMSI; 201 is the plan opened here.
        market.paid.put(IMSI, new java.util.HashSet<>(Arrays.asList(201)));
        Button button = openItem(201).findViewById(R.id.button_install);
        assertEquals("已購買", button.getText().toString());
        // A bought plan shows the bought label and its button can't be pressed.
        assertFalse(button.isEnabled());
    }

    @Test
    public void redeemAVoucherUnknownUsedThenValid() {
        KingwayAccountSdk.setAdsClauseState(context, SettingsManager.User.AdsClauseState.AGREE);
        // Three codes: NOPE-0 is not in the map, USED-1 is known but used, GIFT-2 is valid for
        // plan 201.
        market.vouchers.put("USED-1", 201);
        market.usedVouchers.add("USED-1");
        market.vouchers.put("GIFT-2", 201);
        MarketContentActivity content = openItem(201);
        content.findViewById(R.id.button_serial_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // One dialog serves every attempt; redeem clears the old error before each one.
        assertEquals("Voucher not found", redeem(dialog, "NOPE-0"));
        assertEquals("Voucher already used", redeem(dialog, "USED-1"));
        // A valid code closes the dialog, so redeem returns null here.
        redeem(dialog, "GIFT-2");
        assertFalse(dialog.isShowing());
        assertTrue(market.usedVouchers.contains("GIFT-2"));
        assertEquals("已購買", text(content, R.id.button_install));
        // Once the plan is bought the voucher button is hidden but still takes its space.
        assertEquals(View.INVISIBLE, content.findViewById(R.id.button_serial_number).getVisibility());
        // the voucher granted its plan: the market lists it bought
        assertEquals("已購買", text(openItem(201), R.id.button_install));
    }

    @Test
    public void oldCustomersSeeTheTrialPriceFirst() {
        // Plan 601 shows the trial-price label instead of a purchase price.
        MarketContentActivity content = openItem(601);
        assertEquals("試算價格", text(content, R.id.button_install));
        content.findViewById(R.id.button_install).performClick();
        // The price is fetched after the click, so the test waits until the newest dialog's
        // message contains a price.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_message)).getText().toString().contains("NT$"));
        Dialog price = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) price.findViewById(R.id.textView_message)).getText().toString().contains("試算價格 NT$ 1490"));
    }

    @Test
    public void purchaseHistoryListsTheOrdersNewestFirst() throws Exception {
        Activity empty = Robolectric.buildActivity(MarketBuyRecordActivity.class).setup().get();
        // Checked before any order is put, so the empty-history text is shown.
        await(() -> "目前沒有購買紀錄".equals(text(empty, R.id.textview_page)));

        List<JSONObject> orders = new ArrayList<>();
        // Creation times are epoch seconds; this order is the older of the two.
        orders.add(new JSONObject().put("SerialNumber", "").put("Content", "車聯網平台月租").put("Amount", 199)
                .put("EpochCreateTime", 1700000000).put("TrustType", "1"));
        orders.add(new JSONObject().put("SerialNumber", "KK-778").put("Content", "KKBOX").put("Amount", 0)
                .put("EpochCreateTime", 1709985600).put("TrustType", "3"));   // 2024/03/09 noon UTC
        market.orders.put(IMSI, orders);
        MarketBuyRecordActivity record = Robolectric.buildActivity(MarketBuyRecordActivity.class).setup().get();
        ListView list = record.findViewById(R.id.listview_page);
        await(() -> list.getAdapter() != null);
        // Both orders are listed, the later creation time first.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row for the position.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("KKBOX", ((TextView) first.findViewById(R.id.tv_purchase_app_name)).getText().toString());
        assertEquals("購買日期: 2024/03/09", ((TextView) first.findViewById(R.id.tv_purchase_app_date)).getText().toString());
        // The zero-amount order of TrustType 3 shows the redeem label and its redeem button
        // instead of a price.
        assertEquals("序號兌換", ((TextView) first.findViewById(R.id.tv_purchase_app_price)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_redeem_kkbox).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        // The paid order of TrustType 1 shows its amount, and its redeem button is invisible.
        assertEquals("NT$ 199", ((TextView) second.findViewById(R.id.tv_purchase_app_price)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_redeem_kkbox).getVisibility());
    }

    @Test
    public void theILisenTileOpensTheTour() {
        PackageInfo itt = new PackageInfo();
        // Installing this package adds a third tab, and MyApps is then the one shown.
        itt.packageName = "com.tortafen.itt";
        shadowOf(context.getPackageManager()).installPackage(itt);
        // Built without an intent, as opposed to the CAR_NETWORK intent of the other tests.
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        await(() -> MarketActivity.mPlusStoreBasicServiceResult != null);
        idle();

        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("MyApps", tabs.getCurrentTabTag());
        ViewPager pager = activity.findViewById(R.id.viewPager_myapps);
        // Measuring and laying out the pager makes it create its first page; without this,
        // getChildAt(0) would be null.
        pager.measure(800, 400);
        pager.layout(0, 0, 800, 400);
        GridView grid = (GridView) pager.getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("iListen", ((PlusStoreBasicItem) grid.getAdapter().getItem(0)).getPlusName());
        // Tapping the single iListen tile is expected to start UIITTActivity.
        grid.performItemClick(null, 0, 0);
        assertEquals(UIITTActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The item as the store lists it now, opened on its page. */
    private MarketContentActivity openItem(int mid) {
        // Calls the store service directly with the member's pass code and the IMSI, then builds
        // the content page from the item whose mid matches; if none matches it fails with the
        // server's result message.
        PlusStoreBasicServiceResult result = com.tortafen.lib.telematics.web.WebAgent.Market.getPlusStoreBasicService(context,
                new GetPlusServiceListRequest(KingwayAccountSdk.getPassParse(context).getPassCode(), IMSI));
        for (PlusStoreBasicItem item : result.getPlusStoreBasicItems()) {
            if (item.getMid() == mid) {
                return Robolectric.buildActivity(MarketContentActivity.class, MarketContentActivity.getIntent(context, item)).setup().get();
            }
        }
        throw new AssertionError("no item " + mid + ": " + result.getResultMessage());
    }

    /** Types the code and confirms; returns the error shown, or null once the dialog closed. */
    private static String redeem(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.edittext_serial_number)).setText(code);
        // The error is cleared first, so the await below only stops on an error shown by this
        // attempt.
        TextView error = dialog.findViewById(R.id.textView_error);
        error.setText("");
        dialog.findViewById(R.id.button_positive).performClick();
        await(() -> !dialog.isShowing() || error.getText().length() > 0);
        // An open dialog means the code was refused; its error text is returned.
        return dialog.isShowing() ? error.getText().toString() : null;
    }

    private static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        // Every child row is expected to hold a textView_name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView_name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) {
        // Fails after 30 s. Each loop idles the main looper so posted UI work runs, then sleeps 20
        // ms of real time so background threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
