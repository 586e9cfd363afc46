/*
 * Checks two parts of MyApplication's crash handling: the default uncaught-exception handler in
 * place once the application is created passes the crash to the handler held in
 * mDefaultUncaughtExceptionHandler, and isOOM finds an OutOfMemoryError either at the top or two
 * causes deep.
 */
package com.tortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void crashIsHandedOnToThePreviousHandler() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        List<Throwable> handed = new ArrayList<>();
        // A recording lambda replaces the saved handler, so the crash is captured here instead of
        // reaching the real previous handler.
        app.mDefaultUncaughtExceptionHandler = (thread, throwable) -> handed.add(throwable);
        RuntimeException crash = new RuntimeException("boom");

        // Calls the default handler directly on the test thread, so the forwarding happens before
        // the asserts run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handed.size());
        // assertSame requires the very instance thrown, not a wrapper around it.
        assertSame(crash, handed.get(0));
    }

    @Test
    public void outOfMemoryIsFoundThroughTheCauses() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isOOM(new OutOfMemoryError()));
        assertTrue(app.isOOM(new RuntimeException(new IllegalStateException(new OutOfMemoryError()))));
        // A cause chain that ends without any OutOfMemoryError must give false.
        assertFalse(app.isOOM(new RuntimeException(new IllegalStateException())));
    }
}
