/*
 * Listens for connectivity-change broadcasts, stores the active network info and forwards it to
 * the application object when that object implements NetworkInfoListener. The most recently
 * constructed receiver is kept in a static field so the listener interface can read the latest
 * info.
 */
package wt;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

/**
 * 网络监听 工具 广播
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static final String action = ConnectivityManager.CONNECTIVITY_ACTION;
    static ConnectivityReceiver sInstance;
    private NetworkInfo info;//当前网络信息

    {
        // Runs on every construction, so the newest instance replaces the previous one in
        // sInstance.
        sInstance = this;
    }

    public static ConnectivityReceiver getInstance() {
        // Throws NullPointerException with this message if no receiver has been created yet.
        return Objects.requireNonNull(sInstance, "please init.");
    }

    /**
     * 初始化 开启 （需自行注册权限）
     */
    public static ConnectivityReceiver startSelf(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        application.registerReceiver(receiver, intentFilter);

        return receiver;
    }


    /**
     * 当前网络
     */
    public NetworkInfo getInfo() {
        return info;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Can be null when no network is active; that null is stored and passed on.
            info = manager.getActiveNetworkInfo();
            if (context.getApplicationContext() instanceof NetworkInfoListener)
                ((NetworkInfoListener) context.getApplicationContext())
                        .onNetworkInfo(info);
        }
    }

}
