/*
 * Runs the remote navigation flow end to end under Robolectric. setUp grants phone-state
 * permission and gives the telephony shadow a subscriber id. It then starts the local server,
 * registers StandInHosts and binds NaviKingEngineApi to the engine's binder. The test posts two
 * reservations through WebAgent, starts the app's query thread and waits for the list dialog to be
 * started. It builds that dialog from the captured intent, confirms the second row and reads back
 * what the engine received. tearDown clears the static engine binding before stopping the server.
 */
package com.tortafen.autoking.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.remote.manager.RemoteNaviListCallback;
import com.tortafen.autoking.remote.manager.RemoteNaviManager;
import com.tortafen.autoking.remote.ui.RemoteNaviListDialogActivity;
import com.tortafen.autoking.remote.web.post.InsertReservedNaviPost;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInNaviEngine;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.WidgetActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Remote navigation: a destination reserved on the server is found by the app's poll, listed in
 * the dialog, handed to the navigation engine when chosen, and the list is then cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteNaviListTest {

    /**
     * This is the subscriber id the telephony shadow reports, and the server keys the reservations
     * by this same value, as state.reservedNavis.get(IMSI) shows.
     */
    static final String IMSI = "466920000000003";

    Application app;
    StandInServer server;
    StandInNaviEngine engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before anything else, because reading the subscriber id requires
        // READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(IMSI);
        shadowOf(telephony).setDeviceId("358240051111113");
        server = StandInServer.start();
        StandInHosts.register(app);
        engine = StandInHosts.naviEngine;
        // The engine's onBind binder is wrapped by the generated AIDL Stub.asInterface and set on
        // NaviKingEngineApi, so the app's engine calls land in StandInNaviEngine within the same
        // process.
        NaviKingEngineApi.setAidl(com.tortafen.service.NaviKingA5i3DPlusEngineAidl.Stub.asInterface(engine.onBind(new Intent())));
    }

    @After
    public void tearDown() {
        NaviKingEngineApi.clearAidl();
        server.stop();
    }

    /**
     * Each round advances the main looper's clock by 100 ms and sleeps 50 ms, for at most 200
     * rounds (about 20 s of looper time and 10 s of wall time). This lets both background threads
     * and delayed posts run. On timeout it returns silently, leaving the caller's own assertion to
     * fail.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void reservedDestinationIsListedNavigatedToAndCleared() throws Exception {
        WidgetActions state = WidgetActions.of(server);
        WebAgent.insertReservedNavi(app, new InsertReservedNaviPost(IMSI, "Taipei 101", 25.033964, 121.564468,
                "Taipei", "Xinyi", "No. 7, Xinyi Rd. Sec. 5", "", 0));
        WebAgent.insertReservedNavi(app, new InsertReservedNaviPost(IMSI, "Songshan Airport", 25.069, 121.552,
                "Taipei", "Songshan", "No. 340-9, Dunhua N. Rd.", "", 0));
        // The count is asserted right after the calls, so both inserts have reached the server by
        // the time they return.
        assertEquals(2, state.reservedNavis.get(IMSI).size());
        // Maps the second reservation's address to road id 4711, which is expected as the engine's
        // target road once that entry is chosen.
        engine.roadIds.put("No. 340-9, Dunhua N. Rd.", 4711);

        // One round of the app's poll finds them and opens the list.
        RemoteNaviManager.startRemoteNaviQueryThread(app, new RemoteNaviListCallback(app));
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the list opens", opened);
        assertEquals(RemoteNaviListDialogActivity.class.getName(), opened.getComponent().getClassName());

        // The started intent only records the request, so the dialog activity is built from it
        // here; the controller is kept to drive pause, stop and destroy at the end.
        ActivityController<RemoteNaviListDialogActivity> controller = Robolectric.buildActivity(RemoteNaviListDialogActivity.class, opened).setup();
        RemoteNaviListDialogActivity dialog = controller.get();
        // isRunning is a static flag: true once the activity is set up and, as checked at the end,
        // false after destroy.
        assertTrue(RemoteNaviListDialogActivity.isRunning());
        ListView list = dialog.findViewById(R.id.listview_remote_navi);
        assertEquals(2, list.getAdapter().getCount());

        // The second one is chosen from the list shown and confirmed: the engine navigates there.
        assertTrue(list.isShown());
        // Position 1 is the second reservation, Songshan Airport; the item view comes from the
        // adapter because performItemClick needs a child view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(app.getString(R.string.remote_navi_confirm_content, "Songshan Airport"),
                ((TextView) dialog.findViewById(R.id.textview_poi_name_clicked)).getText().toString());
        dialog.findViewById(R.id.button_clicked_confirm).performClick();
        assertEquals("Songshan Airport", engine.targetName);
        assertEquals(25.069, engine.targetLat, 1e-6);
        // 4711 is the id mapped to this entry's address above.
        assertEquals(4711, engine.targetRoadId);

        // The dialog closes a second later and the server's list is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(dialog.isFinishing());
        // Finishing alone does not run the lifecycle under Robolectric, so pause, stop and destroy
        // are driven by hand before isRunning is checked.
        controller.pause().stop().destroy();
        assertFalse(RemoteNaviListDialogActivity.isRunning());
        // The clearing request runs off the main thread; because waitFor never fails, the
        // assertion after it does the checking.
        waitFor(() -> !state.reservedNavis.containsKey(IMSI));
        assertFalse(state.reservedNavis.containsKey(IMSI));
    }
}
