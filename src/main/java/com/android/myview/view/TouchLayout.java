/*
 * A FrameLayout that the user can drag around inside its parent and that docks to one side when
 * released. onInterceptTouchEvent records where a press starts and takes over the gesture once the
 * finger moves farther than the touch slop. onTouchEvent then lays the view out with its center
 * under the finger, optionally locked to one axis, and clamped to the parent. On release, and in
 * onLayout when idle, getIdleRect moves it to the left bound or the parent's right edge, keeping
 * the vertical position remembered in oldTop/oldBottom. While the view is attached, application
 * configuration callbacks rescale that vertical position when the device turns.
 */
package com.android.myview.view;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.myview.R;

public class TouchLayout extends FrameLayout {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_ALL = 2;

    /**
     * True from the moment a drag passes the slop until release; onLayout and the configuration
     * callback behave differently while it is set.
     */
    private boolean isScroll = false;

    /**
     * A value of 1 docks the view at leftBound; any other value docks it against the parent's
     * right edge.
     */
    private int lyingPosition;
    private int orientation;
    private final int touchSlop;
    /**
     * Fraction of the parent height where the view's center goes on the first idle layout.
     */
    private float initialVertical;

    private float currentX, currentY;
    /**
     * Bounds kept fixed on the locked axis during a one-axis drag.
     */
    int scrollBeforeTop, scrollBeforeLeft;
    /**
     * Once it is true, the rest of the gesture goes straight to onTouchEvent, so it stays true
     * until the next ACTION_DOWN resets it.
     */
    boolean intercept;

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration conf = ViewConfiguration.get(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TouchLayout);
        lyingPosition = array.getInt(R.styleable.TouchLayout_lying_position,
                0);
        orientation = array.getInt(R.styleable.TouchLayout_tl_orientation, ORIENTATION_ALL);
        initialVertical = array.getFloat(R.styleable.TouchLayout_initial_vertical, 0.75f);
        touchSlop = conf.getScaledTouchSlop();
        array.recycle();
    }

    private boolean lyingLeft() {
        return lyingPosition == 1;
    }

    private boolean isOrientation(int orientation) {
        return this.orientation == orientation;
    }

    /**
     * Every caller gets the same shared Rect, so a result must be used before the next call
     * overwrites it.
     */
    private Rect getTempRect(int left, int top, int right, int bottom) {
        tempRect.left = left;
        tempRect.top = top;
        tempRect.right = right;
        tempRect.bottom = bottom;
        return tempRect;
    }

    private void startScroll() {
        isScroll = true;
    }

    private void stopScroll() {
        isScroll = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Turning both specs into AT_MOST lets the frame size itself to its children, up to the
        // offered size, even when the parent asks for an exact size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While dragging, the bounds come from onTouchEvent's own layout calls, so they are
        // accepted and remembered as the vertical position.
        if (isScroll) {
            if (interceptLayout(l, t, r, b)) {
                return;
            }
            oldTop = t;
            oldBottom = b;
            super.onLayout(changed, l, t, r, b);
        } else {
            int parentHeight = getParentHeight();
            int height = b - t;
            int halfHeight = height / 2;
            int centerVertical;
            // With -1 no position exists yet; for example, a parent 1000 tall, a view 100 tall and
            // a ratio of 0.75 give a center of 750, oldTop 700 and oldBottom 800.
            if (oldTop == -1) {
                centerVertical = (int) (parentHeight * initialVertical);
                oldTop = centerVertical - halfHeight;
                oldBottom = centerVertical + halfHeight;
            } else {
                centerVertical = (oldTop + oldBottom) / 2;
            }
            Rect idleRect = getIdleRect(r - l, centerVertical - halfHeight, centerVertical + halfHeight);
            if (idleRect.left != l || idleRect.top != t || idleRect.right != r || idleRect.bottom != b) {
                // layout() re-enters onLayout with the docked bounds, which then match and take
                // the else branch.
                tryLayout(idleRect.left, idleRect.top, idleRect.right, idleRect.bottom);
            } else {
                if (interceptLayout(l, t, r, b)) {
                    return;
                }
                super.onLayout(changed, l, t, r, b);
            }
        }
    }

    private int oldTop = -1;
    private int oldBottom = -1;

    private int preLeft = -1, preTop = -1, preRight = -1, preBottom = -1;

    // A layout with top 0 is replaced by the last remembered bounds
    private boolean interceptLayout(int l, int t, int r, int b) {
        if (t == 0) {
            // This re-enters onLayout with the remembered bounds; returning true tells the caller
            // to skip its own layout.
            layout(preLeft, preTop, preRight, preBottom);
            return true;
        }
        preLeft = l;
        preTop = t;
        preRight = r;
        preBottom = b;
        return false;
    }

    private void tryLayout(Rect rect) {
        tryLayout(rect.left, rect.top, rect.right, rect.bottom);
    }

    private void tryLayout(int left, int top, int right, int bottom) {
        if (interceptLayout(left, top, right, bottom)) {
            return;
        }
        layout(left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so that the view moving under the finger does
                // not change the measured distance.
                currentX = ev.getRawX();
                currentY = ev.getRawY();
                // A one-axis drag keeps the other axis where it starts.
                scrollBeforeTop = getTop();
                scrollBeforeLeft = getLeft();
                break;
            case MotionEvent.ACTION_MOVE:
                float differenceX = currentX - ev.getRawX();
                float differenceY = currentY - ev.getRawY();
                // Straight-line distance, for example dx 6 and dy 8 give 10, which is compared
                // against the system touch slop.
                int diff = (int) Math.sqrt((differenceX * differenceX + differenceY * differenceY));
                if (diff > touchSlop) {
                    intercept = true;
                    startScroll();
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!intercept) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, the locked axis is refreshed and the view docks sideways while
                // keeping its current top and bottom, clamped into the parent.
                if (isOrientation(ORIENTATION_HORIZONTAL)) {
                    scrollBeforeTop = getTop();
                }
                if (isOrientation(ORIENTATION_VERTICAL)) {
                    scrollBeforeLeft = getLeft();
                }
                tryLayout(getIdleRect(getWidth(), getTop(), getBottom()));
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // event.getX() is relative to the view, so this centers the view under the finger:
                // left 100, width 80 and x 50 give a new left of 110.
                int left = getLeft() + (int) (event.getX() - getWidth() / 2);
                int right = left + getWidth();
                int top = getTop() + (int) (event.getY() - getHeight() / 2);
                int bottom = top + getHeight();
                if (isOrientation(ORIENTATION_HORIZONTAL)) {
                    top = scrollBeforeTop;
                    bottom = scrollBeforeTop + getHeight();
                }
                if (isOrientation(ORIENTATION_VERTICAL)) {
                    left = scrollBeforeLeft;
                    right = scrollBeforeLeft + getWidth();
                }
                // Clamping keeps a fast drag from pushing the view outside the parent.
                safeLayout(left, top, right, bottom);
                break;
        }
        return true;
    }

    private int getParentWidth() {
        return ((View) getParent()).getWidth();
    }

    private int getParentHeight() {
        return ((View) getParent()).getHeight();
    }

    private Rect tempRect = new Rect();

    private boolean hasBounds(int left, int top, int right, int bottom) {
        int parentWidth = getParentWidth();
        int parentHeight = getParentHeight();
        // leftBound is the smallest allowed left edge, and 0 is the smallest top.
        return (left >= leftBound && right <= parentWidth && top >= 0 && bottom <= parentHeight);
    }

    private int leftBound = 0;

    /**
     * The horizontal position depends only on the docking side, while the given vertical span is
     * kept unless clamping moves it.
     */
    private Rect getIdleRect(int width, int top, int bottom) {
        int left;
        int right;
        int parentWidth = getParentWidth();
        if (lyingLeft()) {
            left = leftBound;
            right = leftBound + width;
        } else {
            left = parentWidth - width;
            right = parentWidth;
        }
        return getClampedRect(left, top, right, bottom);
    }

    // Clamps the given bounds inside the parent
    private Rect getClampedRect(int left, int top, int right, int bottom) {
        int parentWidth = getParentWidth();
        int parentHeight = getParentHeight();
        if (hasBounds(left, top, right, bottom)) {
            return getTempRect(left, top, right, bottom);
        } else {
            if (left < leftBound) {
                left = leftBound;
                right = Math.min(left + left + getWidth(), parentWidth);
            }
            if (right > parentWidth) {
                right = parentWidth;
                left = Math.max(right - getWidth(), leftBound);
            }
            // Each edge is corrected on its own and keeps the view's size where it fits, for
            // example a top of -30 with height 100 becomes 0 to 100.
            if (top < 0) {
                top = 0;
                bottom = Math.min(top + getHeight(), parentHeight);
            }
            if (bottom > parentHeight) {
                bottom = parentHeight;
                top = Math.max(bottom - getHeight(), 0);
            }
        }
        return getTempRect(left, top, right, bottom);
    }

    private void safeLayout(int left, int top, int right, int bottom) {
        tryLayout(getClampedRect(left, top, right, bottom));
    }

    private final ComponentCallbacks componentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration config) {
            // Skipped while dragging, so the remembered position is not moved under the finger.
            if (isScroll) {
                return;
            }
            int horizontal;
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 1 means landscape and -1 means any other orientation; preHorizontal starts at 0,
                // so the first callback always goes on.
                horizontal = 1;
            } else {
                horizontal = -1;
            }
            if (preHorizontal == horizontal) {
                return;
            }
            preHorizontal = horizontal;
            int parentWidth = getParentWidth();
            int parentHeight = getParentHeight();
            // The parent may not be resized yet, so swap to the new orientation's dimensions
            if (Integer.signum(parentHeight - parentWidth) == preHorizontal) {
                // XOR swap of the two ints without a temporary.
                parentWidth = parentWidth ^ parentHeight;
                parentHeight = parentHeight ^ parentWidth;
                parentWidth = parentWidth ^ parentHeight;
            }
            // A square parent looks the same in both orientations, so the position is left as is.
            if (parentWidth != parentHeight) {
                int height = oldBottom - oldTop;
                // A view at the very top has no space above it; skipping the ratio avoids a
                // division by zero and keeps it at the top.
                if (oldTop == 0) {
                    oldBottom = height;
                } else {
                    // parentWidth now holds the height the parent had before turning. The ratio of
                    // space below to space above is kept: an old height of 1000 with the view at
                    // 300 to 400 gives 2, and a new height of 700 gives a top of 200 and a bottom
                    // of 300.
                    float horizontalRatio = (parentWidth - oldBottom) * 1.0f / oldTop;
                    oldTop = (int) ((parentHeight - height) / (horizontalRatio + 1));
                    oldBottom = oldTop + height;
                }
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    private int preHorizontal;
    /**
     * Cached so that the same context is used for registering and unregistering.
     */
    private Context application;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callbacks are registered only while the view is attached and removed on detach, so a
        // detached view gets no configuration changes.
        Context application = getApplication();
        if (application != null) {
            application.registerComponentCallbacks(componentCallbacks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context application = getApplication();
        if (application != null) {
            application.unregisterComponentCallbacks(componentCallbacks);
        }
    }

    private Context getApplication() {
        if (application != null) {
            return application;
        }
        return application = getContext().getApplicationContext();
    }
}
