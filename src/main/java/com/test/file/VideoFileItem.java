/*
 * Wraps a video file and reads its thumbnail and duration through MediaMetadataRetriever. Each
 * static helper opens its own retriever on the absolute path and returns null when the file is
 * missing. The retriever is released in a finally block, whether the read succeeds or throws.
 */
package com.test.file;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

public class VideoFileItem implements MediaFileItem {
    File file;

    public VideoFileItem(File file) {
        this.file = file;
    }

    @Override
    public Bitmap icon() {
        return getVideoThumbnail(file());
    }

    @Override
    public File file() {
        return file;
    }

    @Override
    public long duration() {
        Long totalTime = getVideoTotalTime(file());
        // A missing file or absent duration metadata gives null, which is reported here as 0
        // milliseconds.
        return totalTime == null ? 0L : totalTime;
    }

    public static Bitmap getVideoThumbnail(File file) {
        if (!file.exists()) {
            System.out.println("视频文件不存在");
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(file.getAbsolutePath());
            // With no time argument, the platform chooses a representative frame; the result may
            // be null.
            return media.getFrameAtTime();
        } finally {
            release(media);
        }
    }

    /**
     * 取得视频总时长,返回值单位是毫秒 1s=1000ms
     */
    public static Long getVideoTotalTime(File file) {

        if (!file.exists()) {
            System.out.println("视频文件不存在");
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(file.getAbsolutePath());
            // 取得视频的长度(单位为毫秒), 没有时长时为 null
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is a decimal string in milliseconds; for example, "125000"
            // becomes 125000L.
            return duration == null ? null : Long.valueOf(duration);
        } finally {
            release(media);
        }

    }

    /**
     * The IOException that release() declares is logged here instead of propagated, so the finally
     * blocks above cannot replace their method's result with it.
     */
    private static void release(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
