/*
 * Holds a single extra key constant and nothing else.
 */
package com.lannenix.notification;

public class NotificationManagerCompat {
    public static final String EXTRA_USE_SIDE_CHANNEL = "android.support.useSideChannel";
}
