/*
 * Sets up the action bar for an activity and keeps a date and time readout in it current. init
 * applies one of two display styles and installs a custom layout holding date, AM/PM and time text
 * views. It then fills those views and registers a receiver for the system minute tick, which
 * refreshes them again. One instance is shared through getInstance, so its view fields always
 * belong to the activity most recently passed to init. Each init should be paired with
 * unRegisterBroadcastReceiver on the same activity.
 */
package com.tortafen.account.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortafen.accountsystem.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomActionBar {

    ActionBar actionBar;
    TextView actionBarText_date;
    TextView actionBarText_period;
    TextView actionBarText_time;

    public enum CustomStyle {
        Launcher, Autoking
    }

    public final MyTimeChangeReceiver timeReceiver = new MyTimeChangeReceiver();

    private final Locale locale = Locale.TAIWAN;
    /**
     * The single space between the date part and the 12-hour time is what updateDateAndTime splits
     * on; at 14:05 the time part becomes "2:05".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 h:mm", locale);
    /**
     * Holds only the AM/PM marker, which the h:mm pattern above drops, so it can be shown in its
     * own text view.
     */
    private final SimpleDateFormat datePeriod = new SimpleDateFormat("a", locale);

    //singleton
    private static CustomActionBar instance;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized CustomActionBar getInstance() {
        if (instance == null) {
            instance = new CustomActionBar();
        }
        return instance;
    }

    /**
     * Order matters: the style methods assign actionBar, findCustomActionBarView needs it to
     * install the layout, and only then can the first update and the ACTION_TIME_TICK registration
     * fill the views. The platform sends that tick once a minute and only to receivers registered
     * in code.
     */
    public void init(Activity activity, CustomStyle customStyle) {
        if (customStyle == CustomStyle.Launcher) {
            setLauncherActionBar(activity);
        } else {
            setAutokingActionBar(activity);
        }
        findCustomActionBarView();
        updateDateAndTime();
        activity.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Must be called on the activity that init registered with, because unregistering a receiver
     * that is not registered there throws IllegalArgumentException.
     */
    public void unRegisterBroadcastReceiver(Activity activity) {
        if (timeReceiver != null) {
            activity.unregisterReceiver(timeReceiver);
        }
    }

    /**
     * Differs from the launcher style by showing the back icon and enabling the home button. A
     * NoSuchMethodError is logged and swallowed, which leaves actionBar holding whatever was
     * already assigned to it.
     */
    private void setAutokingActionBar(Activity activity) {
        try {
            actionBar = activity.getActionBar();

            if (actionBar != null) {
                actionBar.setIcon(R.drawable.head_icon_back);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }
    }

    private void setLauncherActionBar(Activity activity) {
        try {
            actionBar = activity.getActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setHomeButtonEnabled(false);

            }
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }
    }

    public void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Applies the same back-icon settings as the Autoking style, so it can be used after a
     * Launcher-style init.
     */
    public void showBackButton() {
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.head_icon_back);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        }
    }

    public void hideBackButton() {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * If actionBar is null, the three text view fields keep their values from any earlier init.
     */
    private void findCustomActionBarView() {
        try {
            if (actionBar != null) {
                actionBar.setCustomView(R.layout.actionbar_custom_layout);
                actionBarText_date = (TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_date);
                actionBarText_period = (TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_period);
                actionBarText_time = (TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_time);

            }
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }
    }

    //設置ActionBar Icon(透過Resource ID)
    public void setActionBarIcon(final int resourceId) {
        try {
            // Throws NullPointerException when init has not run or the activity has no action bar;
            // that exception is caught and logged.
            actionBar.setIcon(resourceId);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }


    //更新時間(系統及廣播事件)
    public void updateDateAndTime() {
        // Runs 200 ms later on the main looper, so the views are only touched on the UI thread.
        // For example, at 14:05 the text views receive the date part, the AM/PM marker and "2:05".
        // If the views were never found, the NullPointerException is caught and nothing is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                String[] dateTemp = dateFormat.format(date).split(" ");
                String datePeriod_temp = datePeriod.format(date);
                String dateText = dateTemp[0];
                String timeText = dateTemp[1];
                try {
                    actionBarText_date.setText(dateText);
                    actionBarText_period.setText(datePeriod_temp);
                    actionBarText_time.setText(timeText);
                    actionBarText_date.setVisibility(View.VISIBLE);
                    actionBarText_period.setVisibility(View.VISIBLE);
                    actionBarText_time.setVisibility(View.VISIBLE);
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
            }
        }, 200);
    }

    private class MyTimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDateAndTime();
        }
    }


}
