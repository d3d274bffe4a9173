/*
 * Registers the network receiver on start; the Context constructor attaches a base context and
 * runs onCreate manually.
 */
package com.test.networkstatus;

import android.app.Application;
import android.content.Context;

public class App extends  Application {
    public App() {
    }

    public App(Context context) {
        attachBaseContext(context);;
        onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkStatusReceiver.startSelf((Application) getApplicationContext());
    }
}
