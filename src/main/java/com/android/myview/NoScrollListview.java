/*
 * A ListView that measures its height against a huge AT_MOST limit, so inside a scrolling parent
 * it grows to fit all its rows instead of scrolling them itself.
 */
package com.android.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListview extends ListView {
    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A MeasureSpec keeps size in its low 30 bits and mode in the top two, so MAX_VALUE >> 2
        // is about the largest size that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec (
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
 
        super .onMeasure(widthMeasureSpec, expandSpec);
    }
}
