/*
 * Checks the per-app network access screen, which lists installed apps with a 3G and a Wi-Fi
 * checkbox each, saves choices to the traffic monitor's white list, and on applying hands iptables
 * rules to a root shell. The test installs two apps and starts the traffic monitor so its white
 * list exists, then opens the activity. It ticks Maps' 3G box and clicks Radio's Wi-Fi box, then
 * checks the preferences, the white list and the landeto-3g script. TrafficRig is reset and a
 * server started before the test, and the server is stopped after.
 */
package com.tortafen.autoking.account.landeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.landeto.R;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.manager.WhiteListManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficRig.ShadowUidTrafficStats.class)
public class LandeToActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TrafficRig.reset();
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds every row from the adapter itself and returns the first whose item text equals the
     * label, or null, so it does not depend on which rows the ListView has laid out.
     */
    private static View rowOf(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.itemtext)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listsAppsWithTheirChecksAndSavesA3GChangeToTheWhiteList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrafficRig.installApp(app, "com.example.maps", "Maps", 10050);
        TrafficRig.installApp(app, "com.example.radio", "Radio", 10051);
        // the traffic monitor runs, with its white list
        TrafficRig.startService(app);
        TrafficMonitorManager.getInstance(app);
        // Idling lets the service start and the manager finish setting up before the activity
        // reads the white list.
        ShadowLooper.idleMainLooper();

        LandeToActivity activity = Robolectric.buildActivity(LandeToActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        View maps = rowOf(list, "Maps");
        assertNotNull(maps);
        assertNotNull(rowOf(list, "Radio"));
        // Besides the installed apps, the list has a row for any application.
        assertNotNull(rowOf(list, "(Any application)"));
        CheckBox maps3g = maps.findViewById(R.id.itemcheck_3g);
        assertFalse(maps3g.isChecked());
        // Maps starts with Wi-Fi allowed and 3G not allowed.
        assertTrue(((CheckBox) maps.findViewById(R.id.itemcheck_wifi)).isChecked());

        maps3g.performClick();
        ((CheckBox) rowOf(list, "Radio").findViewById(R.id.itemcheck_wifi)).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = app.getSharedPreferences(WhiteListManager.PREFS_NAME, 0);
        // The 3G tick for Maps is saved to the white list preferences at once, before the apply
        // button is pressed.
        assertEquals("10050", prefs.getString(WhiteListManager.PREF_SPECIFIED_ADD_WHITE_UIDS, ""));
        assertTrue(("|" + WhiteListManager.getInstance(app).getWhiteListString() + "|").contains("|10050|"));

        // The root shell log is cleared first, so the scripts read below come from the apply step.
        Files.deleteIfExists(StandInHosts.rootShellLog().toPath());
        activity.findViewById(R.id.button_open_menu).performClick();
        // The UID lists are joined with "|", and wrapping them in "|" matches whole UIDs:
        // "|10050|" is found in "|10050|10060|" but not in "|100501|".
        assertTrue(("|" + prefs.getString(Api.PREF_3G_UIDS, "") + "|").contains("|10050|"));
        assertFalse(("|" + prefs.getString(Api.PREF_WIFI_UIDS, "") + "|").contains("|10051|"));
        String script = null;
        // The last script that appends to landeto-3g is kept.
        for (String given : StandInHosts.rootShellScripts()) {
            if (given.contains("iptables -A landeto-3g")) {
                script = given;
            }
        }
        assertNotNull(script);
        // That script must let 10050 through on both chains and must have no rule at all for
        // 10051, whose Wi-Fi box was cleared.
        assertTrue(script.contains("iptables -A landeto-3g -m owner --uid-owner 10050 -j RETURN"));
        assertTrue(script.contains("iptables -A landeto-wifi -m owner --uid-owner 10050 -j RETURN"));
        assertFalse(script.contains("--uid-owner 10051"));
        assertTrue(Api.isEnabled(app));
    }
}
