package com.tortafen.autoking.common.gridview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tortafen.autoking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataHelperTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lifeInfoHubTilesOpenTheAppsScreensOrTheNavigationPages() throws Exception {
        ArrayList<IntentItem> tiles = LocalDataHelper.getLifeInfoIntentItemsFromAssets(app);
        assertEquals(8, tiles.size());
        assertEquals(app.getString(R.string.parking_item), tiles.get(0).getLabel());
        assertEquals(R.drawable.apps_btn_parking, tiles.get(0).getIconId());
        for (IntentItem tile : tiles) {
            assertTrue(tile.getLabelId(), tile.getIconId() != 0 && !tile.getLabel().isEmpty());
            if (tile.getPackageName().equals(app.getPackageName())) {
                // the app's own screens are declared
                Intent open = new Intent(Intent.ACTION_MAIN).setClassName(tile.getPackageName(), tile.getClassName());
                assertNotNull(tile.getClassName(), app.getPackageManager().resolveActivity(open, 0));
            } else {
                assertEquals("com.tortafen.naviking3d", tile.getPackageName());
            }
        }
    }
}
