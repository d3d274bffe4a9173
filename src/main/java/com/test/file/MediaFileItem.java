/*
 * A FileItem that also reports a playback duration as a long.
 */
package com.test.file;

public interface MediaFileItem extends FileItem {
    long duration();
}
