package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void bootsThroughTheManifestWithLifecycleHandler() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), MyApplication.PACKAGE_NAME);

        boolean before = MyLifecycleHandler.isApplicationInForeground();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(MyLifecycleHandler.isApplicationInForeground());
        screen.pause();
        assertEquals(before, MyLifecycleHandler.isApplicationInForeground());
    }

    @Test
    public void crashIsHandedOnToThePreviousHandler() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        List<Throwable> handed = new ArrayList<>();
        app.mDefaultUncaughtExceptionHandler = (thread, throwable) -> handed.add(throwable);
        RuntimeException crash = new RuntimeException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handed.size());
        assertSame(crash, handed.get(0));
    }

    @Test
    public void outOfMemoryIsFoundThroughTheCauses() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isOOM(new OutOfMemoryError()));
        assertTrue(app.isOOM(new RuntimeException(new IllegalStateException(new OutOfMemoryError()))));
        assertFalse(app.isOOM(new RuntimeException(new IllegalStateException())));
    }
}
