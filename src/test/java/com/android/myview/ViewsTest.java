/*
 * Robolectric tests that build small view trees in a plain Activity, drive custom widgets with
 * clicks, touch events and a stepped main-looper clock, and then assert on layout, scroll offsets,
 * translations and callback values. The field `got` collects every value a callback reports, so a
 * test can compare the whole sequence at the end. `idle` moves the clock one 16 ms frame at a
 * time, so animations advance the way they would on a device. The tests cover the tab strip and
 * its drawer, the scrolling subtitle row, the draggable layout that snaps, child placement in the
 * section list, the outlined text view and the status-bar spacer.
 */
package com.android.myview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.myview.view.TouchLayout;
import com.android.myview.widget.tab.DrawerBean;
import com.android.myview.widget.tab.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import wa.SectionScaleListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit builds a new instance of the class for each test, so every test gets a fresh activity
     * and an empty `got`.
     */
    Activity a = Robolectric.setupActivity(Activity.class);
    List<Object> got = new ArrayList<>();

    /**
     * The loop runs while t < ms, so idle(10) and idle(16) each run one frame, and idle(1600) runs
     * 100 frames.
     */
    static void idle(long ms) { // frame by frame
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void tabWidget() {
        // The scroller, the radio group and the menu view get the ids set below before root is
        // passed to bindingView.
        FrameLayout root = new FrameLayout(a);
        HorizontalScrollView hsl = new HorizontalScrollView(a);
        hsl.setId(R.id.hsl_classify);
        RadioGroup group = new RadioGroup(a);
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setId(R.id.tab_radio_group);
        hsl.addView(group);
        // The scroller is only 30 px wide, so three tabs overflow it and a scroll offset can be
        // asserted.
        root.addView(hsl, 30, 50);
        View menu = new View(a);
        menu.setId(R.id.img_drawer_menu);
        root.addView(menu);
        a.setContentView(root);
        List<DrawerBean> drawer = new ArrayList<>();
        // changePage records the page index. openDrawer copies the list it is given and answers at
        // once with index 1, as if the second drawer entry had been picked.
        TabWidget<TabWidget.TabBean> tabs = new TabWidget<>(a, new TabWidget.Callback() {
            public void changePage(int index) { got.add(index); }
            public void openDrawer(List<DrawerBean> list, TabWidget.ICallBack c) { drawer.addAll(list); c.onCallback(1); }
        });
        tabs.bindingView(root);
        // Each tab's RadioButton takes its bean's id, 11 to 13, which is what the checked-id
        // assertions compare against.
        tabs.addBottomTab(List.of(new TabWidget.TabBeanImpl(11, "one"), new TabWidget.TabBeanImpl(12, "two"), new TabWidget.TabBeanImpl(13, "three")));
        idle(10);
        assertEquals(3, group.getChildCount());
        RadioButton last = (RadioButton) group.getChildAt(2);
        assertEquals("three", last.getText().toString());
        // The first tab starts checked, yet `got` stays empty, so the initial selection does not
        // call changePage.
        assertEquals(11, group.getCheckedRadioButtonId());
        assertTrue(got.isEmpty());

        last.performClick();
        assertEquals(List.of(2), got);
        assertEquals(Typeface.BOLD, last.getTypeface().getStyle());
        assertFalse(((RadioButton) group.getChildAt(0)).isChecked());
        // After the last tab is picked the scroller sits at its end: the scroll offset equals the
        // group's width minus the scroller's width.
        assertEquals(group.getWidth() - hsl.getWidth(), hsl.getScrollX());
        assertTrue(hsl.getScrollX() > 0);
        // The drawer receives all three beans with the current tab, index 2, marked as selected.
        // Its answer of 1 then reports page 1 and checks tab id 12.
        menu.performClick();
        assertEquals("three", drawer.get(2).getName());
        assertTrue(drawer.get(2).isSelect());
        assertEquals(List.of(2, 1), got);
        assertEquals(12, group.getCheckedRadioButtonId());
        // Picking the first tab brings the scroller back to 0.
        group.getChildAt(0).performClick();
        assertEquals(0, hsl.getScrollX());
        assertEquals(List.of(2, 1, 0), got);
        // A second call to addBottomTab replaces the tabs rather than appending to them, and its
        // first tab becomes checked.
        tabs.addBottomTab(List.of(new TabWidget.TabBeanImpl(21, "four"), new TabWidget.TabBeanImpl(22, "five")));
        assertEquals(2, group.getChildCount());
        assertEquals("four", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals(21, group.getCheckedRadioButtonId());
    }

    @Test
    public void scrollSubtitles() {
        ShadowChoreographer.setPaused(true); // a frame each time the clock moves
        ScrollSubtitleView v = new ScrollSubtitleView(a);
        a.setContentView(v, new FrameLayout.LayoutParams(200, 100));
        idle(16);
        v.setItemClickCallback(got::add);
        v.setLines(new float[]{0.1f}); // px per ms: 2000 ms across, the next item after 150 px
        // The margin here is the 150 px gap named in the comment above, which sets when the next
        // item enters.
        v.setLeftMargin(150);
        v.setData(new ArrayList<>(List.of("a", "b", "c")));
        View first = v.getChildAt(0);
        // At 0.1 px per ms, 1600 ms moves the first item by 160 px, within 5 px. That is past the
        // 150 px gap, so the second item has been added.
        idle(1600);
        assertEquals(-160, first.getTranslationX(), 5);
        assertEquals(2, v.getChildCount());
        // The click reports "b", the text of the item that was clicked.
        v.getChildAt(1).performClick();
        // By 2200 ms in total the first item has scrolled out of the row and been detached.
        idle(600);
        assertNull(first.getParent());
        idle(1000); // the third item reuses the first's view
        assertSame(v, first.getParent());
        first.performClick();
        assertEquals(List.of("b", "c"), got);
        // clearData adds no new items, and within 3500 ms every item on screen has scrolled out.
        v.clearData();
        idle(3500);
        assertEquals(0, v.getChildCount());

        v.setData(new ArrayList<>(List.of("d")));
        idle(100);
        // Passing the same data while it is still scrolling leaves a single child.
        v.setData(new ArrayList<>(List.of("d"))); // again while it scrolls: still one item
        assertEquals(1, v.getChildCount());
        // With the callback set to null, a click must not throw and adds nothing to `got`.
        v.setItemClickCallback(null);
        v.getChildAt(0).performClick();
        v.setLines(new float[]{0.1f, 0.1f});
        v.setData(new ArrayList<>(List.of("d")));
        v.setLines(new float[]{0.1f}); // line 1 ends with its item
        idle(1600);
        assertEquals(3, v.getChildCount());
        View item = v.getChildAt(0);
        float x = item.getTranslationX();
        a.setContentView(new View(a)); // detached: the items wait
        idle(1000);
        // While the view is detached its items keep both their translation and their count.
        assertEquals(x, item.getTranslationX(), 0);
        assertEquals(3, v.getChildCount());
        a.setContentView(v);
        idle(100);
        // Once the view is attached again, the items move on to the left.
        assertTrue(item.getTranslationX() < x);
    }

    @Test
    public void touchLayoutDragsAndSnaps() {
        FrameLayout parent = new FrameLayout(a);
        TouchLayout t = new TouchLayout(a);
        View child = new View(a);
        child.setClickable(true); // takes the down, as a button inside would
        t.addView(child, 100, 100);
        parent.addView(t);
        a.setContentView(parent, new FrameLayout.LayoutParams(400, 800));
        idle(10);
        // The layout starts at the right edge of the 400 px-wide parent, since 400 minus its 100
        // px width is 300.
        assertEquals(300, t.getLeft());
        assertEquals(550, t.getTop());
        touch(t, MotionEvent.ACTION_DOWN, 50, 50);
        // Both moves are given in the view's own coordinates. The last one is 200 px left of and
        // 200 px above the down point, so left becomes 300 - 200 = 100 and top becomes 550 - 200 =
        // 350.
        touch(t, MotionEvent.ACTION_MOVE, 50, -50);
        touch(t, MotionEvent.ACTION_MOVE, -150, -150);
        assertEquals(100, t.getLeft());
        assertEquals(350, t.getTop());
        // On release the layout snaps back to the right edge, left 300, and keeps the top it was
        // dragged to.
        touch(t, MotionEvent.ACTION_UP, -150, -150);
        assertEquals(300, t.getLeft());
        assertEquals(350, t.getTop());

        // The orientation attribute "0" limits the drag to the x axis: left moves to 100 while top
        // stays at 550. No up event is sent, so no snap takes place.
        TouchLayout h = new TouchLayout(a, Robolectric.buildAttributeSet().addAttribute(R.attr.tl_orientation, "0").build());
        View button = new View(a);
        button.setClickable(true);
        h.addView(button, 100, 100);
        parent.addView(h);
        idle(10);
        touch(h, MotionEvent.ACTION_DOWN, 50, 50);
        touch(h, MotionEvent.ACTION_MOVE, 50, -50);
        touch(h, MotionEvent.ACTION_MOVE, -150, -150); // horizontal only
        assertEquals(100, h.getLeft());
        assertEquals(550, h.getTop());
    }

    @Test
    public void sectionListPlacesChildren() {
        SectionScaleListView list = new SectionScaleListView(a);
        // The list sits at (20, 30) and is 200 x 300. The child's bounds are given relative to the
        // list, and with no decorations its decorated sizes equal its measured 40 x 10.
        list.layout(20, 30, 220, 330);
        View child = new View(a);
        child.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));
        list.layoutDecoratedWithMargins(child, 5, 6, 45, 16);
        assertEquals(5, child.getLeft());
        assertEquals(6, child.getTop());
        assertEquals(40, child.getWidth());
        assertEquals(10, child.getHeight());
        assertEquals(40, list.getDecoratedMeasuredWidth(child));
        assertEquals(10, list.getDecoratedMeasuredHeight(child));
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0, and the coordinates are in the target view's own
        // frame.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void strokeAndStatusBar() throws Exception {
        StrokeTextView s = new StrokeTextView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeWidth, "3px").addAttribute(R.attr.outerColor, "#ff00ff00").build());
        s.setText("Hi");
        // Measure specs of 0 are UNSPECIFIED in both directions, so the view takes the size of its
        // text.
        s.measure(0, 0);
        s.layout(0, 0, s.getMeasuredWidth(), s.getMeasuredHeight());
        // This Canvas subclass records the text passed to this drawText overload instead of
        // drawing it.
        s.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)) {
            public void drawText(CharSequence t, int i, int n, float x, float y, Paint p) { got.add(t.toString()); }
        });
        assertEquals(List.of("Hi", "Hi"), got); // the outline and the text
        // Reflection reads the private field borderText, the TextView whose paint draws the
        // outline.
        Field f = StrokeTextView.class.getDeclaredField("borderText");
        f.setAccessible(true);
        TextView b = (TextView) f.get(s);
        // The outline paint uses STROKE style with the 3 px width and the outer colour from the
        // attributes, and it is laid out at the same width as the view.
        assertEquals(Paint.Style.STROKE, b.getPaint().getStyle());
        assertEquals(3, b.getPaint().getStrokeWidth(), 0);
        assertEquals(0xff00ff00, b.getCurrentTextColor());
        assertEquals(s.getWidth(), b.getWidth());

        // Measured with unspecified specs, the spacer's height equals the platform dimension
        // status_bar_height.
        StatusBarHeight bar = new StatusBarHeight(a, null);
        bar.measure(0, 0);
        int h = a.getResources().getDimensionPixelSize(a.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(h > 0);
        assertEquals(h, bar.getMeasuredHeight());
    }
}
