/*
 * Exposes an underlying platform Notification.Builder to code needing it.
 */
package com.lannenix.notification;

import android.app.Notification;

public interface NotificationBuilderWithBuilderAccessor {
    Notification.Builder getBuilder();
}
