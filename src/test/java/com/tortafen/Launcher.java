package com.tortafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tortafen.api.web.WebServiceApi;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start of the program under Robolectric. It does the head unit launcher's part and no more:
 * the application boots, the launcher sends {@code com.tortafen.initwidget} and fires the alarm
 * that asks for the widget service, then sends {@code com.tortafen.openpage} with the page asked
 * for ({@code -Dpage=N}, optional {@code -Dinfo=...}) or starts the activity asked for
 * ({@code -Dactivity=com.x.YActivity}). The stand-in host apps are registered for binding, and
 * the stand-in web server is started unless {@code -Dtortafen.server=URL} names one. PNGs of the widget and of the screen shown are written
 * under target/screens/.
 *
 * <pre>mvn -B test -Dtest=Launcher -Dpage=3</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    static final String WIDGET_PROVIDER = "com.tortafen.autoking.widget.WidgetProvider";
    static final String WIDGET_LAYOUT = "widget_layout";

    @Test
    public void start() throws Exception {
        run(System.getProperty("page"), System.getProperty("info"), System.getProperty("activity"), new File("target/screens"));
    }

    /** Runs the start; returns the activity shown, or null when none was opened. */
    static Activity run(String page, String info, String activityName, File screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        // A server started beside the run is named by -Dtortafen.server; else one starts here.
        StandInServer server = System.getProperty(WebServiceApi.SERVER_PROPERTY) == null ? StandInServer.start() : null;
        try {
            return show(app, page, info, activityName, screens);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    static Activity show(Application app, String page, String info, String activityName, File screens) throws Exception {
        StandInHosts.register(app);
        int widgetId = createWidget(app);

        app.sendBroadcast(new Intent("com.tortafen.initwidget").setPackage(app.getPackageName()));
        idle(0);
        fireAlarms(app);
        idle(1);

        if (page != null && !page.isEmpty()) {
            Intent open = new Intent("com.tortafen.openpage").setPackage(app.getPackageName()).putExtra("page", Integer.parseInt(page));
            if (info != null) {
                open.putExtra("info", info);
            }
            app.sendBroadcast(open);
        } else if (activityName != null && !activityName.isEmpty()) {
            app.startActivity(new Intent().setClassName(app, activityName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        idle(1);
        startServices(app);

        Activity shown = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("Launcher: an activity of another app was asked for: " + next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(cls, next).setup().get();
            idle(1);
        }
        if (shown != null) {
            View decor = shown.getWindow().getDecorView();
            save(decor, new File(screens, shown.getClass().getSimpleName() + ".png"));
        }
        if (widgetId != 0) {
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            if (widget != null) {
                save(widget, new File(screens, "widget.png"));
            }
        }
        return shown;
    }

    /** The launcher hosts the widget: one instance of the app's provider, when it is built. */
    static int createWidget(Application app) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(WIDGET_PROVIDER);
            int layout = app.getResources().getIdentifier(WIDGET_LAYOUT, "layout", app.getPackageName());
            if (layout == 0) {
                return 0;
            }
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            return widgets.createWidget(provider, layout);
        } catch (ClassNotFoundException e) {
            return 0;
        }
    }

    /** The alarm manager's part: sends every alarm that is set. */
    static void fireAlarms(Application app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.getNextScheduledAlarm()) != null) {
            alarm.operation.send();
        }
        startServices(app);
    }

    /** The system's part for started services of this app: create them and hand on the start. */
    @SuppressWarnings("unchecked")
    static void startServices(Application app) throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(cls, started).create().startCommand(0, 1);
            idle(1);
        }
    }

    /** Lets the main looper run the given seconds of the app's time. */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher: wrote " + file.getAbsolutePath());
    }
}
