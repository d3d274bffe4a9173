/*
 * Picks the FileItem implementation for a file from its MIME type. The two-argument overload
 * derives the type from the file name's extension through Android's MimeTypeMap. It then delegates
 * to the overload that takes an explicit type, which matches that type by prefix.
 */
package com.test.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileItemCreate {
    /**获取一个文件描述对象*/
    public final static FileItem obtain(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // MimeTypeMap expects only the extension, not the whole file name
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : name;
        return obtain(context, file, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
    }

    public final static FileItem obtain(Context context, File file, String mimeType) {
        System.out.println("mimeType:" + mimeType+" "+file);
        // An unknown extension gives a null type. Types other than image, video, audio or the
        // Android package type also end in null, so callers must handle a null item.
        if (mimeType == null) return null;
        try {
            if (mimeType.startsWith("image")) {
                return new ImageFileItem(file);
            } else if (mimeType.startsWith("video")) {
                return new VideoFileItem(file);
            } else if (mimeType.startsWith("audio")) {
                return new AudioFileItem(file);
            } else if (mimeType.startsWith("application/vnd.android.package")) {
                return new ApkFileItem(context, file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
