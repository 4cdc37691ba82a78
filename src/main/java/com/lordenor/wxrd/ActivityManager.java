/*
 * Keeps one process-wide list of live activities in creation order, filled and emptied by the
 * life-cycle callbacks once register has hooked it into the Application; the other methods read
 * the list or finish activities through it.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lordenor.wxrd.activity.MainActivity;

import java.util.ArrayList;

/**
 * The app's open activities, oldest first, kept from the activity life-cycle callbacks.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    /**
     * Appended on create and removed on destroy, so its last element is the most recently created
     * activity not yet destroyed.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean hasMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    public void finishTop() {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }

    public void finishAll() {
        // Finishes from a copy so the list can change while it is walked; clearing afterwards
        // makes hasMainActivity false at once, and the later destroy callbacks find nothing to
        // remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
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
}
