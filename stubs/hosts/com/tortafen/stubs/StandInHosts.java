package com.tortafen.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.tortafen.IKKBOXPlaybackServiceSdkHelper;
import com.tortafen.ITsCommonSdkHelper;
import com.tortafen.NaviKingSdkHelper;
import com.ts.main.common.MainUI;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the stand-in host apps for binding under Robolectric: the navigation engine, the KKBOX
 * playback service, the launcher's member-password service, and for the head unit's ITsCommon the
 * app's own stand-in MainUI; the KKBOX app and the navigation app are installed. After register, the fields hold the
 * services bound, for a test or the start command to set their state.
 */
public class StandInHosts {

    static final ComponentName LAUNCHER_ENGINE_SERVICE =
            new ComponentName("com.android.launcher", "com.tortafen.aidl.service.LauncherEngineService");

    public static StandInNaviEngine naviEngine;
    public static StandInKkbox kkbox;
    public static StandInLauncherEngine launcher;
    public static MainUI headUnit;

    public static void register(Application app) {
        naviEngine = Robolectric.setupService(StandInNaviEngine.class);
        kkbox = Robolectric.setupService(StandInKkbox.class);
        launcher = Robolectric.setupService(StandInLauncherEngine.class);
        headUnit = Robolectric.setupService(MainUI.class);

        Intent navi = NaviKingSdkHelper.getServiceIntent(NaviKingSdkHelper.VERSION.NAVIKING_A5i_3D_PLUS);
        register(app, navi, new ComponentName(navi.getPackage(), StandInNaviEngine.class.getName()), naviEngine);
        Intent music = IKKBOXPlaybackServiceSdkHelper.getServiceIntent();
        register(app, music, new ComponentName(music.getPackage(), StandInKkbox.class.getName()), kkbox);
        register(app, new Intent().setComponent(LAUNCHER_ENGINE_SERVICE), LAUNCHER_ENGINE_SERVICE, launcher);
        Intent its = ITsCommonSdkHelper.getServiceIntent();
        register(app, its, its.getComponent(), headUnit);
        installApp(app, music.getPackage(), 60300, 10080, "com.kkbox.ui.MainActivity");
        installApp(app, "com.tortafen.naviking3d", 1, 10081, "com.tortafen.OpeningActivity");
    }

    /**
     * An app as installed on the unit (the KKBOX app a recent version): it uses the network, and
     * has a launcher screen.
     */
    static void installApp(Application app, String packageName, int versionCode, int uid, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = activity;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** The log of the stand-in su (stubs/bin/su) for this JVM: each command line given, in order. */
    public static File rootShellLog() {
        return new File("target/su/" + ProcessHandle.current().pid() + ".log");
    }

    /** What each root shell of this JVM was given up to its exit, in order; empty when none ran. */
    public static List<String> rootShellScripts() throws IOException {
        File log = rootShellLog();
        return !log.exists() ? Collections.emptyList()
                : Arrays.asList(String.join("\n", Files.readAllLines(log.toPath())).split("\n?(^|\n)exit(\n|$)"));
    }

    static void register(Application app, Intent intent, ComponentName name, Service service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
    }
}
