/*
 * Bottom-anchored dialog base: the constructor places and sizes the window from the overridable
 * getGravity, getDialogWidth and getDialogHeight methods, then calls init, all before any subclass
 * constructor body runs. The toast helpers send their work through runOnUiThread, which posts it
 * to the main looper.
 */
package com.test.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.test.base.R;
import com.test.base.view.BindView;
import com.xxx.dolog.DoLog;

public class BaseDialog extends Dialog implements BindView {

    /**
     * Every overridable method called here runs before subclass field initializers, so overrides
     * must not read subclass fields.
     */
    public BaseDialog(Context context) {
        super(context, R.style.Theme_Light_Dialog);
        Window window = getWindow();
        window.setGravity(getGravity());
        window.setWindowAnimations(R.style.dialogStyle); //添加动画
        // With the decor padding cleared, the width set below is not reduced by padding.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth(); // 设置宽度
        lp.height = getDialogHeight();
        window.setAttributes(lp);
        init();
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoLog.get().showDialogDoLog(this);
    }

    @Override
    public View getView() {
        // Returns the window's decor view, the root that holds the dialog's content, to satisfy
        // BindView.
        return getWindow().getDecorView();
    }

    public void init() {

    }

    public void showToastLong(String value) {
        // Posted to the main looper, so these toast helpers work from any thread, shown or not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), value, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showToast(String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This always posts, even on the main thread, so the task runs later rather than inline. A
     * null task is ignored, and anything the task throws is printed and swallowed, not rethrown on
     * the main looper.
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) return;
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
