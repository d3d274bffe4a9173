package com.xxx.shell.http_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CachedLoadTest {

    static <T> T load(Api.load<T> load) throws InterruptedException {
        LinkedBlockingQueue<T> data = new LinkedBlockingQueue<>();
        load.load(false, data::add);
        return data.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesOnceThenServesTheCache() throws Exception {
        ApiServer server = new ApiServer();
        try {
            String ad = server.url() + "/ad.png", json = server.url() + "/api.json", file = ad + "?file";
            byte[] png = Files.readAllBytes(Path.of("stubs", "server", "ad.png"));
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(new byte[]{1, 34, 20, 22});
            String md5 = String.format("%032x", new BigInteger(1, md.digest(png)));
            for (int round = 0; round < 2; round++) {
                assertEquals(png.length + 4, load(new Api.loadFile(file, md5)).length());
                Bitmap bitmap = load(new Api.loadBitmap(ad));
                assertEquals(120, bitmap.getWidth());
                assertEquals(200, bitmap.getHeight());
                assertTrue(load(new Api.loadString(json)).contains("app://home"));
                assertEquals(3, server.answered.size());
            }
            assertEquals(png.length + 4, load(new Api.loadFile(file, "bad")).length());
            assertEquals(4, server.answered.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedLoadReachesOnErrAndNoData() throws Exception {
        ApiServer server = new ApiServer();
        try {
            LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
            new Api.loadString(server.url() + "/missing.json").load(false, new Api.IData<String>() {
                @Override
                public void onErr(Throwable e) {
                    got.add(e);
                }

                @Override
                public void onData(String data) {
                    got.add(data);
                }
            });
            assertTrue(got.poll(5, TimeUnit.SECONDS) instanceof Throwable);
            assertNull(got.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop();
        }
    }
}
