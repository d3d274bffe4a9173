/*
 * Common view of a listed file: the file itself plus a preview bitmap that may be null.
 */
package com.test.file;

import android.graphics.Bitmap;

import java.io.File;

public interface FileItem {
    File file();
    Bitmap icon();
}
