/*
 * Launches the app from its launcher intent against a local ApiServer stub and checks where
 * InitActivity leads. It opens SplashActivity when the server offers the start ad, and
 * ShellActivity when the server is down or has no such ad. Each launch points the Api host config
 * at the stub, builds InitActivity, and then polls for the next started activity. The ad test also
 * checks the recorded request: its path, its posCode, its signature, and the length of its
 * encrypted body.
 */
package com.xxx.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mh69.R;
import com.test.base.BaseApp;
import com.xxx.shell.http_api.Api;
import com.xxx.shell.http_api.DataCryptUtils;
import com.xxx.shell.http_api.SignatureUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Runs the main looper (and real time for the threads) until an activity is started. */
    static String next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The loop runs at most 200 rounds, each 10 ms of looper time plus 20 ms of real sleep, so
        // that both posted work and background threads can move.
        for (int n = 0; n < 200; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next.getComponent().getClassName();
            Thread.sleep(20);
        }
        // Returns null when nothing was started within the rounds.
        return null;
    }

    static String launch(String host) throws Exception {
        // The host is set before the activity is built so that its request goes to this server.
        BaseApp.getInstance().setConfig(Api.API_HOST, host);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher activity must be InitActivity.
        assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
        InitActivity init = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        // The loading tip must already show before any answer arrives.
        assertEquals("正在加载...", ((TextView) init.findViewById(R.id.loading_tip)).getText().toString());
        return next();
    }

    @Test
    public void adOpensSplash() throws Exception {
        ApiServer server = new ApiServer();
        try {
            assertEquals(SplashActivity.class.getName(), launch(server.url()));
            ApiServer.Answered a = server.answered.get(0);
            // The first recorded request must be the ad lookup.
            assertEquals("/api/adertise/availByCode", a.path);
            JsonObject param = JsonParser.parseString(a.body).getAsJsonObject().getAsJsonObject("param");
            assertEquals("COMIC_START_AD", param.get("posCode").getAsString());
            // The signature header must check out against the recorded plain body.
            assertTrue(SignatureUtil.check(a.body, a.headers.get("signature")));
            // sent encrypted: the body's length is that of {"cryptBody": ...} made of the plain body
            String sent = new JSONObject().put("cryptBody",
                    DataCryptUtils.encrypt(a.body, DataCryptUtils.getEncryptKey(Api.appKey))).toString();
            // Equal lengths tie the recorded plain body to what was actually sent.
            // JSONObject.toString applies the same quoting and escaping the real request would.
            assertEquals(String.valueOf(sent.length()), a.headers.get("content-length"));
        } finally {
            server.stop();
            // The ad data held in this static field is cleared so that a later launch starts
            // without it.
            InitActivity.availByCodeData = null;
        }
    }

    @Test
    public void noAdOpensShell() throws Exception {
        ApiServer server = new ApiServer();
        // The server is stopped before launching, so the request fails and the app opens the
        // shell.
        server.stop();
        assertEquals(ShellActivity.class.getName(), launch(server.url()));
        server = new ApiServer();
        try {
            // Reflection reaches the stub's data field so the start ad can be removed before
            // launching.
            Field data = ApiServer.class.getDeclaredField("data");
            data.setAccessible(true);
            ((JsonObject) data.get(server)).getAsJsonObject("ads").remove("COMIC_START_AD");
            assertEquals(ShellActivity.class.getName(), launch(server.url()));
            // Exactly one request reached the server during this launch.
            assertEquals(1, server.answered.size());
        } finally {
            server.stop();
        }
    }
}
