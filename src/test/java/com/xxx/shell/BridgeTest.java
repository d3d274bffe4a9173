/*
 * Drives the JavaScript bridges that ShellActivity adds to its web view, "android"
 * (AndroidJavaScriptInterface) and "demo" (DemoJavaScriptInterface), the way a page would. invoke
 * answers asynchronously by evaluating window.NativeBridge.callback on the web view. callback()
 * polls the shadow web view's last evaluated script until that answer shows up, then decodes the
 * message. The direct calls cover opening a browser, setting orientation, reading the clipboard,
 * taking a screenshot and closing.
 */
package com.xxx.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, and field initializers run in order, so every test
     * gets a fresh activity, with the web view and bridges taken from it.
     */
    ShellActivity a = Robolectric.buildActivity(ShellActivity.class,
            new Intent(app, ShellActivity.class).putExtra("url", "https://page.example/")).setup().get();
    WebView web = PageTest.web(a);
    ShadowWebView sw = shadowOf(web);
    AndroidJavaScriptInterface android = (AndroidJavaScriptInterface) sw.getJavascriptInterface("android");

    /** Waits (bounded) for the page to be called back for the given method. */
    String callback(String method) throws InterruptedException {
        // An answer looks like callback('<method>', 'invoke', <literal>). The prefix runs through
        // the comma, and the last character, the closing parenthesis, is cut off.
        String prefix = "window.NativeBridge.callback('" + method + "', 'invoke',";
        // The loop runs at most 100 rounds of about 20 ms. Answers may be produced off the main
        // thread and delivered through the main looper, so each round both idles the looper and
        // sleeps.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = sw.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) // the message literal, read as JavaScript reads it
                return JsonParser.parseString(js.substring(prefix.length(), js.length() - 1)).getAsString();
            Thread.sleep(20);
        }
        // The failure message includes the last evaluated script to show what did arrive.
        throw new AssertionError("no callback for " + method + ", last: " + sw.getLastEvaluatedJavascript());
    }

    @Test
    public void invokeReachesTheMethodAndAnswersThePage() throws Exception {
        android.invoke("openGame", "{\"url\":\"https://game.example/\",\"orientation\":2,\"fullscreen\":true}");
        // Code "0" with msg "completed" means openGame ran.
        assertEquals("{\"code\":\"0\",\"msg\":\"completed\"}", callback("openGame"));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("https://game.example/", game.getStringExtra("url"));
        // Orientation 2 must map to landscape, and fullscreen true must arrive as the "window"
        // extra.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getIntExtra("requestedOrientation", -1));
        assertTrue(game.getBooleanExtra("window", false));

        // The quote and the digits check that the clipboard text survives the escaping into a
        // JavaScript literal unchanged.
        String clip = "{\"invite\":\"BAR'24\",\"n\":3}";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", clip));
        android.invoke("getClipboard", "{}");
        assertEquals(clip, JsonParser.parseString(callback("getClipboard")).getAsJsonObject().get("data").getAsString());

        android.invoke("noSuchMethod", "{}");
        // Code "2" is the answer for a name that cannot be invoked, both for an unknown name and
        // for a public method that is not exposed.
        assertTrue(callback("noSuchMethod").contains("\"code\":\"2\""));
        android.invoke("hashCode", "{}"); // public, but not marked for the page
        assertTrue(callback("hashCode").contains("\"code\":\"2\""));
    }

    @Test
    public void deviceInfoWaitsForPhoneState() throws Exception {
        // The check passed to grant asserts that no deviceInfo answer has been evaluated at that
        // point. The answer is read only after READ_PHONE_STATE is granted.
        PageTest.noAllFilesAccess(app);
        android.invoke("deviceInfo", "{}");
        PageTest.grant(a, Manifest.permission.READ_PHONE_STATE,
                () -> assertFalse(sw.getLastEvaluatedJavascript().contains("deviceInfo")));
        String answer = callback("deviceInfo");
        assertTrue(answer, answer.contains("\"code\":\"0\"") && answer.contains("\"platform\":\"android\""));
    }

    @Test
    public void directCalls() {
        android.openBrowser("https://site.example/a");
        // An empty url and a url without a scheme start nothing. Only the first call starts an
        // activity, which the null read further down confirms.
        android.openBrowser("");
        android.openBrowser("site.example/no-scheme");
        // Idling lets any work posted to the main looper run before the started intents are read.
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://site.example/a", view.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // true requests landscape and false requests portrait.
        android.setOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        android.setOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        DemoJavaScriptInterface demo = (DemoJavaScriptInterface) sw.getJavascriptInterface("demo");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "{\"a\":1}"));
        assertEquals("{\"a\":1}", android.getClipboard());
        assertEquals("{\"a\":1}", demo.getClipboard());
        cm.setPrimaryClip(ClipData.newPlainText("", "plain [text]"));
        // Clipboard text that is not JSON reads as "" from both interfaces. JSON objects,
        // including ones holding arrays, come back unchanged.
        assertEquals("", android.getClipboard());
        assertEquals("", demo.getClipboard());
        cm.setPrimaryClip(ClipData.newPlainText("", "{\"a\":[1]}"));
        assertEquals("{\"a\":[1]}", android.getClipboard());
        assertEquals("{\"a\":[1]}", demo.getClipboard());

        demo.openBrowser("site.example/no-scheme");
        // finish is not exposed to the page, so the activity must not be finishing. onActive is
        // exposed and answers through callback with the kind 'on'.
        android.on("finish"); // public, but not marked for the page
        android.on("onActive");
        ShadowLooper.idleMainLooper();
        assertTrue(sw.getLastEvaluatedJavascript().startsWith("window.NativeBridge.callback('onActive', 'on',"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.isFinishing());

        web.setRight(40); // the page's size: the shadow web view takes none from layout
        web.setBottom(30);
        // The screenshot comes as Base64; 0xFF 0xD8 is the JPEG start-of-image marker.
        byte[] jpeg = Base64.decode(demo.screenshot(), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        android.close();
        // close must finish the activity.
        assertTrue(a.isFinishing());
    }
}
