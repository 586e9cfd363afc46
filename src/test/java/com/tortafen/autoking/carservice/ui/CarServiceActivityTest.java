/*
 * Tests the car service hub, which opens on the page chosen through CarServiceActivity.getIntent.
 * HubScreensBase supplies the app, the test server, the account data and the helpers used here,
 * such as open, click, waitUntil, nextStarted and dialogWith. The cases cover a service tile
 * asking the navigation engine to open a page, car news being fetched, stored and opened, and the
 * account page showing the member and car and saving a changed license. They also cover the
 * payment rows changing the renewal method and opening the virtual account screen. server.received
 * records the actions each screen requested.
 */
package com.tortafen.autoking.carservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.account.ui.VirtualAccountActivity;
import com.tortafen.autoking.carnews.CarNewsInfoActivity;
import com.tortafen.lib.telematics.db.news.CarNewsDbAdapter;
import com.tortafen.lib.telematics.db.news.CarNewsItem;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StoreActions;
import com.tortafen.stubs.TelematicsActions;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class CarServiceActivityTest extends HubScreensBase {

    CarServiceActivity openPage(int page) throws Exception {
        // Only the account page binds the traffic monitor, so only that page resets TrafficRig and
        // starts its service first.
        if (page == CarServiceActivity.ACCOUNT) {
            // The account tab binds the traffic monitor for its limit summary
            TrafficRig.reset();
            TrafficRig.startService(app);
        }
        return open(CarServiceActivity.class, CarServiceActivity.getIntent(app, page));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aServiceTileAsksTheNavigationEngineToOpenItsPage() throws Exception {
        CarServiceActivity hub = openPage(CarServiceActivity.CAR_SERVICE);
        GridView grid = hub.findViewById(R.id.gridview_id);
        assertEquals(5, grid.getAdapter().getCount());

        Button wash = grid.getAdapter().getView(0, null, grid).findViewById(R.id.custom_gridview_button);
        assertEquals(app.getString(R.string.car_wash), wash.getText().toString());
        click(wash);
        // The wash tile hands the page name "CarWash" to the navigation engine, with the caller
        // given as the package name and the activity class joined by a slash.
        assertEquals("CarWash", StandInHosts.naviEngine.openedPage);
        assertEquals(app.getPackageName() + "/" + CarServiceActivity.class.getName(), StandInHosts.naviEngine.openedPageCaller);

        // Maintenance is searched for the member's car brand
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.custom_gridview_button));
        // The brand passed for maintenance is the member's car brand from the account data.
        assertEquals("Toyota", StandInHosts.naviEngine.openedPageBrand);
    }

    @Test
    public void carNewsAreListedStoredAndOpened() throws Exception {
        CarServiceActivity hub = openPage(CarServiceActivity.CAR_NEWS);
        // News arrives asynchronously, so the test polls until at least one item is stored.
        waitUntil(() -> CarNewsDbAdapter.Helper.getCount(app) > 0);

        // The news meant for recipient 8 is not kept; the newest comes first
        ArrayList<CarNewsItem> stored = CarNewsDbAdapter.Helper.getAllCarNewsItem(app);
        // If the count differs, the failure message lists every action the server received.
        assertEquals(server.received.toString(), 2, stored.size());
        ListView list = hub.findViewById(R.id.system_msg_listview);
        // The adapter is filled later than the database, so the test also waits until it holds
        // both items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("年終車檢優惠", ((CarNewsItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.VISIBLE, hub.mCarNewsReadIcon.getVisibility());

        // Clicking position 1 starts the detail screen; nextStarted returns its intent, which the
        // test opens by hand.
        list.performItemClick(null, 1, 0);
        Intent info = nextStarted();
        assertEquals(CarNewsInfoActivity.class.getName(), info.getComponent().getClassName());
        CarNewsInfoActivity detail = open(CarNewsInfoActivity.class, info);
        assertEquals("冬季輪胎保養提醒", text(detail.getWindow().getDecorView(), R.id.text_car_info_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_car_info_url_display_webpage_link).getVisibility());
        // Only the opened item is marked read afterwards, and every other stored item stays
        // unread.
        for (CarNewsItem item : CarNewsDbAdapter.Helper.getAllCarNewsItem(app)) {
            assertEquals(item.getTitle().equals("冬季輪胎保養提醒"), item.getHasRead());
        }
    }

    @Test
    public void theAccountTabShowsTheMemberAndTheCarAndSavesACarLicense() throws Exception {
        CarServiceActivity hub = openPage(CarServiceActivity.ACCOUNT);
        View root = hub.getWindow().getDecorView();
        // The test waits for both the GetCarInformation request and the car text, because the
        // brand line is filled only after that answer.
        waitUntil(() -> server.received.contains("GetCarInformation") && text(root, R.id.text_view_car_brand).contains("Toyota"));
        assertEquals("王小明", text(root, R.id.text_view_user_name));
        assertEquals("Toyota Altis 2018", text(root, R.id.text_view_car_brand));
        assertEquals("ABC-1234", text(root, R.id.text_view_car_license));

        click(root.findViewById(R.id.text_view_car_license));
        Dialog dialog = dialogWith(com.tortafen.api.login.utils.CarLicenseEditText.class);
        ((TextView) dialog.findViewById(R.id.carlincense_edit_first)).setText("XYZ");
        ((TextView) dialog.findViewById(R.id.carlincense_edit_second)).setText("5678");
        // Confirming joins the two parts with a dash, so "XYZ" and "5678" become "XYZ-5678" on the
        // server's car record for this IMSI, and the brand stays unchanged.
        click(dialog.findViewById(R.id.button_positive));
        waitUntil(() -> "XYZ-5678".equals(accounts.cars.get(IMSI).optString("VehicleLicense")));
        assertEquals("XYZ-5678", accounts.cars.get(IMSI).optString("VehicleLicense"));
        assertEquals("Toyota", accounts.cars.get(IMSI).optString("Brand"));
        waitUntil(() -> text(root, R.id.text_view_car_license).equals("XYZ-5678"));
        assertEquals("XYZ-5678", text(root, R.id.text_view_car_license));
    }

    @Test
    public void paymentRowsShowAndChangeTheRenewalMethodAndOpenTheVirtualAccount() throws Exception {
        // Payment method 1 for the phone is shown as "Credit card", and the virtual account data
        // is kept per IMSI.
        TelematicsActions.of(server).payments.put(PHONE, 1);
        StoreActions.of(server).virtualAccounts.put(IMSI, new JSONObject().put("vrBank", "822").put("vrAccount", "9988776655").put("vrBalance", 300));
        CarServiceActivity hub = openPage(CarServiceActivity.ACCOUNT);
        View renewal = hub.findViewById(R.id.auto_newing_method_layout);
        waitUntil(() -> text(renewal, R.id.textView_summary).equals("Credit card"));
        assertEquals("Credit card", text(renewal, R.id.textView_summary));

        click(renewal.findViewById(R.id.linearLayout_parent));
        ListView methods = find(dialogWith(ListView.class).getWindow().getDecorView(), ListView.class);
        // Choosing list position 1 makes the server store method 2 for the phone.
        methods.performItemClick(null, 1, 1);
        waitUntil(() -> Integer.valueOf(2).equals(TelematicsActions.of(server).payments.get(PHONE)));
        assertEquals(Integer.valueOf(2), TelematicsActions.of(server).payments.get(PHONE));

        click(hub.findViewById(R.id.virtual_account_layout).findViewById(R.id.linearLayout_parent));
        Intent account = nextStarted();
        assertNotNull(account);
        assertEquals(VirtualAccountActivity.class.getName(), account.getComponent().getClassName());
        VirtualAccountActivity screen = open(VirtualAccountActivity.class, account);
        // The bank code and the account number are shown with two spaces between them.
        assertEquals("822  9988776655", text(screen.getWindow().getDecorView(), R.id.textView_account_number));
        assertEquals("300", text(screen.getWindow().getDecorView(), R.id.textView_remaining_money).trim());
        // Changing the method did not send PlusOrderAutoRenewOff, while the page did ask
        // IsExistCardUser.
        assertFalse(server.received.contains("PlusOrderAutoRenewOff"));
        assertTrue(server.received.contains("IsExistCardUser"));
    }
}
