package com.ts.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.web.model.DeviceInformation;
import com.tortafen.stubs.StandInHeadUnit;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.WidgetActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The head unit's broadcasts to the app: a Bluetooth call asked for by another app, and the
 * firmware versions it answers with, uploaded once all four are known.
 */
@RunWith(RobolectricTestRunner.class)
public class ItsCommonBroadcastReceiverTest {

    /**
     * The subscriber id the telephony shadow reports, which is also the key the uploaded device
     * information is looked up by on the server.
     */
    static final String IMSI = "466920000000002";

    Application app;
    StandInServer server;
    StandInHeadUnit headUnit;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before the ids are set, so the app's reads of the subscriber
        // and device ids are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(IMSI);
        shadowOf(telephony).setDeviceId("358240051111112");
        server = StandInServer.start();
        headUnit = new StandInHeadUnit();
        // Calls the app makes through ITsCommonApi reach this stub, whose btConnected flag each
        // test sets.
        ITsCommonApi.setAidl(headUnit);
    }

    @After
    public void tearDown() {
        ITsCommonApi.clearAidl();
        server.stop();
    }

    void broadcast(Intent intent) {
        // setPackage makes the broadcast explicit to the app, so the app's receiver gets it.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Idling the main looper runs the receiver before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last version request the app sent to the head unit. */
    String lastRequest() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The scan runs from the newest sent intent back, so the most recent request wins; null
        // means no request was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("broadcast_local_request_state".equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("GET_MESSAGE");
            }
        }
        return null;
    }

    @Test
    public void bluetoothCallGoesToTheHeadUnitOnlyWhenAPhoneIsLinked() {
        headUnit.btConnected = true;
        broadcast(new Intent("ITS_COMMON_API_BLUETOOTH_CALL").putExtra("phonenumber", "0223456789"));
        // The first matching intent is the one sent while the phone was linked.
        Intent call = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ItsBroadcastApi.CMD_BLUETOOTH_CALL.equals(i.getStringExtra(ItsBroadcastApi.EXTRA_KEY_CMD)))
                .findFirst().orElse(null);
        assertEquals("0223456789", call.getStringExtra(ItsBroadcastApi.EXTRA_KEY_PHONE_NUMBER));

        headUnit.btConnected = false;
        // With no phone linked, the second number must not be forwarded; instead a toast appears.
        broadcast(new Intent("ITS_COMMON_API_BLUETOOTH_CALL").putExtra("phonenumber", "0287654321"));
        assertEquals(app.getString(R.string.common_bluetooth_not_connected), ShadowToast.getTextOfLatestToast());
        // The count stays at 1, which proves the second call never went to the head unit.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ItsBroadcastApi.CMD_BLUETOOTH_CALL.equals(i.getStringExtra(ItsBroadcastApi.EXTRA_KEY_CMD))).count());
    }

    @Test
    public void firmwareVersionsAreAskedForInTurnAndUploaded() throws Exception {
        // Each reply triggers the next request, so the order HMI, MCU, MEDIA, BT is checked one
        // step at a time.
        ItsCommonBroadcastReceiver.requestTenshiDeviceInfo(app);
        assertEquals("HMI_INFO", lastRequest());
        broadcast(new Intent("broadcast_local_send_state").putExtra("HMI_INFO", "HMI 1.2.3"));
        assertEquals("MCU_INFO", lastRequest());
        broadcast(new Intent("broadcast_local_send_state").putExtra("MCU_INFO", "MCU 4.5"));
        assertEquals("MEDIA_INFO", lastRequest());
        broadcast(new Intent("broadcast_local_send_state").putExtra("MEDIA_INFO", "MEDIA 6"));
        assertEquals("BT_INFO", lastRequest());
        // With only three of the four versions known, nothing has been uploaded yet.
        assertNull(WidgetActions.of(server).deviceInformation.get(IMSI));
        broadcast(new Intent("broadcast_local_send_state").putExtra("BT_INFO", "BT 7.8"));

        WidgetActions state = WidgetActions.of(server);
        // The upload finishes off the test thread. Each round idles the main looper for 100 ms of
        // shadow time and sleeps 50 ms of real time. The loop stops after 200 rounds, about 10 s,
        // or as soon as the IMSI entry appears.
        for (int i = 0; i < 200 && !state.deviceInformation.containsKey(IMSI); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        JSONObject uploaded = state.deviceInformation.get(IMSI);
        assertEquals("HMI 1.2.3", uploaded.getString("firmware"));
        assertEquals("MCU 4.5", uploaded.getString("software"));
        assertEquals("MEDIA 6", uploaded.getString("media"));
        assertEquals("BT 7.8", uploaded.getString("bluetooth"));
        // The HMI version is also what the DeviceInformation singleton holds as its firmware.
        assertEquals(DeviceInformation.getInstance().getFirmware(), uploaded.getString("firmware"));
    }
}
