/*
 * Static helpers with no shared state between calls: they format byte sizes, clock times,
 * durations and distances, read device facts, size a ListView to fit all its rows, load pictures
 * through Glide or a blocking HTTP download, open a mail composer, and build a CardUser from the
 * signed-in account. calcDist depends on MyLocationManager's last known position, and
 * getBasicCardUser depends on the account SDK's user info. Every other method uses only its
 * arguments and platform calls.
 */
package com.tortafen.autoking.common.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.utility.MyLocationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting, device and view helpers of the app.
 */
public class Utility {
    private static final String TAG = "Utility";
    /**
     * The binary units are 1048576 bytes for a MB and 1073741824 bytes for a GB, held as longs so
     * the comparison with a long byte count stays in long arithmetic.
     */
    private static final long UNIT_MB = 1024L * 1024L;
    private static final long UNIT_GB = 1024L * UNIT_MB;

    public static void showToast(Context context, String msg) {
        UtilityApi.showToast(context, msg);
    }

    /** For example 1610612736 gives "1.5 GB", 314572800 gives "300.0 MB". */
    public static String convertByteToGbOrMbString(long bytes) {
        // Anything below one GB, including zero, falls through to MB. Rounding can show the
        // boundary oddly: 1073741823 bytes is 1023.999… MB, which %.1f prints as "1024.0 MB".
        if (bytes >= UNIT_GB)
            return String.format(Locale.US, "%.1f GB", bytes / (double) UNIT_GB);
        return String.format(Locale.US, "%.1f MB", bytes / (double) UNIT_MB);
    }

    /** The hour as a file name, for example 2024030514. */
    public static String getCurrentTimeHoursForamt() {
        // A new formatter is made on each call, so no formatter is shared between threads.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
    }

    /** Now in epoch seconds. */
    public static long getEpochTime() {
        // Integer division drops the milliseconds, so 1999 ms becomes 1.
        return System.currentTimeMillis() / 1000L;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDisplayHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** For example 125000 gives "02:05". */
    public static String convertMillisecondsToMmSs(long millis) {
        long seconds = millis / 1000L;
        // Minutes are not wrapped at 60, so 3725000 ms is 3725 s and prints "62:05". Any part of a
        // second is dropped.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Meters as text: "350公尺" below 1 km, else "1.2公里". */
    public static String adjustDistaUnit(double meters) {
        // The int cast truncates, so 999.9 m prints as 999 in meters. Exactly 1000 takes the
        // kilometer branch as "1.0".
        if (meters < 1000)
            return String.format(Locale.US, "%d公尺", (int) meters);
        return String.format(Locale.US, "%.1f公里", meters / 1000);
    }

    /** Meters from the last known position to the point. */
    public static double calcDist(Activity activity, Double lat, Double lon) {
        Location here = MyLocationManager.getLastKnowKwPositionLocation(activity);
        float[] result = new float[1];
        // distanceBetween writes the distance in meters into result[0]. A null lat or lon fails
        // with NullPointerException when the Double is unboxed.
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), lat, lon, result);
        return result[0];
    }

    /** Sizes a ListView inside a scrolling parent to show all its rows. */
    public static void setListViewHeightBasedOnChildren(Context context, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        // In UNSPECIFIED mode the size is ignored, so each row measures its natural height without
        // a width constraint.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh view for every row, so
            // each row is measured without recycling.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows need n-1 dividers. For example, 3 rows of 100 px with 2 px dividers give 304 px.
        // With no rows, max keeps the divider term at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void updateUrlWebImage(Context context, ImageView imageView, String url) {
        // A defaultRes of 0 means no placeholder or error picture.
        updateUrlWebImage(context, imageView, url, 0);
    }

    /** Loads the picture of the url into the view; defaultRes (if not 0) shows meanwhile. */
    public static void updateUrlWebImage(Context context, ImageView imageView, String url, int defaultRes) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (defaultRes != 0)
            request = request.placeholder(defaultRes).error(defaultRes);
        request.into(imageView);
    }

    /** Downloads the picture (call off the main thread); null when it cannot be had. */
    public static Bitmap getUrlPic(String url, RemoteViews remoteViews) {
        HttpURLConnection connection = null;
        try {
            // The call blocks; the connect and read phases each time out after 10 seconds.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable picture, so callers get
            // null for that case as well as for any exception.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "getUrlPic " + url, e);
            return null;
        } finally {
            // Runs on both the success path and the failure path, so the connection is always
            // released.
            if (connection != null)
                connection.disconnect();
        }
    }

    /** Opens a mail app with the addresses, subject and text filled in. */
    public static void sendMail(Activity activity, String[] to, String subject, String body) {
        // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to mail apps; the recipients
        // go in EXTRA_EMAIL instead of the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a mail app the call only logs, and the user sees nothing.
            Log.w(TAG, "sendMail: no mail app", e);
        }
    }

    /** The buyer data the store starts from: the signed-in member's phone, name and mail. */
    public static CardUser getBasicCardUser(Activity activity) {
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(activity);
        CardUser cardUser = new CardUser();
        // The account name is used as the buyer's mobile number.
        cardUser.setMobile(userInfo.getAccount());
        cardUser.setBuyer(userInfo.getUserName());
        cardUser.setEmail(userInfo.getEmail());
        cardUser.setFormula(-1);
        return cardUser;
    }
}
