/*
 * Lets ServiceConnection implementers write only onServiceConnected; disconnects do nothing.
 */
package com.lannenix.notification;

import android.content.ComponentName;
import android.content.ServiceConnection;

public interface BaseServiceConnection extends ServiceConnection {

    @Override
    default void onServiceDisconnected(ComponentName name) {

    }
}
