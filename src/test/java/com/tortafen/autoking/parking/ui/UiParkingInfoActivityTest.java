/*
 * Exercises the car-park list activity against a local server, using the position and polling
 * helpers from WeatherActivityTest. The first test waits for rows beyond the list's header views,
 * then checks the distance order. It then checks that the map marker reported by the page is the
 * lot navigated to, and the re-sort by free stalls through the sort dialog. Finally it checks the
 * navigation intent built from the chosen lot's coordinate fields. The second test places the car
 * where no lot is near and waits for the no-data page.
 */
package com.tortafen.autoking.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.widget.XListView;
import com.tortafen.autoking.parking.model.ParkingData;
import com.tortafen.autoking.weather.ui.WeatherActivityTest;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiParkingInfoActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carParksNearThePositionNearestFirstThenNavigate() throws Exception {
        WeatherActivityTest.setPosition(app, 25.0478, 121.5170);   // Taipei Main Station
        UiParkingInfoActivity parking = Robolectric.buildActivity(UiParkingInfoActivity.class).setup().get();
        XListView list = parking.findViewById(R.id.listview);
        // The adapter counts header views too, so data rows exist only once the count exceeds
        // getHeaderViewsCount(); await fails the test if that does not happen within its polling
        // limit.
        WeatherActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());

        ListAdapter adapter = list.getAdapter();
        // This is the index of the first data row, and every item below is read at an offset from
        // it.
        int first = list.getHeaderViewsCount();
        assertEquals(4, adapter.getCount() - first);
        assertEquals("臺北車站地下停車場", ((ParkingData) adapter.getItem(first)).getName());
        assertEquals("華山停車場", ((ParkingData) adapter.getItem(first + 3)).getName());

        // On the map, the marker tapped (the nearest lot, marker 0) is the one navigated to.
        ParkingData nearest = (ParkingData) adapter.getItem(first);
        parking.onClickMapBtn(null);
        WebView map = parking.findViewById(R.id.webview);
        // The page-finished and console callbacks are invoked by hand because Robolectric's
        // WebView runs no page script; the console message "0" is the page reporting marker 0.
        shadowOf(map).getWebViewClient().onPageFinished(map, map.getUrl());
        shadowOf(map).getWebChromeClient().onConsoleMessage(new ConsoleMessage("0", "", 0, ConsoleMessage.MessageLevel.LOG));
        parking.onClickNaviBtn(null);
        // Coordinates are formatted with six decimals in Locale.ROOT, so the decimal separator is
        // a dot whatever the default locale.
        assertEquals(Uri.parse(String.format(Locale.ROOT, "naviking3d://navigate?lat=%.6f&lon=%.6f",
                Double.valueOf(nearest.lat), Double.valueOf(nearest.lon))), shadowOf(parking).getNextStartedActivity().getData());
        parking.onClickMapBtn(null);

        // Sorted by free stalls: most first, the lot without a live count last.
        parking.onClickSortBtn(null);
        // The adapter captured before sorting is read again, so these checks rely on the sort
        // changing what that same adapter returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_stall).performClick();
        assertEquals("華山停車場", ((ParkingData) adapter.getItem(first)).getName());
        assertEquals("北門廣場停車場", ((ParkingData) adapter.getItem(first + 3)).getName());

        // The navigation app is asked to route to the car park chosen.
        parking.mParkingLat = "25.0480";
        parking.mParkingLon = "121.5170";
        parking.onClickNaviBtn(null);
        Intent navi = shadowOf(parking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        assertEquals(Uri.parse("naviking3d://navigate?lat=25.048000&lon=121.517000"), navi.getData());
        // Only the presence of this boolean extra, set to true, is checked on the navigation
        // intent.
        assertTrue(navi.getBooleanExtra("FROM_NAVIKING_A5I_3D_PLUS", false));
    }

    @Test
    public void noCarParkNearShowsTheNoDataPage() throws Exception {
        WeatherActivityTest.setPosition(app, 23.9872, 121.6015);   // Hualien
        UiParkingInfoActivity parking = Robolectric.buildActivity(UiParkingInfoActivity.class).setup().get();
        ViewFlipper flipper = parking.findViewById(R.id.viewFlipper);
        // Child 3 of the flipper is the no-data page. Also waiting for the GetParkingByLBS request
        // ties the empty page to the server query rather than to the activity's starting state.
        WeatherActivityTest.await(() -> server.received.contains("GetParkingByLBS") && flipper.getDisplayedChild() == 3);
    }
}
