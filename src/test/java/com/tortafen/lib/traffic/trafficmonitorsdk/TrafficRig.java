package com.tortafen.lib.traffic.trafficmonitorsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.autoking.account.landeto.Api;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.stubs.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * What the traffic tests set up as the device would have it: installed apps with their uids, the
 * apps' traffic counters (TrafficStats), the connection, the SIM, a pass code, the bound
 * monitor service; and a fresh start of the process-wide singletons for each test.
 */
public class TrafficRig {
    /**
     * signIn sets this as the subscriber id.
     */
    public static final String IMSI = "466920000000777";

    /** TrafficStats' per-uid counters, as a test sets them. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTrafficStats {
        /**
         * Concurrent maps, because the monitor service reads them on its own thread while the test
         * writes.
         */
        static final Map<Integer, Long> RX = new ConcurrentHashMap<>();
        static final Map<Integer, Long> TX = new ConcurrentHashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid that was never set reads 0 bytes.
            return RX.getOrDefault(uid, 0L);
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return TX.getOrDefault(uid, 0L);
        }
    }

    /**
     * TrafficStats counts are running totals, so a test raises these values to model use.
     */
    public static void setTraffic(int uid, long rx, long tx) {
        ShadowUidTrafficStats.RX.put(uid, rx);
        ShadowUidTrafficStats.TX.put(uid, tx);
    }

    /** Forgets what the last test's process kept. */
    public static void reset() throws Exception {
        // Statics survive from one test to the next in the same process, so every one is cleared
        // here.
        ShadowUidTrafficStats.RX.clear();
        ShadowUidTrafficStats.TX.clear();
        // The singletons are nulled so that the next getInstance builds them with this test's
        // application.
        setStatic(TrafficMonitorManager.class, "mTrafficMonitorManager", null);
        setStatic(WhiteListManager.class, "mWhiteListManager", null);
        setStatic(Api.class, "applications", null);
        setStatic(Api.class, "hasroot", false);
        setStatic(VolleySingleton.class, "mInstance", null);
        setStatic(NetworkStatusHelper.class, "mLastType", 0);
        setStatic(NetworkStatusHelper.class, "mStatus", 0);
        // The nested class is looked up by its binary name. Renaming it fails at run time, not at
        // compile time.
        setStatic(Class.forName(TrafficMonitorService.class.getName() + "$TrafficLimitManager"), "mUpdateLocalLimitInfoCacheTimeInMillis", -1L);
    }

    /**
     * Renaming a field fails here with NoSuchFieldException. For primitive fields the value is
     * unboxed, and a boxed type wider than the field throws IllegalArgumentException.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void installApp(Application app, String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // This uid links the app to the counters set with setTraffic.
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** ConnectivityManager.TYPE_MOBILE or TYPE_WIFI; -1: no connection. */
    public static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The SIM and a pass code the server handed to this unit. */
    public static void signIn(Application app, StandInServer server) {
        // The permission comes first, so the app is allowed to read the subscriber id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        // Stored in the shape of the account server's answer: output_code 1 and the issued code in
        // the first output_data entry.
        KingwayAccountSdk.setPassCodeAndLastUpdatedTime(app, "{\"output_code\":1,\"output_msg\":\"\",\"output_data\":[{\"code\":\""
                + server.issuePassCode("") + "\",\"msg\":\"\"}]}");
    }

    /** The system's part: creates the monitor service (its first poll runs) and serves binds to it. */
    public static TrafficMonitorService startService(Application app) throws Exception {
        TrafficMonitorService service = Robolectric.setupService(TrafficMonitorService.class);
        Intent intent = new Intent(app, TrafficMonitorService.class);
        // Every bind to this intent gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TrafficMonitorService.class), service.onBind(intent));
        // Runs the first poll that onCreate queued.
        idleService(service);
        return service;
    }

    /** Lets the service's thread finish what is due. */
    public static void idleService(TrafficMonitorService service) throws Exception {
        Field field = TrafficMonitorService.class.getDeclaredField("mHandlerThread");
        field.setAccessible(true);
        // The service thread runs first, then the main looper runs whatever that thread posted.
        shadowOf(((HandlerThread) field.get(service)).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One poll of the monitor, 5 s on. */
    public static void poll(TrafficMonitorService service) throws Exception {
        // Moves the paused main clock forward by one check interval so the scheduled poll fires.
        shadowOf(Looper.getMainLooper()).idleFor(TrafficMonitorService.TRAFFIC_MONITOR_CHECK_TIME_IN_MILLIS, TimeUnit.MILLISECONDS);
        idleService(service);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Returns at once if the condition already holds, and throws after 10 s.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Volley works on its own threads in real time, so the loop sleeps before idling
            // again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
