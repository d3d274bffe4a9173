/*
 * Reads the pressed mouse or stylus button state from a MotionEvent.
 */
package com.android.myview;

import android.view.MotionEvent;

class MotionEventCompatICS {
    public static int getButtonState(MotionEvent motionEvent) {
        return motionEvent.getButtonState();
    }
}
