package com.makeramen.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose images ImageUtil rounds by getRadius(); 0 means square corners.
 */
public class RoundedImageView2 extends ImageView {
    float radius;

    public RoundedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRadius() {
        return radius;
    }
}
