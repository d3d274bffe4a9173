/*
 * Wraps an APK file as a FileItem whose icon is the package's own icon. icon() asks the
 * PackageManager to parse the archive through getApkIcon, then turns the returned Drawable into a
 * Bitmap with drawableToBitmap. Either step can yield null, and that null is passed straight
 * through to the caller.
 */
package com.test.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ApkFileItem implements FileItem {
    /**
     * Used only to reach the PackageManager when the icon is loaded.
     */
    Context context;
    File file;

    public ApkFileItem(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public Bitmap icon() {
        Drawable drawable=getApkIcon(context,file().getPath());
        System.out.println("icon:"+drawable);
        return drawableToBitmap(drawable);
    }

    /**
     * Returns the backing bitmap of a BitmapDrawable directly. Any other drawable is rendered onto
     * a new ARGB_8888 bitmap of its intrinsic size, and a failure while doing so returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables without an intrinsic size report -1, so each side is clamped to at least 2
        // pixels; for example, a drawable reporting -1 by -1 is drawn into a 2x2 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);

        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public File file() {
        return file;
    }

    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if(info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // An archive parsed from a path is not installed, so both source dirs are pointed at
            // the APK itself for loadIcon to resolve the icon from its resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            // An OutOfMemoryError while loading the icon is logged and ends in a null result.
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
