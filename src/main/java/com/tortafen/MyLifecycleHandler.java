/*
 * The constructor ignores its argument and every callback body is empty, so registering an
 * instance changes no lifecycle behaviour.
 */
package com.tortafen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The activity lifecycle callbacks the application registers; nothing in the app acts on them.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * The application is neither stored nor registered with here; registering stays with the
     * caller.
     */
    public MyLifecycleHandler(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
