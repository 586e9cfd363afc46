package com.tortafen.autoking.carrescue.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.Encoder;
import com.tortafen.autoking.R;
import com.tortafen.autoking.weather.ui.WeatherActivityTest;
import com.tortafen.lib.telematics.model.rescue.RescueInfo;
import com.tortafen.stubs.StandInHeadUnit;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiCarRescueListActivityTest {

    /**
     * The same key goes into the server's accounts and the SDK's UserInfo, so both sides name one
     * member.
     */
    static final String PHONE = "0912345678";
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.accounts.put(PHONE, "secret1");
        // The SDK copy holds the password Base64-encoded, while the server's map holds it as plain
        // text.
        KingwayAccountSdk.setUserInfo(app, new UserInfo(PHONE, Encoder.getBase64Encode("secret1"),
                "", "", "", "", "", "", "", "", "", ""));
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes the setAidl in the towing test, so the next test does not start with this test's
        // head unit bound.
        ITsCommonApi.clearAidl();
    }

    @Test
    public void towingListFromTheServerAndACallThroughTheHeadUnit() throws Exception {
        CarRescueActivity menu = Robolectric.buildActivity(CarRescueActivity.class).setup().get();
        menu.findViewById(R.id.towing_rescue_btn).performClick();
        // The click only queues the intent; the list is built from it, so the extras the menu
        // chose reach the list.
        Intent next = shadowOf(menu).getNextStartedActivity();
        UiCarRescueListActivity list = Robolectric.buildActivity(UiCarRescueListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.rescue_info_listview);
        // The list is filled from the server in the background, so the test polls until the
        // adapter exists and holds both entries.
        WeatherActivityTest.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);

        // sorted by name
        assertEquals("Alpha Towing", ((RescueInfo) listView.getAdapter().getItem(0)).getTitle());
        // The title is checked against the towing label, which the list can only have taken from
        // the menu's intent.
        assertEquals(app.getString(R.string.label_car_service_towing), list.getTitle().toString());

        StandInHeadUnit headUnit = new StandInHeadUnit();
        headUnit.btConnected = true;
        ITsCommonApi.setAidl(headUnit);
        // Position 1 is the second entry of the sorted list; with Bluetooth reported connected,
        // the tap is expected to broadcast a call command.
        listView.performItemClick(null, 1, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, because earlier ones may already be in the
        // recorded list.
        Intent call = sent.get(sent.size() - 1);
        assertEquals(ItsBroadcastApi.CMD_BLUETOOTH_CALL, call.getStringExtra(ItsBroadcastApi.EXTRA_KEY_CMD));
        assertEquals("0800000101", call.getStringExtra(ItsBroadcastApi.EXTRA_KEY_PHONE_NUMBER));
    }

    @Test
    public void theCarMakersListShowsItsNotice() {
        CarRescueActivity menu = Robolectric.buildActivity(CarRescueActivity.class).setup().get();
        menu.findViewById(R.id.car_company_rescue_btn).performClick();
        UiCarRescueListActivity list = Robolectric.buildActivity(UiCarRescueListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The car makers' list shows a notice text that must equal the string resource.
        TextView notice = list.findViewById(R.id.rescue_info_notice_textview);
        assertEquals(app.getString(R.string.rescue_original_car_notice_info), notice.getText().toString());
    }
}
