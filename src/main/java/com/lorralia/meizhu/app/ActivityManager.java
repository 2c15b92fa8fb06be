/*
 * Tracks live activities through the lifecycle callbacks: each activity is added when created and
 * removed when destroyed. getTopActivity reads the last one in the list, and finishAllActivity
 * finishes every activity still tracked.
 */
package com.lorralia.meizhu.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created. MeiZhuApplication
 * registers it for the activity lifecycle callbacks, so every activity of the app is tracked.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile makes the double-checked lock in shareInstance publish the finished object to other
     * threads.
     */
    private static volatile ActivityManager sInstance;

    /**
     * Lifecycle callbacks arrive on the main thread, which is the only writer of this list.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager shareInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The activity created last that is not yet destroyed, or null when there is none.
     */
    public Activity getTopActivity() {
        if (mActivities.isEmpty()) {
            return null;
        }
        // The last one added is the newest live activity, which is not always the one in front if
        // an older one was brought back.
        return mActivities.get(mActivities.size() - 1);
    }

    /**
     * Finishes every tracked activity. They leave the list as they are destroyed.
     */
    public void finishAllActivity() {
        // Iterates over a copy, so that removals from mActivities during the loop cannot disturb
        // it.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Activities already finishing are skipped, so finish is not called on them a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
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
        mActivities.remove(activity);
    }
}
