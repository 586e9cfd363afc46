package com.tortafen.autoking.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortafen.autoking.versionupdate.ClientUpdate;
import com.tortafen.stubs.StandInHosts;
import com.tortafen.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemVersionUpdateManagerTest {

    Application context;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("466920000000001");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("351234567890123");
        server = StandInServer.start();
        // Without this reset getInstance would hand back the previous test's manager, whose
        // handler thread tearDown has already quit.
        SystemVersionUpdateManager.sInstance = null;
    }

    @After
    public void tearDown() {
        // Relies on the test having built the manager through check, since setUp leaves sInstance
        // null.
        SystemVersionUpdateManager.sInstance.mHandlerThread.quit();
        server.stop();
    }

    /** The versions installed: this app and the installer (the server holds 2 and 3). */
    private void install(int appVersion, int installerVersion) {
        // Changes the package info Robolectric already holds for this app, so appVersion becomes
        // this app's versionCode.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = appVersion;
        PackageInfo installer = new PackageInfo();
        installer.packageName = SystemVersionUpdateManager.INSTALLER_PACKAGE_NAME;
        installer.versionCode = installerVersion;
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        shadowOf(context.getPackageManager()).installPackage(installer);
    }

    private SystemVersionUpdateManager check() {
        SystemVersionUpdateManager manager = SystemVersionUpdateManager.getInstance(context);
        manager.checkVersion();
        // The manager works on mHandlerThread; idling its looper runs the queued work before the
        // test reads the saved offer and download reference.
        shadowOf(manager.mHandlerThread.getLooper()).idle();
        return manager;
    }

    @Test
    public void newerVersionIsDownloadedOfferedAndInstalled() throws Exception {
        // The app is at 1 and the installer at 3, against the server's 2 and 3, so only the app is
        // behind and exactly one offer, version 2, is expected.
        install(1, 3);
        SystemVersionUpdateManager manager = check();

        List<ClientUpdate> offered = SettingsManager.SystemVersion.getPrefSystemVersionClientUpdateInfos(context);
        assertEquals(1, offered.size());
        assertEquals(2, offered.get(0).getVersionCode());
        assertEquals("1.1.0", offered.get(0).getVersionName());

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept as a string preference; parsed, it keys the request queued on
        // the shadow download manager.
        long reference = Long.parseLong(SettingsManager.SystemVersion.getPrefSystemVersionDownloadReference(context));
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(reference);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals(offered.get(0).getApkUrl(), shadowRequest.getUri().toString());

        // The download manager finishes the file and says so.
        File apk = new File(shadowRequest.getDestination().getPath());
        // The shadow download manager fetches nothing, so the test creates the empty file at the
        // requested destination itself.
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, reference));
        // Idled in this order so that work the receiver queues on the manager's thread runs before
        // the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager.mHandlerThread.getLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification text names the offered version, 1.1.0 here.
        assertTrue(shadowOf(notifications.get(0)).getContentText().toString().contains("1.1.0"));

        // Tapping the offer installs the download.
        notifications.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager.mHandlerThread.getLooper()).idle();
        assertTrue(StandInHosts.rootShellScripts().contains("pm install -r " + apk.getAbsolutePath()));
    }
}
