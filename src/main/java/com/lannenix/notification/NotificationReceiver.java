/*
 * Registers a receiver at runtime for given actions and forwards each matching broadcast to one
 * NotificationInterface handler, which BaseRemoteViews sets after startSelf returns.
 */
package com.lannenix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class NotificationReceiver extends BroadcastReceiver {
    NotificationInterface notificationInterface;

    public void setNotificationInterface(NotificationInterface notificationInterface) {
        this.notificationInterface = notificationInterface;
    }

    public NotificationInterface getNotificationInterface() {
        return notificationInterface;
    }

    public static NotificationReceiver startSelf(Context context, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) intentFilter.addAction(action);
        NotificationReceiver receiver = new NotificationReceiver();
        // From Android 13 (TIRAMISU) runtime receivers must declare export status; not exported
        // limits delivery to broadcasts from this app, such as its own PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The handler must be set before the first matching broadcast arrives.
        getNotificationInterface().onAction(intent);
    }

    public interface NotificationInterface {
        void onAction(Intent intent);
    }
}
