package com.tortafen.autoking.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.tortafen.autoking.R;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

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
    public void aroundTmcShowsTheTrafficAroundTheCar() throws Exception {
        WeatherActivityTest.setPosition(app, 25.0725, 121.5250);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntentAroundTmc(app)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The coordinates go into the query with six decimals, so 25.0725 becomes 25.072500 and
        // 121.5250 becomes 121.525000.
        assertEquals(server.url() + "tmc.traffic.example/wa_tmc/AroundTmc?lat=25.072500&lon=121.525000", url);
        assertEquals(app.getString(R.string.around_tmc_item), page.getTitle().toString());
    }
}
