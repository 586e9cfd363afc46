/*
 * Receives widget broadcasts and routes them by action string: card and work mode changes go to
 * WidgetService, page requests go to WidgetHelper, and an init request schedules WidgetService to
 * start about one second later through AlarmManager. The lifecycle callbacks only log after
 * calling the framework.
 */
package com.tortafen.autoking.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.tortafen.autoking.common.utility.DebugHelper;

import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {

    public static final String TAG = "WidgetProvider";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The framework dispatch runs first, so the standard widget callbacks still fire before
        // the custom actions are handled.
        super.onReceive(context, intent);
        DebugHelper.debugLog(TAG, "onReceive");
        if (intent.getAction().equals("com.tortafen.changewidgetcard")) {
            // -2 marks a missing extra, so every other value, -1 included, is forwarded.
            int cardMode = intent.getIntExtra("mode", -2);
            if (cardMode != -2) {
                DebugHelper.debugLog(TAG, "getAction:" + intent.getIntExtra("mode", -1));
                WidgetService.openModePage(cardMode);
            }
        } else if (intent.getAction().equals("com.tortafen.changeworkmode")) {
            int engineMode = intent.getIntExtra("mode", -2);
            if (engineMode != -2) {
                DebugHelper.debugLog(TAG, "getAction:" + intent.getIntExtra("mode", -1));
                WidgetService.openMode(engineMode);
            }
        } else if (intent.getAction().equals("com.tortafen.openpage")) {
            // Here -1 marks a missing page; the optional info string picks the openPage overload.
            int uiMode = intent.getIntExtra("page", -1);
            if (uiMode != -1) {
                DebugHelper.debugLog(TAG, "getAction:" + intent.getIntExtra("mode", -1));
                String openPageData = intent.getStringExtra("info");
                if (openPageData != null) {
                    WidgetHelper.openPage(context, uiMode, openPageData);
                } else {
                    WidgetHelper.openPage(context, uiMode);
                }
            }
        } else if (intent.getAction().equals("com.tortafen.initwidget")) {
            DebugHelper.debugLog(TAG, "ACTION_INIT_WIDGET");
            startServiceToUpdate(context);
        }
    }

    /**
     * Request code 1 with FLAG_ONE_SHOT gives a pending intent that can be sent only once; the
     * alarm fires at now plus 1000 ms.
     */
    public void startServiceToUpdate(Context context) {
        Intent intent = new Intent(context, WidgetService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);

        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 1);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device, so delivery can wait until
        // the device is awake.
        alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DebugHelper.debugLog(TAG, "onUpdate");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        DebugHelper.debugLog(TAG, "onDeleted");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DebugHelper.debugLog(TAG, "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        DebugHelper.debugLog(TAG, "onDisabled");
    }

}
