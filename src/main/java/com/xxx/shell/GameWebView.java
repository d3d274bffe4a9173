/*
 * ShellWebView that loads the given URL as soon as it is constructed.
 */
package com.xxx.shell;

import android.content.Context;

public class GameWebView extends ShellWebView {

    public GameWebView(Context context,String url) {
        super(context);
        loadUrl(url);
    }
}
