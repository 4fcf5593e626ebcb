/*
 * One shared instance is the lifecycle callback that AdUnionTool.init registers. It records the
 * latest created or resumed activity, which getCurrentActivity returns, or null when there is
 * none.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the app's current activity from the lifecycle callbacks that AdUnionTool.init registers.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    /**
     * Holds a strong reference that is cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
        // Comparing first keeps a newer activity, already recorded by its own create or resume,
        // from being cleared when an older one is destroyed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
