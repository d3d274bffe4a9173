/*
 * A WebView that enables JavaScript and DOM storage, adds three JavaScript interfaces, and hands
 * its page and chrome events to a State set later. setState has to run before a page loads,
 * because the client callbacks call state directly. In jsFile, invoke and on share one handler
 * table keyed by name, so an invoke given a function replaces the on listener for that name. Its
 * callback passes the message before the type.
 */
package com.xxx.shell;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 承载前端页面的WebView，注入 android、demo、share 三个本地接口
 *
 * @see AndroidJavaScriptInterface
 */
public class ShellWebView extends WebView {

    /**
     * 前端调用 android.init() 后执行：定义 window.NativeBridge。
     * NativeBridge.invoke(name, params, fn) 调用本地函数，NativeBridge.on(name, fn) 监听事件，
     * 本地用 NativeBridge.callback(name, type, message) 回传结果（message 为JSON字符串）
     */
    public static String jsFile = "(function(){var h={},b=window.NativeBridge={android:window.android,demo:window.demo,share:window.share};"
            + "b.on=function(n,f){h[n]=f};"
            + "b.invoke=function(n,p,f){if(f)h[n]=f;android.invoke(n,JSON.stringify(p||{}))};"
            + "b.callback=function(n,t,m){if(h[n])h[n](m,t)};})()";

    /**
     * Null until setState; each WebViewClient and WebChromeClient callback below calls through it.
     */
    State state;
    /**
     * Kept as fields because onResume and setState reach them later; the demo interface is only
     * registered.
     */
    AndroidJavaScriptInterface androidInterface;
    ShareJavaScriptInterface shareInterface;

    public ShellWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        androidInterface = new AndroidJavaScriptInterface(this);
        shareInterface = new ShareJavaScriptInterface(context);
        // These names become the window globals that jsFile reads as window.android, window.demo
        // and window.share.
        addJavascriptInterface(androidInterface, "android");
        addJavascriptInterface(new DemoJavaScriptInterface(context, this), "demo");
        addJavascriptInterface(shareInterface, "share");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return state.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                state.onPageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return state.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                state.onPermissionRequest(request);
            }
        });
    }

    public void setState(State state) {
        this.state = state;
        // The share interface gets the same State, so its calls reach the current host.
        shareInterface.setState(state);
    }

    public State getState() {
        return state;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reaches the android interface after WebView's own onResume.
        androidInterface.onResume();
    }

    public void hiddenClose() {
    }

    public void closeWebView() {
    }

    /**
     * Implemented by the host, which decides navigation, file choosing and permissions for the
     * page.
     */
    public interface State {

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onShare(String url);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onPermissionRequest(PermissionRequest request);

        void setOrientation(int orientation);

        void onPageFinished(WebView view, String url);

        /**
         * 调用本地函数前的拦截，默认直接执行
         */
        default Object Invoke(String method, String params, Runnable callback) {
            callback.run();
            return null;
        }

        default Activity getActivity() {
            // Works only when the implementor is itself an Activity; otherwise the cast throws
            // ClassCastException, so other implementors must override this method.
            return (Activity) this;
        }
    }
}
