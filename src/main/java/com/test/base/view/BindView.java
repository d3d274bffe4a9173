/*
 * Mixin for any class that can supply a root view: its default methods look up a child by ID under
 * getView() and apply one setter or getter to it. Context comes from the root view, or from the
 * implementer itself when it is a View, and feeds Activity lookup and the startActivity overloads.
 * Those overloads funnel into the Intent-plus-Bundle form, which adds a new-task flag for
 * non-Activity contexts. Helpers for round avatar bitmaps, fragment transactions and time strings
 * sit alongside. Implementers only supply getView(), which most methods call on every use, so it
 * should return the same laid-out root each time.
 */
package com.test.base.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 工具类
 * <p>
 * 实现 getView() 后，既可以使用 findViewById() 系列
 */
public interface BindView {

    /**
     * 返回用于查找子View的根View
     */
    View getView();

    /**
     * 优先返回 getView().getContext()，
     * 否则自身为View时返回自身的context
     */
    default Context getContext() {
        // getView() is called again on the next line, so it must return the same view both times
        // for this check to protect the call.
        if (getView() != null) {
            return getView().getContext();
        }

        // Reached only when getView() returns null; lets a custom View implement this interface
        // and still resolve a context.
        if (this instanceof View) {
            return ((View) this).getContext();
        }

        // Neither source is available: the implementer is printed to stdout and null is returned,
        // so startActivity and findActivity quietly do nothing.
        System.out.println("this:" + this);

        return null;
    }

    /**
     * Null whenever getContext() is null or the context chain holds no Activity.
     */
    default Activity findActivity() {
        return findActivity(getContext());
    }

    /**
     * Walks the wrapper chain recursively: a themed wrapper around an Activity unwraps one level
     * and returns that Activity, while an application context ends at a base context that is
     * neither an Activity nor a wrapper and yields null.
     */
    static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            // 逐层解开ContextWrapper直到找到Activity
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * The cast to T is unchecked, so an ID that belongs to a view of another type throws
     * ClassCastException at the caller's assignment, not here; a missing root or ID yields null.
     */
    default <T extends View> T findViewById(int viewID) {
        if (getView() != null) {
            return getView().findViewById(viewID);
        }

        return null;
    }


    default void setEnabled(int viewID, boolean enabled) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * The ID must name an ImageView or a subclass, because the result is assigned to ImageView.
     */
    default void setImageResource(int viewID, int resID) {
        ImageView view = findViewById(viewID);
        if (view != null) {
            view.setImageResource(resID);
        }
    }

