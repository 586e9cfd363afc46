package com.tortafen.account.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.tortafen.account.utility.Sqlite.SqliteHelper;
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
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUnitGetsItsOwnPassCodeByItsImsi() {
        assertEquals("", KingwayAccountSdk.getPasscodeByDeviceId(context));

        shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId("466920123456789");
        String passCode = KingwayAccountSdk.getPasscodeByDeviceId(context);
        assertEquals("", server.passCodes.get(passCode));
        assertFalse(KingwayAccountSdk.isLogined(context));
    }
}
