package com.tortafen.autoking.carservice.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.stubs.AccountActions;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * What the member-service hub's tests share: a logged-in member with a car on the stand-in
 * server, the unit's IMSI (its hardware key), the stand-in host apps, and driving the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class HubScreensBase {

    public static final String IMSI = "466920123456789";
    public static final String PHONE = "0912345678";
    public static final String PASSWORD = "secret1";

    public Application app;
    public StandInServer server;
    public AccountActions accounts;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without clearing the cache, account data read in a previous test could be served here.
        SqliteHelper.clearCache();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is granted first so the app may read the subscriber id, which serves as
        // the unit's hardware key.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unit-android-id");
        StandInHosts.register(app);
        server = StandInServer.start();
        accounts = AccountActions.of(server);
        // The server holds the login, the IMSI-to-phone binding, the profile and the car; the
        // screens read them from there.
        server.accounts.put(PHONE, PASSWORD);
        accounts.bindings.put(IMSI, PHONE);
        accounts.profiles.put(PHONE, new JSONObject().put("UserId", 1).put("username", "王小明")
                .put("email", "ming@example.com").put("birthday", "1990/01/05").put("sex", "1").put("living", ""));
        accounts.cars.put(IMSI, new JSONObject().put("Brand", "Toyota").put("Model", "Altis")
                .put("ManufactureYear", "2018").put("VehicleLicense", "ABC-1234"));
        // The saved user info takes the password Base64 encoded, along with the same name, profile
        // and car as the server, so local and server copies agree.
        String password = Base64.getEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8));
        KingwayAccountSdk.setUserInfo(app, new UserInfo(PHONE, password, "王小明", "1990/01/05", "1",
                "ming@example.com", "", "Toyota", "Altis", "2018", "ABC-1234", ""));
    }

    @After
    public void stopServer() throws InterruptedException {
        // Answers still on their way reach this test's screens, not the next test's.
        settle();
        server.stop();
    }

    /** Lets the web tasks run and their results reach the main thread until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 1000 rounds of about 10 ms without failing, leaving the caller's
        // assertion to report; the idle after the loop runs tasks posted by the last answer.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background answers that are on their way reach the main thread. */
    public static void settle() throws InterruptedException {
        // Always runs 50 rounds, about half a second, whether or not anything is pending.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The dialog shown last that holds a view of the type, or null. */
    public static android.app.Dialog dialogWith(Class<? extends View> type) {
        android.app.Dialog found = null;
        // A later match replaces an earlier one, so the last shown dialog wins; dismissed dialogs
        // are skipped.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), type) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Depth first: root itself if it matches, else the first match in child order, else null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen asked for, or null when none was asked for in time. */
    public Intent nextStarted() throws InterruptedException {
        // Peeking leaves the intent in place; getNextStartedActivity then removes it, so the next
        // call sees the following screen.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume until it is visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void click(View view) {
        view.performClick();
        // Idling runs what the click posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
