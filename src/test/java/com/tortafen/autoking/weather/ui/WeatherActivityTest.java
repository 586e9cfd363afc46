/*
 * Tests the weather screens and provides the helpers other activity tests call. setPosition feeds
 * a GPS fix through the LocationManager shadow, await polls the main looper for a condition, and
 * text reads a TextView's string under a root view. The first test shows weather for the set
 * position and edits the favourite cities in WeatherFavoriteActivity. It then opens the
 * WeatherActivity started for the first favourite and switches to the second. The second test
 * passes an unknown city name and expects the no-data view and the network error toast.
 */
package com.tortafen.autoking.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.stubs.StandInServer;
import com.tortafen.utility.MyLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherActivityTest {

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

    /** The car's position, as the head unit's GPS reports it. */
    public static void setPosition(Application app, double lat, double lon) throws Exception {
        // MyLocationManager keeps the first LocationManager of the process; each test has its own.
        Field cached = MyLocationManager.class.getDeclaredField("mLocMgr");
        // mLocMgr is private and static, so reflection opens it and sets it with a null target
        // object.
        cached.setAccessible(true);
        cached.set(null, null);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is enabled so that the app finds an active provider when it asks for locations.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // simulateLocation records the fix as the last known location and delivers it to
        // registered listeners.
        shadowOf(lm).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds (the web calls run on their own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in
        // all. idle runs only tasks already due, without advancing the looper clock.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs callbacks posted just as the condition became true; the assertion
        // then fails the test if time ran out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * The found view is cast to TextView, so the id must name a TextView under root or the call
     * throws.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherAtThePositionThenForAFavouriteCity() throws Exception {
        setPosition(app, 24.15, 120.68);   // Taichung
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        View main = weather.findViewById(R.id.linearLayout_main_view);
        await(() -> main.getVisibility() == View.VISIBLE);
        assertEquals("臺中市 西屯區", text(weather.findViewById(R.id.currentHourItem), R.id.textview_weather_city_name));
        assertEquals("27°C", text(weather.findViewById(R.id.currentHourItem), R.id.textview_weather_temperature));
        // Only the ":00" suffix is checked, since the hour shown depends on the current clock.
        assertTrue(text(weather.findViewById(R.id.hourItem_1), R.id.textView_day_hour).endsWith(":00"));

        // Favourites: Kaohsiung and Lienchiang are added, then Lienchiang removed again.
        weather.findViewById(R.id.btn_set_fav).performClick();
        Intent next = shadowOf(weather).getNextStartedActivity();
        WeatherFavoriteActivity favorite = Robolectric.buildActivity(WeatherFavoriteActivity.class, next).setup().get();
        GridView cities = favorite.findViewById(R.id.gridView_cities);
        clickCity(cities, "高雄市");
        // After three clicks 連江縣 ends selected, as the saved string below shows.
        clickCity(cities, "連江縣");
        clickCity(cities, "連江縣");
        clickCity(cities, "連江縣");
        favorite.findViewById(R.id.button_ok).performClick();
        // The favourites are saved as one comma-joined string in click order.
        assertEquals("高雄市,連江縣", com.tortafen.autoking.common.manager.SettingsManager.getFavoriteWeatherCities(app));

        // OK starts a new WeatherActivity, which opens on the first favourite, 高雄市.
        Intent back = shadowOf(favorite).getNextStartedActivity();
        WeatherActivity kaohsiung = Robolectric.buildActivity(WeatherActivity.class, back).setup().get();
        // The city label changes only after the favourite's weather has loaded, so it serves as
        // the wait condition.
        await(() -> text(kaohsiung.findViewById(R.id.currentHourItem), R.id.textview_weather_city_name).equals("高雄市 苓雅區"));
        assertEquals("高雄市", ((Button) kaohsiung.findViewById(R.id.btn_fav_pos1)).getText().toString());
        // Only the favourite shown is highlighted, not My Position as well.
        assertEquals(app.getColor(R.color.Cyan), ((Button) kaohsiung.findViewById(R.id.btn_fav_pos1)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.White), ((Button) kaohsiung.findViewById(R.id.btn_my_position)).getCurrentTextColor());

        // The stand-in has no data for Lienchiang: the no-data view and the network notice.
        kaohsiung.findViewById(R.id.btn_fav_pos2).performClick();
        // The second favourite slot is 連江縣; the no-data view appears once its request has ended.
        await(() -> kaohsiung.findViewById(R.id.textView_no_data).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityNameTheServiceDoesNotKnowShowsNoData() throws Exception {
        // Started with a city name in the intent and no position set.
        Intent intent = new Intent(app, WeatherActivity.class).putExtra(WeatherActivity.BUNDLE_CITY_NAME, "Atlantis");
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        // Waits for any toast, then checks that it is the network error text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.network_connect_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, weather.findViewById(R.id.textView_no_data).getVisibility());
        assertEquals(View.GONE, weather.findViewById(R.id.linearLayout_main_view).getVisibility());
    }

    /**
     * Clicks the grid item whose adapter item equals name; an unknown name fails with an
     * AssertionError.
     */
    static void clickCity(GridView cities, String name) {
        // The grid is measured and laid out at 800 by 2000 px before its item views are made.
        cities.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 800, 2000);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (name.equals(cities.getAdapter().getItem(i))) {
                // getView with a null convertView builds a fresh item view, and performClick runs
                // that view's own click listener, not the grid's item listener.
                cities.getAdapter().getView(i, null, cities).performClick();
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }
}
