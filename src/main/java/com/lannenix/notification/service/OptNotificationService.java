/*
 * Keeps a running count of active notifications from other apps that are not system apps. It
 * recounts whenever a notification is posted or removed, or the service gets a start command. The
 * count is kept in a public static field that other code can read. Static helpers let an activity
 * check whether notification access is granted and open the settings screen where the user can
 * grant it.
 */
package com.lannenix.notification.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class OptNotificationService extends NotificationListenerService {
    /**
     * Holds the result of the most recent recount and stays 0 until the first one. It is written
     * only by this service and read elsewhere without synchronization.
     */
    public static int sNotificationCount = 0;
    /**
     * Set in onListenerConnected and cleared in onListenerDisconnected; nothing in this class
     * reads it.
     */
    private boolean mIsConnected;


    /**
     * 去通知监听系统设置页
     *
     * @return 是否找到对应设置页并打开
     */
    public static boolean gotoNotificationAccessSetting(Activity activity) {
        // Tries the standard settings action first. If no activity handles it, startActivity
        // throws ActivityNotFoundException and control falls through to the explicit component
        // below.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
        }

        // As a fallback, opens the Settings app's notification access activity by component name
        // and passes the fragment extra. Any failure here is logged and the method returns false.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
            intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
            activity.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断通知监听是否已开启
     */
    public static boolean notificationListenerEnable(Context context) {
        boolean enable = false;
        String packageName = context.getPackageName();
        // The secure setting stores all enabled listener components in one string. A substring
        // check on the package name decides the result, and a null setting gives false.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes the static count on each start command, even when no notification event has
        // arrived.
        updateNotificationCount();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        mIsConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        mIsConnected = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        updateNotificationCount();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        updateNotificationCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新通知数量
     */
    private void updateNotificationCount() {
        // For example, with three active notifications, one from this app and one from a system
        // app, the count is 1. If getActiveNotifications returns null, 0 replaces the previous
        // value.
        int count = 0;
        if (getActiveNotifications() != null) {
            for (StatusBarNotification statusBarNotification : getActiveNotifications()) {
                if (getPackageName().equals(statusBarNotification.getPackageName())) {
                    continue;
                }
                if (isSystemApp(statusBarNotification.getPackageName())) {
                    continue;
                }
                count++;
            }
        }
        sNotificationCount = count;
    }

    /**
     * 是否为系统应用
     */
    private boolean isSystemApp(String pkg) {
        try {
            // Returns true only when the package has the FLAG_SYSTEM bit set. A package that
            // cannot be found is logged and treated as non-system, so its notifications are
            // counted.
            ApplicationInfo info = getPackageManager().getApplicationInfo(pkg, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
