package com.test.http.param;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public String url;
    public String method;
    public Map<String, Object> head = new HashMap<>();
    byte[] bytes;
    boolean paramType;
    int connect_timeout = 15000;
    int read_timeout = 15000;
    boolean followRedirects = true;
    transient Proxy proxy;
    transient InputStream inputStream;
    transient Runnable openConnectionRunnable;
    /**
     * Resends granted by getBackupsBytes in the current send, and whether one was granted since
     * the last isBackups.
     */
    transient int backups;
    transient boolean resend;

    public Map<String, Object> getHead() {
        return head;
    }

    public String getUrl() {
        return url;
    }

    public String buildUrl() {
        return url;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Writes the stream last set, once, or else the bytes.
     */
    public void write(OutputStream outputStream) throws IOException {
        InputStream in = inputStream;
        inputStream = null;
        if (in == null) {
            if (bytes != null) outputStream.write(bytes);
            return;
        }
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) outputStream.write(buffer, 0, len);
    }

    /**
     * True: no request body.
     */
    public boolean isParamType() {
        return paramType;
    }

    public void setParamType(boolean paramType) {
        this.paramType = paramType;
    }

    public int getConnect_timeout() {
        return connect_timeout;
    }

    public void setConnect_timeout(int connect_timeout) {
        this.connect_timeout = connect_timeout;
    }

    public int getRead_timeout() {
        return read_timeout;
    }

    public void setRead_timeout(int read_timeout) {
        this.read_timeout = read_timeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setOpenConnectionRunnable(Runnable openConnectionRunnable) {
        this.openConnectionRunnable = openConnectionRunnable;
    }

    /**
     * Whether the thread sending this request is alive; a request run on the calling thread
     * has no thread of its own and reports false.
     */
    public boolean isRun() {
        return openConnectionRunnable instanceof Thread && ((Thread) openConnectionRunnable).isAlive();
    }

    /**
     * Called before every send: a call with no resend granted since the last one starts a new
     * send, whose resends count from 0. Always true, so the first send happens; the resends are
     * bounded by getBackupsBytes.
     */
    public boolean isBackups() {
        if (!resend) backups = 0;
        resend = false;
        return true;
    }

    /**
     * A fresh stream over the body for a resend, at most 3 per send; null after that.
     */
    public InputStream getBackupsBytes() {
        if (backups >= 3) return null;
        backups++;
        resend = true;
        return new ByteArrayInputStream(bytes != null ? bytes : new byte[0]);
    }
}
