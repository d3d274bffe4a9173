/*
 * Registers receivers at runtime for given actions, optionally narrowed by a data scheme, and
 * forwards broadcasts to a callback stored on the receiver. The overloads differ only in whether
 * that callback is attached before registering.
 */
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

    /**
     * Passes a null scheme, so intents match on action alone.
     */
    public static BaseBroadcastReceiver startSelf(Context context, BroadcastReceiverInterface receiverInterface, String... actions) {
        return startSelf(null, receiverInterface, context, actions);
    }

    public static BaseBroadcastReceiver startSelf(String scheme, BroadcastReceiverInterface receiverInterface, Context context, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) intentFilter.addAction(action);
        BaseBroadcastReceiver receiver = new BaseBroadcastReceiver();
        receiver.setBroadcastReceiverInterface(receiverInterface);
        // SYSTEM_HIGH_PRIORITY only affects delivery order among receivers of ordered broadcasts.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // With a scheme set, only intents whose data URI has that scheme match, so broadcasts
        // without data stop arriving; package broadcasts, for example, carry a package: URI.
        if (scheme != null) intentFilter.addDataScheme(scheme);
        context.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    public static BaseBroadcastReceiver startSelf(Context context, String... actions) {
        return startSelf(null, context, actions);
    }

    /**
     * Registers with no callback; attach one through setBroadcastReceiverInterface on the returned
     * receiver.
     */
    public static BaseBroadcastReceiver startSelf(String scheme, Context context, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) intentFilter.addAction(action);
        BaseBroadcastReceiver receiver = new BaseBroadcastReceiver();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (scheme != null) intentFilter.addDataScheme(scheme);
        context.registerReceiver(receiver, intentFilter);
        return receiver;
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
