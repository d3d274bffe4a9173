/*
 * Covers several shell helpers: DownTimer counting down on and off the main thread, ImageUtil
 * loading a bitmap under a gif url, MyOkHttpStreamFetcher meeting a truncated body,
 * NoDoubleClickListener's click interval, and ToastUtils. The shared ticks list holds a timer's
 * remaining milliseconds, -1 for a finish, and 0 for a click. It is copy-on-write because the
 * worker thread adds to it while the test thread reads it.
 */
package com.xxx.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.xxx.shell.downtimer.DownTimer;
import com.xxx.shell.downtimer.DownTimerListener;
import com.xxx.shell.utils.ImageUtil;
import com.xxx.shell.utils.MyOkHttpStreamFetcher;
import com.xxx.shell.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    List<Long> ticks = new CopyOnWriteArrayList<>();

    /**
     * Every timer built here reports into the shared ticks list.
     */
    DownTimer timer() {
        return new DownTimer().setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ticks.add(-1L);
            }
        });
    }

    /** On the main thread a CountDownTimer ticks as the looper's clock runs; off it, the thread blocks. */
    @Test
    public void downTimer() throws Exception {
        DownTimer t = timer().startDown(3000);
        // A main-thread timer moves only with the shadow looper's clock. After 1.5 s of 3 s it is
        // still running, and after 3.5 s it has finished and recorded -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(t.isStart());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(t.isStart());
        assertEquals(-1L, (long) ticks.get(ticks.size() - 1));
        ticks.clear();
        // startDown(35, 10) ticks every 10 ms: 35, 25 and 15 remain, then the 5 left is less than
        // one step, so it finishes. The thread blocks during the countdown, so join returns with
        // all four entries in.
        Thread worker = new Thread(() -> timer().startDown(35, 10));
        worker.start();
        worker.join(2000);
        assertEquals(List.of(35L, 25L, 15L, -1L), ticks);
        ticks.clear();
        DownTimer restarted = timer().startDown(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The restart at 1.5 s pushes the finish to 4.5 s. At 3.5 s nothing has finished yet, and
        // by 5 s the restarted countdown has.
        restarted.startDown(3000); // the first timer stops; only the second one finishes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ticks.contains(-1L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(-1L, (long) ticks.get(ticks.size() - 1));
        ticks.clear();
        DownTimer stopped = timer().startDown(3000);
        // Stopped before any looper time passes, the timer must record no tick and no finish even
        // after 4 s.
        stopped.stopDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(List.of(), ticks);
    }

    /** A bitmap shows as it is, though its url names a gif. */
    @Test
    public void bitmapWithGifUrl() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A fixed 4 by 3 size, the same as the bitmap, gives the load a target size without a
        // layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(4, 3));
        ImageUtil.loadImage(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), "https://a.example/b.gif", view);
        // The load finishes off the main thread, so each round idles the looper and sleeps, for at
        // most 100 rounds.
        for (int n = 0; n < 100 && view.getDrawable() == null; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // The result must be a plain BitmapDrawable: the bitmap is shown as it is, despite the
        // .gif url.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /** A body cut short reaches Glide as a failure. */
    @Test
    public void imageFetchReportsABrokenBody() throws Exception {
        // Port 0 with a backlog of 1 on the loopback address gives a free local port for a single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // A single read takes in the request before the answer is written.
                    s.getInputStream().read(new byte[4096]);
                    // The header promises 100 bytes but only 5 are sent, and the socket then
                    // closes, so the body comes up short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
            new MyOkHttpStreamFetcher(new GlideUrl("http://127.0.0.1:" + server.getLocalPort() + "/a.png"), 5000)
                    .loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
                        @Override
                        public void onDataReady(InputStream data) {
                            got.add(data);
                        }

                        @Override
                        public void onLoadFailed(Exception e) {
                            got.add(e);
                        }
                    });
            // The short body must arrive through onLoadFailed as an IOException, not as data. A
            // null from poll after 5 s also fails the check.
            assertTrue(got.poll(5, TimeUnit.SECONDS) instanceof IOException);
        }
    }

    @Test
    public void noDoubleClick() {
        View v = new View(RuntimeEnvironment.getApplication());
        NoDoubleClickListener l = new NoDoubleClickListener() {
            @Override
            public void onMyClick(View view) {
                ticks.add(0L);
            }
        };
        v.setOnClickListener(l);
        v.performClick();
        // The second click comes inside the interval and is dropped, so only one click is counted.
        v.performClick();
        assertEquals(1, ticks.size());
        l.lastTime -= NoDoubleClickListener.threshold; // its interval passed (it reads the real clock)
        v.performClick();
        // Once the interval has passed, the next click counts again.
        assertEquals(2, ticks.size());
    }

    /** The text shows in toast_custom at the gravity asked; a new toast cancels the last. */
    @Test
    public void toast() {
        // showCenter takes no context argument.
        ToastUtils.showCenter("a");
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "b", Toast.LENGTH_LONG, Gravity.TOP);
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Showing "b" must cancel the earlier "a" toast.
        assertTrue(shadowOf(shown.get(0)).isCancelled());
        Toast t = shown.get(1);
        // The toast's view is expected to be the TextView itself, carrying the text.
        assertEquals("b", ((TextView) t.getView()).getText().toString());
        assertEquals(Gravity.TOP, t.getGravity());
        assertEquals(Toast.LENGTH_LONG, t.getDuration());
    }
}
