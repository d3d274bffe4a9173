/*
 * Lets an Application receive network changes from ConnectivityReceiver and read the last stored
 * network info.
 */
package wt;

import android.net.NetworkInfo;

/**
 * 联网 监听
 *
 */
public interface NetworkInfoListener {
    default NetworkInfo getNetworkInfo() {
        return ConnectivityReceiver.getInstance().getInfo();
    }

    /**
     * 网络状态 改变
     */
    void onNetworkInfo(NetworkInfo info);
}
