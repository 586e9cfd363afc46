/*
 * Static helpers for a head unit: toasts moved to the main thread, and device identifiers with ""
 * fallbacks. Others cover network and display queries, relative-time text, a short-range distance,
 * and launching apps, services and superuser shell commands. The nested AppInfo, Screen, Network
 * and Resource classes group package, display, mobile-data and resource lookups. Network works
 * through adbshell. The IMSI and IMEI readers catch SecurityException, so a missing permission
 * gives "" instead of a crash.
 */
package com.tortafen.api.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.tortafen.autoking.R;

import java.io.DataOutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Device, app and screen helpers. The string helpers (adjustNull, checkStringNotEmpty,
 * setMaxLength) are the account module's, inherited.
 */
public class UtilityApi extends com.tortafen.account.utility.UtilityApi {
    private static final String TAG = "UtilityApi";

    /** Shown on the main thread, whichever thread asks. */
    public static void showToast(final Context context, final String msg) {
        // On the main thread the toast is shown at once. From any other thread it is posted to a
        // Handler on the main looper, since a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        // The resource id is resolved to text on the calling thread, which then takes the same
        // main-thread path.
        showToast(context, context.getString(resId));
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's subscriber id, the device key the servers know the unit by; "" without one. */
    public static String getIMSI(Context context) {
        try {
            // getSubscriberId needs the phone-state permission. When it is denied, the
            // SecurityException is logged and "" is returned.
            return adjustNull(getTelephonyManager(context).getSubscriberId());
        } catch (SecurityException e) {
            Log.w(TAG, "getIMSI", e);
            return "";
        }
    }

    public static String getDeviceIMEI(Context context) {
        try {
            // Same rule as getIMSI: a denied read logs a warning and yields "".
            return adjustNull(getTelephonyManager(context).getDeviceId());
        } catch (SecurityException e) {
            Log.w(TAG, "getDeviceIMEI", e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return adjustNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The id the unit signs in with: the IMEI, or the Android id where there is none. */
    public static String getHardwareId(Context context) {
        String imei = getDeviceIMEI(context);
        // If checkStringNotEmpty rejects the IMEI (for example "" after a denied permission), the
        // Android id is used instead.
        return checkStringNotEmpty(imei) ? imei : getAndroidId(context);
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSERIAL(Context context) {
        // Before Android O the Build.SERIAL field is read directly. From O on, Build.getSerial
        // needs the phone-state permission, and a SecurityException falls back to the field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return adjustNull(Build.SERIAL);
        try {
            return adjustNull(Build.getSerial());
        } catch (SecurityException e) {
            return adjustNull(Build.SERIAL);
        }
    }

    /** The Wi-Fi MAC address as AA:BB:CC:DD:EE:FF, or "". */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read. The first match
                // decides the result; with none, the loop ends and "" is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] mac = nif.getHardwareAddress();
                // wlan0 without a readable hardware address gives "".
                if (mac == null)
                    return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0)
                        sb.append(':');
                    // Formatter prints a Byte with %X as unsigned and %02 pads it, so -85 gives AB
                    // and 10 gives 0A.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "getMacAddr", e);
        }
        return "";
    }

    public static boolean isNetworkWorking(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, or no active network, counts as not working.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * "Updated ... ago" text: just now, minutes, hours, else the date. Takes milliseconds; a
     * value below 1e11 is an epoch in seconds (before 1973 in milliseconds) and is scaled.
     */
    public static String adjustCommentTimeFormat(Context context, long time) {
        // Example: 1,700,000,000 is below 1e11, so it is taken as seconds and becomes
        // 1,700,000,000,000 ms.
        if (time < 100000000000L)
            time *= 1000L;
        // Division rounds toward zero. A time in the future gives zero or a negative count, which
        // reads as just now.
        long diffMinutes = (System.currentTimeMillis() - time) / 60000L;
        if (diffMinutes < 1)
            return context.getString(R.string.util_time_just_now);
        if (diffMinutes < 60)
            return context.getString(R.string.util_time_minutes_ago, diffMinutes);
        // Example: 150 minutes ago is at least 60 and under 1440, so the text shows 150 / 60 = 2
        // hours.
        if (diffMinutes < 24 * 60)
            return context.getString(R.string.util_time_hours_ago, diffMinutes / 60);
        // A day or more ago falls back to the absolute date, formatted in the Taiwan locale and
        // the device's default time zone.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date(time));
    }

    /** Distance in meters by the flat-earth approximation, good for short distances. */
    public static double fastCalcDist(double lat1, double lon1, double lat2, double lon2) {
        // The longitude difference is shrunk by the cosine of the mean latitude, giving flat x/y
        // offsets in radians that the earth radius scales to meters. Example: on the equator,
        // 0.01° of longitude is 0.01 × π/180 ≈ 1.745e-4 rad, and × 6,371,000 ≈ 1112 m.
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000.0;
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity. The call is then only logged.
        if (intent == null) {
            Log.w(TAG, "openApp: not installed " + packageName);
            return;
        }
        // NEW_TASK lets a context that is not an Activity, such as a service, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppService(Activity activity, String packageName, String className) {
        Intent intent = new Intent();
        // An explicit component names the exact service class inside the other package.
        intent.setComponent(new ComponentName(packageName, className));
        try {
            // Any failure to start is caught and logged. The caller gets no result either way.
            activity.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "openAppService " + className, e);
        }
    }

    /** Runs a shell command as the superuser, as the head unit's tools do (e.g. "reboot"). */
    public static void adbshell(String cmd) {
        try {
            // Opens a su shell and feeds the command to its stdin. Without su on the device, exec
            // fails and the failure is only logged.
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(process.getOutputStream());
            out.writeBytes(cmd + "\n");
            // The trailing exit ends the shell, so waitFor returns once the command is done.
            // Without it, waitFor would wait on the open shell.
            out.writeBytes("exit\n");
            out.flush();
            // Blocks the calling thread until the shell exits, so this belongs off the main
            // thread.
            process.waitFor();
        } catch (Exception e) {
            Log.w(TAG, "adbshell " + cmd, e);
        }
    }

    public static class AppInfo {
        public static String getAppPackageName(Context context) {
            return context.getPackageName();
        }

        private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }

        @SuppressWarnings("deprecation")
        public static int getAppVersionCode(Context context) {
            try {
                // A failed lookup of the app's own package returns 0.
                return getPackageInfo(context).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        public static String getAppVersionName(Context context) {
            try {
                // A missing versionName goes through adjustNull, and a failed lookup gives "".
                return adjustNull(getPackageInfo(context).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }

    public static class Screen {
        public static Point getScreenSize(Activity activity) {
            Point size = new Point();
            // Pixel size in the current rotation, so width and height swap when the screen turns.
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            return size;
        }

        public static int getScreenOrientation(Context context) {
            // One of the Configuration.ORIENTATION_* values, for example ORIENTATION_LANDSCAPE on
            // a wide screen.
            return context.getResources().getConfiguration().orientation;
        }

        /** For example "1024x600". */
        public static String getScreenSizeStr(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses the resources' display metrics, so width comes first in the current
            // orientation.
            return dm.widthPixels + "x" + dm.heightPixels;
        }
    }

    public static class Network {
        /** Switches mobile data with the head unit's shell (svc), as the superuser. */
        public static void setMobileDataEnabled(boolean enabled) {
            // Sends "svc data enable" or "svc data disable" through adbshell. Nothing is returned,
            // so a refused su leaves mobile data unchanged with only a log line.
            adbshell("svc data " + (enabled ? "enable" : "disable"));
        }
    }

    public static class Resource {
        /** 0 when the app has no drawable of that name. */
        public static int getDrawableIdByName(Context context, String name) {
            // Looks the name up only among this app's drawables; for example, "ic_car" resolves
            // only if the app has a drawable named ic_car.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }
}
