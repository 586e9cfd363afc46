package com.tortafen.autoking.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.widget.ListView;

import com.tortafen.autoking.R;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.VersionActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionRecordActivityTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("466920000000001");
        shadowOf(telephony).setDeviceId("351234567890123");
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView showRecords() {
        VersionRecordActivity activity = Robolectric.buildActivity(VersionRecordActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listView_version_record);
        // Polls for up to ten seconds, idling the main looper every 50 ms, until the answer sets
        // the adapter. On a timeout or an interrupt it returns the list anyway, and the assertions
        // then fail on the missing adapter.
        long end = System.currentTimeMillis() + 10000;
        while (listView.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return listView;
    }

    @Test
    public void versionRecordsOfThisAppAreListed() throws Exception {
        VersionActions.of(server).versions.add(new JSONObject().put("PackageName", "com.tortafen.autoking")
                .put("VersionCode", 3).put("VersionName", "1.2.0").put("ReleaseDate", "2026/12/01").put("Description", "Mail tabs."));

        ListView listView = showRecords();

        // Three rows with one added means two come from the server's own records, and the added
        // one, the newest, is expected first.
        assertEquals(3, listView.getAdapter().getCount());
        Map<?, ?> newest = (Map<?, ?>) listView.getAdapter().getItem(0);
        // The title joins the version name and the release date with two spaces.
        assertEquals("1.2.0  2026/12/01", newest.get("title"));
        assertEquals("Mail tabs.", newest.get("description"));
    }
}
