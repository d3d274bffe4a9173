/*
 * Application callback for network changes; the default getter reads the receiver's cached
 * NetworkInfo.
 */
package com.test.networkstatus;

import android.net.NetworkInfo;

/**
 * 网络状态变化
 */
public interface OnNetworkStatus {
    void onNetworkInfo(NetworkInfo info);

    default NetworkInfo getNetworkInfo() {
        return NetworkStatusReceiver.getInstance().getInfo();
    }

}
