/*
 * Drives the traffic monitor through a simulated 4G drive and checks the screen that shows each
 * app's mobile data for the limit period. The test signs in, installs three apps and gives the
 * server a 1024 MB limit for a 30-day period. It then switches networks and polls so that traffic
 * is counted only while on mobile, and after moving to Wi-Fi it waits until the limit has been
 * stored. The screen must total 4.50 MB: 3 MB for Maps plus 1.5 MB for Radio, without the
 * navigation app's 2 MB, and list the two apps largest first.
 */
package com.tortafen.autoking.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.DataSettingManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficMonitorService;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficRig;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TrafficActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficRig.ShadowUidTrafficStats.class)
public class NetworkTrafficDetectionActivityTest {
    /**
     * One MB is 1,048,576 bytes, so MB / 2 is 524,288 bytes and 1.5 MB shows as "1.50 MB".
     */
    private static final long MB = 1024 * 1024;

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

    @Test
    public void showsEachAppsMobileDataOfThePeriod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrafficRig.signIn(app, server);
        TrafficRig.installApp(app, "com.example.maps", "Maps", 10050);
        TrafficRig.installApp(app, "com.example.radio", "Radio", 10051);
        TrafficRig.installApp(app, "com.tortafen.naviking3d", "NaviKing", 10060);
        long start = 1764590400000L;   // 2025/12/01 noon UTC
        // 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000 added to start.
        long end = start + 30L * 24 * 3600 * 1000;
        TrafficActions.of(server).setLimit(TrafficRig.IMSI, 1024 * MB, start, end);

        // a 4G drive: radio 1.5 MB, maps 3 MB, the navigation app (white list) 2 MB
        TrafficRig.setNetwork(app, -1);
        TrafficMonitorService service = TrafficRig.startService(app);
        TrafficMonitorManager.getInstance(app);
        TrafficRig.idleService(service);
        TrafficRig.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        // This poll on mobile comes before any traffic is set, so the amounts set next are the
        // change the following poll measures.
        TrafficRig.poll(service);
        TrafficRig.setTraffic(10050, 3 * MB, 0);
        // The two amounts given for Radio, 1 MB and 0.5 MB, add up to the 1.5 MB expected on
        // screen.
        TrafficRig.setTraffic(10051, MB, MB / 2);
        TrafficRig.setTraffic(10060, 2 * MB, 0);
        TrafficRig.poll(service);
        TrafficRig.setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // Polling after the switch to Wi-Fi ends the mobile counting, and await blocks until
        // DataSettingManager holds the fetched limit.
        TrafficRig.poll(service);
        TrafficRig.await(() -> DataSettingManager.getLastNetworkTrafficLimit(app) != null);

        NetworkTrafficDetectionActivity activity = Robolectric.buildActivity(NetworkTrafficDetectionActivity.class).setup().get();
        // The service is idled again after the activity starts, so the work the activity asked of
        // it is done before the views are read.
        TrafficRig.idleService(service);

        TextView summary = activity.findViewById(R.id.textView_network_traffic_month_this_month);
        assertEquals(activity.getString(R.string.network_traffic_total_this_month,
                "2025/12/01~2025/12/31", "4.50 MB"),
                summary.getText().toString());

        // largest first; the white-listed navigation app is not listed
        ListView list = activity.findViewById(R.id.listView_apps_network_traffic);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Maps", ((TextView) first.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("3.00 MB", ((TextView) first.findViewById(R.id.textView_app_network_traffic)).getText().toString());
        View second = adapter.getView(1, null, list);
        assertEquals("Radio", ((TextView) second.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("1.50 MB", ((TextView) second.findViewById(R.id.textView_app_network_traffic)).getText().toString());
        // The smaller app's progress bar is still above zero.
        assertTrue(((android.widget.ProgressBar) second.findViewById(R.id.progressBar_network_traffic)).getProgress() > 0);
    }
}
