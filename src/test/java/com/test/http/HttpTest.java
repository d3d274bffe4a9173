/*
 * Runs the HttpApi download calls against a local HttpServer that is started before each test on a
 * free port. The server answers every path with "body" plus the path. It sends 404 for /missing,
 * and 502 for the first /flaky request, 200 for later ones. Each callback reports through the
 * shared CompletableFuture got: either an Object[] holding the value and the thread it arrived on,
 * or the Throwable on failure. The class also checks that RunnableManager frees a slot after a
 * task throws, and how ResponseBody parses cookies.
 */
package com.test.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.test.http.call.DefaultCallback;
import com.test.http.param.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    HttpServer server;
    String url;
    AtomicInteger flaky = new AtomicInteger();
    CompletableFuture<Object> got = new CompletableFuture<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // getAndIncrement returns 0 only once, so only the first /flaky request gets 502.
            // After that the counter simply counts requests.
            int code = p.equals("/missing") ? 404 : p.equals("/flaky") && flaky.getAndIncrement() == 0 ? 502 : 200;
            // With HttpServer, a length of 0 means a body of unstated length, ended when the
            // exchange closes.
            x.sendResponseHeaders(code, 0);
            x.getResponseBody().write(("body" + p).getBytes());
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Tests subclass this anonymously, as in new Cb<String>() {}. That keeps the type argument in
     * the class's generic superclass, where it can be read at runtime, and the tests expect the
     * body to arrive in that type.
     */
    class Cb<T> extends DefaultCallback<T> {
        @Override
        public void onResponse(T t) {
            got.complete(new Object[]{t, Thread.currentThread()});
        }

        @Override
        public void onFailure(Throwable e) {
            got.complete(e);
        }
    }

    /**
     * The wait is bounded, so a callback that never comes fails with a timeout instead of hanging.
     * The cast throws if got holds a Throwable.
     */
    Object[] result() throws Exception {
        return (Object[]) got.get(5, TimeUnit.SECONDS);
    }

    /** setSyn runs on the caller's thread, otherwise on a worker; the body comes as the callback's type. */
    @Test
    public void syncAndAsync() throws Exception {
        new HttpApi.downloadString(url + "/a").setSyn(true).execute(new Cb<String>() {});
        // Under setSyn(true) the callback must already have run by the time execute returns.
        assertTrue(got.isDone());
        assertArrayEquals(new Object[]{"body/a", Thread.currentThread()}, result());
        got = new CompletableFuture<>();
        new HttpApi.download(url + "/b").execute(new Cb<InputStream>() {});
        Object[] r = result();
        assertNotSame(Thread.currentThread(), r[1]);
        assertEquals("body/b", new String(((InputStream) r[0]).readAllBytes()));
        // Without a callback, execute hands back the body as its return value.
        assertEquals("body/c", new HttpApi.downloadString(url + "/c").execute());
    }

    @Test
    public void retries502() throws Exception {
        new HttpApi.downloadString(url + "/flaky").setSyn(true).execute(new Cb<String>() {});
        assertEquals("body/flaky", result()[0]);
        // 2 counts the 502 response plus one retry that got 200.
        assertEquals(2, flaky.get());
    }

    /** A task that throws frees its place, so the next one runs. */
    @Test
    public void failedTaskFreesItsPlace() throws Exception {
        RunnableManager manager = new RunnableManager();
        manager.setMaxCount(1);
        // With a limit of 1, the second task can start only after the first gives back its place,
        // even though the first threw.
        manager.add(() -> { throw new IllegalStateException("task fails"); });
        manager.add(() -> got.complete("next"));
        assertEquals("next", got.get(5, TimeUnit.SECONDS));
    }

    /** Set-Cookie's first piece is the cookie, whole; Path and Domain are its attributes. */
    @Test
    public void cookies() {
        // Only getHeaderFields is used; the other overrides just fill in the abstract methods of
        // HttpURLConnection.
        ResponseBody body = new ResponseBody().setConnection(new HttpURLConnection(null) {
            @Override
            public Map<String, List<String>> getHeaderFields() {
                return Map.of("Set-Cookie", List.of("sid=a=b; Path=/; Domain=example.org"));
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        });
        // The header "sid=a=b; Path=/; Domain=example.org" must give only sid → "a=b". The name
        // ends at the first "=", and Path and Domain must not show up as cookies.
        assertEquals(Map.of("sid", "a=b"), body.getCookie());
    }

    @Test
    public void errorStatusFails() throws Exception {
        new HttpApi.downloadString(url + "/missing").setSyn(true).execute(new Cb<String>() {});
        // A status outside success goes to onFailure, with a message that starts with "Code:"
        // followed by the status.
        assertTrue(((Throwable) got.get(5, TimeUnit.SECONDS)).getMessage().startsWith("Code:404"));
    }
}
