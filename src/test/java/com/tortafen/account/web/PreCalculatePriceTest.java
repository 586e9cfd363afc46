package com.tortafen.account.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.parse.GetPreCalculatePriceParse;
import com.tortafen.account.web.post.GetPreCalculatePricePost;
import com.tortafen.api.utility.Encoder;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TelematicsActions;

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
public class PreCalculatePriceTest {

    static final String IMSI = "466920123456789";
    static final String PHONE = "0912345678";

    Application context;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("351234567890123");
        shadowOf(telephony).setSubscriberId(IMSI);
        server = StandInServer.start();
        // The price is a member's: the member signs in with the phone account.
        server.accounts.put(PHONE, "secret1");
        KingwayAccountSdk.setUserInfo(context, new UserInfo(PHONE, Encoder.getBase64Encode("secret1"),
                "", "", "", "", "", "", "", "", "", ""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRenewalPriceDependsOnThePlanTheDeviceHolds() throws Exception {
        GetPreCalculatePriceParse parse = WebAgent.getPreCalculatePriceParse(context, new GetPreCalculatePricePost(context));
        assertTrue(parse.getErrorMsg(), parse.isSuccess());
        assertEquals(1490, parse.getPreCalPrice().getPrice());
        assertTrue(parse.getPreCalPrice().getMessage().contains("NT$ 1490"));

        // Once the device holds a platform plan (a test's own call), renewing costs nothing more.
        TelematicsActions.of(server).paid.put(IMSI, Collections.singleton(201));
        parse = WebAgent.getPreCalculatePriceParse(context, new GetPreCalculatePricePost(context));
        assertEquals(0, parse.getPreCalPrice().getPrice());

        // A device that sends no hardware key gets no price.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(null);
        parse = WebAgent.getPreCalculatePriceParse(context, new GetPreCalculatePricePost(context));
        assertFalse(parse.isSuccess());
    }
}
