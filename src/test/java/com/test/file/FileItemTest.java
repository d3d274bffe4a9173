package com.test.file;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileItemTest {

    @Test
    public void itemForEachMimeType() {
        Context c = RuntimeEnvironment.getApplication();
        File d = c.getCacheDir();
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.JPG")) instanceof ImageFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.mp4")) instanceof VideoFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.mp3")) instanceof AudioFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.apk")) instanceof ApkFileItem);
        assertNull(FileItemCreate.obtain(c, new File(d, "a.txt")));
        assertNull(FileItemCreate.obtain(c, new File(d, "a.zz")));
    }
}
