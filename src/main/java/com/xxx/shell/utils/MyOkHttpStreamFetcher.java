/*
 * Fetches image bytes over HTTP through Glide's HttpUrlFetcher and strips a fixed 4-byte marker
 * from the front of the body before Glide decodes it. loadData hands the parent a wrapping
 * callback. When the stream is ready, a new thread reads it fully into memory, removes the marker
 * if present and passes a ByteArrayInputStream to Glide's callback. Read errors and parent
 * failures both reach onLoadFailed.
 */
package com.xxx.shell.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class MyOkHttpStreamFetcher extends HttpUrlFetcher {

    /**
     * The model this fetcher was built for.
     */
    GlideUrl glideUrl;

    public MyOkHttpStreamFetcher(GlideUrl glideUrl, int timeout) {
        super(glideUrl, timeout);
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        DataFetcher.DataCallback<? super InputStream> back = new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                // Reading on a new thread returns control to the parent right away; Glide's
                // callback is then invoked from that thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            int len;
                            byte[] buf = new byte[1024];
                            // read returns -1 at the end of the stream, which ends the loop. The
                            // whole body is buffered, so memory use grows with image size.
                            while ((len = data.read(buf, 0, buf.length)) > 0) {
                                bytes.write(buf, 0, len);
                            }
                            bytes.close();
                            data.close();
                            byte[] trueBuff = bytes.toByteArray();
                            // 去掉4字节的头部标记
                            if (trueBuff.length > 3) {
                                if (trueBuff[0] == 0x01
                                        && trueBuff[1] == 0x22
                                        && trueBuff[2] == 0x14
                                        && trueBuff[3] == 0x16) {
                                    trueBuff = Arrays.copyOfRange(trueBuff, 4, trueBuff.length);
                                }
                            }
                            if (callback != null) {
                                callback.onDataReady(new ByteArrayInputStream(trueBuff));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onLoadFailed(e);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onLoadFailed(Exception e) {
                if (callback != null) {
                    callback.onLoadFailed(e);
                }
            }
        };
        // The parent performs the HTTP request with the timeout given to the constructor and
        // reports to the wrapper.
        super.loadData(priority, back);
    }
}
