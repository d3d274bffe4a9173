/*
 * Checks that FileItemCreate.obtain chooses an item type from a file's extension alone, and that a
 * video item frees its MediaMetadataRetriever after each metadata read. The second test swaps in a
 * Robolectric shadow that counts release calls in a static field.
 */
package com.test.file;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileItemTest {

    @Test
    public void itemForEachMimeType() {
        // None of these files is created, so obtain has to decide from the name alone. The
        // upper-case "JPG" must still give an image item, and a text or unknown extension gives
        // null.
        Context c = RuntimeEnvironment.getApplication();
        File d = c.getCacheDir();
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.JPG")) instanceof ImageFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.mp4")) instanceof VideoFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.mp3")) instanceof AudioFileItem);
        assertTrue(FileItemCreate.obtain(c, new File(d, "a.apk")) instanceof ApkFileItem);
        assertNull(FileItemCreate.obtain(c, new File(d, "a.txt")));
        assertNull(FileItemCreate.obtain(c, new File(d, "a.zz")));
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * This field is static because each metadata read builds its own retriever. The count
         * therefore adds up releases across every retriever the test creates.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    /** A video without duration metadata lasts 0; each look releases its retriever. */
    @Test
    @Config(shadows = Retriever.class)
    public void videoReleasesItsRetriever() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // The file is created empty, so it has no metadata. duration falls back to 0 and icon to
        // null.
        assertTrue(f.createNewFile());
        VideoFileItem v = new VideoFileItem(f);
        assertEquals(0, v.duration());
        assertNull(v.icon());
        // The expected 2 is one release for duration() and one for icon().
        assertEquals(2, Retriever.released);
    }
}
