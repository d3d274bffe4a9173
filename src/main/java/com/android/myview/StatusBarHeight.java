/*
 * A spacer view whose width follows the parent's measure spec and whose height is taken from
 * StatusBarUtil.
 */
package com.android.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.test.base.utils.StatusBarUtil;

/**
 * An empty view exactly as tall as the status bar.
 */
public class StatusBarHeight extends View {

    public StatusBarHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so wrap_content or a fixed layout height still gives the
        // status bar height, or 0 when the system dimen is not found.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                StatusBarUtil.getStatusBarHeight(getContext()));
    }
}
