package com.xxx.shell.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.test.base.BaseApp;
import com.test.base.activity.BaseActivity;
import com.xxx.shell.http_api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JumpUrlTest {

    /** The url the dialog goes on with, or "early" if it went on before a second passed. */
    static String jump(String url) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinkedBlockingQueue<String> goOn = new LinkedBlockingQueue<>();
        // SystemClock follows Robolectric's clock, which idleFor advances, so the one-second check
        // measures simulated time.
        long start = SystemClock.uptimeMillis();
        new JumpUrlDialog(activity, url, u -> goOn.add(SystemClock.uptimeMillis() - start < 1000 ? "early" : u)).show();
        // At most 100 rounds of 100 ms of simulated time (ten seconds), with real sleeps so the
        // request thread can answer. If nothing arrives, poll returns null.
        for (int n = 0; n < 100 && goOn.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return goOn.poll();
    }

    @Test
    public void goesOnAfterASecond() throws Exception {
        ApiServer server = new ApiServer();
        try {
            BaseApp.getInstance().setConfig(Api.API_HOST, server.url());
            assertEquals("https://app.example/a", jump("https://app.example/a"));
            assertEquals("https://app.example/home", jump("app://home"));
            // ApiServer answers an unknown link with code 404, and the dialog then goes on with
            // the link unchanged.
            assertEquals("app://nope", jump("app://nope"));
            // Three jumps but only two requests: the https link goes on without asking the server.
            assertEquals(2, server.answered.size());
        } finally {
            server.stop();
        }
    }
}
