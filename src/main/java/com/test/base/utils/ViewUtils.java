package com.test.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.FutureTask;

public class ViewUtils {

    /**
     * Draws the view into a new bitmap of its size. Off the main thread it posts the drawing to
     * the view and waits for it.
     */
    public static Bitmap getScreenShotSync(View view) {
        FutureTask<Bitmap> task = new FutureTask<>(() -> {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        });
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else view.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
