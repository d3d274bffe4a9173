/*
 * Static pass-throughs that read an axis value from a MotionEvent, either for the whole event or
 * for one pointer index.
 */
package wa;

import android.view.MotionEvent;

class MotionEventHelper {

    static float getAxisValue(MotionEvent event, int axis) {
        return event.getAxisValue(axis);
    }

    static float getAxisValue(MotionEvent event, int axis, int pointerIndex) {
        return event.getAxisValue(axis, pointerIndex);
    }
}
