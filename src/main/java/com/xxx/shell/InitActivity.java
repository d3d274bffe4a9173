/*
 * Shows a loading splash while it asks the ad service for the start-up ad, then hands off to
 * SplashActivity. loadAd starts a 60-second countdown and the ad request at the same time, so
 * SplashActivity is reached whether the request succeeds, fails or never answers. Any response is
 * kept in the static availByCodeData. If the ad's screenshot image loads, SplashActivity is
 * started directly and this activity finishes; otherwise control goes through
 * SplashActivity.startMethod.
 */
package com.xxx.shell;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.mh69.R;
import com.test.base.activity.BaseActivity;
import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.Response;
import com.xxx.shell.downtimer.DownTimer;
import com.xxx.shell.downtimer.DownTimerListener;
import com.xxx.shell.http_api.Api;

public class InitActivity extends BaseActivity {

    /**
     * Written from the request callback, which may run off the UI thread, so volatile makes the
     * newest value visible to any thread that reads it. It stays null until a response arrives and
     * then holds the last response for the life of the process.
     */
    static volatile Api.adertise.availByCode.Data availByCodeData = null;
    DownTimer downTimer = new DownTimer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash);
        setText(R.id.loading_tip, "正在加载...");
        loadAd();
    }


    /**
     * Sets up the fallback timer before sending the request, so the timer is already running if
     * the request never calls back.
     */
    void loadAd() {
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onFinish() {
                SplashActivity.startMethod(InitActivity.this);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });
        // 60000 ms is 60 s. If no request callback has moved on first, onFinish opens
        // SplashActivity after that time.
        downTimer.startDown(60000);

        Api.adertise.availByCode availByCode = new Api.adertise.availByCode();
        availByCode.param.posCode = "COMIC_START_AD";
        availByCode.execute(new BaseCallback<Api.adertise.availByCode.Data>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A failure can be delivered on a worker thread, so navigation is posted to the UI
                // thread.
                runOnUiThread(() -> SplashActivity.startMethod(InitActivity.this));
            }

            @Override
            public void onResponse(Call call, Response response, Api.adertise.availByCode.Data data) {
                // data is dereferenced without a check, so a response always needs a data object
                // here even when its result is null.
                Api.adertise.availByCode.Data.ResultBean result = data.result;
                // Stored before the null check on result, so an empty response still replaces the
                // previous value.
                InitActivity.availByCodeData = data;
                runOnUiThread(() -> {
                    if (result != null) {
                        new Api.loadBitmap(result.screenShot).load(true, new Api.IData<Bitmap>() {
                            @Override
                            public void onData(Bitmap bitmap) {
                                runOnUiThread(() -> {
                                    // A non-null bitmap means the ad image is available:
                                    // SplashActivity is started directly and this screen closes. A
                                    // null bitmap takes the same route as a failed request.
                                    if (bitmap != null) {
                                        startActivity(SplashActivity.class);
                                        finish();
                                    } else {
                                        SplashActivity.startMethod(InitActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        SplashActivity.startMethod(InitActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot launch SplashActivity after this activity has
        // been destroyed.
        downTimer.stopDown();
        super.onDestroy();
    }

    @Override
    protected boolean isSplash() {
        return true;
    }
}
