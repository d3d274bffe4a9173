/*
 * Application that stores itself in a static field and, in onCreate, starts the http and base
 * libraries, image loading and a DoLog implementation that only writes to Logcat. Download events
 * it receives are passed unchanged to BaseApp.getInstance().
 */
package com.xxx.shell;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.test.base.BaseApp;
import com.test.base.utils.Settings;
import com.test.download.DownloadItem;
import com.test.download.OnDownloadState;
import com.xxx.dolog.DoLog;
import com.xxx.shell.utils.ImageUtil;

import java.util.Objects;

/**
 * The app's Application. DownloadService reports to the application context when it is an
 * OnDownloadState, so App hands its download events on to the BaseApp hub.
 */
public class App extends Application implements Settings, OnDownloadState {

    static App sInstance;

    public static App getInstance() {
        // Throws NullPointerException with this message until onCreate or init has run.
        return Objects.requireNonNull (sInstance, "please inherit BaseApplication or call setApplication.");
    }

    public static void init(App app) {
        sInstance = app;
    }

    public App() {
    }

    public App(Context context){
        // Builds the app around an existing context. The base context must be attached before
        // onCreate, because onCreate passes this object as a Context to the library initializers.
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate ();
        // Set before the libraries start, so getInstance works from this point on.
        App.init(this);
        new com.test.http.App (this);
        new BaseApp (this);
        ImageUtil.init (this);
        DoLog.set(new DoLog.Impl() {
            @Override
            public void openPageDoLog(String page, String doTrack) {
                Log.i("DoLog", "open page " + page + (doTrack == null ? "" : " " + doTrack));
            }

            @Override
            public void shareDoLog(String page, Object doTrack) {
                Log.i("DoLog", "share " + page + " " + doTrack);
            }

            @Override
            public void showDialogDoLog(String page) {
                Log.i("DoLog", "show dialog " + page);
            }
        });
    }

    @Override
    public void onChanged(DownloadItem bean) {
        BaseApp.getInstance().onChanged(bean);
    }

    @Override
    public void onState(DownloadItem bean, State state) {
        BaseApp.getInstance().onState(bean, state);
    }
}
