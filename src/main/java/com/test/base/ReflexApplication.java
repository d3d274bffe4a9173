/*
 * Looks up the running Application by reflectively calling the static currentApplication method of
 * ActivityThread, then caches it in a static field. On failure it logs a warning and returns null,
 * and the lookup is retried on the next call.
 */
package com.test.base;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * @功能描述: 反射获取Application
 */
public class ReflexApplication {
    private static Application sApplication;

    public static Application getApplication() {
        if (sApplication == null) {
            try {
                Class ActivityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = ActivityThread.getDeclaredMethod("currentApplication");
                currentApplication.setAccessible(true);
                sApplication = (Application) currentApplication.invoke(null);
            } catch (Exception e) {
                Log.w("ReflexApplication", "获取Application失败:" + e.getMessage());
            }
        }

        return sApplication;
    }
}
