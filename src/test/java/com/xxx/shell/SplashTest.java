/*
 * Runs SplashActivity against ApiServer on loopback and checks three things. The ad image must
 * load, cropped as expected, with the countdown shown. The countdown's end, a failed ad image and
 * a tap on the ad must each lead to ShellActivity. Before each test, API_HOST points at a fresh
 * server and the static ad data in InitActivity is cleared.
 */
package com.xxx.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mh69.R;
import com.test.base.BaseApp;
import com.xxx.shell.http_api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    ApiServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        BaseApp.getInstance().setConfig(Api.API_HOST, server.url());
        // A static field that failedAdImageEndsInShell sets, so it is cleared to keep one test's
        // ad data from reaching another.
        InitActivity.availByCodeData = null;
    }

    @After
    public void stop() {
        // Stops the server with no grace period and frees its port.
        server.stop();
    }

    /** The splash, once the ad image has loaded and the countdown shows. */
    ImageView splash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class)).setup().get();
        View countDown = splash.findViewById(R.id.countDown);
        // Polls at most 200 rounds, each advancing the looper 10 ms and sleeping 20 ms so the
        // network thread can deliver. The assert below fails if the countdown never shows.
        for (int n = 0; n < 200 && countDown.getVisibility() != View.VISIBLE; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, countDown.getVisibility());
        ImageView ad = splash.findViewById(R.id.ad_image);
        // center-cropped from the ad's 120x200 once its prefix is dropped (an undecodable body
        // gives Robolectric's 100x100, cropped sideways)
        String image = shadowOf(((BitmapDrawable) ad.getDrawable()).getBitmap()).getDescription();
        // The description is the failure message, so a wrong crop prints the whole transform.
        assertTrue(image, image.contains("translate 0.0 -82.0"));
        return ad;
    }

    @Test
    public void countdownEndsInShell() throws Exception {
        splash();
        // Advancing past the countdown must not start anything through the application directly;
        // the shell launch is checked with LaunchTest.next instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ShellActivity.class.getName(), LaunchTest.next());
    }

    @Test
    public void failedAdImageEndsInShell() throws Exception {
        Api.adertise.availByCode.Data data = new Api.adertise.availByCode.Data();
        data.result = new Api.adertise.availByCode.Data.ResultBean();
        // If stubs/server holds no missing.png, ApiServer answers 404 with an empty body, so the
        // image load fails.
        data.result.screenShot = server.url() + "/missing.png";
        InitActivity.availByCodeData = data;
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        assertEquals(ShellActivity.class.getName(), LaunchTest.next());
    }

    @Test
    public void tapOpensShellAndLink() throws Exception {
        splash().performClick();
        // The tap starts the ad link first, with its url and title taken from the server's ad
        // data, and only then starts ShellActivity.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://app.example/ad", link.getStringExtra("url"));
        assertEquals("Start ad", link.getStringExtra("title"));
        assertEquals(ShellActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
