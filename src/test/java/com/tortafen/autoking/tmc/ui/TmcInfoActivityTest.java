/*
 * Tests the traffic road-info screens against a local server, reusing WeatherActivityTest's
 * position and polling helpers. A spoken road name opens TmcInfoActivity, whose node strip fills
 * from the server. The test follows the road grid and one node's camera page down to a decoded
 * stream frame. A second test calls VrTmcActionManager.getCurrentKMPTRoadData directly on a
 * hand-built road list to pin how a spoken phrase picks a road. tearDown stops the camera feeds
 * through InfoActions before stopping the server.
 */
package com.tortafen.autoking.tmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.tmc.manager.VrTmcActionManager;
import com.tortafen.autoking.tmc.model.KMPTRoad;
import com.tortafen.autoking.tmc.widget.HorizontalListView;
import com.tortafen.autoking.weather.ui.WeatherActivityTest;
import com.tortafen.stubs.InfoActions;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs on an 800dp by 480dp landscape configuration with native graphics, so resources for that
 * size are used and stream frames decode into real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmcInfoActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Stops the camera feeds the first test started, then the server.
        InfoActions.of(server).stopCameras();
        server.stop();
    }

    @Test
    public void roadListThenNodesThenACameraStream() throws Exception {
        WeatherActivityTest.setPosition(app, 25.0725, 121.5250);   // by the Yuanshan node
        // The VR extra carries the spoken road name that the activity matches against the road
        // list.
        Intent vr = new Intent(app, TmcInfoActivity.class).putExtra("VR", "國道1號南下");
        TmcInfoActivity tmc = Robolectric.buildActivity(TmcInfoActivity.class, vr).setup().get();
        HorizontalListView nodes = tmc.findViewById(R.id.horizon_listview);
        // Six nodes and a received GetKMPTRoadList request must both be seen, so the strip was
        // filled after the road list was fetched.
        WeatherActivityTest.await(() -> nodes.getAdapter() != null && nodes.getAdapter().getCount() == 6
                && server.received.contains("GetKMPTRoadList"));
        assertEquals(app.getString(R.string.tag_north), WeatherActivityTest.text(tmc.getWindow().getDecorView(), R.id.textView_north_west));

        // The road grid offers the highways of the list.
        tmc.onClickSelHighWayBtn(null);
        // The grid is started for a result, so its intent is taken from the for-result queue
        // rather than the plain started-activity queue.
        Intent select = shadowOf(tmc).getNextStartedActivityForResult().intent;
        TmcGridViewSelWayActivity grid = Robolectric.buildActivity(TmcGridViewSelWayActivity.class, select).setup().get();
        GridView roads = grid.findViewById(R.id.gridview_sel_way);
        // Two roads are expected, with 國道3號 second in the grid's adapter.
        assertEquals(2, roads.getAdapter().getCount());
        assertEquals("國道3號", ((KMPTRoad) roads.getAdapter().getItem(1)).getName());

        // Node 3 (Yuanshan) has cameras: its CCTV page lists them, a tap plays the stream.
        nodes.performItemClick(null, 3, 3);
        Intent cctvIntent = shadowOf(tmc).getNextStartedActivity();
        TmcInfoCctvActivity cctv = Robolectric.buildActivity(TmcInfoCctvActivity.class, cctvIntent).setup().get();
        AbsoluteLayout up = cctv.findViewById(R.id.absoluteLayout_speed_up);
        // Waits until GetKMPTCCTVByNodeOld has been received exactly twice and camera buttons have
        // appeared in the speed-up layout.
        WeatherActivityTest.await(() -> server.received.stream().filter("GetKMPTCCTVByNodeOld"::equals).count() == 2
                && up.getChildCount() > 0);
        up.getChildAt(0).performClick();
        ImageView stream = cctv.findViewById(R.id.cctv_image);
        assertEquals(View.VISIBLE, stream.getVisibility());
        // Waits until the image view holds a decoded bitmap 480 pixels wide from the stream.
        WeatherActivityTest.await(() -> stream.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) stream.getDrawable()).getBitmap().getWidth() == 480);
        Bitmap frame = ((BitmapDrawable) stream.getDrawable()).getBitmap();
        assertNotNull(frame);
        // Clicking the widget hides the stream view again.
        cctv.findViewById(R.id.tmc_cctv_widget).performClick();
        assertEquals(View.GONE, stream.getVisibility());

        // A voice road name that is no road, with the road list cached: the last road's nodes.
        TmcInfoActivity unknown = Robolectric.buildActivity(TmcInfoActivity.class, new Intent(vr).putExtra("VR", "台9線")).setup().get();
        HorizontalListView unknownNodes = unknown.findViewById(R.id.horizon_listview);
        WeatherActivityTest.await(() -> unknownNodes.getAdapter() != null && unknownNodes.getAdapter().getCount() == 6);
    }

    @Test
    public void voiceCommandPicksTheLongestRoadNameItContains() {
        KMPTRoad n3 = new KMPTRoad("國道3號", "N3", 3);
        KMPTRoad n1 = new KMPTRoad("國道1號", "N1", 1);
        ArrayList<KMPTRoad> roads = new ArrayList<>(Arrays.asList(n1, n3, new KMPTRoad("國道3號甲", "N3A", 31)));
        // An exact name returns that same KMPTRoad instance.
        assertEquals(n3, VrTmcActionManager.getCurrentKMPTRoadData(roads, "國道3號"));
        // 國道3號甲北上 contains both 國道3號 and 國道3號甲; the longer one wins, giving road id 31.
        assertEquals(31, VrTmcActionManager.getCurrentKMPTRoadData(roads, "國道3號甲北上").getRoadId());
        // A phrase containing no road name yields null rather than a default road.
        assertNull(VrTmcActionManager.getCurrentKMPTRoadData(roads, "台9線"));
    }
}
