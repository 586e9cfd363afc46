/*
 * Tests how WebAgent obtains, caches and sends the pass code to a local test server. setUp grants
 * READ_PHONE_STATE and sets a device id so that an IMEI can be read. It then starts the server
 * with one known account and password and registers a WhoAmI action that echoes the account a pass
 * code belongs to, or fails with -2 without one. Each test signs in by storing a UserInfo with a
 * Base64-encoded password and then asks for a pass code: with the right password, with a wrong
 * one, and with a server that no longer answers.
 */
package com.tortafen.account.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.account.web.parse.GetPassParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.GetPassByPhonePost;
import com.tortafen.account.web.post.NoMessagePost;
import com.tortafen.api.utility.Encoder;
import com.tortafen.api.web.WebServiceApi;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAgentTest {

    static final String PHONE = "0912345678";
    /**
     * getPassCode returns this device id when the server cannot be reached, as the last test
     * checks.
     */
    static final String IMEI = "351234567890123";

    Application context;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        SqliteHelper.clearCache();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        server = StandInServer.start();
        server.accounts.put(PHONE, "secret1");
        // An action that tells whom the pass code it receives was handed to.
        server.on("WhoAmI", call -> call.account() == null
                ? StandInServer.fail(-2, "Pass code error")
                : StandInServer.ok(Collections.singletonMap("account", call.account())));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(String password) throws Exception {
        // Only the password differs between tests; it is Base64-encoded before it is stored, and
        // the other profile fields stay empty.
        KingwayAccountSdk.setUserInfo(context, new UserInfo(PHONE, Encoder.getBase64Encode(password),
                "", "", "", "", "", "", "", "", "", ""));
    }

    @Test
    public void passCodeRoundTrip() throws Exception {
        signIn("secret1");

        // The server records which account each issued code belongs to, and the SDK keeps the
        // GetPass parse, so the code can be checked on both sides.
        String passCode = WebAgent.PassCode.getPassCode(context);
        assertEquals(PHONE, server.passCodes.get(passCode));
        assertEquals(passCode, KingwayAccountSdk.getPassParse(context).getPassCode());

        // The cached pass code goes with the next request; GetPass is not asked again.
        String answer = WebAgent.getRequestResultByAction(context, new NoMessagePost(context), "WhoAmI");
        NoMessageParse parse = new NoMessageParse(answer);
        assertTrue(parse.isSuccess());
        assertTrue(answer.contains(PHONE));
        // GetPass appearing once in the received list shows that the WhoAmI request reused the
        // cached code.
        assertEquals(1, Collections.frequency(server.received, "GetPass"));
    }

    @Test
    public void wrongLoginGivesEmptyPassCodeAndCachesNothing() throws Exception {
        signIn("wrong");

        GetPassParse parse = WebAgent.PassCode.getPassCodeByPhone(context,
                new GetPassByPhonePost(context, PHONE, TokenEncode.getPhoneID("wrong")));
        // -4 is the server's answer to a wrong password, and the parse carries a non-empty error
        // message.
        assertEquals(-4, parse.getResultCode());
        assertFalse(parse.getErrorMsg().isEmpty());

        // No code is handed out and the cached parse's result code is not 1, so no success was
        // stored.
        assertEquals("", WebAgent.PassCode.getPassCode(context));
        assertNotEquals(1, KingwayAccountSdk.getPassParse(context).getResultCode());
        assertTrue(server.passCodes.isEmpty());

        // With no pass code the server refuses the action.
        NoMessageParse refused = new NoMessageParse(
                WebAgent.getRequestResultByAction(context, new NoMessagePost(context), "WhoAmI"));
        assertEquals(-2, refused.getResultCode());
    }

    @Test
    public void serverNotAnsweringFallsBackToImei() throws Exception {
        signIn("secret1");
        // The URL is saved before stopping, so that the server property points WebAgent at an
        // address where nothing listens and the connection fails.
        String url = server.url();
        server.stop();
        System.setProperty(WebServiceApi.SERVER_PROPERTY, url);

        GetPassParse parse = WebAgent.PassCode.getPassCodeByPhone(context,
                new GetPassByPhonePost(context, PHONE, TokenEncode.getPhoneID("secret1")));
        assertFalse(parse.isSuccess());
        // With no answer there is no JSON, so getOriginJsonString is null.
        assertNull(parse.getOriginJsonString());

        // After the failed request getPassCode falls back to the device's IMEI.
        assertEquals(IMEI, WebAgent.PassCode.getPassCode(context));
        assertNotEquals(1, KingwayAccountSdk.getPassParse(context).getResultCode());
    }
}
