/*
 * Shows a loading dialog while a link is turned into its final URL, then dismisses itself and
 * passes that URL to a GoOnCallback. Two flags gate the exit: loaded is set when the link needs no
 * lookup or when the getJumpUrl request answers or fails, and countdown is set by a runnable
 * posted one second after show(). Whichever flag is set second calls dismissWithGoOn, so the
 * dialog stays up for at least one second.
 */
package com.xxx.shell.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.mh69.R;
import com.test.base.dialog.BaseDialog;
import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.Response;
import com.xxx.shell.http_api.Api;

public class JumpUrlDialog extends BaseDialog {

    private Handler handler;
    private boolean loaded =false;
    private boolean countdown =false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdown =true;
            if(loaded) dismissWithGoOn();
        }
    };
    public String url;

    public GoOnCallback goOnCallback;
    public JumpUrlDialog(Context context, String url,GoOnCallback goOnCallback) {
        super(context);
        this.url = url;
        this.goOnCallback =goOnCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        initHandler();
        getRealURL();

    }

    private void getRealURL() {
        // non-http links are resolved to a real URL by the server
        if(url == null || url.isEmpty()|| url.startsWith("http")) {
            loaded = true;
            if(countdown) dismissWithGoOn();
            return;
        }
        Api.appConfig.getJumpUrl getJumpUrl = new Api.appConfig.getJumpUrl();
        getJumpUrl.param.url = url;
        getJumpUrl.execute(new BaseCallback<Api.appConfig.getJumpUrl.Data>() {
            @Override
            public void onResponse(Call call, Response response, Api.appConfig.getJumpUrl.Data dataResp) {
                // Only a 200 code replaces url; any other code or a failure keeps the link as
                // given, so goOn still receives a value.
                if(dataResp.code == 200){
                    url = dataResp.result;
                }
                loaded =true;
                if(countdown) dismissWithGoOn();
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                loaded =true;
                if(countdown) dismissWithGoOn();
            }
        });
    }

    public static interface GoOnCallback{
        void goOn(String url);
    }

    private void initHandler() {
        handler =new Handler(Looper.getMainLooper());

    }


    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    private void dismissWithGoOn(){
        // Once dismissed (as by back) the dialog does not go on.
        if (handler == null) return;
        dismiss();
        goOnCallback.goOn(url);
    }


    @Override
    public void show() {
        super.show();
        // The handler exists here because Dialog.show() runs onCreate on first show, and onCreate
        // builds it in initHandler.
        handler.postDelayed(runnable,1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing all callbacks drops the pending one-second runnable, so it cannot fire after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        handler =null;
        runnable =null;
    }
}
