package com.tortafen.aidl.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.tortafen.account.utility.Sqlite.SqliteHelper;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.service.AutokingCommonAidl;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AutokingCommonService as another app of the head unit uses it: bind the exported service and
 * read what the unit holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AutokingCommonServiceTest {

    /**
     * The intent has to name this component for the bind to resolve to the binder registered
     * below.
     */
    private static final ComponentName SERVICE = new ComponentName("com.tortafen.autoking", "com.tortafen.aidl.service.AutokingCommonService");

    private Application app;
    private AutokingCommonAidl aidl;

    @Before
    public void bind() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SqliteHelper.clearCache();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The binder is kept for the life of the process; each test is a new process here.
        Field binderOfProcess = AutokingCommonAidlBinder.class.getDeclaredField("mBinder");
        binderOfProcess.setAccessible(true);
        // The field is static, so its owner is null. Clearing it makes the next onBind create a
        // binder for this test's service.
        binderOfProcess.set(null, null);
        // The system's part: it creates the service declared in the manifest and hands its binder
        // to whoever binds.
        Intent intent = new Intent().setComponent(SERVICE);
        IBinder binder = Robolectric.buildService(AutokingCommonService.class, intent).create().get().onBind(intent);
        // Robolectric hands this binder to any bindService call made with a matching intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, SERVICE, binder);

        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                aidl = AutokingCommonAidl.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper. Without idling, aidl would still be
        // null when a test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeviceIdWithoutThePrefixIsGivenAsStored() throws Exception {
        // An id without the prefix comes back unchanged, and an empty id comes back empty, not
        // null.
        SettingsManager.setDeviceId(app, "YSJ-42");
        assertEquals("YSJ-42", aidl.getDeviceId());
        SettingsManager.setDeviceId(app, "");
        assertEquals("", aidl.getDeviceId());
    }
}
