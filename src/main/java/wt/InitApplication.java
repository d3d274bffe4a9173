/*
 * Application that registers the connectivity receiver when created; the Context constructor
 * attaches the given context and runs onCreate itself.
 */
package wt;

import android.app.Application;
import android.content.Context;

/**
 * 初始化 封装 APPliCATION
 */
public class InitApplication extends Application {
    public InitApplication() {
        super();
    }

    public InitApplication(Context context) {
        super();
        attachBaseContext(context);
        onCreate();
    }

    public void onCreate() {
        super.onCreate();
        ConnectivityReceiver.startSelf(((Application) getApplicationContext()));
    }


}
