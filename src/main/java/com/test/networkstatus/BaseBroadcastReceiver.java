package com.test.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BaseBroadcastReceiver extends BroadcastReceiver {
    BroadcastReceiverInterface broadcastReceiverInterface;

    public void setBroadcastReceiverInterface(BroadcastReceiverInterface broadcastReceiverInterface) {
        this.broadcastReceiverInterface = broadcastReceiverInterface;
    }

    public BroadcastReceiverInterface getBroadcastReceiverInterface() {
        return broadcastReceiverInterface;
    }

    public static BaseBroadcastReceiver startSelf(Context context, BroadcastReceiverInterface protectedReceiverInterface, String... actions) {
        return startSelf(null, protectedReceiverInterface, context, actions);
    }

    public static BaseBroadcastReceiver startSelf(String name, BroadcastReceiverInterface protectedReceiverInterface, Context context, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) intentFilter.addAction(action);
        BaseBroadcastReceiver protectedReceiver = new BaseBroadcastReceiver();
        protectedReceiver.setBroadcastReceiverInterface(protectedReceiverInterface);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (name != null) intentFilter.addDataScheme(name);
        context.registerReceiver(protectedReceiver, intentFilter);
        return protectedReceiver;
    }

    public static BaseBroadcastReceiver startSelf(Context context, String... actions) {
        return startSelf(null, context, actions);
    }

    public static BaseBroadcastReceiver startSelf(String name, Context context, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) intentFilter.addAction(action);
        BaseBroadcastReceiver protectedReceiver = new BaseBroadcastReceiver();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (name != null) intentFilter.addDataScheme(name);
        context.registerReceiver(protectedReceiver, intentFilter);
        return protectedReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored until a callback is set, as startSelf without one leaves it.
        if (getBroadcastReceiverInterface() != null) getBroadcastReceiverInterface().onAction(intent);
    }


    public interface BroadcastReceiverInterface {
        void onAction(Intent intent);
    }
}
