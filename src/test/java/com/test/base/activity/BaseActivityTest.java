/*
 * Robolectric tests of BaseActivity: storage and runtime permission requests with their callbacks,
 * the all-files-access settings screen on API 30, theme choice by night mode, rects passed to the
 * next activity, result callbacks and the back-press chain. Each test gets a freshly set-up
 * activity and an empty `got`. `files` sets the all-files app-op, and `answer` replays the system
 * permission screen's reply through the activity's result path.
 */
package com.test.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Transformation;

import com.test.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    final BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
    final List<Object> got = new ArrayList<>();

    {   // Environment.isExternalStorageManager reads the first external dir
        ShadowEnvironment.addExternalDir("sd");
    }

    /**
     * MODE_ALLOWED on MANAGE_EXTERNAL_STORAGE means all-files access is held, and the tests below
     * use it to skip the permission request entirely.
     */
    void files(int mode) {
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                a.getApplicationInfo().uid, a.getPackageName(), mode);
    }

    // answers the pending request as Android does; returns its code
    int answer(int... grants) {
        ShadowActivity s = shadowOf(a);
        ShadowActivity.PermissionsRequest r = s.getLastRequestedPermission();
        // The permission screen's intent is answered with the names and grant results as extras,
        // matching the form the platform returns them in.
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        return r.requestCode;
    }

    @Test
    public void permissionResultsReachTheirCallbacksOnce() {
        files(AppOpsManager.MODE_IGNORED);
        String w = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        a.permissionStorage(w, got::add);
        // answer runs first as an argument and delivers the grant once. The direct call then
        // repeats the same request code, yet `got` holds a single true, so each code is answered
        // only once.
        a.onRequestPermissionsResult(answer(GRANTED), new String[]{w}, new int[]{GRANTED});
        a.permissionStorage(w, got::add);
        a.permissionStorage(w, got::add); // Android cancels it with empty arrays
        answer(DENIED);
        // The overlapped request and the denied one add just one false between them.
        assertEquals(List.of(true, false), got);
        // all must be granted: a denial gives no call
        a.permissionStorage(got::add, w, Manifest.permission.CAMERA);
        answer(GRANTED, DENIED);
        a.permissionStorage(got::add, w, Manifest.permission.CAMERA);
        a.permissionStorage(got::add, w, Manifest.permission.CAMERA); // cancelled: no call
        answer(GRANTED, GRANTED);
        assertEquals(List.of(true, false, true), got);
        // all-files access held: answered at once, nothing asked
        files(AppOpsManager.MODE_ALLOWED);
        a.permissionStorage(w, got::add);
        assertEquals(List.of(true, false, true, true), got);
        // No permission screen was started, because the callback was answered from the app-op
        // alone.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void allFilesScreenAnswersOnApi30() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            files(AppOpsManager.MODE_IGNORED);
            a.permissionStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE, got::add);
            Intent screen = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, screen.getAction());
            files(AppOpsManager.MODE_ALLOWED);
            // RESULT_CANCELED still yields true, because the app-op, now allowed, decides the
            // answer rather than the result code.
            shadowOf(a).receiveResult(screen, Activity.RESULT_CANCELED, null);
            assertEquals(List.of(true), got);
        } finally {
            // SDK_INT is set back to Robolectric's configured level in finally, so other tests run
            // at the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
    }

    @Test
    public void themeFollowsNightMode() {
        assertEquals(R.style.LightAppTheme, a.theme);
        RuntimeEnvironment.setQualifiers("+night");
        // A new activity is built to observe the night theme, while the first one keeps
        // LightAppTheme.
        assertEquals(R.style.NightAppTheme, Robolectric.buildActivity(BaseActivity.class).setup().get().theme);
    }

    @Test
    public void viewsPassedOnEndAtTheirOwnSize() {
        HashMap<Integer, Rect> rects = new HashMap<>();
        rects.put(7, new Rect(0, 0, 320, 200));
        // The map from view id to rect travels with the started intent, and the next activity is
        // built from that intent.
        a.startActivity(BaseActivity.class, rects);
        BaseActivity b = Robolectric.buildActivity(BaseActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View v = new View(b);
        v.setId(7);
        b.setContentView(v);
        Transformation t = new Transformation();
        // The animation is initialised with the view's own 320 x 200 size. Sampling it at time 0
        // and then at 1000 reaches its end, where the Y scale is 1 because the rect and the view
        // are the same size.
        v.getAnimation().initialize(320, 200, 320, 200);
        v.getAnimation().getTransformation(0, t);
        v.getAnimation().getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertEquals(1f, m[Matrix.MSCALE_Y], 0);
    }

    @Test
    public void startActivityForResultReachesResult() {
        Intent go = new Intent("x.PICK"), data = new Intent("x.DATA");
        a.startActivityForResult(go, new BaseActivity.Result() {
            @Override
            public void onData(Intent d) {
                got.add(d);
            }
        });
        // A cancelled result reaches no callback, and neither does a request made with the plain
        // int code 7. Only the OK result for the intent `go` calls onData.
        shadowOf(a).receiveResult(go, Activity.RESULT_CANCELED, data);
        a.startActivityForResult(new Intent("x.OTHER"), 7);
        shadowOf(a).receiveResult(new Intent("x.OTHER"), Activity.RESULT_OK, new Intent());
        shadowOf(a).receiveResult(go, Activity.RESULT_OK, data);
        assertEquals(List.of(data), got);
    }

    @Test
    public void backPressChain() {
        // add returns true, so `&& false` makes the handler record its call while returning false.
        BaseActivity.IonBackPressed stop = () -> got.add("stop") && false;
        a.addIonBackPressed(stop);
        // The handler is added twice but runs once per back press.
        a.addIonBackPressed(stop);
        // With canBack off, no handler runs at all.
        a.setCanBack(false);
        a.onBackPressed();
        assertTrue(got.isEmpty());
        a.setCanBack(true);
        a.onBackPressed();
        assertEquals(List.of("stop"), got);
        a.removeIonBackPressed(stop);
        a.setFullScreen(true);
        a.onBackPressed();
        // In full-screen mode, a back press does not finish the activity.
        assertFalse(a.isFinishing());
        // With setPressedTime on, the first press only shows the toast and the second press
        // finishes the activity.
        a.setPressedTime(true);
        a.onBackPressed();
        assertEquals("再按一次退出mh69", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
