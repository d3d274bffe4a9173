/*
 * Collects request parameter classes, each of which turns its fields into a Request through
 * getRequest(). shou copies a WebView resource request. download and downloadString cache one GET
 * request that reset() rebuilds, while downloadText and ping build a new GET with short timeouts
 * on every call. Each GET here sets param type to true, which in App's executor means no request
 * body is written.
 */
package com.test.http;

import android.webkit.WebResourceRequest;

import com.google.gson.JsonSyntaxException;
import com.test.http.call.BaseCallback;
import com.test.http.param.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HttpApi {

    public static class shou extends BaseParams<InputStream> {

        WebResourceRequest webResourceRequest;

        public shou(WebResourceRequest webResourceRequest) {
            this.webResourceRequest = webResourceRequest;
        }

        @Override
        public Request getRequest() {
            Request request = new Request();
            // The URL, method and headers come from the WebView request. The headers are copied
            // into a new HashMap, so later changes to the request's map leave the original
            // untouched.
            request.url = webResourceRequest.getUrl().toString();
            request.method = webResourceRequest.getMethod();
            request.head = new HashMap<>(webResourceRequest.getRequestHeaders());
            return request;
        }

        @Override
        public InputStream execute() throws IOException, JsonSyntaxException {
            return super.execute();
        }
    }

    public static class download extends BaseParams<InputStream> {
        public String url;
        boolean reset = false;
        /**
         * Cached request reused by getRequest() and checked by isRun(); it stays null until
         * getRequest() first runs.
         */
        Request request;

        public download(String url) {
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Marks the cache stale and rebuilds it at once, so a URL changed through setUrl takes
         * effect. The previous Request object is dropped without being stopped.
         */
        public void reset() {
            reset = true;
            getRequest();
        }

        /**
         * Returns false before any request has been built; otherwise it asks the cached Request.
         */
        public boolean isRun() {
            return request != null && request.isRun();
        }

        @Override
        public Request getRequest() {
            // The request is built once and reused. A new GET from the current url is made only
            // when the cache is null or a reset is pending, so a later setUrl call alone does not
            // change it.
            if (request == null || reset) {
                reset = false;
                request = new Request();
                request.url = url;
                request.method = "GET";
                request.setParamType(true);
            }
            return request;
        }

        @Override
        public void execute(BaseCallback<InputStream> callback) {
            super.execute(callback);
        }
    }

    public static class downloadString extends BaseParams<String> {
        public String url;
        boolean reset = false;

        public downloadString(String url) {
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void reset() {
            reset = true;
            getRequest();
        }

        Request request;

        public boolean isRun() {
            return request != null && request.isRun();
        }

        @Override
        public Request getRequest() {
            // Same caching as download: setUrl has no effect on an already built request until
            // reset() is called.
            if (request == null || reset) {
                reset = false;
                request = new Request();
                request.url = url;
                request.method = "GET";
                request.setParamType(true);
            }
            return request;
        }
    }

    public static class downloadText extends BaseParams<String> {
        public String url;
        /**
         * Timeouts in milliseconds, 3 seconds each, applied to every request this class builds.
         */
        int connect_timeout = 3000;
        int read_timeout = 3000;

        public downloadText(String url) {
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public Request getRequest() {
            Request request = new Request();
            request.url = url;
            request.method = "GET";
            request.setConnect_timeout(connect_timeout);
            request.setRead_timeout(read_timeout);
            request.setParamType(true);
            return request;
        }
    }

    public final static class ping extends BaseParams<InputStream> {
        public String url;
        /**
         * Connect and read timeouts of 2 seconds each keep a reachability check short.
         */
        int connect_timeout = 2 * 1000;
        int read_timeout = 2 * 1000;

        public ping(String url) {
            this.url = url;
        }

        @Override
        public Request getRequest() {
            // A new request is built for each call, so repeated pings never share a Request.
            Request request = new Request();
            request.url = url;
            request.method = "GET";
            request.setConnect_timeout(connect_timeout);
            request.setRead_timeout(read_timeout);
            request.setParamType(true);
            return request;
        }

    }

}
