/*
 * Checks that connectivity broadcasts reach two application types, App with OnNetworkStatus and
 * InitApplication with NetworkInfoListener, and that the broadcast receiver helpers pass on only
 * what they registered for. Both application tests run the same check(). It sets the active
 * network, sends CONNECTIVITY_ACTION, runs the main looper, and then compares what the app holds
 * and what its callback recorded in got.
 */
package com.test.networkstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wt.ActionReceiver;
import wt.InitApplication;
import wt.NetworkInfoListener;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
    /**
     * This list is static so the Robolectric-created application can write to it; check() clears
     * it before each run.
     */
    static final List<Object> got = new ArrayList<>();

    public static class NetApp extends App implements OnNetworkStatus {
        public void onNetworkInfo(NetworkInfo info) { got.add(info); }
    }

    public static class WtApp extends InitApplication implements NetworkInfoListener {
        public void onNetworkInfo(NetworkInfo info) { got.add(info); }
    }

    /** Sends a connectivity broadcast with the given active network; returns what the app holds. */
    static NetworkInfo broadcast(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow controls what ConnectivityManager reports as the active network, and null
        // stands for no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it has to be idled before the app's
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each application type exposes the last network through its own interface.
        return app instanceof OnNetworkStatus ? ((OnNetworkStatus) app).getNetworkInfo() : ((NetworkInfoListener) app).getNetworkInfo();
    }

    static void check() {
        got.clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        assertSame(wifi, broadcast(wifi));
        // A null network must also be passed on, replacing the wifi info the app held.
        assertNull(broadcast(null));
        // Each broadcast must reach the callback exactly once and in order: wifi first, then null.
        assertEquals(Arrays.asList(wifi, null), got);
    }

    @Test
    @Config(application = NetApp.class)
    public void networkStatusReachesApp() {
        check();
    }

    @Test
    @Config(application = WtApp.class)
    public void connectivityReachesInitApplication() {
        check();
    }

    @Test
    public void receiversForwardTheirActions() {
        Context c = RuntimeEnvironment.getApplication();
        List<Intent> base = new ArrayList<>(), act = new ArrayList<>();
        BaseBroadcastReceiver.startSelf(c, base::add, "a.B");
        // This form registers with the data scheme "pkg", so it matches only "a.S" broadcasts that
        // carry a pkg: URI.
        BaseBroadcastReceiver.startSelf("pkg", base::add, c, "a.S");
        ActionReceiver.startSelf(c, act::add, "a.B");
        ActionReceiver.startSelf("pkg", act::add, c, "a.S");
        ActionReceiver.startSelf(c, "a.B"); // no callback: ignores
        BaseBroadcastReceiver.startSelf(c, "a.B"); // no callback: ignores
        c.sendBroadcast(new Intent("a.B"));
        c.sendBroadcast(new Intent("a.S"));
        // Of the two "a.S" broadcasts, only this one carries pkg: data, so only it matches the
        // scheme registration.
        c.sendBroadcast(new Intent("a.S", Uri.parse("pkg:x")));
        c.sendBroadcast(new Intent("a.C"));
        shadowOf(Looper.getMainLooper()).idle();
        for (List<Intent> l : List.of(base, act)) {
            // Each list expects exactly two intents: "a.B" from the first registration and "pkg:x"
            // from the second. The plain "a.S" has no data and "a.C" has no receiver, so neither
            // counts.
            assertEquals(2, l.size());
            assertEquals("a.B", l.get(0).getAction());
            assertEquals("pkg:x", l.get(1).getDataString());
        }
    }
}
