package com.xxx.shell;

import android.app.Application;
import android.content.Context;

import com.test.base.BaseApp;
import com.test.base.utils.Settings;
import com.xxx.shell.utils.ImageUtil;

import java.util.Objects;

public class App extends Application implements Settings {

    static App sInstance;

    public static App getInstance() {
        return Objects.requireNonNull (sInstance, "please inherit BaseApplication or call setApplication.");
    }

    public static void init(App app) {
        sInstance = app;
    }

    public App() {
    }

    public App(Context context){
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate ();
        App.init(this);
        new com.test.http.App (this);
        new BaseApp (this);
        ImageUtil.init (this);
    }

}
