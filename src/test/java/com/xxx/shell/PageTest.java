/*
 * Provides helpers the other ShellActivity tests share, plus tests for a game page and a plain
 * page. One helper finds the WebView, and another makes storage permission checks prompt. A third
 * answers a runtime permission request: it waits for the request Robolectric records as an
 * activity started for a result, then feeds back a result intent carrying the permission names and
 * results.
 */
package com.xxx.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mh69.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    static WebView web(ShellActivity a) {
        // The WebView is taken as the first child of the R.id.webView container, so a change to
        // that layout's child order breaks every test using this helper.
        return (WebView) ((ViewGroup) a.findViewById(R.id.webView)).getChildAt(0);
    }

    /** A device with external storage where the app lacks all-files access, so permissionStorage asks. */
    static void noAllFilesAccess(Application app) {
        // Registers an external directory so the shadow environment reports external storage as
        // present.
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ERRORED for MANAGE_EXTERNAL_STORAGE denies all-files access to this app's uid and
        // package.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Waits (bounded) for the activity to ask for the permission, checks before, then grants it. */
    static void grant(ShellActivity a, String permission, Runnable before) throws InterruptedException {
        answer(a, permission, PackageManager.PERMISSION_GRANTED, before);
    }

    /** As grant, with the given result. */
    static void answer(ShellActivity a, String permission, int result, Runnable before) throws InterruptedException {
        ShadowActivity.IntentForResult ask = null;
        // Polls at most 100 times, idling the main looper and sleeping 20 ms after each miss
        // (about two seconds), because the request may be made after background work. If none
        // comes, ask stays null and the read below throws.
        for (int i = 0; i < 100 && ask == null; i++) {
            ShadowLooper.idleMainLooper();
            if ((ask = shadowOf(a).getNextStartedActivityForResult()) == null) Thread.sleep(20);
        }
        // Drained so that later getNextStartedActivity calls in a test see the app's own intents,
        // such as the share chooser, instead of this request.
        shadowOf(a).getNextStartedActivity(); // the same request, as a started activity
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Exactly one permission must be asked per request.
        assertArrayEquals(new String[]{permission}, names);
        // Runs any work the activity posted, so a step taken too early is visible when before
        // runs.
        ShadowLooper.idleMainLooper();
        before.run();
        // The names and results arrays have the same length and order, and the activity reads them
        // to decide the outcome.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void gamePageLoadsLinksAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ShellActivity.start(app, "https://game.example/", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true, true);
        // The intent that start() sent is captured from the application and used to build the
        // activity, so setup() reads the extras start() put in.
        ShellActivity a = Robolectric.buildActivity(ShellActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = web(a);
        ShadowWebView sw = shadowOf(web);
        assertTrue(web instanceof GameWebView);
        assertEquals("https://game.example/", sw.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The window must carry the fullscreen flag bit.
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A non-web scheme is taken over (true) and handed on as an ACTION_VIEW intent carrying
        // the same url.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?id=1"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://pay?id=1", view.getDataString());
        // The loading view stays visible until the page-load callbacks run.
        assertEquals(View.VISIBLE, a.findViewById(R.id.clt_loading).getVisibility());
        // Calls the client's page-started and page-finished callbacks as a finished load would.
        sw.performSuccessfulPageLoadClientCallbacks();
        // An https link is also taken over, but it loads in the same WebView and starts no
        // activity.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/2"));
        assertEquals("https://game.example/2", sw.getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The loading view hides only after the main looper runs the work the load callbacks
        // posted.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.clt_loading).getVisibility());

        // a game page does not go back in its history
        sw.pushEntryToHistory("https://game.example/1");
        sw.pushEntryToHistory("https://game.example/2");
        // With two history entries a plain page would go back, but here goBack must not be called.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, sw.getGoBackInvocations());

        View close = a.findViewById(R.id.web_view_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The close button opens a confirm dialog, and confirming it finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backStepsBackInHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a url extra, the activity loads its default address.
        ShellActivity a = Robolectric.buildActivity(ShellActivity.class, new Intent(app, ShellActivity.class)).setup().get();
        ShadowWebView sw = shadowOf(web(a));
        assertEquals("https://app.example", sw.getLastLoadedUrl());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.web_view_close).getVisibility());
        sw.pushEntryToHistory("https://app.example");
        sw.pushEntryToHistory("https://app.example/2");
        // The back key is consumed (true) and steps back once, and the shadow then reports the
        // previous entry as the url.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertEquals("https://app.example", web(a).getUrl());
        assertFalse(a.isFinishing());
    }
}
