/*
 * Shows one custom toast at a time, callable from any thread. Every call posts to the main looper,
 * cancels the toast kept in the shared static field, inflates the custom layout with the text and
 * shows a new toast. All reads and writes of that field run inside those posted tasks, so they
 * happen on the main thread in posting order.
 */
package com.xxx.shell.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mh69.R;
import com.test.base.BaseApp;

/**
 * 吐司工具类
 */

public class ToastUtils {
     /**
      * The last toast shown; it is replaced on each call, so a new message cuts off the previous
      * one.
      */
     static Toast toast;

    /**
     * The given context creates the Toast, while the layout is inflated from the application
     * instance.
     */
    public static void showToast(Context context, String content, int duration, int gravity) {
        //先取消上一个toast
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(context);
                View layout = LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.toast_custom, null);
                TextView tv_content = layout.findViewById(R.id.tv_content);
                tv_content.setText(content);
                toast.setView(layout);
                //设置重心
                toast.setGravity(gravity, 0, 0);
                toast.setDuration(duration);
                toast.show();
            }
        });
    }


    public static void showCenter(String content) {
        // Centered, with no vertical offset.
        show(content, Gravity.CENTER, 0);
    }

    public static void showBottom(String content) {
        // The toast sits 300 pixels above the bottom edge.
        int yOffset = 300;
        show(content, Gravity.BOTTOM, yOffset);
    }

    public static void show(String content, int gravity, int yOffset) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(BaseApp.getInstance());
                View layout = LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.toast_custom, null);
                TextView tv_content = layout.findViewById(R.id.tv_content);
                tv_content.setText(content);
                toast.setView(layout);
                //设置重心及Y轴方向的偏移量
                toast.setGravity(gravity, 0, yOffset);
                // This path always uses the short duration; showToast accepts any duration.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }
}