    default void setBackgroundResource(int viewID, int resID) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setBackgroundResource(resID);
        }
    }


    default void setBackground(int viewID, Drawable drawable) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    default void setBackgroundColor(int viewID, int color) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    default void setImageBitmap(int viewID, Bitmap bitmap) {
        ImageView view = findViewById(viewID);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * 变成圆形头像
     */
    default void setImageBitmapRound(int viewID, Bitmap bitmap) {
        // The bitmap must be non-null, since toRoundBitmap reads its size; the view shows a new
        // square bitmap cropped to a circle.
        ImageView view = findViewById(viewID);
        if (view != null) {
            view.setImageBitmap(toRoundBitmap(bitmap));
        }
    }

    default void setImageDrawable(int viewID, Drawable drawable) {
        ImageView view = findViewById(viewID);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Overload for literal text; an int passed as the second argument picks the string-resource
     * overload below instead, so numbers must be turned into text first.
     */
    default void setText(int viewID, CharSequence text) {
        TextView view = findViewById(viewID);
        if (view != null) {
            view.setText(text);
        }
    }

    default void setText(int textViewID, int strID) {
        TextView textView = findViewById(textViewID);
        if (textView != null) {
            textView.setText(strID);
        }
    }

    default void setVisibility(int viewID, int visibility) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns null when the view is missing, which callers can tell apart from empty text.
     */
    default CharSequence getText(int viewID) {
        TextView view = findViewById(viewID);
        if (view != null) {
            return view.getText();
        }
        return null;
    }


    default void setHint(int viewID, CharSequence text) {
        TextView view = findViewById(viewID);
        if (view != null) {
            view.setHint(text);
        }
    }

    /**
     * Behaves the same as getText(int).
     */
    default CharSequence getTextViewText(int textViewID) {
        TextView textView = findViewById(textViewID);
        if (textView != null) {
            return textView.getText();
        }
        return null;
    }

    default void setTextColor(int viewID, int color) {
        TextView textView = findViewById(viewID);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }


    default void setTextColor(int viewID, ColorStateList color) {
        TextView textView = findViewById(viewID);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max: with an
     * old max of 100, setting progress 150 first would store 100 before the max rose to 200.
     */
    default void setProgressBar(int viewID, int max, int progress) {

        ProgressBar pb = findViewById(viewID);
        if (pb != null) {
            pb.setMax(max);
            pb.setProgress(progress);
        }
    }

    default void setIndeterminate(int viewID, boolean isIndeterminate) {
        ProgressBar pb = findViewById(viewID);
        if (pb != null) {
            pb.setIndeterminate(isIndeterminate);
        }
    }

    /**
     * Leaves max unchanged, so progress above the current max is clamped to it.
     */
    default void setProgressBar(int viewID, int progress) {
        ProgressBar pb = findViewById(viewID);
        if (pb != null) {
            pb.setProgress(progress);
        }
    }

    default void setSelected(int viewID, boolean selected) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    default void setChecked(int viewID, boolean checked) {
        // The ID must name a CompoundButton such as a CheckBox or Switch.
        CompoundButton view = findViewById(viewID);
        if (view != null) {
            view.setChecked(checked);
        }
    }

    default void setOnClickListener(int viewID, View.OnClickListener listener) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    default void setOnLongClickListener(int viewID, View.OnLongClickListener listener) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    default void setOnFocusChangeListener(int viewID, View.OnFocusChangeListener listener) {
        View view = findViewById(viewID);
        if (view != null) {
            view.setOnFocusChangeListener(listener);
        }
    }

    /**
     * Builds an explicit Intent from the current context and hands it to the ActivityOptions
     * overload.
     */
    default void startActivity(Class<? extends Activity> clazz, ActivityOptions activityOptions) {
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent, activityOptions);
    }

    default void startActivity(Intent intent, ActivityOptions activityOptions) {

        // On Lollipop and later the options are turned into a Bundle, so activityOptions must be
        // non-null there; on older versions they are dropped and a plain start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, activityOptions.toBundle());
        } else {
            startActivity(intent);
        }
    }

    default void startActivity(Intent intent) {
        // The cast picks the Bundle overload; a bare null would match both the Bundle and
        // ActivityOptions overloads and not compile.
        startActivity(intent, (Bundle) null);
    }

    default void startActivity(Intent intent, Bundle options) {
        Context context = getContext();
        // With no context the request is dropped silently.
        if (context != null) {
            if (!(context instanceof Activity)) {
                // 非Activity的context启动时需要新的任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // addFlags mutates the caller's Intent, so the new-task flag stays on it if the Intent
            // is reused.
            context.startActivity(intent, options);
        }
    }

    /**
     * Same result as building an Intent and calling startActivity(Intent), with the context looked
     * up once.
     */
    default void startActivity(Class<? extends Activity> clazz) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, clazz);
            if (!(context instanceof Activity)) {
                // 非Activity的context启动时需要新的任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    //—-------------------------- 改变TextView区域 drawable 颜色渲染
    default void setCompoundDrawablesColor(int viewID, int left, int top, int right, int bottom) {
        // The cast picks the TextView overload; the view must exist, since the next method reads
        // it without a null check.
        setCompoundDrawablesColor((TextView) findViewById(viewID), left, top, right, bottom);
    }

    default void setCompoundDrawablesColor(TextView view, int left, int top, int right, int bottom) {
        // The array always holds four slots in the order left, top, right, bottom, which the
        // switch index follows.
        Drawable[] drawables = view.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                // Only VectorDrawable sides are tinted; bitmap or shape drawables keep their
                // colors. SRC_IN keeps each icon's alpha shape and replaces its color, so
                // 0xFFFF0000 turns the opaque parts solid red.
                if (drawable instanceof VectorDrawable) {
                    switch (i) {
                        case 0:
                            drawable.setColorFilter(new PorterDuffColorFilter(left, PorterDuff.Mode.SRC_IN));
                            break;
                        case 1:
                            drawable.setColorFilter(new PorterDuffColorFilter(top, PorterDuff.Mode.SRC_IN));
                            break;
                        case 2:
                            drawable.setColorFilter(new PorterDuffColorFilter(right, PorterDuff.Mode.SRC_IN));
                            break;
                        case 3:
                            drawable.setColorFilter(new PorterDuffColorFilter(bottom, PorterDuff.Mode.SRC_IN));
                            break;
                    }
                }

            }
        }
        // 保留四个方向的drawable，只更新颜色
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * A resID of -1 keeps the current left drawable. setCompoundDrawables uses each drawable's own
     * bounds, which getCompoundDrawables sets; a missing resource makes it return null and clears
     * the left side. The view must exist, as it is not null-checked.
     */
    default void setCompoundDrawableLeft(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                // 为左面坐标
                resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[0]
                , drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    default void setCompoundDrawableTop(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                drawables[0]
                // 为上面坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    /**
     * A null drawable keeps the current top one, so this overload cannot clear that side.
     */
    default void setCompoundDrawableTop(int viewID, Drawable drawable) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                drawables[0]
                // 为上面坐标
                , drawable != null ? drawable : drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    default void setCompoundDrawableRight(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                drawables[0]
                , drawables[1]
                // 为右面坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[2]
                , drawables[3]);
    }

    /**
     * A null drawable keeps the current right one; a passed drawable needs bounds already set, or
     * it draws at its existing bounds.
     */
    default void setCompoundDrawableRight(int viewID, Drawable drawable) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                drawables[0]
                , drawables[1]
                // 为右面坐标
                , drawable != null ? drawable : drawables[2]
                , drawables[3]);
    }


    default void setCompoundDrawableBottom(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(
                drawables[0]
                , drawables[1]
                , drawables[2]
                // 为底部坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[3]);
    }

    /**
     * The IntrinsicBounds variants size each drawable from its intrinsic size, replacing the
     * bounds set in getCompoundDrawables.
     */
    default void setCompoundDrawablesWithIntrinsicBoundsLeft(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                // 为左面坐标
                resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[0]
                , drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    /**
     * Unlike the Top overload taking a Drawable, this passes the drawable through as is, so null
     * removes the left drawable.
     */
    default void setCompoundDrawablesWithIntrinsicBoundsLeft(int viewID, Drawable drawable) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawable
                , drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    default void setCompoundDrawablesWithIntrinsicBoundsTop(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0]
                // 为上面坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[1]
                , drawables[2]
                , drawables[3]);
    }

    default void setCompoundDrawablesWithIntrinsicBoundsTop(int viewID, Drawable drawable) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0]
                // 为上面坐标
                , drawable != null ? drawable : drawables[1]
                , drawables[2]
                , drawables[3]);
    }


    default void setCompoundDrawablesWithIntrinsicBoundsRight(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0]
                , drawables[1]
                // 为右面坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[2]
                , drawables[3]);
    }

    default void setCompoundDrawablesWithIntrinsicBoundsBottom(int viewID, int resID) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0]
                , drawables[1]
                , drawables[2]
                // 为底部坐标
                , resID != -1 ? getCompoundDrawables(view.getContext(), resID) : drawables[3]);
    }

    /**
     * Like the Left overload, null is passed through and clears the bottom drawable.
     */
    default void setCompoundDrawablesWithIntrinsicBoundsBottom(int viewID, Drawable drawable) {
        TextView view = findViewById(viewID);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0]
                , drawables[1]
                , drawables[2]
                // 为底部坐标
                , drawable);
    }


    /**
     * Bounds are set to the drawable's minimum size so the non-intrinsic setters get a drawable
     * with bounds set. A missing resource returns null, which the callers then set on that side.
     */
    default Drawable getCompoundDrawables(Context context, int id) {
        try {
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            return drawable;
        } catch (Resources.NotFoundException e) {
            // 资源不存在时返回null
        }
        return null;
    }

    //—-------------------------- 工具
    static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops the largest square and masks it to a circle. Landscape 300x200 gives roundPx 100,
        // clip 50, src (50,0,250,200) and dst (0,0,200,200), a 200x200 output; portrait 200x300
        // takes the top square (0,0,200,200), not the centre.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        if (width <= height) {
            // Integer division runs before widening: an odd width of 201 gives roundPx 100, so the
            // circle spans 200 pixels inside a 201-pixel output and the last row and column stay
            // transparent.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            roundPx = height / 2;
            // Also integer division: 301x200 gives clip 50 and a src 201 pixels wide, scaled down
            // into the 200-pixel dst.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dstLeft = 0;
            dstTop = 0;
            dstRight = height;
            dstBottom = height;
        }
        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the mask's alpha matters; SRC_IN replaces its color with the bitmap's pixels.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so only the circle holds pixels.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 先画圆作为遮罩，再以SRC_IN模式绘制原图
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        // The src square is scaled into dst through the SRC_IN paint; the input bitmap is not
        // modified and a new bitmap is returned.
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


    /**
     * Fragments
     */
    default void replace(FragmentManager fragmentManager, int id, Fragment fragment) {
        // A null fragment is ignored. Any throwable, such as IllegalStateException from committing
        // after state is saved, is caught and printed, so the change is lost without the caller
        // knowing. commit() only schedules the change, which runs later.
        if (fragment == null)
            return;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 替换fragment容器内容
            transaction.replace(id, fragment);
            transaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * add stacks fragments in the container instead of swapping them; adding an instance that is
     * already added throws, and that is caught and printed like the other errors.
     */
    default void add(FragmentManager fragmentManager, int id, Fragment fragment) {
        if (fragment == null)
            return;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 向fragment容器添加内容
            transaction.add(id, fragment);
            transaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No container ID is needed, since the fragment is removed wherever it is attached.
     */
    default void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null)
            return;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 移除fragment
            transaction.remove(fragment);
            transaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 毫秒数转换为时间字符串
     */
    default String stringForTime(int timeMs) {
        // Digits follow the default locale, so some locales print non-Latin numerals.
        Locale locale = Locale.getDefault();
        // Fractions of a second are truncated: 59999 ms gives 59 s and "00:59". 3725000 ms gives
        // 3725 s, split into 1 h, 2 min and 5 s, and prints "1:02:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours do not wrap at 24, and the hour field appears only when it is above zero.
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(locale, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(locale, "%02d:%02d", minutes, seconds);
    }
}
