/*
 * Extends ListView with settings for a stacked look: at position step i, the x scale shrinks by a
 * fixed fraction and the y offset grows by a fixed distance. The four-argument constructor sets
 * the view cap, scale step and offset step, while the other constructors keep the field defaults.
 * The layout and measure helpers pass child bounds and measured sizes through with zero insets.
 */
package wa;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class SectionScaleListView extends ListView {

    /**
     * Fraction of width removed per position step; at i = 10 the computed x scale is 0.25.
     */
    private float mSectionScale = 0.075f;
    private float mSectionTranslation = 140;

    private int mShowViewMax = 50;
    private int mScrollOffset = Integer.MAX_VALUE;

    public SectionScaleListView(Context context) {
        super(context);
    }

    public SectionScaleListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScaleListView(final Context context, final AttributeSet attrs, final int defAttr) {
        super(context, attrs, defAttr);
    }

    public SectionScaleListView(final Context context, final int showViewMax, final float sectionScale, final float
            sectionTranslation) {
        super(context);
        mShowViewMax = showViewMax;
        mSectionScale = sectionScale;
        mSectionTranslation = sectionTranslation;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    private float getTranslationX(int i) {
        return 0;
    }

    /**
     * Linear shrink: with the default step, i = 2 gives 1 - 2 * 0.075 = 0.85.
     */
    private float getScaleX(int i) {
        return 1 - i * mSectionScale;
    }

    private float getScaleY(int i) {
        return 1;
    }

    /**
     * Linear offset: with the default 140, i = 3 gives 420.
     */
    private float getTranslationY(int i) {
        return i * mSectionTranslation;
    }

    /**
     * 排列ItemView
     * @param child
     * @param l left + margin
     * @param t top + margin
     * @param r right - margin
     * @param b bottom - margin
     */
    public void layoutDecoratedWithMargins(View child, int l, int t, int r, int b) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) child.getLayoutParams();
        final Rect insets = new Rect();
        // A new Rect has every side zero, so the child is placed at exactly l, t, r, b.
        child.layout(l + insets.left, t + insets.top, r - insets.right, b - insets.bottom);
    }

    public int getDecoratedMeasuredHeight(View child) {
        final Rect insets = new Rect();
        // With zero insets this equals the child's measured height.
        return child.getMeasuredHeight() + insets.top + insets.bottom;
    }

    public int getDecoratedMeasuredWidth(View child) {
        final Rect insets = new Rect();
        return child.getMeasuredWidth() + insets.left + insets.right;
    }
}
