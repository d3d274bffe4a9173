/*
 * Holds an audio file as a MediaFileItem with no metadata: duration() always reports 0, and icon()
 * always returns null.
 */
package com.test.file;

import android.graphics.Bitmap;

import java.io.File;

public class AudioFileItem implements MediaFileItem {
    File file;

    public AudioFileItem(File file) {
        this.file = file;
    }

    @Override
    public File file() {
        return file;
    }

    @Override
    public long duration() {
        return 0;
    }

    @Override
    public Bitmap icon() {
        return null;
    }
}
