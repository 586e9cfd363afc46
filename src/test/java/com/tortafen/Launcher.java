package com.tortafen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.api.utility.Encoder;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebServiceApi;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.stubs.AccountActions;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TelematicsActions;
import com.tortafen.utility.KkboxManager;

import org.json.JSONObject;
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start of the program under Robolectric. It does the head unit launcher's part and no more:
 * the application boots, the launcher sends {@code com.tortafen.initwidget} and fires the alarm
 * that asks for the widget service, the system sends {@code CONNECTIVITY_CHANGE} (the network is
 * up), then the launcher sends {@code com.tortafen.openpage} with the page asked for
 * ({@code -Dpage=N}, optional {@code -Dinfo=...}) or starts the activity asked for
 * ({@code -Dactivity=com.x.YActivity}), and hands on the broadcasts and pushes asked for
 * ({@link #prepare}, {@link #deliver}). The stand-in host apps are registered for binding, and
 * the stand-in web server is started unless {@code -Dtortafen.server=URL} names one. PNGs of the widget and of each screen shown are written
 * under target/screens/.
 *
 * <pre>mvn -B test -Dtest=Launcher -Dpage=3</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Looked up by name at run time, so a build without the widget still runs; createWidget then
     * returns 0.
     */
    static final String WIDGET_PROVIDER = "com.tortafen.autoking.widget.WidgetProvider";
    static final String WIDGET_LAYOUT = "widget_layout";
    /** The server named on the command line, read before a run here sets the server setting. */
    static final String GIVEN_SERVER = System.getProperty(WebServiceApi.SERVER_PROPERTY);

    @Test
    public void start() throws Exception {
        // All inputs come as system properties; any of them may be null.
        run(System.getProperty("page"), System.getProperty("info"), System.getProperty("activity"), new File("target/screens"));
    }

    /** Runs the start; returns the activity shown, or null when none was opened. */
    static Activity run(String page, String info, String activityName, File screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Its result is ignored: an existing folder is fine.
        screens.mkdirs();
        // A server started beside the run is named by -Dtortafen.server; else one starts here.
        StandInServer server = GIVEN_SERVER == null ? StandInServer.start() : null;
        try {
            return show(app, server, page, info, activityName, screens);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    static Activity show(Application app, StandInServer server, String page, String info, String activityName, File screens) throws Exception {
        // Hosts, binds and the starting state come before the first broadcast, so the app finds
        // them from its very first step.
        StandInHosts.register(app);
        serveBinds(app);
        prepare(app, server);
        int widgetId = createWidget(app);

        app.sendBroadcast(new Intent("com.tortafen.initwidget").setPackage(app.getPackageName()));
        // idle(0) runs only what is due now. Alarms the init set are then fired, and a second of
        // app time passes.
        idle(0);
        fireAlarms(app);
        idle(1);
        // The system's part: the network comes up.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Starts the services the connectivity broadcast asked for.
        startServices(app);

        // A page takes precedence over an activity when both are given. A page that is not a
        // number throws NumberFormatException.
        if (page != null && !page.isEmpty()) {
            Intent open = new Intent("com.tortafen.openpage").setPackage(app.getPackageName()).putExtra("page", Integer.parseInt(page));
            if (info != null) {
                open.putExtra("info", info);
            }
            app.sendBroadcast(open);
        } else if (activityName != null && !activityName.isEmpty()) {
            // Sent from the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
            app.startActivity(new Intent().setClassName(app, activityName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        idle(1);
        startServices(app);
        deliver(app);
        if (server != null && System.getProperty("broadcast") != null) {
            System.out.println("Launcher: the server was asked " + new LinkedHashSet<>(server.received) + "; it holds the terms agreed "
                    + TelematicsActions.of(server).privacyAgreed + ", the ads clause agreed " + TelematicsActions.of(server).adTermsAgreed);
        }

        Activity shown = null;
        Intent next;
        // Drains the started activities in order. Each one is built and saved, and the last one
        // built is returned.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Another app's activity cannot be built here, so it is only printed.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("Launcher: an activity of another app was asked for: " + next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(cls, next).setup().get();
            idle(1);
            // Named by class, so a second start of the same activity overwrites its picture.
            save(shown.getWindow().getDecorView(), new File(screens, shown.getClass().getSimpleName() + ".png"));
        }
        // 0 means no widget was created.
        if (widgetId != 0) {
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            if (widget != null) {
                save(widget, new File(screens, "widget.png"));
            }
        }
        return shown;
    }

    /**
     * The state the run starts from: the unit's SIM and modem ({@code -Dimsi=IMSI}, {@code -Dimei=IMEI},
     * each with a default) and, as given: {@code -Dmember=PHONE:PASSWORD} signs the member in as
     * the log-in screen leaves it, pass code fetched and kept (the stand-in server knows the account);
     * {@code -Dkkbox=ACCOUNT:PASSWORD:PAID_UNTIL} has the account server hold that KKBOX account
     * for the unit and the music app know it, paid until the epoch second given;
     * {@code -Dkkbox.app=ACCOUNT}: someone is logged in on the music app itself.
     */
    static void prepare(Application app, StandInServer server) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(System.getProperty("imsi", "466920123456789"));
        shadowOf(telephony).setDeviceId(System.getProperty("imei", "351234567890123"));
        String member = System.getProperty("member");
        if (member != null) {
            // The limit 2 lets the password contain ':'. A value with no ':' throws
            // ArrayIndexOutOfBoundsException below.
            String[] phonePassword = member.split(":", 2);
            // When a server is given on the command line, only the app's own state is set.
            if (server != null) {
                server.accounts.put(phonePassword[0], phonePassword[1]);
                AccountActions.of(server).bind(UtilityApi.getIMSI(app), phonePassword[0]);
            }
            // The password is kept Base64-encoded, as the log-in screen leaves it; the other
            // fields are empty.
            KingwayAccountSdk.setUserInfo(app, new UserInfo(phonePassword[0], Encoder.getBase64Encode(phonePassword[1]),
                    "", "", "", "", "", "", "", "", "", ""));
            // Fetches the pass code and keeps it, which needs a server that knows the account.
            KingwayAccountSdk.getPassCode(app);
        }
        String kkbox = System.getProperty("kkbox");
        if (kkbox != null) {
            // No limit here, so neither part may hold ':'. Fewer than three parts throw, and the
            // paid-until value must fit an int, up to 2147483647.
            String[] account = kkbox.split(":");
            if (server != null) {
                AccountActions.of(server).kkboxAccounts.put(UtilityApi.getIMSI(app),
                        new JSONObject().put("Account", account[0]).put("pwdCode", account[1]));
            }
            StandInHosts.kkbox.addAccount(account[0], account[1], Integer.parseInt(account[2]));
        }
        if (System.getProperty("kkbox.app") != null) {
            StandInHosts.kkbox.loginOnApp(System.getProperty("kkbox.app"), true);
        }
    }

    /** The system's part for the app's own service that it binds without starting it. */
    static void serveBinds(Application app) {
        Intent traffic = new Intent(app, TrafficMonitorService.class);
        // One service instance is created here, and its binder answers every bind of this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(traffic, traffic.getComponent(),
                Robolectric.setupService(TrafficMonitorService.class).onBind(traffic));
    }

    /**
     * What reaches the app after the start, as given: {@code -Dbroadcast=ACTION,...} (each sent in
     * turn, as the launcher, VR or the system send them), {@code -Dpush=ACTION:VALUE} (an FCM push
     * with that action and value, titled by its action; a {@code purchaseNETSuccess} push is
     * refused) and {@code -Dtap} (the user taps the notice posted last). Prints what the music app
     * and the notices show then.
     */
    static void deliver(Application app) throws Exception {
        String broadcasts = System.getProperty("broadcast");
        if (broadcasts != null) {
            // Each broadcast settles before the next, so they act in the order given.
            for (String action : broadcasts.split(",")) {
                app.sendBroadcast(new Intent(action));
                settle();
            }
        }
        String push = System.getProperty("push");
        // The limit 2 keeps a ':' inside the value, for example in JSON. With no ':' the value is
        // null.
        String[] actionValue = push == null ? null : push.split(":", 2);
        if (push != null && actionValue[0].equals("purchaseNETSuccess")) {
            // A payment can't succeed here: no start input reports one.
            System.out.println("Launcher: push purchaseNETSuccess refused: no payment can succeed here");
        } else if (push != null) {
            Map<String, String> data = new HashMap<>();
            data.put("action", actionValue[0]);
            data.put("title", actionValue[0]);
            data.put("body", actionValue[0]);
            data.put("value", actionValue.length > 1 ? actionValue[1] : null);
            Robolectric.setupService(AutokingFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("launcher", data));
            settle();
        }
        List<Notification> notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last notice in the list is taken as the one posted last; it is tapped only if it
        // opens something.
        if (System.getProperty("tap") != null && !notices.isEmpty() && notices.get(notices.size() - 1).contentIntent != null) {
            notices.get(notices.size() - 1).contentIntent.send();
            settle();
        }
        for (Notification notice : notices) {
            System.out.println("Launcher: notice \"" + notice.extras.getString(Notification.EXTRA_TITLE) + "\" \""
                    + notice.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" opens "
                    + (notice.contentIntent == null ? "nothing" : shadowOf(notice.contentIntent).getSavedIntent()));
        }
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction() != null && sent.getAction().startsWith("com.kingway.action.kkbox.")) {
                System.out.println("Launcher: broadcast " + sent.getAction() + " " + sent.getExtras());
            }
        }
        if (broadcasts != null || push != null) {
            System.out.println("Launcher: music app logged in as " + StandInHosts.kkbox.loggedInAccount
                    + ", redeemed " + StandInHosts.kkbox.redeemed + ", on 4G: "
                    + WhiteListManager.getInstance(app).getWhiteListForTrafficeMonitorService().contains(KkboxManager.KKBOX_PACKAGENAME));
        }
    }

    /** Lets background calls (real time) and the app's next seconds run. */
    static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give background threads about 2 s of real time, running due
        // main-looper work between rounds. Then 3 s of app time pass.
        for (int i = 0; i < 40; i++) {
            idle(0);
            Thread.sleep(50);
        }
        idle(3);
    }

    /** The launcher hosts the widget: one instance of the app's provider, when it is built. */
    static int createWidget(Application app) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(WIDGET_PROVIDER);
            int layout = app.getResources().getIdentifier(WIDGET_LAYOUT, "layout", app.getPackageName());
            // getIdentifier gives 0 when the layout resource does not exist.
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
        // The loop ends only because taking the next alarm removes it. Alarms set while one is
        // being sent are sent too.
        while ((alarm = alarms.getNextScheduledAlarm()) != null) {
            alarm.operation.send();
        }
        startServices(app);
    }

    /** The system's part for started services of this app: create them and hand on the start. */
    @SuppressWarnings("unchecked")
    static void startServices(Application app) throws Exception {
        Intent started;
        // Services started by a service created here are taken in this same loop.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            // Robolectric lists a bind among the started services: the monitor runs already (serveBinds).
            if (started.getComponent().getClassName().equals(TrafficMonitorService.class.getName())) {
                continue;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            // Each service gets flags 0 and start id 1.
            Robolectric.buildService(cls, started).create().startCommand(0, 1);
            idle(1);
        }
    }

    /** Lets the main looper run the given seconds of the app's time. */
    static void idle(int seconds) {
        // Advances the looper's clock only; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    static void save(View view, File file) throws Exception {
        // A view never laid out, such as the widget, is measured exactly 800 wide and at most 480
        // tall.
        if (view.getWidth() == 0 || view.getHeight() == 0 || view.isLayoutRequested()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1×1, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher: wrote " + file.getAbsolutePath());
    }
}
