package com.tortafen.stubs;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for the head unit's platform where Robolectric's own shadows differ from it (named in
 * src/test/resources/robolectric.properties, so runs and tests all get them).
 */
public class DeviceShadows {

    /**
     * The app targets SDK 22, where the platform still takes GPS status listeners; Robolectric's
     * location manager refuses them on every app from SDK 30 on.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // The listener is dropped and never called; the platform registers it for updates.
            return true;
        }
    }

    /**
     * Robolectric's TabHost keeps the tabs out of the TabWidget, where the screens read them; this
     * leaves TabHost as the platform has it.
     */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }
}
