package com.test.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class AlbumNotifyHelper {

    public interface ISavePhotoAlbum {
        void onSave(File file, boolean isSave);
    }

    /**
     * Writes the bitmap to the pictures folder under fileName (PNG for a .png name, JPEG
     * otherwise), has the media scanner index it, then reports to the callback.
     */
    public static void savePhotoAlbum(Context context, Bitmap bitmap, String fileName, ISavePhotoAlbum iSavePhotoAlbum) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        String mimeType = getPhotoMimeType(fileName);
        boolean isSave = false;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            isSave = bitmap.compress("image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSave)
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mimeType}, null);
        iSavePhotoAlbum.onSave(file, isSave);
    }

    /**
     * The image mime type of the path's extension; "image/jpeg" when it names no image type.
     */
    public static String getPhotoMimeType(String path) {
        String mimeType = AppUtils.getMimeType(path);
        return mimeType != null && mimeType.startsWith("image/") ? mimeType : "image/jpeg";
    }
}
