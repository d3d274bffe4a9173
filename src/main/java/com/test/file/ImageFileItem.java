/*
 * Wraps an image file; its icon is the whole image decoded by BitmapFactory at full size, or null
 * when decoding fails.
 */
package com.test.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageFileItem implements FileItem {
    File file;

    public ImageFileItem(File file) {
        this.file = file;
    }

    @Override
    public Bitmap icon() {
        return BitmapFactory.decodeFile(file().getPath());
    }

    @Override
    public File file() {
        return file;
    }
}
