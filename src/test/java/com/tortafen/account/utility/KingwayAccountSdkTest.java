/*
 * Tests KingwayAccountSdk's calls to the account server against a local server started fresh for
 * each test: the pass code fetched by the unit's IMSI, and the hardware binding check, which
 * answers by starting a screen. Each case puts state into the server's maps or AccountActions,
 * then polls the main looper until a screen start is queued. setUp clears SqliteHelper's cache so
 * local records from an earlier test do not carry over.
 */
package com.tortafen.account.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortafen.account.model.DeviceInfo;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.ui.SuspendedErrorActivity;
import com.tortafen.account.ui.UnknownErrorActivity;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.api.utility.Encoder;
import com.tortafen.stubs.AccountActions;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KingwayAccountSdkTest {

    private Application context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SqliteHelper.clearCache();
        // The permission lets the SDK read the subscriber id from TelephonyManager.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUnitGetsItsOwnPassCodeByItsImsi() {
        // No subscriber id has been set yet, and the call returns an empty pass code.
        assertEquals("", KingwayAccountSdk.getPasscodeByDeviceId(context));

        shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId("466920123456789");
        String passCode = KingwayAccountSdk.getPasscodeByDeviceId(context);
        // The server maps the unit's pass code to an empty account, since no member is signed in.
        assertEquals("", server.passCodes.get(passCode));
        assertFalse(KingwayAccountSdk.isLogined(context));
    }

    @Test
    public void theBindingCheckOpensWhatTheServerAnswers() throws Exception {
        String imsi = "466920123456789";
        shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        AccountActions accounts = AccountActions.of(server);
        server.accounts.put("0912345678", "secret1");
        // Signing in here only stores the member locally; the server is asked nothing until the
        // binding check.
        signIn("secret1");
        accounts.bind(imsi, "0912345678");

        // A suspended member's unit past its free month: the record is stored, the unit locked.
        accounts.expiresAt.put(imsi, System.currentTimeMillis() - 1000);
        accounts.suspended.add("0912345678");
        // checkBinding returns the intent of the screen the check started, and the assert reads
        // its class name.
        assertEquals(SuspendedErrorActivity.class.getName(), checkBinding().getComponent().getClassName());
        // The check stores the device record marked expired, and the free-period query agrees with
        // it.
        assertTrue(SettingsManager.User.getUserDeviceInfo(context).isExpired());
        assertFalse(KingwayAccountSdk.isAutokingServiceFreePeriod(context));

        // Freed by the server: the member is cleared and the countdown to the reset starts.
        accounts.bindings.remove(imsi);
        // With no binding left for the IMSI, the check opens the unbind dialog.
        assertEquals("com.tortafen.account.ui.UnBindDialogActivity", checkBinding().getComponent().getClassName());
        // The same answer also clears the local member.
        assertFalse(KingwayAccountSdk.isLogined(context));

        // The password was changed elsewhere: the server refuses, its message on the error screen.
        server.accounts.put("0912345678", "changed1");
        // The local password is still secret1 while the server now holds changed1, so the pass
        // code request is refused.
        signIn("secret1");
        Intent error = checkBinding();
        assertEquals(UnknownErrorActivity.class.getName(), error.getComponent().getClassName());
        // The server's message is passed to the error screen unchanged as the BUNDLE_ERROR_MSG
        // extra.
        assertEquals("Pass code error", error.getStringExtra(UnknownErrorActivity.BUNDLE_ERROR_MSG));
    }

    private void signIn(String password) throws Exception {
        // The password is stored Base64-encoded through Encoder, and the remaining ten UserInfo
        // fields are left empty.
        KingwayAccountSdk.setUserInfo(context, new UserInfo("0912345678", Encoder.getBase64Encode(password),
                "", "", "", "", "", "", "", "", "", ""));
    }

    private Intent checkBinding() throws InterruptedException {
        KingwayAccountSdk.checkHardwareBindingWebService(context);
        // Polls up to 300 times, 20 ms apart, about six seconds in all, idling the main looper so
        // the screen start from the answer can be queued.
        for (int i = 0; i < 300 && shadowOf(context).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Removes and returns the queued start; it is null if none came in time, and the caller's
        // getComponent then throws.
        return shadowOf(context).getNextStartedActivity();
    }
}
