/*
 * Checks that the DoLog annotations steer page, share and dialog events to the installed delegate.
 * Before any delegate is set, the delegate installed by App.onCreate logs under the tag "DoLog".
 * After DoLog.set, opening activities and showing dialogs calls the test's Impl, which records
 * each call as one string in got.
 */
package com.xxx.dolog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.test.base.activity.BaseActivity;
import com.test.base.dialog.BaseDialog;
import com.xxx.dolog.annotate.DoField;
import com.xxx.dolog.annotate.DoPage;
import com.xxx.dolog.annotate.DoShare;
import com.xxx.dolog.annotate.NoDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoLogTest {

    @DoPage("home")
    @DoShare("shared")
    public static class Page extends BaseActivity {
        @DoField
        String id = "7";
    }

    /**
     * A lazy page is not reported when it opens; it is reported only through an explicit
     * openPageDoLog call with DoLog.LAZY.
     */
    @DoPage(isLazy = true)
    public static class Lazy extends BaseActivity {
    }

    @NoDo
    public static class Hidden extends BaseActivity {
    }

    @DoPage("tip")
    static class Tip extends BaseDialog {
        Tip(Context c) {
            super(c);
        }
    }

    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void pagesAndSharesReachTheDelegateAsWorkersDecide() {
        open(BaseActivity.class); // through the delegate App.onCreate installed
        assertEquals("open page BaseActivity", ShadowLog.getLogsForTag("DoLog").get(0).msg);
        List<String> got = new ArrayList<>();
        DoLog.set(new DoLog.Impl() {
            public void openPageDoLog(String page, String doTrack) {
                got.add(page + " " + doTrack);
            }

            public void shareDoLog(String page, Object doTrack) {
                got.add("share " + page + " " + doTrack);
            }

            public void showDialogDoLog(String page) {
                got.add("dialog " + page);
            }
        });
        Page p = open(Page.class);
        Lazy l = open(Lazy.class);
        Hidden h = open(Hidden.class);
        // Only Page is reported on opening: Lazy waits, and Hidden is excluded by @NoDo.
        assertEquals(List.of("home 7"), got);
        // Lazy has no page name, so the expected entry "Lazy null" uses its simple class name and
        // a null track.
        DoLog.get().openPageDoLog(l, DoLog.LAZY);
        DoLog.get().openPageDoLog(p, "t");
        // Hidden is marked @NoDo, so this share must add nothing.
        DoLog.get().shareDoLog(h, "x");
        DoLog.get().shareDoLog(p, "link");
        // Lazy has no @DoShare, so its share page is empty: "share " + "" + " " + null gives
        // "share  null", with two spaces.
        DoLog.get().shareDoLog(l, null);
        // Showing the dialog reports its @DoPage name as "dialog tip".
        new Tip(p).show();
        assertEquals(List.of("home 7", "Lazy null", "home t", "share shared link", "share  null", "dialog tip"), got);
    }
}
