/*
 * Forwards axis-value reads to MotionEvent, either for the first pointer or for a given pointer
 * index.
 */
package com.android.myview;

import android.view.MotionEvent;

class MotionEventCompatHoneycombMr1 {
    static float getAxisValue(MotionEvent ev,
                              int axis) {
        return ev.getAxisValue(axis);
    }

    static float getAxisValue(MotionEvent ev,
                              int axis, int pointerIndex) {
        return ev.getAxisValue(axis, pointerIndex);
    }

}
