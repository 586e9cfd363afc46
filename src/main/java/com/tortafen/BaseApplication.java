/*
 * Base Application that installs a process-wide crash handler and writes heap dumps. onCreate
 * registers MyLifecycleHandler and wraps the previous default uncaught-exception handler. On a
 * crash, the handler dumps the heap when the error's cause chain holds an OutOfMemoryError, calls
 * the subclass hook onAppCrash, saves the stack trace under the external documents folder, and
 * then delegates to the previous handler. onLowMemory also dumps the heap.
 */
package com.tortafen;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.UncauchtCrashHelper;

public abstract class BaseApplication extends Application {

    protected static final String TAG = "BaseApplication";
    private static final String OOM = "java.lang.OutOfMemoryError";

    /**
     * This path is built once at class load, so every dump in one process run uses the same
     * timestamped file name.
     */
    private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tortafen.autoking/" + "oom_" + System.currentTimeMillis() + ".hprof";

    Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    ServiceConnection mServiceConnection;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dumpHprofData();
    }

    private void dumpHprofData() {
        try {
            // Any failure is only logged, so a failed dump cannot disturb onLowMemory or the crash
            // handler that calls this.
            Debug.dumpHprofData(HPROF_FILE_PATH);
        } catch (Exception e) {
            Log.e(TAG, "could not dump hprof", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler(this));
        setThreadUncaughtException();
    }

    public abstract void onAppCrash();

    void setThreadUncaughtException() {
        // The previous handler is captured before it is replaced, because uncaughtException
        // forwards to it as its last step.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (isOOM(throwable)) {
                dumpHprofData();
            }
            onAppCrash();
            saveLogIfSpecialVersion(thread, throwable);
            // Forwarding last lets the earlier handler's crash handling run only after the dump,
            // the hook and the log file are done.
            mDefaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    public boolean isOOM(Throwable throwable) {

        Log.d(TAG, "getName:" + throwable.getClass().getName());
        // Compares the exact class name and walks getCause recursively; for example, a
        // RuntimeException caused by an OutOfMemoryError returns true.
        if (OOM.equals(throwable.getClass().getName())) {
            return true;
        }

        Throwable cause = throwable.getCause();
        if (cause != null) {
            return isOOM(cause);
        }

        return false;
    }

    void saveLogIfSpecialVersion(Thread thread, Throwable throwable) {

        String stackTraceString = UncauchtCrashHelper.getUncaughtExceptionStack(thread, throwable);
        
        // A null or empty trace writes no log file.
        if (stackTraceString == null || stackTraceString.isEmpty()) return;

        UncauchtCrashHelper.saveLog(DataDirectoryHelper.getExternalDocumentsFolder(getApplicationContext()).getAbsolutePath(), stackTraceString);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onUnbindEngineConnectionService() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, and
            // that case is only printed.
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
