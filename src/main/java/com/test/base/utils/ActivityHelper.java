package com.test.base.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the live activities in the order they were created.
 */
public class ActivityHelper {
    static final ActivityHelper instance = new ActivityHelper();
    final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityHelper getInstance() {
        return instance;
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest live activity, or null when there is none.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
