package com.tortafen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import aidl.api.IKKBOXPlaybackServiceApi;

import com.google.firebase.messaging.RemoteMessage;
import com.tortafen.AutokingFirebaseMessagingService;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.autoking.market.ui.MarketActivity;
import com.tortafen.autoking.widget.WidgetService;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.stubs.AccountActions;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInKkbox;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TelematicsActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The car's music app as the app drives it: the widget service bound to the stand-in music app,
 * the com.kingway.action.kkbox.* broadcasts through KkboxReceive, the KKBOX account the account
 * server holds for the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class KkboxReceiveTest {

    /**
     * Used as the subscriber id and as the key of the unit's KKBOX account on the account server.
     */
    static final String IMSI = "466920123456789";
    static final String PHONE = "0912345678";
    static final String PASSWORD = "secret1";
    static final String KKBOX_ACCOUNT = "0912345678@kingway.com";
    static final String KKBOX_PASSWORD = "kkpass1";
    /**
     * In seconds, like now() and the paid-until values.
     */
    static final int DAY = 24 * 3600;

    Application app;
    StandInServer server;
    AccountActions accounts;
    StandInKkbox kkbox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the app keeps in statics belongs to the previous test.
        SqliteHelper.clearCache();
        IKKBOXPlaybackServiceApi.clearAidl();
        // This also clears WhiteListManager, which musicAllowedOn4g reads.
        TrafficRig.reset();
        KkboxManager.isGetKkboxPermission = false;
        KkboxManager.mIsGetKkboxAccountRunning = false;
        KkboxManager.mNeedSendBroadcastWhileLoginFromVrFinish = false;

        // Granted before identify so the subscriber id can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        identify(app);
        // on 4G, no Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is listed as disconnected, so any check of Wi-Fi sees it off.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        server = StandInServer.start();
        accounts = AccountActions.of(server);
        StandInHosts.register(app);
        kkbox = StandInHosts.kkbox;
        TrafficRig.startService(app);
        ServiceController<WidgetService> widget = Robolectric.buildService(WidgetService.class, new Intent(app, WidgetService.class)).create();
        // The widget service's TelephonyManager needs the subscriber id as well.
        identify(widget.get());
        widget.startCommand(0, 1);
        // Runs what the service start posted.
        idle(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void identify(Context context) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
    }

    /** As the log-in screen leaves it: the member's account and the pass code handed to it. */
    void signInMember() {
        server.accounts.put(PHONE, PASSWORD);
        // The code is issued for PHONE, so the server ties later requests to this member.
        KingwayAccountSdk.setPassCodeAndLastUpdatedTime(app, "{\"output_code\":1,\"output_msg\":\"\",\"output_data\":[{\"code\":\""
                + server.issuePassCode(PHONE) + "\",\"msg\":\"\"}]}");
        // UserInfo holds the password Base64-encoded.
        String password = Base64.getEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8));
        KingwayAccountSdk.setUserInfo(app, new UserInfo(PHONE, password, "王小明", "1990/01/05", "1",
                "ming@example.com", "", "", "", "", "", ""));
    }

    /** The account server holds a KKBOX account for the unit, which the music app knows. */
    void holdKkboxAccount(int paidUntil) throws Exception {
        // The account server answers with the Account and pwdCode fields.
        accounts.kkboxAccounts.put(IMSI, new JSONObject().put("Account", KKBOX_ACCOUNT).put("pwdCode", KKBOX_PASSWORD));
        kkbox.addAccount(KKBOX_ACCOUNT, KKBOX_PASSWORD, paidUntil);
    }

    static int now() {
        // Seconds since the epoch, cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    static void idle(int seconds) {
        // Moves the paused main clock forward; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Lets background calls (real time) and the main thread run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms (about 10 s), then the assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        // A last idle, so results posted during the final sleep are delivered before the check.
        idle(0);
        assertTrue("timed out", condition.getAsBoolean());
    }

    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so idling delivers the broadcast.
        idle(0);
    }

    int requests(String action) {
        return Collections.frequency(server.received, action);
    }

    /** The launcher's request at boot: it fetches the unit's KKBOX account and stores it. */
    void fetchKkboxAccount() throws Exception {
        broadcast("com.kingway.action.kkbox.auto.login.from.launcher");
        // Both conditions must hold: the account is stored and the fetch has finished, so no fetch
        // is still running when the next request comes.
        waitFor(() -> !KkboxManager.needGetLoginAccountFromWeb(app) && !KkboxManager.mIsGetKkboxAccountRunning);
    }

    /** The account fetched, the next request logs the music app in. */
    void autoLogin() throws Exception {
        fetchKkboxAccount();
        broadcast("com.kingway.action.kkbox.auto.login");
        // The login waits two seconds after its notice; three seconds covers that.
        idle(3);
    }

    boolean musicAllowedOn4g() {
        return WhiteListManager.getInstance(app).getWhiteListForTrafficeMonitorService().contains(KkboxManager.KKBOX_PACKAGENAME);
    }

    Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void memberWithAKkboxAccountIsLoggedIntoTheMusicApp() throws Exception {
        signInMember();
        holdKkboxAccount(now() + 365 * DAY);

        broadcast("com.kingway.action.kkbox.auto.login.from.launcher");
        waitFor(() -> !KkboxManager.needGetLoginAccountFromWeb(app));
        assertEquals(1, requests("GetKKBOXAccount"));
        assertNull(kkbox.loggedInAccount);

        broadcast("com.kingway.action.kkbox.auto.login");
        assertNull("the login waits two seconds after its notice", kkbox.loggedInAccount);
        idle(3);
        assertEquals(KKBOX_ACCOUNT, kkbox.loggedInAccount);
        assertTrue(musicAllowedOn4g());
        // The login used the stored account; there was no second fetch.
        assertEquals(1, requests("GetKKBOXAccount"));
    }

    @Test
    public void noLoginOfflineOrWithoutAKkboxAccount() throws Exception {
        // Offline mode: terms not agreed, no member signed in. Nothing is fetched, VR is told 100.
        KingwayAccountSdk.setPrivacyAndTermsState(app, SettingsManager.User.PrivacyAndTermsState.DISAGREE);
        broadcast("com.kingway.action.kkbox.auto.login.from.vr");
        assertEquals(0, requests("GetKKBOXAccount"));
        // Takes the last status broadcast sent.
        Intent status = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.kingway.action.kkbox.login.status".equals(i.getAction())).reduce((a, b) -> b).orElse(null);
        assertNotNull(status);
        // The -1 default tells a missing extra apart from a real status.
        assertEquals(100, status.getIntExtra(KkboxManager.BUNDLE_KKBOX_LOGIN_STATUS, -1));
        assertFalse(KkboxManager.mNeedSendBroadcastWhileLoginFromVrFinish);

        // A member the account server holds no KKBOX account for: asked on each request, no login.
        signInMember();
        broadcast("com.kingway.action.kkbox.auto.login");
        // With no KKBOX account stored, each auto-login request asks the server again.
        waitFor(() -> requests("GetKKBOXAccount") > 0 && !KkboxManager.mIsGetKkboxAccountRunning);
        int asked = requests("GetKKBOXAccount");
        broadcast("com.kingway.action.kkbox.auto.login");
        waitFor(() -> requests("GetKKBOXAccount") > asked && !KkboxManager.mIsGetKkboxAccountRunning);
        idle(3);
        assertNull(kkbox.loggedInAccount);
        assertTrue(KkboxManager.needGetLoginAccountFromWeb(app));
    }

    @Test
    public void musicOn4gFollowsThePlatformPlan() throws Exception {
        signInMember();
        // Nobody logged in on the music app: it may use 4G.
        broadcast(KkboxReceive.CONNECTIVITY_CHANG);
        assertTrue(musicAllowedOn4g());

        // Another account logged in on it, no platform plan: 4G is taken away, the plan is asked for.
        kkbox.loginOnApp("someone@example.com", true);
        broadcast(KkboxReceive.CONNECTIVITY_CHANG);
        assertFalse(musicAllowedOn4g());
        waitFor(() -> requests("GetPlusStoreBasicService") >= 1);

        // The platform plan bought: the check after that refreshes the cache, the next one allows 4G.
        TelematicsActions.of(server).paid.put(IMSI, Collections.singleton(201));
        broadcast("com.kingway.action.kkbox.check.traffic");
        // This check still sees the cached unpaid state; the refresh runs in the background.
        assertFalse(musicAllowedOn4g());
        waitFor(() -> KkboxManager.hasPurchasePlatform(app));
        broadcast("com.kingway.action.kkbox.check.traffic");
        assertTrue(musicAllowedOn4g());
    }

    @Test
    public void loginTimeBringsExpiryReminders() throws Exception {
        signInMember();
        // Paid for three more days: the close-to-expiry notice (8) opens the market.
        holdKkboxAccount(now() + 3 * DAY);
        autoLogin();
        assertEquals(KKBOX_ACCOUNT, kkbox.loggedInAccount);
        Notification closeToExpiry = notification(8);
        assertNotNull(closeToExpiry);
        assertEquals(app.getString(R.string.kkbox_service_close_to_expired_title),
                closeToExpiry.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(closeToExpiry.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains(KkboxUtility.getExpiredDate(now() + 3 * DAY)));
        Intent market = shadowOf(closeToExpiry.contentIntent).getSavedIntent();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        // Page 13 of the market.
        assertEquals(13, market.getIntExtra(MarketActivity.BUNDLE_KEY_PAGE, -1));
        assertNull(notification(9));

        // Logged in again after the plan ran out: the expired notice (9).
        kkbox.loggedInAccount = null;
        holdKkboxAccount(now() - DAY);
        broadcast("com.kingway.action.kkbox.auto.login");
        idle(3);
        assertNotNull(notification(9));

        // No end to the plan: no notice.
        app.getSystemService(NotificationManager.class).cancelAll();
        kkbox.loggedInAccount = null;
        // Integer.MAX_VALUE as the paid-until value: a plan with no end.
        holdKkboxAccount(Integer.MAX_VALUE);
        broadcast("com.kingway.action.kkbox.auto.login");
        idle(3);
        assertEquals(KKBOX_ACCOUNT, kkbox.loggedInAccount);
        // cancelAll above cleared the earlier notices, so any notice here would be new.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** A pushed serial as FCM hands it to the app; returns the notice's tap. */
    Notification pushSerial(String serial) {
        // A fresh messaging service for each push.
        AutokingFirebaseMessagingService fcm = Robolectric.setupService(AutokingFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage("fcm", Map.of("action", "KKBOXSerial", "title", "KKBOX 序號",
                "body", "點此兌換", "value", "{\"SerialNumber\":\"" + serial + "\",\"eventepoch\":\"1765600000\"}")));
        Notification last = null;
        // Earlier pushes leave their notices, so the last one with this title is taken.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("KKBOX 序號".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                last = notification;
            }
        }
        return last;
    }

    @Test
    public void pushedSerialIsRedeemedOnceTheMusicAppIsLoggedIn() throws Exception {
        signInMember();
        holdKkboxAccount(now() + 365 * DAY);
        fetchKkboxAccount();

        // Not logged in yet: tapping the notice logs the music app in, then redeems.
        pushSerial("KK-0001").contentIntent.send();
        idle(0);
        // The redeem waits for the login, which comes two seconds later.
        assertTrue(kkbox.redeemed.isEmpty());
        idle(3);
        assertEquals(KKBOX_ACCOUNT, kkbox.loggedInAccount);
        assertEquals(List.of("KK-0001"), kkbox.redeemed);

        // Logged in: redeemed right away.
        pushSerial("KK-0002").contentIntent.send();
        idle(0);
        assertEquals(List.of("KK-0001", "KK-0002"), kkbox.redeemed);

        // The music app's login fails (its password changed): the music app is opened instead.
        kkbox.loggedInAccount = null;
        kkbox.addAccount(KKBOX_ACCOUNT, "changed", now() + 365 * DAY);
        // Cleared so getNextStartedActivity returns only what this tap starts.
        shadowOf(app).clearNextStartedActivities();
        pushSerial("KK-0003").contentIntent.send();
        idle(3);
        // Still two: the failed login blocks the redeem.
        assertEquals(2, kkbox.redeemed.size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(KkboxManager.KKBOX_PACKAGENAME, opened.getComponent().getPackageName());
    }
}
