/*
 * Runs the launch screen: it shows the app icon and name, gets the start ad for position code
 * COMIC_START_AD, then moves on to ShellActivity and finishes. The ad comes from InitActivity's
 * cached result when that has one, otherwise from a request. When an ad loads, its image replaces
 * the icon and a DownTimer counts down the ad's duration, calling start() at the end; tapping the
 * image calls start() and opens the ad's link. A null response, a null result, a failed request or
 * a failed image load all lead to start(), the first three after a one-second delay.
 */
package com.xxx.shell;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mh69.R;
import com.test.base.activity.BaseActivity;
import com.test.base.utils.StatusBarUtil;
import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.Response;
import com.xxx.shell.downtimer.DownTimer;
import com.xxx.shell.downtimer.DownTimerListener;
import com.xxx.shell.http_api.Api;
import com.xxx.shell.utils.ImageUtil;

public class SplashActivity extends BaseActivity {
    RelativeLayout load_rl;
    /**
     * Owned by this activity; onDestroy stops it.
     */
    DownTimer downTimer = new DownTimer();

    /**
     * Set only in the countdown's onFinish; the countDown view's click handler checks it.
     */
    boolean isOk = false;
    String adCode ="COMIC_START_AD";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_splash);
        load_rl = findViewById(R.id.load_rl);
        setText(R.id.desc,"海量应用下载");
        TextView appName = findViewById(R.id.appName);
        appName.setText(R.string.app_name);
        // The app icon fills the ad image slot until an ad loads, and is reused later as the image
        // placeholder.
        Drawable drawable = getApplicationInfo().loadIcon(getPackageManager());
        setImageDrawable(R.id.ad_image,drawable);

        setOnClickListener(R.id.countDown, v->{
            if(isOk)
                start();
        });
        BaseCallback<Api.adertise.availByCode.Data> callback = new BaseCallback<Api.adertise.availByCode.Data>() {
            @Override
            public void onResponse(Call call, Response response, Api.adertise.availByCode.Data dataResp) {
                // With no data the splash still holds for one second before opening ShellActivity;
                // posting to the decor view runs start() on the main thread.
                if(dataResp ==null){
                    getWindow().getDecorView().postDelayed(()->{
                        SplashActivity.this.start();
                    },1000);
                    return;
                }
                Api.adertise.availByCode.Data.ResultBean ad = dataResp.result;
                if(ad!=null){
                    // View work is wrapped in runOnUiThread so it runs on the main thread whatever
                    // thread delivers the callback.
                    runOnUiThread(()->{
                        ImageView ad_image = findViewById(R.id.ad_image);
                        ad_image.setVisibility(View.VISIBLE);
                        Log.d("GlideLoadTest","begin load time:"+System.currentTimeMillis());

                        // The app icon is the placeholder. onResourceReady starts the countdown;
                        // if the image fails, ShellActivity opens at once.
                        ImageUtil.loadImage(ad.screenShot, ad_image, true,drawable,new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                runOnUiThread(SplashActivity.this::start);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("GlideLoadTest","end load time:"+System.currentTimeMillis());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisibility(R.id.countDown, View.VISIBLE);

                                        downTimer.setListener(new DownTimerListener() {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Rounds up to whole seconds: 4300 ms left gives
                                                // 4.3, cast to 4, shown as 5; only exactly 0 or less
                                                // shows 0.
                                                float seconds = millisUntilFinished*1.0f/1000;
                                                if(seconds > 0){
                                                    setText(R.id.countDown,String.valueOf( ((int)seconds)+1));
                                                }else {
                                                    setText(R.id.countDown,"0");
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                start();
                                                isOk = true;
                                            }
                                        });
                                        // A zero duration falls back to 5, so the count runs 5000
                                        // ms.
                                        if(ad.duration==0){
                                            ad.duration = 5;
                                        }
                                        // Called inside runOnUiThread, so DownTimer takes its
                                        // main-thread CountDownTimer path and returns without
                                        // blocking.
                                        downTimer.startDown(ad.duration* 1000L);

                                    }
                                });

                                return false;
                            }
                        });
                        setOnClickListener(R.id.ad_image, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                start();
                                // Hands off to ShellActivity first, then opens the ad's target
                                // using its open type, link, title and codes.
                                APPAdOpenHandler.openUrl(v.getContext(),ad.openType,ad.jumpLink,ad.title,ad.posCode,ad.adertisingCode);
                            }
                        });
                    });
                }else{
                    getWindow().getDecorView().postDelayed(()->{
                        SplashActivity.this.start();
                    },1000);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                getWindow().getDecorView().postDelayed(()->{
                    SplashActivity.this.start();
                },1000);
            }
        };

        // A result InitActivity already holds is fed straight into the callback with null call and
        // response; otherwise a request is made for adCode.
        if(InitActivity.availByCodeData!=null && InitActivity.availByCodeData.result!=null){
            callback.onResponse(null,null,InitActivity.availByCodeData);
        }else{
        Api.adertise.availByCode availByCode = new Api.adertise.availByCode();
        availByCode.param.posCode = adCode;
        availByCode.execute(callback);
        }

    }

    @Override
    protected boolean isSplash() {
        return true;
    }


    @Override
    protected boolean needSteepStateBar() {
        return  false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is reported as not handled and is not passed to the superclass.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    public static boolean init=false;
    /**
     * The static flag makes the body run once per process even though each focus change calls it.
     */
    static void init(){
        if(init) return;
        init = true;

    }
    /**
     * Every exit from the splash ends here: timer end, ad tap, or any load failure.
     */
    private void start(){
        startActivity(ShellActivity.class);
        finish();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("onWindowFocusChanged"+hasFocus);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping its listener keeps a running countdown from calling
        // start() after the activity is gone.
        downTimer.stopDown();
        super.onDestroy();
    }

    private void initConfig() {
    }

    private void initServiceGlobalConfig() {

    }

    /**
     * Same hand-off as start(), but for any BaseActivity passed in.
     */
    public static void startMethod(BaseActivity context) {
        context.startActivity(ShellActivity.class);
        context.finish();
    }

}
