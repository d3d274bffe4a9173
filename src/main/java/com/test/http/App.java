/*
 * Application subclass that stores itself as the global instance and installs two HTTP executors
 * at startup. The default executor uses the shared RunnableManager, and the assets executor uses
 * its own manager that runs one thread at a time. Each executor wraps a request in a Runnable,
 * which runs inline for synchronous callbacks and is otherwise queued on the manager. The blocking
 * openConnection loops over attempts: it buffers the whole body, follows 301/302 redirects by
 * resending the backed-up body, and retries after "Connection reset" or "request duplicate" socket
 * errors. openHttpConnection adds its own retries for timeouts and 502 replies.
 */
package com.test.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.test.http.call.Callback;
import com.test.http.param.Request;
import com.test.http.param.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class App extends Application {
    /**
     * Set by onCreate through init(); until then getInstance() throws a NullPointerException.
     */
    static Application sInstance;

    public static void init(Application application) {
        sInstance = application;
    }

    public App() {
    }

    /**
     * Lets the class be used without the framework creating it: it attaches the given context,
     * then runs onCreate so the static instance and both executors are installed.
     */
    public App(Context context) {
        this.attachBaseContext(context);
        onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
        Execute.setInstance(newExecute(RunnableManager.newInstance()));
        // The instance initializer caps this manager at one concurrent thread, so assets requests
        // run one after another. It is a new object, separate from the shared manager that
        // newInstance() returns.
        RunnableManager assetsRunnableManager = new RunnableManager() {
            {
                setMaxCount(1);
            }
        };
        Execute.setAssets(newExecute(assetsRunnableManager));
    }

    /**
     * Builds an executor bound to the given manager. Its badGatewayRetries and timeoutRetries
     * fields belong to this executor object, not to any single request.
     */
    Execute newExecute(RunnableManager runnableManager) {
        return new Execute() {
            @Override
            public RunnableManager getRunnableManager() {
                return runnableManager;
            }

            @Override
            public void openConnection(final Request request, final Callback callback) {
                // Logging happens only for single-thread managers, such as the assets one.
                if (getRunnableManager().getMaxCount() == 1)
                    System.out.println("Execute:setOpenConnectionRunnable:----------:" + request.url);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The running thread is renamed after the request URL; with a synchronous
                        // callback, that is the caller's own thread.
                        Thread.currentThread().setName(request.getUrl());
                        try {
                            // Both outcomes are delivered with a null Call. Any exception from the
                            // blocking fetch, including the IOException for a rejected status
                            // code, goes to onFailure, and so does an exception thrown inside
                            // onResponse.
                            callback.onResponse(null, openConnection(request));
                        } catch (Exception e) {
                            callback.onFailure(null, e);
                            e.printStackTrace();
                        }
                    }
                };
                // The plain runnable is stored first. When the request is queued, it is replaced
                // by the Thread wrapper that add() returns, so the request always holds the object
                // that will run it.
                request.setOpenConnectionRunnable(runnable);
                // When syn() is true, the fetch runs on the caller's thread and finishes before
                // this method returns.
                if (callback.syn()) {
                    runnable.run();
                } else {
                    try {
                        request.setOpenConnectionRunnable(getRunnableManager().add(runnable));
                    } catch (Exception e) {
                        callback.onFailure(null, e);
                    }
                }
            }

            @Override
            public ResponseBody openConnection(Request request) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
                // If isBackups() is false from the start, no attempt is made and null is returned.
                while (request.isBackups()) {
                    try {
                        ResponseBody body = openHttpConnection(request);
                        // The body is read fully into memory and put back as a
                        // ByteArrayInputStream, so the bytes can be read again after the
                        // connection is gone. Null bytes are treated like a connection reset and
                        // retried below.
                        byte[] bytes = body.body().bytes();
                        if (bytes == null) {
                            throw new SocketException("Connection reset");
                        }
                        body.setInputStream(new ByteArrayInputStream(bytes));
                        if (body != null && body.getConnection() != null) {
                            HttpURLConnection connection = body.getConnection();
                            int code = connection.getResponseCode();
                            // For a 3xx reply, the request body is restored from its backup and
                            // the URL is replaced by the Location header before the loop repeats.
                            // Without a backup, or with an empty Location, the 3xx response itself
                            // is returned.
                            if (code >= 300 && code < 400) {
                                InputStream resendBody = request.getBackupsBytes();
                                if (resendBody != null) {
                                    request.setInputStream(resendBody);
                                    String location = connection.getHeaderField("Location");
                                    connection.disconnect();
                                    if (!TextUtils.isEmpty(location)) {
                                        request.url = location;
                                        continue;
                                    }
                                }
                            }
                        }
                        return body;
                    } catch (Exception e) {
                        // Only these two SocketException messages are retried, after a 300 ms
                        // pause and only while a body backup is available. Every other error, and
                        // these two without a backup, is rethrown.
                        if (e instanceof SocketException && (e.getMessage().equals("request duplicate") || e.getMessage().equals("Connection reset"))) {
                            Log.e("http error", e.getMessage());
                            InputStream resendBody = request.getBackupsBytes();
                            if (resendBody != null) {
                                request.setInputStream(resendBody);
                                try {
                                    Thread.sleep(300);
                                } catch (Exception ie) {
                                    ie.printStackTrace();
                                }
                                continue;
                            }
                        }
                        throw e;
                    }
                }
                return null;
            }

            private ResponseBody openHttpConnection(Request request) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {

                // A fresh connection is built for each attempt from the request's URL, headers,
                // method, proxy and timeouts; each header value is cast to String.
                String _url = request.buildUrl();
                Map<String, Object> headers = request.head;
                String method = request.method;

                System.out.println("openConnection " + _url);

                SSLSocketFactory ssFactory = BZX509TrustManager.getSSFactory();

                URL url = new URL(_url);
                HttpURLConnection connection;
                if (request.getProxy() != null) {
                    connection = (HttpURLConnection) url.openConnection(request.getProxy());
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                if (url.getProtocol().equalsIgnoreCase("https")) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(ssFactory);
                }
                connection.setInstanceFollowRedirects(request.isFollowRedirects());

                connection.setConnectTimeout(request.getConnect_timeout());
                connection.setReadTimeout(request.getRead_timeout());
                connection.setRequestMethod(method);
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, (String) headers.get(key));
                }
                // When isParamType() is true, the request has no body: output is disabled and
                // nothing is written. Otherwise the body is written right after connecting.
                connection.setDoOutput(!request.isParamType());
                connection.setDoInput(true);
                try {
                    connection.connect();
                    if (!request.isParamType()) {
                        OutputStream outputStream = connection.getOutputStream();
                        request.write(outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                    // A successful connect resets the timeout counter. A timeout re-enters the
                    // blocking openConnection while the counter is below 5, so the first four
                    // consecutive timeouts each start a new attempt.
                    timeoutRetries = 0;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    timeoutRetries++;
                    if (timeoutRetries < 5) {
                        return openConnection(request);
                    }
                }

                // 200, 301 and 302 are accepted, which means the redirect branch in openConnection
                // only ever sees 301 and 302. A 502 is retried through openConnection up to five
                // times in a row, and any other code throws an IOException naming the code and
                // URL.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_PERM && connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_BAD_GATEWAY && badGatewayRetries < 5) {
                        badGatewayRetries++;
                        connection.disconnect();
                        return openConnection(request);
                    }
                    IOException e = new IOException(String.format("Code:%s\nUrl:%s", connection.getResponseCode(), connection.getURL()));
                    connection.disconnect();
                    throw e;
                }
                badGatewayRetries = 0;

                return new ResponseBody(connection);
            }

            int badGatewayRetries = 0;
            int timeoutRetries = 0;
        };
    }

    /**
     * Throws a NullPointerException with this message if neither onCreate nor init has run.
     */
    public static Application getInstance() {
        return Objects.requireNonNull(sInstance, "please inherit BaseApplication or call setApplication.");
    }

    public static final String TOKEN = "TOKEN";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String TASK_ID = "TASK_ID";
    public static final String CHN_PCODE = "CHN_PCODE";
    public static final String INVITE_PARAM = "INVITE_PARAM";
    public static final String SOURCE_CHANNEL = "SOURCE_CHANNEL";

}
