package com.android.myview;

import android.view.View;

/**
 * Listener for applying window insets on a view in a custom way.
 */
public interface OnApplyWindowInsetsListener {
    /**
     * 当视图被应用系统窗口插入时调用。
     * @param v 应用插入的视图
     * @param insets 要应用到视图的系统窗口插入。
     * @return 视图应用后的插入。这个返回的WindowInsets与传入的可以不同。
     */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
