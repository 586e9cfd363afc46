package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.autoking.carservice.ui.CarServiceActivity;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.market.ui.MarketActivity;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.web.WebAgent;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes as FCM hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class AutokingFirebaseMessagingServiceTest {

    Application app;
    StandInServer server;
    AutokingFirebaseMessagingService fcm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SqliteHelper.clearCache();
        TrafficRig.reset();
        server = StandInServer.start();
        // Robolectric.setupService creates the service and runs its onCreate, so the tests can
        // call onMessageReceived on it directly.
        fcm = Robolectric.setupService(AutokingFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every push carries all four keys, even when the action or value is null, which the
     * missing-field test relies on.
     */
    void push(String action, String value) {
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("title", "標題 " + action);
        data.put("body", "內容 " + action);
        data.put("value", value);
        fcm.onMessageReceived(new RemoteMessage("fcm", data));
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Returns the first posted notification whose title is the fixed prefix followed by the
     * action, or null. A caller that chains .contentIntent onto a missing notice fails with a
     * NullPointerException rather than an assertion.
     */
    Notification notice(String action) {
        for (Notification notification : notifications()) {
            if (("標題 " + action).equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Reads from Robolectric's shadow the Intent wrapped in the notification's PendingIntent,
     * which is what a tap would start.
     */
    static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachActionPostsItsNotice() {
        push("pushCarMessage", "{\"eventepoch\":\"1765600000\"}");
        Notification carMessage = notice("pushCarMessage");
        assertEquals("內容 pushCarMessage", carMessage.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A car message is posted with no content intent, so tapping it opens nothing.
        assertNull(carMessage.contentIntent);

        // A renewal that failed opens the member's page (8) of the member-service hub, as notice 10.
        push("autoNewingFail", "{}");
        // Fetching by id pins the id, and the title check then confirms that this id holds the
        // renewal push.
        Notification renewal = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        assertEquals("標題 autoNewingFail", renewal.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CarServiceActivity.class.getName(), opens(renewal).getComponent().getClassName());
        assertEquals(8, opens(renewal).getIntExtra(CarServiceActivity.BUNDLE_KEY_PAGE, -1));

        // An action the app does not know is shown as it comes.
        push("newAction", "{}");
        assertNotNull(notice("newAction"));
        assertNull(notice("newAction").contentIntent);
    }

    @Test
    public void planPushesUpdateTheCachedPlans() throws Exception {
        // A member's unit whose plans the market screen cached, with its data limit on the server.
        TrafficRig.signIn(app, server);
        SettingsManager.PlusStoreBasicService.setPlusStoreBasicServiceResult(app, WebAgent.Market.getPlusStoreBasicService(app,
                new GetPlusServiceListRequest(KingwayAccountSdk.getPassParse(app).getPassCode(), TrafficRig.IMSI)));
        // The monitor service and manager are set up and idled before any push, so the requests
        // they make at start-up are already in server.received when the baseline below is counted.
        TrafficMonitorService service = TrafficRig.startService(app);
        TrafficMonitorManager.getInstance(app);
        TrafficRig.idleService(service);

        // The platform plan (mid 201) bought on the web: cached as bought, the data limit fetched again.
        int limits = Collections.frequency(server.received, "GetNetworkTrafficLimit");
        push("purchaseNETSuccess", "{\"mid\":201}");
        assertEquals(1, plan(201).getBuyable());
        TrafficRig.await(() -> Collections.frequency(server.received, "GetNetworkTrafficLimit") > limits);
        assertNull(notice("purchaseNETSuccess").contentIntent);

        // It ran out: cached as expired (5), the notice opens the market's page 11.
        push("Expired", "{\"mid\":201}");
        assertEquals(5, plan(201).getBuyable());
        Intent market = opens(notice("Expired"));
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals(11, market.getIntExtra(MarketActivity.BUNDLE_KEY_PAGE, -1));
    }

    /**
     * Scans the cached plan list for the item with that mid and returns null when none matches, so
     * a missing plan makes the caller's getBuyable() throw.
     */
    PlusStoreBasicItem plan(int mid) {
        for (PlusStoreBasicItem item : SettingsManager.PlusStoreBasicService.getPlusStoreBasicServiceResult(app).getPlusStoreBasicItems()) {
            if (item.getMid() == mid) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void messagesMissingTheirFields() {
        // No data: nothing is shown.
        fcm.onMessageReceived(new RemoteMessage("fcm", Collections.emptyMap()));
        assertTrue(notifications().isEmpty());

        // Without its action a push fails before any notice.
        assertThrows(NullPointerException.class, () -> push(null, "{}"));
        // Both the empty message and the failed push leave the list empty, so this check covers
        // both.
        assertTrue(notifications().isEmpty());

        // A car message needs no value: it is shown without one.
        push("pushCarMessage", null);
        assertNotNull(notice("pushCarMessage"));
        // Clears all notices so that the next notice() call cannot be satisfied by the car message
        // posted just above.
        app.getSystemService(NotificationManager.class).cancelAll();

        // A value without its time is read as time 0 and shown.
        push("pushCarMessage", "{}");
        assertNotNull(notice("pushCarMessage"));
    }
}
