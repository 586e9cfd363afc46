package com.tortafen.autoking.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.autoking.account.landeto.Api;
import com.tortafen.lib.traffic.trafficmonitorsdk.DataSettingManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TrafficActions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficRig.ShadowUidTrafficStats.class)
public class TrafficMonitorManagerTest {
    private static final long MB = 1024 * 1024;

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TrafficRig keeps state across tests, so it is reset before each one.
        TrafficRig.reset();
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        TrafficRig.signIn(app, server);
        TrafficRig.installApp(app, "com.example.maps", "Maps", 10050);
        TrafficRig.installApp(app, "com.example.radio", "Radio", 10051);
        // a system app of the white list
        TrafficRig.installApp(app, "com.tortafen.naviking3d", "NaviKing", 10060);
        // Starting counters for the three uids; only bytes added on 4G after the baseline poll are
        // expected to count.
        TrafficRig.setTraffic(10050, 1000, 200);
        TrafficRig.setTraffic(10051, 500, 0);
        TrafficRig.setTraffic(10060, 7000, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Finds a package's entry in the uploaded AppData by a linear scan; it returns null when the
     * package is absent, so a caller chaining a getter fails with a NullPointerException.
     */
    private static JSONObject appData(JSONObject traffic, String packageName) throws Exception {
        JSONArray apps = traffic.getJSONArray("AppData");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("AppPackageName").equals(packageName)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void mobileDataIsCountedPerAppAndUploadedWhenLeaving4G() throws Exception {
        // the unit starts before the modem has a connection, then 4G comes up
        TrafficRig.setNetwork(app, -1);
        TrafficMonitorService service = TrafficRig.startService(app);
        TrafficMonitorManager.getInstance(app);
        TrafficRig.idleService(service);
        TrafficRig.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        // This first poll on 4G takes the baseline, so the starting counters set in setUp are not
        // counted.
        TrafficRig.poll(service);

        // on 4G the apps send: maps 3 MB + 2 KB, radio 1 MB, the navigation app 2 MB
        TrafficRig.setTraffic(10050, 1000 + 3 * MB, 200 + 2048);
        TrafficRig.setTraffic(10051, 500 + MB, 0);
        TrafficRig.setTraffic(10060, 7000 + 2 * MB, 0);
        TrafficRig.poll(service);
        // Maps 3 MB + 2048 plus radio 1 MB gives 4 MB + 2048; the navigation app's 2 MB stays out
        // as a white-listed app.
        assertEquals(4 * MB + 2048, service.getTotalNonMarketBytes());

        // back on Wi-Fi the count is written down and backed up to the server
        TrafficRig.setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // Maps adds 6 MB more while on Wi-Fi, which must not count; the upload's 3 MB + 2048 for
        // maps checks that.
        TrafficRig.setTraffic(10050, 1000 + 9 * MB, 200 + 2048);
        TrafficRig.poll(service);
        final TrafficActions traffic = TrafficActions.of(server);
        // The upload runs in the background, so this waits until the server holds a non-zero total
        // for the unit.
        TrafficRig.await(() -> traffic.uploads.containsKey(TrafficRig.IMSI)
                && traffic.uploads.get(TrafficRig.IMSI).optLong("TotalBytes") > 0);

        JSONObject uploaded = traffic.uploads.get(TrafficRig.IMSI);
        assertEquals(3 * MB + 2048, appData(uploaded, "com.example.maps").getLong("TotalBytes"));
        assertFalse(appData(uploaded, "com.example.maps").getBoolean("IsInMarketList"));
        assertEquals(10051, appData(uploaded, "com.example.radio").getInt("Uid"));
        assertEquals(MB, appData(uploaded, "com.example.radio").getLong("TotalBytes"));
        assertTrue(appData(uploaded, "com.tortafen.naviking3d").getBoolean("IsInMarketList"));
        assertEquals(4 * MB + 2048, uploaded.getLong("TotalNonMarketBytes"));
        // The full total adds the white-listed app back: 4 MB + 2048 + 2 MB.
        assertEquals(6 * MB + 2048, uploaded.getLong("TotalBytes"));

        // what was backed up comes back on a restore
        TrafficMonitorManager.getInstance(app).onRestoreTrafficDb(null);
        TrafficRig.await(() -> server.received.contains("GetLatestNetworkTraffic"));
    }

    @Test
    public void limitIsFetchedAndWithoutAPlanEveryAppLoses4G() throws Exception {
        long start = 1764547200000L;
        // A 1024 MB limit whose period ends 30 days after start, 30 × 24 × 3600 × 1000 =
        // 2,592,000,000 ms later.
        TrafficActions.of(server).setLimit(TrafficRig.IMSI, 1024 * MB, start, start + 30L * 24 * 3600 * 1000);
        // registered unit (terms agreed), no value-added plan bought
        KingwayAccountSdk.setPrivacyAndTermsState(app, SettingsManager.User.PrivacyAndTermsState.AGREE);
        KingwayAccountSdk.setAdsClauseState(app, SettingsManager.User.AdsClauseState.DISAGREE);
        // Removes the old log so that rootShellScript finds only scripts run in this test.
        Files.deleteIfExists(StandInHosts.rootShellLog().toPath());

        TrafficRig.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        TrafficMonitorService service = TrafficRig.startService(app);
        TrafficMonitorManager manager = TrafficMonitorManager.getInstance(app);
        TrafficRig.idleService(service);
        TrafficRig.poll(service);

        TrafficRig.await(() -> DataSettingManager.getLastNetworkTrafficLimit(app) != null);
        NetworkTrafficLimit limit = DataSettingManager.getLastNetworkTrafficLimit(app);
        assertEquals(1024 * MB, limit.getLimitBytes());
        assertEquals(start, limit.getStartEpoch());
        assertTrue(limit.hasBuyAnyNetworkBytes());

        // A further poll after the limit has arrived is needed before the mode is checked.
        TrafficRig.poll(service);
        assertEquals(TrafficMonitorManager.LIMIT_4G_OF_ALL_APPS, manager.getCurrentMode());
        assertTrue(SettingsManager.NetworkLimit.is4GLimit(app));
        for (Api.DroidApp droidApp : Api.getApps(app)) {
            assertFalse(droidApp.selected_3g);
        }
        // the rules reach the root shell: on the mobile interfaces every uid is rejected,
        // on Wi-Fi the apps may send
        String script = rootShellScript();
        assertNotNull(script);
        // Traffic out of the mobile interfaces (rmnet+ matches any of them) jumps to the 3g chain,
        // where no owner rule lets a uid through, so everything falls to the reject rule.
        assertTrue(script.contains("iptables -A landeto -o rmnet+ -j landeto-3g"));
        assertFalse(script.contains("landeto-3g -m owner"));
        assertTrue(script.contains("iptables -A landeto-3g -j landeto-reject"));
        // On Wi-Fi, maps' uid 10050 gets a RETURN rule, so it may send.
        assertTrue(script.contains("iptables -A landeto-wifi -m owner --uid-owner 10050 -j RETURN"));
        assertTrue(Api.isEnabled(app));
    }

    /** The last iptables script handed to the root shell. */
    private static String rootShellScript() throws Exception {
        // Keeps only scripts that build the landeto chains and returns the last one, or null when
        // none was run.
        List<String> scripts = new ArrayList<>();
        for (String script : StandInHosts.rootShellScripts()) {
            if (script.contains("iptables -A landeto")) {
                scripts.add(script);
            }
        }
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}
