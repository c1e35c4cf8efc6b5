package com.norrelio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import timber.log.Timber;

/**
 * Tracks whether any activity of the app is started. The app counts as in the background while
 * none is.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;

    private int startedActivities;

    /**
     * Registers a new tracker on the application; a tracker registered earlier is replaced.
     * context is not used.
     */
    public static Foreground init(Application application, Context context) {
        if (instance != null) {
            application.unregisterActivityLifecycleCallbacks(instance);
        }
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    /**
     * Throws until init has run.
     */
    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised, call init first");
        }
        return instance;
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        Timber.d("started %s, %d started", activity.getClass().getSimpleName(), startedActivities);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        Timber.d("stopped %s, %d started", activity.getClass().getSimpleName(), startedActivities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
