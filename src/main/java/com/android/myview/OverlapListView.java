/*
 * A ListView whose layout is ListView's own, plus helpers that place a child at given bounds and
 * report its measured size with empty insets. It also has per-index scale and translation helpers
 * driven by three fields. The four-argument constructor sets those fields; the other constructors
 * keep the defaults.
 */
package com.android.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class OverlapListView extends ListView {
    /**
     * Width shrink per index: getScaleX gives 1 - i * 0.075, so index 2 gets 0.85.
     */
    private float mSectionScale = 0.075f;
    /**
     * Vertical step per index in pixels: index 3 gives 3 * 140 = 420.
     */
    private float mSectionTranslation = 140f;
    private int mShowViewMax = 50;
    private int mScrollOffset = Integer.MAX_VALUE;

    public OverlapListView(Context context) {
        super(context);
    }

    public OverlapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OverlapListView(Context mContext, int mShowViewMax, float mSectionScale, float mSectionTranslation) {
        super(mContext);
        this.mShowViewMax = mShowViewMax;
        this.mSectionScale = mSectionScale;
        this.mSectionTranslation = mSectionTranslation;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    private float getScaleX(int i) {
        return 1 - i * mSectionScale;
    }

    private float getScaleY(int i) {
        return 1f;
    }

    private float getTranslationY(int i) {
        return i * mSectionTranslation;
    }

    private float getTranslationX(int i) {
        return 0f;
    }

    public void layoutDecoratedWithMargins(View mView, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException if the child carries layout params of another type.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mView.getLayoutParams();
        // A ListView has no item decorations, so the insets are empty and the child takes the
        // bounds given.
        final Rect insets = new Rect();
        mView.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
    }

    public int getDecoratedMeasuredHeight(View mView) {
        // No decoration insets, so this is the child's measured height.
        final Rect insets = new Rect();
        return mView.getMeasuredHeight() + insets.top + insets.bottom;
    }

    public int getDecoratedMeasuredWidth(View mView) {
        // With empty insets this is just the child's measured width.
        final Rect insets = new Rect();
        return mView.getMeasuredWidth() + insets.left + insets.right;
    }
}
