package com.test.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.test.base.BaseApp;
import com.test.http.RunnableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest implements OnDownloadState {
    ApiServer server;
    BaseApp app;
    byte[] png;
    List<Object> events = new CopyOnWriteArrayList<>();
    volatile String at300;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        png = Files.readAllBytes(ApiServer.DIR.resolve("ad.png"));
        Application a = RuntimeEnvironment.getApplication();
        // The host's part: DownloadService's binder for bindService, and mounted storage. The
        // manifest's App bound before the binder was there, so BaseApp's onCreate binds again.
        shadowOf(a).setComponentNameAndServiceForBindService(new ComponentName(a, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        app = BaseApp.getInstance();
        app.onCreate();
        app.addOnDownloadState(this); // events reach BaseApp through the App
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onChanged(DownloadItem item) {
        if (item.getNowLength() == 300 && at300 != null) {
            try {
                if (at300.equals("pause")) app.pause(item.getId());
                else app.stop(item.getId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            at300 = null;
        }
    }

    @Override
    public void onState(DownloadItem item, State state) {
        events.add(state);
    }

    static void await(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(c.call());
    }

    byte[] data(long id) throws Exception {
        return Files.readAllBytes(new File(DownloadItem.obtain(id).getData_path()).toPath());
    }

    boolean complete(long id) {
        DownloadItem item = DownloadItem.obtain(id);
        return item != null && item.isComplete();
    }

    /** As the web view's onDownloadStart: the file and its record. */
    @Test
    public void download() throws Exception {
        long id = app.download(server.url() + "/ad.png", "UA", "attachment; filename=\"a.png\"", "image/png", 0);
        app.start(id);
        await(() -> complete(id));
        DownloadItem item = DownloadItem.obtain(id);
        assertEquals(server.url() + "/ad.png", item.getUrl());
        assertEquals("UA", item.getUserAgent());
        assertEquals("a.png", item.getFileName());
        assertEquals(png.length + 4, item.getContentLength());
        byte[] got = data(id);
        assertArrayEquals(png, Arrays.copyOfRange(got, 4, got.length));
        assertEquals(List.of(State.start), events);
        // without Content-Disposition the name comes from the url
        long id2 = app.download(server.url() + "/ad.png", "UA", null, "image/png", 0);
        app.start(id2);
        await(() -> complete(id2));
        assertEquals("ad.png", DownloadItem.obtain(id2).getFileName());
    }

    /** Paused at 300 bytes the task stays; restart goes on where it paused, to the whole file. */
    @Test
    public void pauseResume() throws Exception {
        long id = app.download(server.url() + "/ad.png", "", "", "image/png", 0);
        at300 = "pause";
        app.start(id);
        await(() -> events.contains(State.pause) && !app.isRun(id));
        assertEquals(300, data(id).length);
        app.restart(id);
        await(() -> complete(id));
        byte[] got = data(id);
        assertArrayEquals(png, Arrays.copyOfRange(got, 4, got.length));
        // a length unknown until the end (a data URL) is not taken from the pause
        String text = "0123456789".repeat(60);
        long id2 = app.download("data:text/plain;base64," + Base64.getEncoder().encodeToString(text.getBytes()), "", "", "text/plain", 0);
        at300 = "pause";
        app.start(id2);
        await(() -> at300 == null && !app.isRun(id2));
        app.restart(id2);
        await(() -> complete(id2));
        assertEquals(text, new String(data(id2)));
    }

    /** A stopped task leaves memory; start rebuilds it from its record and runs it. */
    @Test
    public void stopStartDelete() throws Exception {
        long id = app.download(server.url() + "/ad.png", "", "", "image/png", 0);
        at300 = "stop";
        app.start(id);
        await(() -> events.contains(State.stop) && app.getRunCount() == 0);
        assertEquals(300, data(id).length);
        app.start(id);
        await(() -> complete(id));
        File record = new File(DownloadService.path, "" + id), file = new File(DownloadItem.obtain(id).getData_path());
        app.start(id);
        app.delete(id);
        assertFalse(record.exists() || file.exists());
        assertEquals(State.delete, events.get(events.size() - 1));
        // the fetch that start began writes no record once deleted
        await(() -> RunnableManager.newInstance().getList().isEmpty());
        assertFalse(record.exists());
    }

    /** A failed fetch ends the run, so start can try the task again. */
    @Test
    public void failedFetch() throws Exception {
        long id = app.download(server.url() + "/missing", "", "", "image/png", 0);
        app.start(id);
        await(() -> !app.isRun(id));
    }

    /** Without storage no record is written: -1, and starting that id starts nothing. */
    @Test
    public void noStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        long id = app.download(server.url() + "/ad.png", "", "", "image/png", 0);
        assertEquals(-1, id);
        app.start(id);
        assertEquals(0, app.getRunCount());
    }

    /** A base64 data URL is decoded to the file; its length, unknown before, completes it. */
    @Test
    public void base64Complete() throws Exception {
        AtomicLong done = new AtomicLong();
        long id = app.download("data:text/plain;base64,SGVsbG8=", done::set);
        app.start(id);
        await(() -> done.get() == id);
        assertEquals("Hello", new String(data(id)));
    }

    /** A listener added with a view leaves when that view detaches. */
    @Test
    public void viewListenerLeavesWithItsView() {
        app.removeOnDownloadState(this);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(act);
        act.setContentView(v);
        app.addOnDownloadState(v, this);
        ((ViewGroup) v.getParent()).removeView(v);
        app.onState(null, State.start);
        assertEquals(List.of(), events);
    }

    @Test
    public void trafficBean() {
        assertEquals("0.00B", DownloadService.trafficBean(-1).toString());
        assertEquals("512.00B", DownloadService.trafficBean(512).toString());
        assertEquals("1.50KB", DownloadService.trafficBean(1536).toString());
        assertEquals("5.00M", DownloadService.trafficBean(5 << 20).toString());
        assertEquals("3.00G", DownloadService.trafficBean(3L << 30).toString());
    }

    @Test
    public void downloadSpeed() {
        DownloadService.DownloadSpeed speed = new DownloadService.DownloadSpeed();
        speed.time = System.currentTimeMillis() - 500;
        assertEquals(4000, speed.up(2000), 200); // bytes per second
    }
}
