/*
 * Exercises the factory-mode screen under Robolectric against SIM, modem and Android ids faked in
 * setUp. The tests cover the id labels and barcodes shown once phone-state permission is granted,
 * and the broadcast that opens the screen. They also cover the map-database copy from a fixed USB
 * folder into external storage, and the offline-mode button. The copy tests create and remove real
 * files at USB_MAP, so both need that folder absent at their start. The success test cleans up in
 * a finally block through deleteRecursive.
 */
package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.account.utility.ACTION_NAME;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.widget.MapDbCopyDialog;
import com.tortafen.autoking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Config replaces the manifest's application class with a plain android.app.Application for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryModeActivityTest {

    /** The USB stick's map folder the dialog copies from (a fixed path in the code). */
    static final File USB_MAP = new File("/storage/udisk1/LocalKingMap");

    Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow TelephonyManager returns these ids in place of device values, and the
        // activity reads them for its labels and barcodes.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("466920000000001");
        shadowOf(telephony).setDeviceId("351234567890123");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void showsTheIdsWithBarcodesOncePhoneStateIsAllowed() {
        // This activity is built before the permission is granted, so it shows an empty IMSI
        // label.
        FactoryModeActivity denied = Robolectric.buildActivity(FactoryModeActivity.class).setup().get();
        assertEquals("", ((TextView) denied.findViewById(R.id.textView_imsi)).getText().toString());

        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FactoryModeActivity activity = Robolectric.buildActivity(FactoryModeActivity.class).setup().get();
        assertEquals("IMSI：466920000000001", ((TextView) activity.findViewById(R.id.textView_imsi)).getText().toString());
        assertEquals("IMEI：351234567890123", ((TextView) activity.findViewById(R.id.textView_imei)).getText().toString());
        assertEquals("Android ID：a1b2c3d4e5f60718", ((TextView) activity.findViewById(R.id.textView_android_id)).getText().toString());
        // Each of the three barcode images must be a bitmap 600 pixels wide. The cast to
        // BitmapDrawable fails if an image holds another kind of drawable.
        for (int id : new int[]{R.id.imageView_bar_code_imsi, R.id.imageView_bar_code_imei, R.id.imageView_bar_code_android_id}) {
            BitmapDrawable barcode = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
            assertEquals(600, barcode.getBitmap().getWidth());
        }
    }

    @Test
    public void factoryModeBroadcastOpensIt() {
        context.registerReceiver(new FactoryModeReceiver(), new android.content.IntentFilter(ACTION_NAME.AUTOKING_FACTORY_MODE_ACTIVITY));
        context.sendBroadcast(new Intent(ACTION_NAME.AUTOKING_FACTORY_MODE_ACTIVITY));
        // Broadcasts are delivered on the main looper, so it is idled before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(FactoryModeActivity.class.getName(), started.getComponent().getClassName());
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity, as a receiver's is.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void mapCopyWithoutUsbFolderFails() {
        // A folder left from another run would make this test copy instead of fail.
        assertFalse(USB_MAP.exists());
        FactoryModeActivity activity = Robolectric.buildActivity(FactoryModeActivity.class).setup().get();
        // Passes null as the clicked view, because the handler is called directly rather than
        // through a button.
        activity.onClickCopyMapDb(null);

        // The dialog reports the missing folder by switching its ViewFlipper child.
        MapDbCopyDialog dialog = (MapDbCopyDialog) ShadowDialog.getLatestDialog();
        assertEquals(MapDbCopyDialog.VIEWFLIPPER_CHILD_NOT_FOUND_USB_DB,
                ((ViewFlipper) dialog.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "LocalKingMap").exists());
    }

    @Test
    public void mapCopyFromUsbFolderCopiesTheTree() throws Exception {
        // Picks what the finally block deletes: USB_MAP alone when its grandparent already exists,
        // else that grandparent, which the mkdirs below then creates.
        File created = USB_MAP.getParentFile().getParentFile().exists() ? USB_MAP : USB_MAP.getParentFile().getParentFile();
        // mkdirs returns false when the folder already exists, so a tree left from an earlier run
        // fails the test here, before anything is copied.
        assertTrue(new File(USB_MAP, "MAP/SND").mkdirs());
        try {
            try (FileOutputStream out = new FileOutputStream(new File(USB_MAP, "MAP/map.db"))) {
                out.write("map data".getBytes(StandardCharsets.UTF_8));
            }
            try (FileOutputStream out = new FileOutputStream(new File(USB_MAP, "MAP/SND/speedOver.vaw"))) {
                // Writes 20000 zero bytes so that the copied file's length can be checked exactly.
                out.write(new byte[20000]);
            }
            FactoryModeActivity activity = Robolectric.buildActivity(FactoryModeActivity.class).setup().get();
            activity.onClickCopyMapDb(null);
            MapDbCopyDialog dialog = (MapDbCopyDialog) ShadowDialog.getLatestDialog();
            // The success child is already shown when onClickCopyMapDb returns, while the progress
            // text is polled for below.
            assertEquals(MapDbCopyDialog.VIEWFLIPPER_CHILD_SUCCESS,
                    ((ViewFlipper) dialog.findViewById(R.id.viewFlipper)).getDisplayedChild());

            TextView progress = dialog.findViewById(R.id.textView_progress);
            // Polls for up to 10 seconds of real time. Each pass sleeps 20 ms and idles the main
            // looper, so progress updates posted to it reach the text view.
            long end = System.currentTimeMillis() + 10000;
            while (!"100%".contentEquals(progress.getText()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("100%", progress.getText().toString());
            // Below its root, the source tree holds four entries: the MAP and SND folders and the
            // two files.
            assertEquals("4/4", ((TextView) dialog.findViewById(R.id.textView_total_file_count)).getText().toString());
            File dst = new File(Environment.getExternalStorageDirectory(), "LocalKingMap");
            assertEquals("map data", new String(Files.readAllBytes(new File(dst, "MAP/map.db").toPath()), StandardCharsets.UTF_8));
            assertEquals(20000, new File(dst, "MAP/SND/speedOver.vaw").length());
        } finally {
            // Removes the test's folders even when an assertion fails, so the next run's mkdirs
            // and the missing-folder test start without them.
            deleteRecursive(created);
        }
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    @Test
    public void offlineModeResetsTermsAndRestartsTheWidget() {
        // Both states start as AGREE, so the reset to INIT checked below is visible.
        KingwayAccountSdk.setPrivacyAndTermsState(context, SettingsManager.User.PrivacyAndTermsState.AGREE);
        KingwayAccountSdk.setAdsClauseState(context, SettingsManager.User.AdsClauseState.AGREE);
        FactoryModeActivity activity = Robolectric.buildActivity(FactoryModeActivity.class).setup().get();
        activity.onClickOfflineMode(null);
        // Becomes true if any broadcast sent so far carries the init-widget action, and the |=
        // keeps a match once one is found.
        boolean initWidget = false;
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            initWidget |= ACTION_NAME.ACTION_INIT_WIDGET.equals(intent.getAction());
        }
        assertTrue(initWidget);
        assertTrue(activity.isFinishing());
        // After offline mode the activity finishes, and the next activity started carries the HOME
        // category.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(SettingsManager.User.PrivacyAndTermsState.INIT.getValue(), KingwayAccountSdk.getPrivacyAndTermsState(context));
        assertEquals(SettingsManager.User.AdsClauseState.INIT.getValue(), KingwayAccountSdk.getAdsClauseState(context));
    }
}
