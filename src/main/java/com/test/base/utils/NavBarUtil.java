package com.test.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class NavBarUtil {

    public interface OnNavigationBarListener {
        void onNavigationBar(boolean showNavBar, int navigationBarHeight);
    }

    /**
     * Reports, each time the window insets are applied, whether a navigation bar shows at the
     * bottom and its height in pixels. A null listener is not reported to.
     */
    public static void tryAdapterNavigationBar(Activity activity, OnNavigationBarListener listener) {
        if (listener == null) return;
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            int height = insets.getSystemWindowInsetBottom();
            listener.onNavigationBar(height > 0, height);
            return v.onApplyWindowInsets(insets);
        });
    }

    public static boolean isFullScreen(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
