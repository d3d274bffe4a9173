/*
 * Runs the app in one loop that advances the Robolectric main looper 100 ms per pass and picks up
 * each newly started activity.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.base.BaseApp;
import com.xxx.shell.ShellActivity;
import com.xxx.shell.http_api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a stand-in for the Android host, in Robolectric, doing the host's part and no more. It
 * starts the stand-in API server (none with -Dstart.server=down), points the app's API_HOST setting
 * at it, launches the manifest's launcher activity, and follows each activity the app starts while
 * the main looper runs and time passes, printing each screen and the requests the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = "down".equals(System.getProperty("start.server")) ? null : new ApiServer();
        BaseApp.getInstance().setConfig(Api.API_HOST, server == null ? "http://127.0.0.1:9" : server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print("API server: " + (server == null ? "down" : server.url()));
        Activity current = null;
        String shown = "";
        int answered = 0, quiet = 0;
        long end = System.currentTimeMillis() + 60_000;
        // Unlike a real device, the run ends after 60 seconds of wall time, or after 50 passes in
        // which a ShellActivity was in front and no new activity started.
        while (System.currentTimeMillis() < end && quiet < 50) {
            if (next != null) {
                // Each new activity is created and resumed through setup(), but the previous one
                // is never paused or stopped as Android would do.
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
                print("screen: " + current.getClass().getName());
                shown = "";
                quiet = 0;
            }
            String screen = describe(current.getWindow().getDecorView());
            if (!screen.equals(shown)) print("  shows: " + (shown = screen));
            for (; server != null && answered < server.answered.size(); answered++)
                print("  stand-in answered: " + server.answered.get(answered));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
            if (current instanceof ShellActivity) quiet++;
        }
        if (server != null) server.stop();
    }

    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The visible texts, images and web pages under a view. */
    static String describe(View view) {
        List<String> parts = new ArrayList<>();
        collect(view, parts);
        return String.join(" | ", parts);
    }

    static void collect(View view, List<String> parts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView)
            parts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            parts.add("\"" + ((TextView) view).getText() + "\"");
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            parts.add("image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), parts);
    }

    static void print(String line) {
        System.err.println("START " + line);
    }
}
