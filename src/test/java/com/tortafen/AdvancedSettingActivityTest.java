/*
 * Robolectric tests that drive AdvancedSettingActivity as a user would. They click rows, pick
 * items in the dialogs it opens, move seek bars and send it broadcasts. They then check the saved
 * settings, the broadcasts the activity sends and the lines passed to the root shell that
 * StandInHosts logs. Helpers fetch the latest dialog and the last broadcast of an action, and the
 * tests idle the main looper so posted and delayed work runs before each assertion.
 */
package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortafen.account.utility.ACTION_NAME;
import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.stubs.StandInHosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedSettingActivityTest {

    Application context;

    @Before
    public void setUp() throws Exception {
        // Clears SqliteHelper's cache and the shell log, so no test sees data or commands left by
        // another.
        SqliteHelper.clearCache();
        Files.deleteIfExists(StandInHosts.rootShellLog().toPath());
        context = RuntimeEnvironment.getApplication();
    }

    /** The head unit's own app, whose version decides whether the ACC-off waiting time shows. */
    private void installHeadUnit(String versionName) {
        // Registers the head unit's package in the shadow package manager. It must happen before
        // start(): the second test shows the row hidden without it and shown with version 2.0.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ts.MainUI";
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private AdvancedSettingActivity start() {
        // setup() takes the activity through create, start and resume, so its start-up broadcasts
        // have already been sent when this returns.
        return Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last match, so a test sees the newest broadcast of an action; returns null
        // when none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private static View row(AdvancedSettingActivity activity, int itemId) {
        // The row's inner layout is the view that takes the click.
        return activity.findViewById(itemId).findViewById(R.id.advanced_setting_layout);
    }

    private static void chooseInList(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the dialog's view tree depth first; for a dialog without a list this gives
        // null, and the click that follows fails.
        ListView list = findListView(dialog.getWindow().getDecorView());
        shadowOf(list).performItemClick(position);
        // Runs the work the item click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the root shell was given the command line. */
    private static boolean shellRan(String cmd) throws Exception {
        // Needs an exact match of a whole shell line.
        return StandInHosts.rootShellScripts().contains(cmd);
    }

    @Test
    public void switchesReachTheirBroadcastsAndSettings() {
        AdvancedSettingActivity activity = start();

        // On start: the G-sensor level and the VR wake-up value are asked for, the title is set.
        assertEquals("GET_GSENSOR", lastBroadcast(ACTION_NAME.BROADCAST_REQUEST_INFO_STATE).getStringExtra("GET_MESSAGE"));
        assertNotNull(lastBroadcast(ACTION_NAME.REQUEST_WAKEUP_VALUE));
        // Start-up also asks for the title to be set.
        assertNotNull(lastBroadcast(AdvancedSettingActivity.ACTION_SET_TITLE));

        // VR mode: "only touch" is saved and sent to the VR app.
        row(activity, R.id.voice_recog_item).performClick();
        // Position 2 is the touch-only wake-up mode.
        chooseInList(2);
        assertEquals(2, SettingsManager.getAutokingVRMode(context));
        Intent vr = lastBroadcast(ACTION_NAME.START_VR_SERVICE);
        assertEquals(2, vr.getIntExtra("Mode", -1));
        assertEquals("set_vr_status", vr.getStringExtra("action"));
        assertEquals("僅觸控喚醒", ((TextView) activity.findViewById(R.id.voice_recog_item)
                .findViewById(R.id.advanced_setting_content)).getText().toString());

        // VR wake-up sensitivity: the VR app's value is the inverse of the bar.
        context.sendBroadcast(new Intent(ACTION_NAME.RESPONSE_WAKEUP_VALUE).putExtra("wakeup_value", 30));
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar wakeup = activity.findViewById(R.id.voice_recog_wakeup_value_item).findViewById(R.id.advanced_setting_seekbar);
        // The reply of 30 shows as 100 - 30 = 70, and moving the bar to 80 sends 100 - 80 = 20.
        assertEquals(70, wakeup.getProgress());
        wakeup.setProgress(80);
        shadowOf(wakeup).getOnSeekBarChangeListener().onStopTrackingTouch(wakeup);
        assertEquals(20, lastBroadcast(ACTION_NAME.SET_WAKEUP_VALUE).getIntExtra("wakeup_value", -1));

        // G-sensor level: the head unit's value is shown; once unlocked a new level is written.
        context.sendBroadcast(new Intent(ACTION_NAME.BROADCAST_SEND_INFO_STATE).putExtra("GET_GSENSOR", 150));
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar gsensor = activity.findViewById(R.id.gsensor_value_item).findViewById(R.id.advanced_setting_seekbar);
        // A level of 150 from the head unit shows as progress 26.
        assertEquals(26, gsensor.getProgress());
        // A new level can be written only after this change is unlocked.
        SettingsManager.setChangeGsensorValueEnable(context, true);
        gsensor.setProgress(0);
        shadowOf(gsensor).getOnSeekBarChangeListener().onStopTrackingTouch(gsensor);
        // Progress 0 is sent as level 255.
        assertEquals(255, lastBroadcast(ACTION_NAME.BROADCAST_REQUEST_INFO_STATE).getIntExtra("SET_GSENSOR", -1));
        // The bar stays disabled until the head unit reports the new level back.
        assertFalse(gsensor.isEnabled());
        // Read back: the head unit took the value, so the bar is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("GET_GSENSOR", lastBroadcast(ACTION_NAME.BROADCAST_REQUEST_INFO_STATE).getStringExtra("GET_MESSAGE"));
        context.sendBroadcast(new Intent(ACTION_NAME.BROADCAST_SEND_INFO_STATE).putExtra("GET_GSENSOR", 255));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gsensor.isEnabled());
    }

    @Test
    public void accOffWaitingTimeShowsOnNewerHeadUnitAndRebootsOnChange() throws Exception {
        // With no head unit package installed, the waiting time row stays hidden.
        assertEquals(View.GONE, start().findViewById(R.id.acc_off_waiting_time_item).getVisibility());

        installHeadUnit("2.0");
        AdvancedSettingActivity activity = start();
        // With version 2.0 installed, the row shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acc_off_waiting_time_item).getVisibility());
        row(activity, R.id.acc_off_waiting_time_item).performClick();
        // Item 0 stores true.
        chooseInList(0);
        assertTrue(SettingsManager.getAccOffWaitingTime(context));
        // The reboot is delayed: none runs at once, and one runs after two seconds of looper time.
        assertFalse(shellRan("reboot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shellRan("reboot"));
    }

    @Test
    public void rebootAndFactoryResetFollowThrough() throws Exception {
        AdvancedSettingActivity activity = start();

        row(activity, R.id.reboot_item).performClick();
        confirm();
        assertTrue(shellRan("reboot"));

        // Not logged in: a confirmation, then the head unit is told to reset.
        row(activity, R.id.system_restore_item).performClick();
        confirm();
        Intent reset = lastBroadcast(ACTION_NAME.ITS_SEND_CND);
        // The command travels in the ITS_SEND_CND broadcast under EXTRA_KEY_CMD.
        assertEquals(ItsBroadcastApi.CMD_FACTORY_RESET, reset.getStringExtra(ItsBroadcastApi.EXTRA_KEY_CMD));
    }

    @Test
    public void hiddenTapsOpenFactorySettings() {
        AdvancedSettingActivity activity = start();
        View lockIcon = activity.findViewById(R.id.gsensor_value_item).findViewById(R.id.advanced_setting_title_icon);
        // Three taps on the lock icon open nothing; the fourth starts FactorySettingActivity.
        for (int i = 0; i < 3; i++) {
            lockIcon.performClick();
        }
        // getNextStartedActivity returns null while no activity has been started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        lockIcon.performClick();
        assertEquals(FactorySettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
