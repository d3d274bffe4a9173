/*
 * Brings the running app to the foreground. If its process is already in the foreground nothing
 * happens. Otherwise it scans up to 100 running tasks for one whose top activity belongs to this
 * package and moves that task to the front along with home. If no such task is found it launches
 * the package's launcher activity in a new task.
 */
package com.test.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class TgSystem {
    /**
     * 唤醒本应用
     */
    public static void setTopApp(Context ctx) {
        if (isRunningForeground(ctx)) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only a task whose top activity comes from this package matches, so a task holding this
        // app's activities under another app's top activity is passed over.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : list) {
            if (rti.topActivity.getPackageName().equals(ctx.getPackageName())) {
                activityManager.moveTaskToFront(rti.id,
                        ActivityManager.MOVE_TASK_WITH_HOME);
                return;
            }
        }

        startApp(ctx, ctx.getPackageName());
    }

    /**
     * 启动一个app
     */
    public static void startApp(Context ctx, String packageName) {
        // 通过包名查询该APP的启动Activity
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN, null).addCategory(
                        Intent.CATEGORY_LAUNCHER).setPackage(packageName), 0);
        // Takes the first MAIN/LAUNCHER match, so the package must declare at least one launcher
        // activity for this lookup to give an entry.
        ActivityInfo activityInfo = list.get(0).activityInfo;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        // NEW_TASK lets the start work from a context that is not an activity, such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 判断程序是否在前台运行
     */

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the application's main process name counts, so a
            // foreground secondary process of the same app does not make this true.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
