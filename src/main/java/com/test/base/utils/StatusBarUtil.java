package com.test.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.test.base.R;

public class StatusBarUtil {

    /**
     * Makes the status bar fully transparent, with the content laid out under it.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Makes the status bar transparent, covers it with a black view of the given alpha (0-255),
     * and moves needOffsetView, if any, down by the status bar height.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTransparent(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View translucentView = content.findViewById(R.id.statusbarutil_translucent_view);
        if (translucentView == null) {
            translucentView = new View(activity);
            translucentView.setId(R.id.statusbarutil_translucent_view);
            content.addView(translucentView, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        }
        translucentView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    /**
     * The system's status bar height in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
