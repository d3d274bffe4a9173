/*
 * Bridge object whose public methods a page in a ShellWebView calls through @JavascriptInterface.
 * Most calls act directly: they post work to the web view's UI thread to load URLs, start
 * ShellActivity or the browser, or return device and clipboard data. invoke is a generic entry
 * point. It runs on a new thread and hands the call to the web view's state object. Invoke then
 * finds a method by name and JSON argument types through reflection, runs it, and answers through
 * window.NativeBridge.callback with code "0" on success or "2" on failure. Several exposed methods
 * delegate to plain public methods that do nothing or return 0 in this class.
 */
package com.xxx.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.google.gson.Gson;
import com.test.base.utils.AppUtils;
import com.test.base.utils.ClipboardUtils;
import com.test.base.utils.SystemUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给前端调用的本地函数
 *
 * @see ShellWebView
 */

public class   AndroidJavaScriptInterface implements Serializable {


    /**
     * The web view receives the posted UI work and also supplies the context and the state object
     * used by the other methods.
     */
    public  AndroidJavaScriptInterface(ShellWebView webView) {
        this.webView = webView;
    }

    /**
     * 通过Class实例来调用自身函数
     * 根据方法名去取方法
     * 根据传入的参数value映射相关参数类型
     * 然后反射调用
     *
     * @param key
     * @param value
     * @return
     */
    @JavascriptInterface
    public Object invoke(String key, String value) {
        //在新线程中执行调用
        new Thread() {
            @Override
            public void run() {
                super.run ();
                // Spaces are stripped from the method name before lookup. A null key throws on
                // this worker thread.
                String name = key.replace (" ", "");
                // Passes the name, the raw JSON and a callback that calls Invoke_ to the web
                // view's state object, instead of calling Invoke_ directly.
                webView.getState().Invoke(name, value, () -> Invoke_(name, value));
            }
        }.start ();
        // Returns null at once. Any result reaches the page only through the callback script that
        // Invoke posts.
        return null;
    }

    public Object Invoke_(String key, String value){
        return this.Invoke(key, value);
    }

