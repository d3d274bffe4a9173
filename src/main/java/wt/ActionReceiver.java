/*
 * Builds an IntentFilter from the given actions at the highest system priority, optionally
 * restricted to a data scheme, registers a new receiver with the context and returns it. Each
 * received intent is handed to the callback stored on that receiver. The overloads without a
 * callback leave it null, so the caller must set one afterwards or broadcasts are dropped.
 */
package wt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播 注册/接收
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Null until set; onReceive checks it on every broadcast, so it can be set or replaced after
     * registration.
     */
    BroadcastReceiverInterface broadcastReceiverInterface;

    public void setBroadcastReceiverInterface(BroadcastReceiverInterface broadcastReceiverInterface) {
        this.broadcastReceiverInterface = broadcastReceiverInterface;
    }

    public BroadcastReceiverInterface getBroadcastReceiverInterface() {
        return broadcastReceiverInterface;
    }

    public static ActionReceiver startSelf(Context context, String... actions) {
        // A null scheme skips addDataScheme, so the filter matches the actions alone.
        return startSelf(null, context, actions);
    }

    /**
     * 注册 接收 机制
     */
    public static ActionReceiver startSelf(String scheme, Context context, String... actions) {

        IntentFilter intentFilter = new IntentFilter();

        for (String action : actions) {
            intentFilter.addAction(action);
        }

        ActionReceiver receiver = new ActionReceiver();

        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (scheme != null) {
            // With a scheme, the filter only matches intents whose data URI uses it; intents
            // without data no longer match.
            intentFilter.addDataScheme(scheme);
        }

        context.registerReceiver(receiver, intentFilter);

        return receiver;
    }

    /**
     * 注册 接收 机制
     */
    public static ActionReceiver startSelf(Context context, BroadcastReceiverInterface broadcastReceiverInterface, String... actions) {

        return startSelf(null, broadcastReceiverInterface, context, actions);
    }

    /**
     * 注册 接收 机制
     */
    public static ActionReceiver startSelf(String scheme, BroadcastReceiverInterface broadcastReceiverInterface, Context context, String... actions) {

        IntentFilter intentFilter = new IntentFilter();

        for (String action : actions) {
            intentFilter.addAction(action);
        }

        ActionReceiver receiver = new ActionReceiver();
        // Set before registration so no broadcast arrives without a callback.
        receiver.setBroadcastReceiverInterface(broadcastReceiverInterface);

        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (scheme != null) {
            intentFilter.addDataScheme(scheme);
        }

        context.registerReceiver(receiver, intentFilter);

        return receiver;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // 未设置回调时忽略广播
        if (getBroadcastReceiverInterface() != null) {
            getBroadcastReceiverInterface().onAction(intent);
        }
    }

    public interface BroadcastReceiverInterface {
        void onAction(Intent intent);
    }


}
