/*
 * Gives the seven lifecycle callbacks empty default bodies, so an implementer such as BaseApp
 * overrides only the events it tracks, here creation and destruction.
 */
package com.test.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public interface BaseActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Empty
    }

    @Override
    default void onActivityStarted(Activity activity) {
        // Empty
    }

    @Override
    default void onActivityResumed(Activity activity) {
        // Empty
    }

    @Override
    default void onActivityPaused(Activity activity) {
        // Empty
    }

    @Override
    default void onActivityStopped(Activity activity) {
        // Empty
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Empty
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
        // Empty
    }
}
