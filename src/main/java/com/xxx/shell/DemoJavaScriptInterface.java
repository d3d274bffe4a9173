/*
 * Second JavaScript bridge for a ShellWebView. It holds the context, the web view and a Handler on
 * the main looper. Calls that touch views or start activities are posted to the main thread,
 * either through the Handler or the web view. Queries such as isInstall, getClipboard and
 * screenshot run and return on the calling bridge thread. Downloads go through BaseApp, and
 * browser and mail links become system intents.
 */
package com.xxx.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.JavascriptInterface;

import com.test.base.BaseApp;
import com.test.base.utils.AppUtils;
import com.test.base.utils.ClipboardUtils;
import com.test.base.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoJavaScriptInterface {

    Handler mHandler;
    Context context;
    ShellWebView mWebView;

    public DemoJavaScriptInterface(Context c,ShellWebView webView) {
        context = c;
        mWebView = webView;
        // Bound to the context's main looper, so posted runnables run on the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }

    @JavascriptInterface
    public void clickOnAndroid() {

        mHandler.post(new Runnable() {
            public void run() {
                // Calls the page's own wave() function.
                mWebView.loadUrl("javascript:wave()");
            }
        });
    }

    @JavascriptInterface
    public boolean isInstall(String appName){
        return AppUtils.isAppExist(context,appName);
    }

    @JavascriptInterface
    public void startApp(String appName){
        mHandler.post(new Runnable() {
            public void run() {
                System.out.println("startApp:" + appName);
                AppUtils.startApp(context,appName);
            }
        });
    }

    @JavascriptInterface
    public void download(String src){
        System.out.println("download:" + src);
        download1(src);
    }

    @JavascriptInterface
    public void show(){
        System.out.println("show:JavascriptInterface");
        show1();
    }

    @JavascriptInterface
    public void openBrowser(String url, int orientation, boolean statusBarTextColor){
        System.out.println("openBrowser:" + url + " " +orientation+" "+statusBarTextColor);
        mWebView.post(() -> {

        });
    }

    @JavascriptInterface
    public void openBrowser(String url, int orientation){
        System.out.println("openBrowser:" + url + " " +orientation+" ");
        mWebView.post(() -> {

        });
    }

    @JavascriptInterface
    public String screenshot(){
        System.out.println("screenshot");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Captures the web view synchronously, compresses it as JPEG at quality 100 and
            // returns it as Base64 text. Base64.DEFAULT inserts line breaks in the output. An
            // IOException gives null.
            Bitmap b = ViewUtils.getScreenShotSync(mWebView);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public void setGestureLock(){
        System.out.println("setGestureLock");
    }
    @JavascriptInterface
    public void share(String json){
        System.out.println("share");
    }
    @JavascriptInterface
    public void notice(String json){
        System.out.println("notice");
    }
    @JavascriptInterface
    public String getClipboard() { // 复制的文本
        System.out.println("getClipboard");
        String clipBoardText = ClipboardUtils.getText(context).toString();
        System.out.println("getClipboard" + clipBoardText);
        // Clipboard text that is not a JSON array or object is returned to the page as an empty
        // string.
        if (!isJson(clipBoardText)) {
            return "";
        } else {
            return clipBoardText;
        }
    }
    private boolean isJson(String content) {
        try {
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
    public void openBrowser(String url) {
        System.out.println("openBrowser");
        mWebView.post(() -> {
            openBrowser(context,url);
        });
    }

    public static void openBrowser(Context context, String url) {

        // Unlike the other openBrowser methods, bad input is dropped without a toast. The URL must
        // pass both Patterns.WEB_URL and OPEN_BROWSER_URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!Patterns.WEB_URL.matcher(url).matches() || !AndroidJavaScriptInterface.OPEN_BROWSER_URL.matcher(url).matches()) {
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
     * 邮件发送
     * @param mailto 收件人地址
     */
    @JavascriptInterface
    public void composeEmail(String mailto) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare "mailto:" resolves only to mail apps. The recipient goes in
        // EXTRA_EMAIL as a one-element array.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The activity is started only when some app can handle the intent; otherwise nothing
        // happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            mWebView.post(() -> {
                context.startActivity(intent);
            });
        }
    }

    public void download1(String src){
        try {
            // Creates a download for src with two empty strings, a MIME type taken from src and 0
            // as the last argument, then starts it. A RemoteException is only printed.
            BaseApp.getInstance().start(BaseApp.getInstance().download(src, "", "", AppUtils.getMimeType(src), 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void show1(){

    }

}
