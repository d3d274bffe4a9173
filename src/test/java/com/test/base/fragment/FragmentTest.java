/*
 * Tests of BaseFragment inside BaseActivity. The subclass F records visibility changes, broadcasts
 * of its action and back presses in `got`, and its `back` field sets what onBackPressed returns.
 * The tests check which events reach an attached fragment, that none arrive after removal, and
 * that an interrupted permission request reports false.
 */
package com.test.base.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.test.base.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

    /**
     * The class is public and static so the framework's fragment manager can create it through its
     * no-argument constructor.
     */
    public static class F extends BaseFragment {
        final List<Object> got = new ArrayList<>();
        boolean back;

        @Override
        public int getResource() {
            return 0;
        }

        @Override
        public String getAction() {
            return "test.ACTION";
        }

        @Override
        public void onAction(Intent intent) {
            got.add(intent.getAction());
        }

        @Override
        protected void changeVisible(boolean visible) {
            got.add(visible);
        }

        @Override
        public boolean onBackPressed() {
            got.add("back");
            return back;
        }
    }

    @Test
    public void fragmentBackPressReceiverAndVisibility() {
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity a = c.get();
        F g = new F(); // a pager's page not shown: hidden before it is added
        g.setMenuVisibility(false);
        a.getFragmentManager().beginTransaction().add(g, "g").commitNow();
        // A fragment hidden before it is added reports no visibility change at all.
        assertEquals(List.of(), g.got);
        a.getFragmentManager().beginTransaction().remove(g).commitNow();
        F f = new F();
        a.getFragmentManager().beginTransaction().add(f, "f").commitNow();
        f.setMenuVisibility(false);
        f.setMenuVisibility(true);
        c.pause().resume();
        a.sendBroadcast(new Intent("test.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // The order is visible on add, then hidden and shown again from setMenuVisibility, hidden
        // and shown across pause and resume, then the broadcast, then the back press, which keeps
        // the activity alive.
        assertEquals(List.of(true, false, true, false, true, "test.ACTION", "back"), f.got);

        // After removal the fragment gets neither broadcasts nor back presses, and back finishes
        // the activity.
        a.getFragmentManager().beginTransaction().remove(f).commitNow();
        f.got.clear();
        a.sendBroadcast(new Intent("test.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        assertEquals(List.of(), f.got);
        assertTrue(a.isFinishing());
    }

    @Test
    public void interruptedPermissionRequestReportsFalse() {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        F f = new F();
        a.getFragmentManager().beginTransaction().add(f, "f").commitNow();
        f.permissionStorage(f.got::add, Manifest.permission.CAMERA);
        // The single key in permissionResults is the pending request code. Answering it with empty
        // arrays is how a cancelled request arrives.
        f.onRequestPermissionsResult(f.permissionResults.keySet().iterator().next(), new String[0], new int[0]);
        assertEquals(List.of(true, false), f.got); // shown, then not granted
    }
}
