/*
 * Scrolls subtitle items right to left in several stacked lines, cycling through one shared data
 * list. initData starts one item per line. Each item is a binding view placed just past the right
 * edge and moved by a linear translationX animation; once it has cleared its own width plus
 * mLeftMargin, it starts the next item on its line. mCurrentPosition walks the list across all
 * lines and wraps to zero. Finished items return to a cache of bindings for reuse, and attach and
 * detach resume and pause the running animators.
 */
package com.android.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 滚动字幕控件
 * * 设计实现思想： 根据数据列表实例化字幕底板的高度，和设置动画循环滚动
 * * 字幕数据来源 {@link #mSubtitleInfoList} 增加数据，移除数据，清空数据，清理缓存，刷新数据
 */
public class ScrollSubtitleView extends FrameLayout {
    /**
     * Holds one item's root view and the object it shows. Subclasses choose the layout through
     * getResource and need a public constructor taking a LayoutInflater, since
     * getItemSubtitleBinding builds them by reflection.
     */
    public static class ItemSubtitleBinding {
        int resource = -1;
        public View root;
        public Object object;

        View.OnClickListener onClickListener;

        public ItemSubtitleBinding(LayoutInflater inflater) {
            // getResource runs here before a subclass's fields are set, so an override must return
            // a constant, not a field. A value of -1 gives an empty View. Inflating with a null
            // parent drops the layout's root params, which initView replaces.
            root = getResource() == -1 ? new View(inflater.getContext()) : inflater.inflate(getResource(), null);
        }

        public View getRoot() {
            return root;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public Object getObject() {
            return object;
        }

        public final <T extends View> T findViewById(int id) {
            if (id == -1) {
                return null;
            }
            return root.findViewById(id);
        }

        public int getResource() {
            return resource;
        }

        public void bind(Object obj) {
            if (onClickListener != null) {
                root.setOnClickListener(onClickListener); // 每次绑定都会重新设置
            }
            this.object = obj;
        }
    }

    /**
     * 字幕条列表，
     */
    ArrayList mSubtitleInfoList = new ArrayList();
    /**
     * 字幕条视图缓存列表
     */
    ArrayList<ItemSubtitleBinding> mCacheViewList = new ArrayList();
    /**
     * 动画列表
     */
    HashMap<ItemSubtitleBinding, ObjectAnimator> mAnimatorMap = new HashMap();
    /**
     * 左间距
     */
    int mLeftMargin = 30;
    /**
     * 各个字幕滚动条，滚动速度
     */
    float mSpeed = 0.1f;
    /**
     * 每行字幕的滚动速度
     */
    float[] mLines = new float[]{0.1f, 0.1f, 0.1f, 0.1f, 0.1f};
    /**
     * 屏幕宽度
     */
    int mScreenWidth = 0;
    /**
     * 当前字幕对应的偏移量位置
     */
    int mCurrentPosition = 0;
    /**
     * 字幕条条目点击回调
     */
    SubtitleItemClickCallback mSubtitleClickCallback;

    /**
     * Type built for new items. If it has no usable public LayoutInflater constructor, the plain
     * ItemSubtitleBinding is used.
     */
    Class<? extends ItemSubtitleBinding> itemSubtitleBindingClass = ItemSubtitleBinding.class;

    public interface SubtitleItemClickCallback {

        /**
         * 通知应用，字幕条被点击
         * Object 可能需要 转换为 字幕数据实体
         */
        void clickSubTitleItem(Object object);
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public ScrollSubtitleView(Context context) {
        super(context);
    }

    public ScrollSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only while mScreenWidth is 0, so normally just once at the first layout. An earlier
        // nonzero setScreenWidth skips it, and a zero width repeats it on later layouts.
        if (mScreenWidth == 0) {
            setScreenWidth(getWidth());
            initData();
        }
    }

    /**
     * 设定字幕数据，刷新字幕
     *
     * @param data
     */
    public void setData(ArrayList data) {
        // The list is replaced; initData cancels the items still moving and starts each line anew.
        mSubtitleInfoList.clear();
        mSubtitleInfoList.addAll(data);
        // Called before the first layout, items start with mScreenWidth 0, at the left edge. The
        // first onLayout then restarts them with the real width.
        initData();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Moving items go on, but initView returns on an empty list, so each line stops after its
        // current item.
        mSubtitleInfoList.clear();
    }

    /**
     * 额外增加数据，稍后刷新显示
     *
     * @param data
     */
    public void addData(ArrayList data) {
        // Nothing restarts; the new entries show once mCurrentPosition reaches them.
        mSubtitleInfoList.addAll(data);
    }

    public ArrayList getData() {
        // Returns the live list, so changes to it alter which items show later.
        return mSubtitleInfoList;
    }

    /**
     * Starts one item per entry of mLines, after cancelling the items still moving. An empty list
     * starts nothing.
     */
    private void initData() {
        if (mSubtitleInfoList.isEmpty()) {
            return;
        }
        // The values are copied because cancel fires the end listener, which removes the entry
        // from mAnimatorMap. Iterating the map directly would then throw
        // ConcurrentModificationException.
        for (ObjectAnimator animator : new ArrayList<>(mAnimatorMap.values())) {
            animator.cancel();
        }
        for (int line = 0; line < mLines.length; line++) {
            initView(line);
        }
    }

    public void setItemSubtitleBindingClass(Class<? extends ItemSubtitleBinding>
                                                    bindingClass) {
        itemSubtitleBindingClass = bindingClass;
    }

    ItemSubtitleBinding getItemSubtitleBinding() {
        ItemSubtitleBinding itemSubtitleBinding = null;
        if (mCacheViewList != null && mCacheViewList.size() > 0) {
            // Reuses the oldest cached binding first. It keeps the click listener set at creation,
            // which reads its newly bound object.
            itemSubtitleBinding = mCacheViewList.get(0);
            mCacheViewList.remove(0);
        } else {
            try {
                Constructor<?extends ItemSubtitleBinding> constructor =
                        itemSubtitleBindingClass.getConstructor(LayoutInflater.class);
                // getConstructor finds only public constructors. setAccessible still lets
                // newInstance run when the class itself is not public.
                constructor.setAccessible(true);
                itemSubtitleBinding = constructor.newInstance(LayoutInflater.from(getContext()));
                final ItemSubtitleBinding itemSubtitleBinding1 = itemSubtitleBinding;
                // The object is read at click time, so a reused binding reports the item it was
                // bound to last.
                itemSubtitleBinding.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 通知字幕条被点击
                        if (mSubtitleClickCallback != null) {
                            mSubtitleClickCallback.clickSubTitleItem(itemSubtitleBinding1.object);
                        }
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (itemSubtitleBinding == null) {
                // Reflection failed, so the fallback is an empty View with no click listener.
                itemSubtitleBinding = new ItemSubtitleBinding(LayoutInflater.from(getContext()));
            }
        }
        return itemSubtitleBinding;
    }

    private void initView(final int line) {
        // A line past a shorter mLines ends with its current item.
        if (mSubtitleInfoList.isEmpty() || line >= mLines.length) {
            return;
        }

        final ItemSubtitleBinding itemSubtitleBinding = getItemSubtitleBinding(); // 获取子布局

        // Wraps to the first entry. With 3 entries, positions run 0, 1, 2, 0 and are shared by all
        // lines.
        if (mCurrentPosition >= mSubtitleInfoList.size())
            mCurrentPosition = 0;
        itemSubtitleBinding.bind(mSubtitleInfoList.get(mCurrentPosition));
        // MeasureSpec.UNSPECIFIED is 0, which as a spec means no limit, so the root reports its
        // natural size.
        itemSubtitleBinding.root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        final int measuredHeight = itemSubtitleBinding.root.getMeasuredHeight();
        final int measuredWidth = itemSubtitleBinding.root.getMeasuredWidth();

        LayoutParams params = new FrameLayout.LayoutParams(measuredWidth, measuredHeight);
        params.leftMargin = mScreenWidth;
        params.topMargin = measuredHeight * line;
        itemSubtitleBinding.root.setLayoutParams(params); // 设置子布局 对齐父布局
        addView(itemSubtitleBinding.root);

        // The item travels the screen plus its own width, so its right edge passes the left side.
        // A 1080 px screen and a 200 px item give 1280.
        int totalX = mScreenWidth + measuredWidth;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(itemSubtitleBinding.root, "translationX", 0, -totalX);
        mAnimatorMap.put(itemSubtitleBinding, animator);
        /**
         * 动画时长的计算公式，屏幕宽度加字幕宽度除以速度再取绝对值
         */
        animator.setDuration((int) Math.abs(totalX / mLines[line]));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // After moving its width plus mLeftMargin, the item's right edge is mLeftMargin px
                // inside the screen's right edge, so the next item starts with that gap. With
                // width 200 and margin 30, this happens at 230 px.
                if (Math.abs((Float) animator.getAnimatedValue()) >= measuredWidth + mLeftMargin) {
                    // Removing the listener first lets each item start only one successor.
                    animator.removeAllUpdateListeners();
                    initView(line);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs after cancel, so items cancelled by initData are cached and removed
                // too.
                mCacheViewList.add(itemSubtitleBinding);
                mAnimatorMap.remove(itemSubtitleBinding);
                removeView(itemSubtitleBinding.root);
            }
        });
        // Advances after each item, so consecutive items on any line take successive entries.
        mCurrentPosition++;
    }

    public void setLeftMargin(int leftMargin) {
        this.mLeftMargin = leftMargin;
    }

    /**
     * The array length sets the number of lines. Each value is that line's speed in px per ms. It
     * takes effect on the next initData; lines past a shorter array end after their current item.
     */
    public void setLines(float[] lines) {
        mLines = lines;
    }

    public void setLines(int size) {
        // Each line gets the mSpeed set now; a later setScrollSpeed does not change it.
        mLines = new float[size];
        for (int i = 0; i < mLines.length; i++) {
            mLines[i] = mSpeed;
        }
    }

    public void setScrollSpeed(Float speed) {
        // Only setLines(int) reads this. A null argument throws on unboxing.
        this.mSpeed = speed;
    }

    public void setItemClickCallback(SubtitleItemClickCallback subtitleClickCallback) {
        this.mSubtitleClickCallback = subtitleClickCallback;
    }

    /**
     * 暂停滚动
     */
    private void stopScroll() {
        if (mAnimatorMap != null) {
            for (ObjectAnimator animator : mAnimatorMap.values()) {
                animator.pause();
            }
        }
    }

    /**
     * 恢复滚动
     */
    private void startScroll() {
        if (mAnimatorMap != null) {
            for (ObjectAnimator animator : mAnimatorMap.values()) {
                // resume has no effect on an animator that is not paused, as on the first attach.
                animator.resume();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paused items spawn no successors and leave the animation handler until attached again.
        stopScroll();
    }

    private void destroy() {
        if (mAnimatorMap != null) {
            for (ObjectAnimator animator : mAnimatorMap.values()) {
                animator.cancel();
            }
        }
        // Views, cached bindings and data all go, so a later initData starts nothing until new
        // data arrives.
        removeAllViews();
        mCacheViewList.clear();
        mSubtitleInfoList.clear();
    }
}
