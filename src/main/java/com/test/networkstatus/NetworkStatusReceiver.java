/*
 * Tracks the active network by refreshing a cached NetworkInfo on each connectivity broadcast and
 * passing it to the Application when that implements OnNetworkStatus. A static field points to the
 * most recently constructed receiver so other code can read the cache.
 */
package com.test.networkstatus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

/**
 * 网络状态变化
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    private NetworkInfo info;
    static public final String action = ConnectivityManager.CONNECTIVITY_ACTION;
    static NetworkStatusReceiver sInstance;

    public NetworkStatusReceiver() {
        // Every construction, including through startSelf, replaces the shared instance.
        sInstance = this;
    }

    public static NetworkStatusReceiver getInstance() {
        // Throws NullPointerException with "please init." until some receiver has been
        // constructed.
        Objects.requireNonNull(sInstance, "please init.");
        return sInstance;
    }

    public static NetworkStatusReceiver startSelf(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        application.registerReceiver(networkStatusReceiver, intentFilter);
        return networkStatusReceiver;
    }

    public NetworkInfo getInfo() {
        return info;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active, and that null is both cached and passed on.
            info = cm.getActiveNetworkInfo();
            if (context.getApplicationContext() instanceof OnNetworkStatus)
                ((OnNetworkStatus) context.getApplicationContext()).onNetworkInfo(info);
        }
    }
}
