/*
 * Checks how APPAdOpenHandler.openUrl turns an ad's type code into a started activity. Type "0"
 * opens a browser view in a new task, "2" the in-app WebViewActivity, "3" a portrait
 * ShellActivity, and "4" a browser view started from the top activity. Each call is read back as
 * the next intent that Robolectric recorded as started on the application.
 */
package com.xxx.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mh69.R;

import com.test.base.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLinksTest {
    static final String URL = "https://app.example/ad";
    Application app = RuntimeEnvironment.getApplication();

    Intent open(String type, String url) {
        APPAdOpenHandler.openUrl(app, type, url, "Ad", "", "");
        // Returns null when the call started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensByType() {
        Intent browser = open("0", URL);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        // The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK must be
        // set and must be the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

        Intent web = open("2", URL);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(URL, web.getStringExtra("url"));
        assertEquals("Ad", web.getStringExtra("title"));
        // Building the activity from this intent checks that the top bar, the title and the loaded
        // url all come from its extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_top).getVisibility());
        assertEquals("Ad", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The WebView is expected as the first child of the webView container.
        assertEquals(URL, shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl());
        // Clearing here makes the next read see only the intent from the next openUrl call.
        shadowOf(app).clearNextStartedActivities();

        Intent shell = open("3", URL);
        assertEquals(ShellActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals(URL, shell.getStringExtra("url"));
        // -9 is a value no real orientation uses, so a missing extra fails the check.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shell.getIntExtra("requestedOrientation", -9));

        // type 4 goes through the top activity, so no new task is needed
        Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        Intent top = open("4", URL);
        assertEquals(Intent.ACTION_VIEW, top.getAction());
        assertEquals(URL, top.getDataString());
        // Flags of 0 show the intent was started from an activity, not from the application.
        assertEquals(0, top.getFlags());

        // Text that is not a url must start nothing.
        assertNull(open("2", "not a url"));
        assertNull(open("0", "site.example/ad")); // no scheme: no app views it
    }
}
