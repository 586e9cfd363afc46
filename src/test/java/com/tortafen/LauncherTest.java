/*
 * Drives Launcher.run under Robolectric and checks what it leaves behind: PNG captures written
 * into a JUnit temporary folder, the activity it returns, and the home-screen widget it places.
 * Each call passes null for the second argument and the folder as the fourth; the first argument
 * "3" leads to a CarServiceActivity capture, and a class name as the third returns that activity.
 * The last test records terms consent before a plain run, then taps the widget's navi view and
 * reads the activity start it queues.
 */
package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.autoking.R;
import com.tortafen.autoking.account.ui.NetworkTrafficDetectionActivity;
import com.tortafen.autoking.widget.WidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * NATIVE graphics mode makes views draw real pixels through the platform graphics code, which the
 * PNG captures depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /**
     * Each test gets a fresh empty folder, so the file checks only see files written by this run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsTheWidgetAndOpensThePageAskedFor() throws Exception {
        Launcher.run("3", null, null, folder.getRoot());
        // File.length() is 0 for a missing file, so this one check covers both that the capture
        // exists and that it holds bytes.
        assertTrue(new File(folder.getRoot(), "widget.png").length() > 0);
        assertTrue(new File(folder.getRoot(), "CarServiceActivity.png").length() > 0);
    }

    @Test
    public void aPlainStartBringsTheNetworkUpSoTheTrafficPageOpens() throws Exception {
        // The returned object is the activity the run ended on, checked by type rather than by
        // name.
        assertTrue(Launcher.run(null, null, NetworkTrafficDetectionActivity.class.getName(), folder.getRoot())
                instanceof NetworkTrafficDetectionActivity);
    }

    @Test
    public void theWidgetsNaviButtonOpensTheNavigationApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a unit that agreed to the terms on its first run
        KingwayAccountSdk.setPrivacyAndTermsState(app, SettingsManager.User.PrivacyAndTermsState.AGREE);
        // With all selectors null, the consent recorded above is the only state that differs from
        // the plain start of the previous test.
        Launcher.run(null, null, null, folder.getRoot());
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Takes the first widget id bound to WidgetProvider; if the run placed no widget the array
        // is empty and this throws.
        int id = widgets.getAppWidgetIds(new ComponentName(app, WidgetProvider.class))[0];
        // The shadow returns the view inflated for that widget id, so clicking the navi view runs
        // the click action the widget set on it.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.textView_navi).performClick();
        // getNextStartedActivity removes the first queued start and returns null if nothing was
        // started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.tortafen.naviking3d", "com.tortafen.OpeningActivity"), opened.getComponent());
    }
}