    public Object Invoke(String key, String value) {
        System.out.println ("invoke: " + key + " " + value);
        long start = System.currentTimeMillis ();
        try {
            ArrayList<String> keys = new ArrayList<String>();
            JSONObject json = null;
            try {
                // A value that is not a JSON object counts as no arguments, so the zero-argument
                // method named key is looked up instead.
                json = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
                json = new JSONObject();
            }
            for (Iterator iterator = json.keys(); iterator.hasNext();) {
                keys.add((String) iterator.next());
            }
            Class[] types = new Class[json.length()];
            Object[] values = new Object[keys.size()];
            Object result = null;
            for (int i = 0; i < keys.size(); i++) {
                Object obj = json.get(keys.get(i));
                types[i] = obj.getClass();
                values[i] = obj;
            }
            if (keys.size() > 0) {
                Method m = exposed(key, types);
                if (m != null) {
                    // exposed throws rather than returning null, so a missing method goes to the
                    // code "2" callback below. An exception inside the target arrives as
                    // InvocationTargetException.
                    result = m.invoke(this, values);
                }
            } else {
                Method m = exposed(key);
                if (m != null) {
                    result = m.invoke(this);
                }
            }
            // Message.toString turns the message into JSON text, and Gson then encodes that text
            // again as a quoted string. The page therefore receives key, "invoke" and a JSON
            // string holding code, msg and data.
            String code = String.format("window.NativeBridge.callback('%s', '%s',%s)", key, "invoke", new Gson().toJson(new Message("0", "completed", result).toString()));
            // evaluateJavascript must run on the web view's UI thread, but Invoke runs on the
            // worker thread, so the script is posted.
            webView.post(() -> {
                webView.evaluateJavascript(code, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            });
            // Returning here means the code "2" callback below is sent only for calls that threw.
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }

        String code = String.format("window.NativeBridge.callback('%s', '%s',%s)", key, "invoke", new Gson().toJson(new Message("2", "completed", "").toString()));
        webView.post(() -> {
            webView.evaluateJavascript(code, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        });

        return null;
    }

    /**
     * 按名字和参数类型取公开函数，只取页面可调用的名字（有标注了 @JavascriptInterface 的同名函数）
     */
    Method exposed(String key, Class... types) throws NoSuchMethodException {
        // getMethod needs an exact match of parameter classes and throws NoSuchMethodException
        // otherwise. The loop returns the found method only if some public method with the same
        // name has @JavascriptInterface; if none does, it throws.
        Method m = getClass().getMethod(key, types);
        for (Method e : getClass().getMethods()) {
            if (e.getName().equals(key) && e.isAnnotationPresent(JavascriptInterface.class)) return m;
        }
        throw new NoSuchMethodException(key);
    }

    public void navTo(int type) {

    }

    @JavascriptInterface
    public void navTo(String path, JSONObject ext) {
        Log.d("NavTo", "path:" + path);
        Toast.makeText(getContext(), path, Toast.LENGTH_SHORT).show();
        try {
            // A non-numeric group_id or a null ext throws inside the try and is only printed. The
            // toast above has already been shown either way.
            if(ext.has("group_id")){
                this.navTo(Integer.parseInt(ext.getString("group_id")));
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }

    }

    @JavascriptInterface
    public void navToVideoPlayer(String json) {
        String vid = null;
        String pubUserCode = null;
        System.out.println("navToVideoPlayer:" + json);
        try {
            // Parses a query-style string such as "vid=12&pubUserCode=ab". A part without exactly
            // one '=' is skipped, so "vid=" or "vid=1=2" is ignored. A repeated key keeps its last
            // value, and a missing key stays null when passed on.
            String[] params = json.split("[&]");
            for (int i=0;i<params.length;i++){
                String[] pair = params[i].split("[=]");
                if (pair.length==2){
                    if("vid".equals(pair[0])){
                        vid = pair[1];
                    }
                    if("pubUserCode".equals(pair[0])){
                        pubUserCode = pair[1];
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.navToVideoPlayer(vid,pubUserCode);
    }
    public void navToVideoPlayer(String vid,String pubUserCode) {

    }

    @JavascriptInterface
    public void postMessage(String key) {
        // Only the exact string "closeWebView" does anything. A null key throws.
        if (key.equals("closeWebView")) {
            closeWebView();
        }
    }

    @JavascriptInterface
    public int getActiveRules(String value) {
        // Delegates to getActiveRules_, which returns 0 in this class.
        return this.getActiveRules_(value);
    }


    /**
     * 上报事件
     */
    @JavascriptInterface
    public void submitEvent(String string1, String string2, String string3, String string4, String string5) {
        this.submitEvent_(string1, string2, string3, string4, string5);
    }


    /**
     * 通过Class实例来调用自身无参函数
     * 根据方法名去取方法
     * 然后反射调用
     *
     * @param key
     */
    @JavascriptInterface
    public void on(String key) {
        // Here value is only logged by on(key, value) and is never passed to the target method.
        on(key, null);
    }

    @JavascriptInterface
    public void on(String key, String value) {
        System.out.println("on: " + key + " " + value + " ");
        try {
            // Only zero-argument exposed methods can be reached this way. Unlike Invoke, this path
            // sends nothing back to the page.
            Method m = exposed(key);
            if (m != null) {
                m.invoke(this);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    ShellWebView webView;

    @JavascriptInterface
    public void onActive() {
        System.out.println("onActive");
        // Reports "onActive" to the page with code "0" and empty data, in the same callback shape
        // that Invoke uses.
        String code = String.format("window.NativeBridge.callback('%s', '%s',%s)", "onActive", "on", new Gson().toJson(new
                Message("0", "completed", "").toString()));
        webView.post(() -> {
            webView.evaluateJavascript(code, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        });
    }

    public void finish() {
        closeWebView();
    }

    public Context getContext() {
        return webView.getContext();
    }

    @JavascriptInterface
    public void openApp(String h5Url, String appDownLoadUrl, String appName) {
        // Only h5Url is passed on, and openApp(String) uses it as the app id.
        this.openApp(h5Url);
    }

    @JavascriptInterface
    public void openApp(String appId) {
        System.out.println("openApp");
        webView.post(() -> {
            AppUtils.startApp(getContext(), appId);
        });
    }

    @JavascriptInterface
    public void open(String url) {
        System.out.println("open");
        webView.post(() -> {
            // Loads the URL in this same web view instead of opening a new screen.
            webView.loadUrl(url);
        });
    }

    public void open(String url, Boolean fullscreen, Boolean hidden, String type, Integer orientation){
        open(url,fullscreen,type,orientation);
    }
    public void open(String url, Boolean fullscreen, String type, Integer orientation){
        // open only posts the load, while orientation is stored at once, so the state already
        // holds the new orientation when the queued load runs. A value of 2 means landscape and
        // any other value means portrait. A null orientation throws when unboxed.
        open(url);
        orientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @JavascriptInterface
    public void open(String url, String title, boolean fullscreen,
                     int orientation, boolean statusBarTextColor, boolean clearHistory) {
        // title is passed in the type position, and the primitives are boxed for the four-argument
        // overload.
        open(url, fullscreen,title, orientation);
    }

    public void orientation(int requestedOrientation) {
        webView.getState().setOrientation(requestedOrientation);
    }

    public void openGame(String url,Boolean fullscreen,Boolean hidden,String type,Integer orientation){
        // This overload and the next both call the three-argument openGame with (url, orientation,
        // fullscreen).
        openGame(url,orientation,fullscreen);
    }
    public void openGame(String url,Boolean fullscreen,String type,Integer orientation){
        openGame(url,orientation,fullscreen);
    }
    public void openBrowser(String url,Boolean orientation,String type){
        openBrowser(url);
    }
    public void openBrowser(String url,Boolean orientation,String type,Integer g){
        openBrowser(url);
    }

    @JavascriptInterface
    public void hiddenClose(){
        webView.hiddenClose();
    }

    public void closeWebView(){
        webView.closeWebView();
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        System.out.println("openBrowser");
        webView.post(() -> {
            openBrowser(getContext(),url);
        });
    }

    @JavascriptInterface
    public void openGame(String url,String type,Boolean fullscreen,Integer orientation,Boolean backAlert,Boolean showLoading) {
        openGame(url,orientation,fullscreen);
    }

    @JavascriptInterface
    public void openGame(String url) {
        // The default orientation 4 is not 2, so the game opens in portrait and, through the next
        // overload, in full screen.
        this.openGame(url, 4);
    }

    @JavascriptInterface
    public void openGame(String url, Integer orientation) {
        openGame(url,orientation,true);
    }


    @JavascriptInterface
    public void openGame(String url, Integer orientation,Boolean fullscreen) {
        webView.post(() -> {
            // Orientation 2 selects landscape and anything else portrait. A null orientation
            // throws. The last argument is false here, while the five-argument overload passes
            // backAlert in that position.
            ShellActivity.start( getContext(),url, orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                    .SCREEN_ORIENTATION_PORTRAIT,fullscreen,false );
        });

    }

    @JavascriptInterface
    public void openGame(String url,Boolean fullscreen,String type,Integer orientation,Boolean backAlert) {
        webView.post(() -> {
            ShellActivity.start( getContext(),url, orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                    .SCREEN_ORIENTATION_PORTRAIT,fullscreen,backAlert );
        });

    }


    public void onResume() {
        onActive();
    }

    @JavascriptInterface
    public void onScanResults(String result) {
        this.onScanResults_(result);
    }

    public void onScanResults_(String result) {

    }


    @JavascriptInterface
    public Object deviceInfo() {
        System.out.println("deviceInfo");
        // Builds a new DeviceInfo from the current context on each call.
        return new DeviceInfo(getContext());
    }

    @JavascriptInterface
    public void closeGame(){
        finish();
    }

    @JavascriptInterface
    public void close(){
        finish();
    }

    public int getActiveRules_(String value) {
        return 0;
    }

    public void submitEvent_(String string1, String string2, String string3, String string4, String string5) {

    }

    public static void openBrowser(Context context, String url) {

        // Rejects a null or empty URL with its own toast, then accepts only the schemes in
        // OPEN_BROWSER_URL. Patterns.WEB_URL is not checked on this path.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "URL 不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!OPEN_BROWSER_URL.matcher(url).matches()) {

            Toast.makeText(context, "URL 非法，请输入有效的URL链接:" + url, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    /**
     * Browser URL Pattern.
     */
    public static final Pattern OPEN_BROWSER_URL
            = Pattern.compile("(?i:http|https|rtsp|ftp)://[\\W\\w]*");

    /**
     * Message
     *
     * @param <T>
     */
    public final static class Message<T> implements Serializable {
        public String code;
        public String msg;
        public T data;

        public Message(String code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        @Override
        public String toString() {
            // Gson writes the public fields code, msg and data. The default Gson instance omits
            // null fields, so a null data leaves that key out.
            return new Gson().toJson(this);
        }
    }

    public final static class DeviceInfo implements Serializable {
        public String buildVersion;
        public String bundleIdentifier;
        public String version;
        public String osVersion;
        public String platform;
        public String deviceModel;
        public String deviceBrand;
        public String deviceId;
        public String appKey;

        /**
         * buildVersion and bundleIdentifier are not set here, so toString's JSON omits them.
         */
        public DeviceInfo(Context context) {
            this.version = AppUtils.getVersionName(context);
            this.osVersion = SystemUtils.getOSVersion();
            this.platform = "android";
            this.deviceModel = Build.MODEL;
            this.deviceBrand = Build.BRAND; // 设备品牌
            this.deviceId = SystemUtils.getAndroidId(context); // 设备标识id
            this.appKey = "YOUR_APP_KEY";
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public final static class Authorization implements Serializable {
        public String accessToken;
        public String appUserId;
        public String refreshToken;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public final static class message implements Serializable {
        public String name;
        public String params;
    }


    @JavascriptInterface
    public void enterIndependentMode(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from getState or getActivity is only printed.
                    webView.getState().getActivity();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void exitIndependentMode(){
        webView.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    @JavascriptInterface
    public void init(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Runs the script held in ShellWebView.jsFile inside the current page on the UI
                // thread and logs the value it evaluates to.
                webView.evaluateJavascript(ShellWebView.jsFile, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        System.out.println("onReceiveValue:" + value);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getClipboard() { // 复制的文本
        System.out.println("getClipboard");
        String clipBoardText = ClipboardUtils.getText(webView.getContext()).toString();
        System.out.println("getClipboard" + clipBoardText);
        // Returns the clipboard only when it parses as JSON. For example, "[1,2]" comes back
        // unchanged, while plain text such as "hello" gives an empty string.
        if (!isJson(clipBoardText)) {
            return "";
        } else {
            return clipBoardText;
        }
    }

    public static boolean isJson(String content) {
        try {
            // Leading whitespace is ignored when choosing between array and object parsing. A null
            // content throws NullPointerException instead of returning false.
            if (content.trim().startsWith("[")) {
                new JSONArray(content);
            } else {
                new JSONObject(content);
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public void setOrientation(Boolean isLandScape){
        // Acts on the ShellActivity singleton, not on the web view's state as orientation() does.
        // A null isLandScape throws when unboxed.
        ShellActivity shellActivity = ShellActivity.getInstance();
        if (isLandScape){
            shellActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            shellActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
