package com.tortafen.autoking.common.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.stubs.StandInHeadUnit;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.WidgetActions;
import com.tortafen.utility.MyLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The locate/ACC status the app reports each minute: not located (7) on every round, ACC off (0)
 * once, and located (1) once.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLocateStatusManagerTest {

    /**
     * The server records uploaded statuses under this IMSI, and uploaded reads them back by it.
     */
    static final String IMSI = "466920000000004";

    Application app;
    StandInServer server;
    /**
     * Its mcuPowerState field is what the test changes between rounds.
     */
    StandInHeadUnit headUnit;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(IMSI);
        shadowOf(telephony).setDeviceId("358240051111114");
        server = StandInServer.start();
        headUnit = new StandInHeadUnit();
        ITsCommonApi.setAidl(headUnit);
        // The timer the application started belongs to an earlier test's application.
        TimerTask started = ReflectionHelpers.getStaticField(UpdateLocateStatusManager.class, "mTimerTask");
        if (started != null) {
            started.cancel();
        }
        // Clearing the task lets init schedule a new one for this test's application.
        ReflectionHelpers.setStaticField(UpdateLocateStatusManager.class, "mTimerTask", null);
        // These flags make the ACC-off and located statuses go out once only; left true from an
        // earlier run, the expected 0 and 1 would never be uploaded.
        ReflectionHelpers.setStaticField(UpdateLocateStatusManager.class, "isAlreadyUploadedLocateState", false);
        ReflectionHelpers.setStaticField(UpdateLocateStatusManager.class, "isAlreadyUploadedAccOffState", false);
        // Starts the test without a GPS fix, so the first rounds report 7.
        ReflectionHelpers.setStaticField(MyLocationManager.class, "hasGpsSignal", false);
    }

    @After
    public void tearDown() {
        ITsCommonApi.clearAidl();
        server.stop();
    }

    /**
     * Polls up to 200 times, each advancing the main looper 100 ms and sleeping 50 ms of real time
     * for the background upload, until the list holds count entries. It then sleeps 300 ms and
     * idles once more, so any surplus upload also lands and makes the exact-list assertions fail.
     * It returns null if nothing arrived.
     */
    List<Integer> uploaded(int count) throws InterruptedException {
        WidgetActions state = WidgetActions.of(server);
        for (int i = 0; i < 200 && (state.locateStatuses.get(IMSI) == null || state.locateStatuses.get(IMSI).size() < count); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return state.locateStatuses.get(IMSI);
    }

    @Test
    public void statusIsUploadedAsTheCodeDecides() throws Exception {
        // No fix: "not located" at once, and again on the next round.
        UpdateLocateStatusManager.init(app);
        assertEquals(List.of(7), uploaded(1));
        // Each call runs one more round, so this call appends the second 7.
        UpdateLocateStatusManager.startThreadImmediately();
        assertEquals(List.of(7, 7), uploaded(2));

        // ACC off: told once, however many rounds it lasts.
        headUnit.mcuPowerState = 16;
        UpdateLocateStatusManager.startThreadImmediately();
        // Two rounds in ACC off add only a single 0, giving 7, 7, 0.
        UpdateLocateStatusManager.startThreadImmediately();
        assertEquals(List.of(7, 7, 0), uploaded(3));

        // Located: told once, however many rounds it lasts.
        headUnit.mcuPowerState = 0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.04);
        fix.setLongitude(121.56);
        fix.setTime(System.currentTimeMillis());
        // The fix is fed straight into the location manager's listener, so the next round sees a
        // GPS signal.
        MyLocationManager.getInstance(app, MyLocationManager.GpsSource.SYSTEM).onLocationChanged(fix);
        UpdateLocateStatusManager.startThreadImmediately();
        UpdateLocateStatusManager.startThreadImmediately();
        // Two rounds while located add only a single 1.
        assertEquals(List.of(7, 7, 0, 1), uploaded(4));

        // ACC off while the server can't be reached: told on the next round.
        int port = new java.net.URL(server.url()).getPort();
        server.stop();
        headUnit.mcuPowerState = 16;
        UpdateLocateStatusManager.startThreadImmediately();
        // About a second of real time with the looper idled, so the round that finds the server
        // down finishes before the restart.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The restarted server keeps its own new list, so only the status of the next round is
        // expected, a single 0.
        server = StandInServer.start(port);
        UpdateLocateStatusManager.startThreadImmediately();
        assertEquals(List.of(0), uploaded(1));
    }
}
