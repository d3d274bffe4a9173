/*
 * Bridge object for page JavaScript. Each send call logs the url and forwards it to the
 * ShellWebView.State given through setState; when no state has been set, the call is dropped.
 */
package com.xxx.shell;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class ShareJavaScriptInterface {

    Context context;
    ShellWebView.State state;

    public ShareJavaScriptInterface(Context context) {
        this.context = context;
    }

    public void setState(ShellWebView.State state) {
        this.state = state;
    }

    @JavascriptInterface
    public void send(String url) {
        System.out.println("ShareJavaScriptInterface:send:" + url);
        if (state != null) {
            state.onShare(url);
        }
    }
}
