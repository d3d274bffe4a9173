/*
 * Tests for two helpers: BindView's bitmap rounding and time formatting, and TgSystem.setTopApp,
 * which starts the app's launcher activity only when the app's process is in the background.
 */
package com.test.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.test.base.utils.TgSystem;
import com.test.base.view.BindView;
import com.xxx.shell.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** The round bitmap is the shorter side's square, with alpha for the corners. */
    @Test
    public void bindView() {
        // Both inputs have 100 as their shorter side, one landscape and one portrait, and RGB_565
        // has no alpha channel, so the output must change its config.
        for (Bitmap b : new Bitmap[]{Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565),
                Bitmap.createBitmap(100, 200, Bitmap.Config.RGB_565)}) {
            Bitmap r = BindView.toRoundBitmap(b);
            assertEquals(100, r.getWidth());
            assertEquals(100, r.getHeight());
            assertEquals(Bitmap.Config.ARGB_8888, r.getConfig());
        }
        // The lambda fills BindView's single abstract method. Only the default stringForTime is
        // used.
        BindView v = () -> null;
        // 3,725,999 ms is 3725 s once the fraction is dropped, which is 1 h 2 min 5 s. Below an
        // hour, 65,000 ms gives the form "01:05".
        assertEquals("1:02:05", v.stringForTime(3_725_999));
        assertEquals("01:05", v.stringForTime(65_000));
    }

    /** In front nothing happens; behind, with no task of its own, the app starts its launcher. */
    @Test
    public void setTopApp() {
        Application app = RuntimeEnvironment.getApplication();
        TgSystem.setTopApp(app);
        // No process list has been set yet, and nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, 1, null);
        // The app's own process is marked IMPORTANCE_CACHED, which places it in the background.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(List.of(p));
        TgSystem.setTopApp(app);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), i.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from the Application context rather than from
        // an activity.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
