/*
 * One test checks both dialog classes. BaseDialog's window is bottom-anchored and full-width with
 * wrap-content height and the dialogStyle animation. FullViewDialog's window is match-parent high
 * with the fullscreen flag set, holds the given view in its decor and has a background of colour
 * 0, which is fully transparent. Both must show and dismiss.
 */
package com.test.base.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.test.base.R;
import com.test.base.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void baseAndFullViewDialogsShowWithTheirWindow() {
        Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseDialog d = new BaseDialog(a);
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(R.style.dialogStyle, lp.windowAnimations);
        assertEquals(MATCH_PARENT, lp.width);
        assertEquals(WRAP_CONTENT, lp.height);
        d.show();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(d.isShowing());
        d.dismiss();
        assertFalse(d.isShowing());

        View v = new View(a);
        FullViewDialog f = new FullViewDialog(a, v);
        lp = f.getWindow().getAttributes();
        assertEquals(MATCH_PARENT, lp.height);
        // The mask isolates FLAG_FULLSCREEN from any other flags the window holds.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        f.show();
        assertTrue(f.isShowing());
        // The view passed to the constructor ends up in the dialog's window, since its root is
        // that window's decor view.
        assertSame(f.getWindow().getDecorView(), v.getRootView());
        assertEquals(0, ((ColorDrawable) f.getWindow().getDecorView().getBackground()).getColor());
        f.dismiss();
        assertFalse(f.isShowing());
    }
}
