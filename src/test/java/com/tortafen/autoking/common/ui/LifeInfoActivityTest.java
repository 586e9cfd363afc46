/*
 * Checks that the life-info hub's grid holds eight tiles and that its first tile, the parking
 * item, starts the parking info screen.
 */
package com.tortafen.autoking.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.parking.ui.UiParkingInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifeInfoActivityTest {

    @Test
    public void lifeInfoHubTileOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LifeInfoActivity hub = Robolectric.buildActivity(LifeInfoActivity.class).setup().get();
        GridView grid = hub.findViewById(R.id.gridview_id);
        assertEquals(8, grid.getAdapter().getCount());

        // getView builds the first tile straight from the adapter with no recycled view, so its
        // button can be clicked directly.
        Button tile = grid.getAdapter().getView(0, null, grid).findViewById(R.id.custom_gridview_button);
        assertEquals(app.getString(R.string.parking_item), tile.getText().toString());
        tile.performClick();
        // Robolectric records the started intent rather than opening the screen, so only its
        // target class is checked.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(UiParkingInfoActivity.class.getName(), started.getComponent().getClassName());
    }
}
