package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.tortafen.account.utility.ACTION_NAME;
import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.stubs.AccountActions;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the account screens' tests share: the stand-in server with its account actions, the unit's
 * IMSI (its hardware key), and driving the screens as the user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AccountScreensBase {

    /**
     * The server's bindings, cars and terms are keyed by this value, and the suspended screen
     * shows it.
     */
    static final String IMSI = "466920123456789";
    static final String IMEI = "351234567890123";
    static final String PHONE = "0912345678";

    Application app;
    StandInServer server;
    AccountActions accounts;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SqliteHelper.clearCache();
        // The app reads the IMSI and IMEI through TelephonyManager, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        server = StandInServer.start();
        // Account actions are added to this test's own server, so each test starts with empty
        // records.
        accounts = AccountActions.of(server);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Answers still on their way reach this test's screens, not the next test's.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    /** Lets the web tasks run and their results reach the main thread until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The first requests of a run are slow: the HTTP client loads the trust store.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs whatever was posted during the last sleep, even when the condition already holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen asked for and returns its intent. */
    Intent waitForStarted(Class<? extends Activity> screen) throws InterruptedException {
        // peek leaves the intent queued while waiting; the get below removes it, so the next call
        // sees only a later screen.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted; type does not idle, as setting text posts nothing the
        // tests wait on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The head-unit commands (home key, factory reset) the app has broadcast, in order. */
    String lastHeadUnitCommand() {
        String cmd = null;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Later commands overwrite earlier ones, so the last one sent wins; null if none was sent.
        for (Intent intent : sent) {
            if (ACTION_NAME.ITS_SEND_CND.equals(intent.getAction())) {
                cmd = intent.getStringExtra(ItsBroadcastApi.EXTRA_KEY_CMD);
            }
        }
        return cmd;
    }

    /**
     * Counts any broadcast with this action sent so far in the test.
     */
    boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
