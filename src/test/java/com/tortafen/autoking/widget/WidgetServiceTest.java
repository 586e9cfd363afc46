package com.tortafen.autoking.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.app.Notification;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import aidl.api.IKKBOXPlaybackServiceApi;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.ui.StartRegistrationActivity;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.GSensorManager;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.autoking.carservice.ui.CarServiceActivity;
import com.tortafen.autoking.payment.OneMonthTrialActivity;
import com.tortafen.api.utility.Encoder;
import com.tortafen.stubs.AccountActions;
import com.tortafen.navi.UploadTMCThread;
import com.tortafen.stubs.StandInHeadUnit;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInNaviEngine;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.WidgetActions;
import com.tortafen.utility.MyLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The widget as the head unit's launcher hosts it: initwidget, the alarm, WidgetService bound to
 * the stand-in navigation engine, head unit and music app, and the widget redrawn each second.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {

    /**
     * The server records car positions, G-sensor pushes, bindings and expiry times under this
     * IMSI.
     */
    static final String IMSI = "466920000000001";
    static final String IMEI = "358240051111110";

    Application app;
    StandInServer server;
    StandInHeadUnit headUnit;
    StandInNaviEngine engine;
    /**
     * The id from createWidget; widget() reads back the view drawn for it.
     */
    int widgetId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The binders and singletons the app keeps in statics belong to the previous test's hosts.
        NaviKingEngineApi.clearAidl();
        ITsCommonApi.clearAidl();
        IKKBOXPlaybackServiceApi.clearAidl();
        EngineAidlObservable.clear();
        ReflectionHelpers.setStaticField(GSensorManager.class, "mGSensorManger", null);
        ReflectionHelpers.setStaticField(UploadTMCThread.class, "mUploadTMCThread", null);
        // These flags are public statics of the service, so one test's value would carry into the
        // next.
        WidgetService.mIsMcuOffAlreadyBroadCast = false;
        WidgetService.mIsWakeFromGsensor = false;
        ReflectionHelpers.setStaticField(MyLocationManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MyLocationManager.class, "mLocMgr", null);
        ReflectionHelpers.setStaticField(MyLocationManager.class, "hasGpsSignal", false);
        // Builds a new location manager for this test's application once the old instance has been
        // dropped.
        MyLocationManager.getInstance(app, MyLocationManager.GpsSource.SYSTEM);
        // Terms not agreed is the default state; register() switches to agreed.
        KingwayAccountSdk.setPrivacyAndTermsState(app, SettingsManager.User.PrivacyAndTermsState.DISAGREE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to the app.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The application context is identified here; startWidget identifies the service's own
        // context separately.
        identify(app);
        server = StandInServer.start();
        StandInHosts.register(app);
        engine = StandInHosts.naviEngine;
        headUnit = StandInHeadUnit.register(app);
        // Creates an instance of WidgetProvider with the widget layout; its id selects the view
        // that widget() returns.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The unit's SIM and modem as each context's telephony service reports them. */
    static void identify(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(IMSI);
        shadowOf(telephony).setDeviceId(IMEI);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    void broadcast(Intent intent) {
        // setPackage limits delivery to the app's own receivers; idle(0) runs whatever the
        // broadcast posted.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle(0);
    }

    /** The launcher sends initwidget; the alarm the widget arms starts the service. */
    WidgetService startWidget() throws Exception {
        broadcast(new Intent("com.tortafen.initwidget"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The alarm is taken from the alarm manager instead of waiting for its time; sending its
        // PendingIntent records the service start.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("initwidget arms an alarm", alarm);
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the alarm produced and identified after create,
        // before startCommand runs.
        ServiceController<WidgetService> controller = Robolectric.buildService(WidgetService.class, started).create();
        identify(controller.get());
        WidgetService service = controller.startCommand(0, 1).get();
        // Two seconds of looper time cover the first redraws, which the widget does once a second.
        idle(2);
        return service;
    }

    View widget() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    /**
     * Counts how many of the given cards are VISIBLE; the tests expect exactly one of CARDS at a
     * time.
     */
    int visible(int... cards) {
        int shown = 0;
        for (int card : cards) {
            if (widget().findViewById(card).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    static final int[] CARDS = {R.id.logo_widget_layout_id, R.id.offline_widget_layout_id, R.id.weather_widget_layout_id,
            R.id.speed_camera_widget_layout_id, R.id.navi_route_widget_layout_id, R.id.music_widget_layout_id,
            R.id.broadcast_widget_layout_id, R.id.bluetooth_widget_layout_id, R.id.aux_widget_layout_id, R.id.tips_widget_layout_id};

    String text(int id) {
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    int image(int id) {
        Drawable drawable = ((ImageView) widget().findViewById(id)).getDrawable();
        // Returns 0 when the view has no drawable, otherwise the resource the drawable was made
        // from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    int topIcon(int id) {
        // Index 1 of the compound drawables is the one drawn above the text.
        return shadowOf(((TextView) widget().findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    void register() {
        KingwayAccountSdk.setPrivacyAndTermsState(app, SettingsManager.User.PrivacyAndTermsState.AGREE);
    }

    @Test
    public void cardsAndButtonsFollowTheHosts() throws Exception {
        // Terms not agreed (offline use): the offline card, grey buttons and no speed.
        startWidget();
        assertEquals(View.VISIBLE, widget().findViewById(R.id.offline_widget_layout_id).getVisibility());
        // Only the offline card is shown among the ten.
        assertEquals(1, visible(CARDS));
        assertEquals(R.drawable.home_icon_navi_disable, topIcon(R.id.textView_navi));
        assertEquals(app.getColor(R.color.Gray), ((TextView) widget().findViewById(R.id.textView_life)).getCurrentTextColor());
        assertEquals(R.drawable.home_stripe_left_nofix, image(R.id.imageview_stripe_left));

        // Registered, the car at 72 km/h on a 60 road with the radio on: radio card, speed in the
        // danger colour, buttons enabled.
        register();
        engine.roadSpeedLimit = 60;
        engine.regionName = "Taipei City Xinyi";
        // 72 km/h on a 60 road: the speed digits come out as danger 7 and danger 2.
        engine.setPosition(25.0330, 121.5654, 72, 90, 0);
        headUnit.workMode = 1;
        headUnit.band = "FM";
        headUnit.freq = "98.1";
        idle(2);
        assertEquals(View.VISIBLE, widget().findViewById(R.id.broadcast_widget_layout_id).getVisibility());
        assertEquals(1, visible(CARDS));
        assertEquals("98.1", text(R.id.radio_widget_frequency_number));
        assertEquals(R.drawable.speed_danger_7, image(R.id.car_speed_unit_00));
        assertEquals(R.drawable.speed_danger_2, image(R.id.car_speed_unit_0));
        assertEquals(R.drawable.button_widget_navi_selector, topIcon(R.id.textView_navi));
        assertEquals(R.drawable.home_stripe_left_blue, image(R.id.imageview_stripe_left));
        // The region name is shown with its spaces replaced by commas.
        assertEquals("Taipei,City,Xinyi", text(R.id.textView_city_town));
        assertEquals("東", text(R.id.textView_gps_azimuth));

        // A speed camera 300 m ahead comes first, and over the limit the stripe turns red.
        engine.setSpeedCamera(1, 60, 25.0357, 121.5654);
        idle(2);
        assertEquals(View.VISIBLE, widget().findViewById(R.id.speed_camera_widget_layout_id).getVisibility());
        assertEquals(1, visible(CARDS));
        assertEquals(R.drawable.home_stripe_left_red, image(R.id.imageview_stripe_left));

        // Bluetooth mode without a phone linked.
        engine.setSpeedCamera(1, 60, 0, 0);
        headUnit.workMode = 5;
        idle(2);
        assertEquals(View.VISIBLE, widget().findViewById(R.id.bluetooth_widget_layout_id).getVisibility());
        assertEquals("尚未連接藍牙裝置", text(R.id.bluetooth_widget_title));
    }

    @Test
    public void oneWeatherFetchAtATime() throws Exception {
        // A new one-permit semaphore; the first fetch is awaited until it has reached the server
        // and given its permit back.
        WidgetHelper.mSemaphoreWeather = new java.util.concurrent.Semaphore(1);
        WidgetHelper.updateWeatherInfoByWeb(app);
        waitFor(() -> server.received.contains("getweatherbylatlng") && WidgetHelper.mSemaphoreWeather.availablePermits() > 0);

        // Fetched once: of two fetches asked at the same time only the first goes out.
        WidgetHelper.updateWeatherInfoByWeb(app);
        WidgetHelper.updateWeatherInfoByWeb(app);
        waitFor(() -> WidgetHelper.mSemaphoreWeather.availablePermits() > 0);
        // Two requests in total: the first fetch, plus one of the two started together.
        assertEquals(2, server.received.stream().filter("getweatherbylatlng"::equals).count());
    }

    @Test
    public void theRegisterButtonOpensTheTermsScreen() throws Exception {
        startWidget();
        // Clears activities left by the start, so only the one the click opens is read.
        shadowOf(app).clearNextStartedActivities();
        widget().findViewById(R.id.button_register).performClick();
        idle(0);
        assertEquals(StartRegistrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMembersUnitInItsFreeMonthGetsTheTrialNoticeOnce() throws Exception {
        server.accounts.put("0912345678", "secret1");
        KingwayAccountSdk.setUserInfo(app, new UserInfo("0912345678", Encoder.getBase64Encode("secret1"), "", "", "", "", "", "", "", "", "", ""));
        AccountActions accounts = AccountActions.of(server);
        // Binding the IMSI to the member on the server makes the start show the free-month notice.
        accounts.bind(IMSI, "0912345678");
        startWidget();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(OneMonthTrialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The expiry the app stores must be the one the server holds for this IMSI.
        assertEquals((long) accounts.expiresAt.get(IMSI), SettingsManager.User.getUserDeviceInfo(app).getExpiryTimeMillis());
        assertTrue(KingwayAccountSdk.isAutokingServiceFreePeriod(app));

        // A second binding check runs; once it has reached the server, the sleep and idle let any
        // late activity start land before the check for none.
        KingwayAccountSdk.checkHardwareBindingWebService(app);
        waitFor(() -> server.received.stream().filter("CheckHardwareBinding"::equals).count() == 2);
        Thread.sleep(200);
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void broadcastsOpenPagesAndSwitchTheHeadUnit() throws Exception {
        startWidget();

        broadcast(new Intent("com.tortafen.openpage").putExtra("page", WidgetHelper.PageId.ACCOUNT));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CarServiceActivity.class.getName(), opened.getComponent().getClassName());
        // The ACCOUNT page opens CarServiceActivity with Page set to 8.
        assertEquals(8, opened.getIntExtra("Page", -1));
        // NAVI starts the navigation app as the widget's Navi button does; an unlisted id, nothing.
        broadcast(new Intent("com.tortafen.openpage").putExtra("page", WidgetHelper.PageId.NAVI));
        assertEquals("com.tortafen.naviking3d/com.tortafen.OpeningActivity", shadowOf(app).getNextStartedActivity().getComponent().flattenToString());
        // Page 99 is not listed, so no activity starts.
        broadcast(new Intent("com.tortafen.openpage").putExtra("page", 99));
        assertNull(shadowOf(app).getNextStartedActivity());

        // changewidgetcard goes to the head unit's enteredActivities, and changeworkmode to
        // enteredModes.
        broadcast(new Intent("com.tortafen.changewidgetcard").putExtra("mode", 5));
        broadcast(new Intent("com.tortafen.changeworkmode").putExtra("mode", 4));
        assertEquals(List.of(5), headUnit.enteredActivities);
        assertEquals(List.of(4), headUnit.enteredModes);

        // Without their extra the broadcasts are ignored.
        broadcast(new Intent("com.tortafen.openpage"));
        broadcast(new Intent("com.tortafen.changewidgetcard"));
        broadcast(new Intent("com.tortafen.changeworkmode"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, headUnit.enteredActivities.size());
        assertEquals(1, headUnit.enteredModes.size());
    }

    /** Lets the app's time run until the condition holds (background calls take real time). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idle plus 50 ms of real sleep, about ten seconds; it returns quietly
        // even if the condition never held, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        idle(0);
    }

    /** Lets the TMC collector's thread take the second just run: it collects once a second of the app's time. */
    static void collectorIdle() throws InterruptedException {
        // The collector is a singleton read by reflection; its handler is created on its own
        // thread, so the test waits for it and then idles that handler's looper instead of the
        // main one.
        UploadTMCThread collector = ReflectionHelpers.getStaticField(UploadTMCThread.class, "mUploadTMCThread");
        waitFor(() -> ReflectionHelpers.getField(collector, "mHandler") != null);
        shadowOf(ReflectionHelpers.<Handler>getField(collector, "mHandler").getLooper()).idle();
    }

    int broadcastsOf(String action) {
        int count = 0;
        // Counts over every broadcast sent in the test so far, so the totals are cumulative.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void serviceNoticesMapDownloadAndAccOff() throws Exception {
        engine.mapDirExist = false;
        startWidget();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification with id 7 while the map directory is missing.
        assertNull(shadowOf(notifications).getNotification(7));

        // The map arrives: the engine's timer starts and the notice is shown.
        engine.mapDirExist = true;
        app.sendBroadcast(new Intent("NAVIKING_MAP_DOWNLOAD_COMPLETED"));
        idle(2);
        Notification notice = shadowOf(notifications).getNotification(7);
        assertNotNull(notice);
        assertEquals(app.getString(R.string.no_map_db_found_download_completed_title), shadowOf(notice).getContentTitle());

        // ACC off is told once however long it lasts; back on in the sleeping mode is told once.
        headUnit.mcuPowerState = 16;
        idle(3);
        // Three seconds in ACC off still give a single accoff broadcast.
        assertEquals(1, broadcastsOf("mcu.mode.accoff"));
        headUnit.mcuPowerState = 0;
        idle(2);
        assertEquals(1, broadcastsOf("com.tortafen.acc_on_in_sleeping_mode"));
        idle(2);
        // Two more seconds after waking add neither broadcast again.
        assertEquals(1, broadcastsOf("mcu.mode.accoff"));
        assertEquals(1, broadcastsOf("com.tortafen.acc_on_in_sleeping_mode"));
    }

    @Test
    public void engineMatchedPositionsBecomeATmcUpload() throws Exception {
        register();
        startWidget();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        WidgetActions state = WidgetActions.of(server);

        // Ten seconds of driving on road 321: each second a GPS fix and the engine's match.
        for (int i = 0; i < 10; i++) {
            // Latitude rises 0.0002 per second, so the tenth fix lands at 25.0400 + 9 × 0.0002 =
            // 25.0418.
            double lat = 25.0400 + i * 0.0002;
            engine.setPosition(lat, 121.5600, 54, 0, 321);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(121.5600);
            fix.setSpeed(15f);
            fix.setTime(System.currentTimeMillis() + i * 1000L);
            shadowOf(locations).simulateLocation(fix);
            idle(1);
            // The collector runs on its own looper, so each second it is idled apart from the main
            // looper.
            collectorIdle();
        }
        waitFor(() -> state.carPositions.containsKey(IMSI));

        List<String> points = state.carPositions.get(IMSI);
        assertNotNull("the server holds the upload", points);
        // At least nine points reached the server from the ten seconds.
        assertTrue(points.size() >= 10 - 1);
        // The last entry in the list is the one checked; its fields are hex, so 25.0418 degrees
        // arrives as 25041800 in hex, which is parsed and divided by 10^6.
        String[] first = points.get(points.size() - 1).split(",");
        // lat, lon (degrees x 10^6), speed, angle, road id, in hex, from the engine's match
        assertEquals(25.0418, Integer.parseInt(first[0], 16) / 1e6, 0.0003);
        assertEquals(121.56, Integer.parseInt(first[1], 16) / 1e6, 0.001);
        assertEquals(54, Integer.parseInt(first[2], 16));
        assertEquals(321, Integer.parseInt(first[4], 16));
    }

    @Test
    public void parkedCarShockIsPushedOncePerWake() throws Exception {
        register();
        startWidget();
        WidgetActions state = WidgetActions.of(server);

        headUnit.mcuPowerState = 2;
        // Three seconds in power state 2 make the first push.
        idle(3);
        waitFor(() -> !state.gSensorPushes.isEmpty());
        idle(2);
        // The extra idle and sleep give a second push within the same wake time to arrive; the
        // failure message shows every request the server received.
        Thread.sleep(200);
        assertEquals(server.received.toString(), List.of(IMSI), new ArrayList<>(state.gSensorPushes));

        // Working again, then woken by the G-sensor a second time: a second push.
        headUnit.mcuPowerState = 0;
        idle(2);
        headUnit.mcuPowerState = 2;
        idle(2);
        waitFor(() -> state.gSensorPushes.size() == 2);
        assertEquals(2, state.gSensorPushes.size());
    }
}
