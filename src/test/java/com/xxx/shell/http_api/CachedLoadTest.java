/*
 * Tests the Api loaders against local servers. File, bitmap and string loads are fetched once and
 * then served from cache, and a file load with a wrong MD5 is fetched again. Two settings posts
 * made while one request is in flight must both get an answer. A failed load must reach onErr
 * without any onData. load() turns the callback into a blocking queue with a five-second wait, and
 * returns null on timeout.
 */
package com.xxx.shell.http_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.test.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
            // ApiServer looks only at the path, so the query makes the file load a different url
            // for the same file. Each round therefore asks for ad.png twice and api.json once,
            // three requests in all.
            String ad = server.url() + "/ad.png", json = server.url() + "/api.json", file = ad + "?file";
            // Read relative to the working directory, the same folder ApiServer serves.
            byte[] png = Files.readAllBytes(Path.of("stubs", "server", "ad.png"));
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The hash starts with the four bytes ApiServer puts before every file (0x01, 0x22,
            // 0x14, 0x16 are 1, 34, 20, 22), so it matches the bytes actually sent.
            md.update(new byte[]{1, 34, 20, 22});
            // BigInteger drops leading zeros, so %032x pads the hash back to 32 hex digits.
            String md5 = String.format("%032x", new BigInteger(1, md.digest(png)));
            for (int round = 0; round < 2; round++) {
                // The saved file keeps the four prefix bytes, so it is four bytes longer than the
                // PNG.
                assertEquals(png.length + 4, load(new Api.loadFile(file, md5)).length());
                Bitmap bitmap = load(new Api.loadBitmap(ad));
                // The bitmap is decoded with the prefix dropped, so it has the image's real
                // 120x200 size.
                assertEquals(120, bitmap.getWidth());
                assertEquals(200, bitmap.getHeight());
                assertTrue(load(new Api.loadString(json)).contains("app://home"));
                // Still three after the second round, so every second-round load came from the
                // cache.
                assertEquals(3, server.answered.size());
            }
            // A hash that does not match the cached file makes the load fetch it again, raising
            // the count to four.
            assertEquals(png.length + 4, load(new Api.loadFile(file, "bad")).length());
            assertEquals(4, server.answered.size());
        } finally {
            server.stop();
        }
    }

    /**
     * A settings post aimed at the ad endpoint, used to start two identical requests.
     */
    static class Ad extends Api.BaseSettingsPostApi<Api.adertise.availByCode.Data> {
        public Api.adertise.availByCode.ParamBean param = new Api.adertise.availByCode.ParamBean();

        Ad() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        String getPath() {
            return "/api/adertise/availByCode";
        }
    }

    /** A second load while the first request is in flight waits for it and gets its answer. */
    @Test
    public void settingsLoadsWaitForTheRequestInFlight() throws Exception {
        // A raw server instead of ApiServer, so its answer can be delayed. Port 0 picks a free
        // port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            // The request body is read fully before answering.
            x.getRequestBody().readAllBytes();
            try {
                Thread.sleep(500); // a slow answer
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] out = "{\"code\":200}".getBytes();
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        try {
            BaseApp.getInstance().setConfig(Api.API_HOST, "http://127.0.0.1:" + server.getAddress().getPort());
            LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
            // Both loads start before the 500 ms answer arrives, so the second one finds the first
            // still in flight.
            new Ad().load(true, got::add);
            new Ad().load(true, got::add);
            assertNotNull(got.poll(5, TimeUnit.SECONDS));
            assertNotNull(got.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedLoadReachesOnErrAndNoData() throws Exception {
        ApiServer server = new ApiServer();
        try {
            LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
            // ApiServer has no such file and answers 404, which must reach onErr.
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
            // No data may follow the error within 300 ms.
            assertNull(got.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop();
        }
    }
}
