package com.xxx.shell;

/**
 * 带标题栏的网页页面，由 APPAdOpenHandler.openWebView 以 url、title 启动
 */
public class WebViewActivity extends ShellActivity {

    {
        titleVisible = true;
    }
}
