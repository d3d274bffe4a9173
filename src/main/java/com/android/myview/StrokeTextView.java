/*
 * Draws outlined text by pairing this view with a second TextView whose paint strokes the glyph
 * outlines in mOuterColor at strokeWidth. The twin copies the text before each measure and shares
 * layout params, measure specs and bounds. onDraw draws it first, so the normal fill lands on top
 * of the stroke. init reads both settings from the StrokeTextView styleable and needs borderText
 * to exist first, which every constructor ensures.
 */
package com.android.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {
    private TextView borderText = null;
    int strokeWidth = 4; // 边框线的粗细
    /**
     * 0xffffff has a zero alpha byte, so this default color is fully transparent.
     */
    int mOuterColor = 0xffffff; // 边框线的颜色

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init(null);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init(attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The twin gets the same attributes, so its text size and font match this view.
        borderText = new TextView(context, attrs);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // getDimensionPixelOffset truncates the dimension to whole pixels; 4 is the fallback in
        // pixels.
        strokeWidth = a.getDimensionPixelOffset(R.styleable.StrokeTextView_strokeWidth, 4);
        mOuterColor = a.getColor(R.styleable.StrokeTextView_outerColor, 0xffffff);
        a.recycle();

        // 邊框效果 并且设置边框颜色
        TextPaint paint = borderText.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        System.out.println("mOuterColor:" + strokeWidth);
        borderText.setTextColor(mOuterColor);
        // Gravity is copied only here, so later setGravity calls on this view do not reach the
        // twin.
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // 这也是实现这份拷贝的思想的一个重要部分
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 重设 描述文字
        CharSequence outlineText = borderText.getText();
        // Text is copied only when it differs, and postInvalidate schedules a redraw with the new
        // outline.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            borderText.setText(this.getText());
            this.postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring the twin with the same specs keeps its size in step with this view.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 这是实现这份拷贝的思想最重要的部分
        super.onLayout(changed, left, top, right, bottom);
        // draw paints at the canvas origin, so only the width and height from these bounds affect
        // where the outline falls.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas); // 鏡像模擬 被拷贝的TextView 绘制效果;
        // Drawn after the twin, so the fill covers the inner half of the stroke.
        super.onDraw(canvas);
    }


}
