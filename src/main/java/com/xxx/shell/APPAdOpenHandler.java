/*
 * Sends an ad click to one of three places: the system browser through an ACTION_VIEW intent, the
 * in-app WebViewActivity, or a ShellActivity. openUrl chooses the place from the ad type string.
 * Each launch method checks the URL first. If the check fails, it shows a short centred toast with
 * the rejected URL and launches nothing. No state is kept between calls.
 */
package com.xxx.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.Toast;

import com.test.base.utils.ActivityHelper;
import com.xxx.shell.utils.ToastUtils;

public class APPAdOpenHandler {
    /**
     * Launches only when the URL passes both Patterns.WEB_URL and the http/https/rtsp/ftp scheme
     * pattern. A schemeless "example.com" can match WEB_URL but is still rejected here.
     */
    public static void openBrowser(Context context, String url) {
        //对URL做基础校验

        if (url != null && Patterns.WEB_URL.matcher(url).matches() && AndroidJavaScriptInterface.OPEN_BROWSER_URL.matcher(url).matches()) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "URL 非法，请输入有效的URL链接:" + url, Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    public static void openFullActivity(Context context,
                                        String url,
                                        String title,//标题
                                        String smallIconUrl,//图标url
                                        int width,
                                        int height,
                                        int screenOrientation) {
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) { // 有效链接
            // Only url and screenOrientation reach ShellActivity. The fullscreen flag is worked
            // out here and is true only for SCREEN_ORIENTATION_LANDSCAPE, so the portrait call
            // from openUrl passes false.
            ShellActivity.start(context, url, screenOrientation, screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        } else { // 无效链接
            ToastUtils.showToast(context, "URL 非法，请输入有效的URL链接:" + url, Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    public static void openWebView(Context context,
                                   String url,
                                   String title//标题
    ) {
        //对URL做基础校验
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title == null ? "" : title);
            // setPackage keeps the explicit intent inside this app. A null title is sent as an
            // empty string.
            intent.setPackage(context.getPackageName());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "URL 非法，请输入有效的URL链接:" + url, Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * 按广告类型打开链接
     */
    public static void openUrl(Context context,
                               String adType,//广告类型
                               String url,
                               String title,
                               String nativeLink,
                               String bundleIdentifier//包名
    ) {
        // When a native link and a package name are both given, a null url becomes "". That empty
        // string then fails the URL checks and ends in the invalid-URL toast instead of passing a
        // null on.
        if (nativeLink != null && !nativeLink.isEmpty() && bundleIdentifier != null && !bundleIdentifier.isEmpty()) {
            if (url == null) {
                url = "";
            }
        }
        // A null type falls back to the browser. A type other than "0", "2", "3" or "4" matches no
        // case and opens nothing.
        if (adType == null) {
            openBrowser(context, url);
            return;
        }

        Log.d("OpenTest", "type is " + adType + ",title is " + title + ",url is :" + url);
        switch (adType) {
            case "0":
                openBrowser(context, url);
                break;
            case "2":
                openWebView(context, url, title);
                break;
            case "3":
                openFullActivity(context, url, title, "", -1, -1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "4":
                // This path uses the current top activity from ActivityHelper, not the caller's
                // context.
                downloadApkByUrl(ActivityHelper.getInstance().getTopActivity()
                        , url, null, title);
                break;
        }
    }

    public static void downloadApkByUrl(Context context, String url, String downloadUrl, String name) {
        // Any exception from the browser launch, such as no activity handling the intent, becomes
        // a toast here. A direct openBrowser call does not catch it.
        try {
            APPAdOpenHandler.openBrowser(context, url);
        } catch (Exception e) {
            ToastUtils.showToast(context, "链接异常", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

}
