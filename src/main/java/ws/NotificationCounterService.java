/*
 * Keeps a static count of active notifications from other, non-system apps, rebuilt from
 * getActiveNotifications when the service is started and on each posted or removed notification.
 * Static helpers check whether this app's listener access is enabled and open the settings screen
 * for granting it.
 */
package ws;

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

/**
 * 监听通知
 */
public class NotificationCounterService extends NotificationListenerService {
    /**
     * Zero until the first refresh; public and static, so it can be read without a service
     * instance.
     */
    public static int sNotificationCount;//当前 所有通知 数量
    private boolean mIsConnected;

    /**
     * 通知是否开启
     */
    public static boolean notificationListenerEnable(Context context) {
        String pkgName = context.getPackageName();
        // A null setting means no listeners are enabled, so access counts as off.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            // Substring test: true when the package name appears anywhere in the stored list.
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * 权限 跳 设置页
     */
    public static boolean gotoNotificationAccessSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {//普通版本异常, 进入旧版本跳转模式
            // Fallback when no activity handles the standard action: an explicit component in the
            // settings app, with the fragment name passed as an extra.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gives a count as soon as the service is started, before any post or remove callback.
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

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {//接收到通知
        super.onNotificationPosted(sbn);
        updateNotificationCount();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        updateNotificationCount();
    }


    public void onDestroy() {
        super.onDestroy();
    }

    private void updateNotificationCount() {
        int currentNotifications = 0;
        // The count is rebuilt from the full current set each time rather than adjusted, and a
        // null array leaves it at 0.
        StatusBarNotification[] notifications = getActiveNotifications();
        if (notifications != null) {
            for (StatusBarNotification sbn : getActiveNotifications()) {
                // Example: three active notifications, one from this app and one from a system
                // app, give a count of 1.
                if (!getPackageName().equals(sbn.getPackageName())&&!isSystemApp(sbn.getPackageName())) { // 排除 自身、系统app的通知
                    currentNotifications++;
                }
            }
        }
        sNotificationCount = currentNotifications;
    }

    /**
     * 判断是否是系统app
     *
     * @param pkg 包名
     * @return bool
     */
    private boolean isSystemApp(String pkg) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(pkg, 0);
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (
                PackageManager.NameNotFoundException e) { //没找到应用包
            e.printStackTrace();
        }
        // A package that cannot be found is treated as non-system, so its notifications are
        // counted.
        return false;
    }
}
