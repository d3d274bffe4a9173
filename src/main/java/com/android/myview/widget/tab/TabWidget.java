/*
 * Drives a horizontally scrolling row of radio buttons, one per tab, inside a view bound through
 * bindingView, and keeps currentIndex in step with the checked button. Checking a button restyles
 * every button through a pluggable CustomRadio, scrolls the row so the checked button is fully
 * visible, and reports a changed index to the Callback. addBottomTab builds or refreshes the
 * buttons from the tab list, and the drawer menu opens a list of DrawerBean entries whose chosen
 * index flows back through changePage. The default toMePage and openDrawer of a Callback forward
 * to the static sCallback. bindingView must run before tabs are added or an index is set.
 */
package com.android.myview.widget.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.myview.R;

import java.util.ArrayList;
import java.util.List;

public class TabWidget<T extends TabWidget.TabBean> implements View.OnClickListener {

    /**
     * Shared fallback used by the default toMePage and openDrawer of every Callback; when null
     * those defaults do nothing.
     */
    public static Callback sCallback;
    CustomRadio mCustomRadio;
    Callback mCallback;
    View mRoot;
    Activity mActivity;
    /**
     * Starts as an empty list so equals and isEmpty checks work before any tabs are set.
     */
    private List<T> mTabsList = new ArrayList<>();
    HorizontalScrollView horizontalScrollView;
    /**
     * Index of the checked tab; it is read as a position in both the button row and mTabsList.
     */
    int currentIndex = 0;

    public TabWidget(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void setTabsList(List<T> tabsList) {
        mTabsList = tabsList;
    }

    public List<T> getTabsList() {
        return mTabsList;
    }

    /**
     * Copies the given tabs into the held list in place when they differ; a null list leaves the
     * current tabs untouched.
     */
    public void setTabsListInternal(List<T> allClassify) {
        if (null == allClassify) {
            return;
        }
        if (!mTabsList.equals(allClassify)) {
            mTabsList.clear();
            mTabsList.addAll(allClassify);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }


    public Callback getCallback() {
        return mCallback;
    }

    public View getView() {
        return mRoot;
    }

    /**
     * Returns null until bindingView has set the root view, so lookups and listener wiring before
     * then quietly do nothing.
     */
    private <V extends View> V findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    private void setOnClickListener(int id, View.OnClickListener l) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(l);
        }
    }

    public ImageView getIcon() {
        return findViewById(R.id.icon);
    }

    public View getMenu() {
        return findViewById(R.id.img_drawer_menu);
    }

    public View getMy() {
        return findViewById(R.id.my_menu);
    }


    /**
     * Must run before addBottomTab and setCurrentIndex, which rely on the root and on
     * tab_radio_group being found here.
     */
    public void bindingView(View view) {
        mRoot = view;
        setOnClickListener(R.id.my_menu, this);
        setOnClickListener(R.id.icon, this);
        setOnClickListener(R.id.img_drawer_menu, this);
        myMenu = findViewById(R.id.my_menu);
        tab_radio_group = findViewById(R.id.tab_radio_group);
        horizontalScrollView = findViewById(R.id.hsl_classify);
        // On each check, walks all buttons left to right, styling each as selected or not and
        // summing their widths plus margins into currentX, the left edge of the next button.
        tab_radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            int currentX = 0;
            int currentRadioButtonWidth = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                int radioButtonWidth = radioButton.getWidth();
                if (radioButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();
                    radioButtonWidth += params.leftMargin + params.rightMargin;
                }
                System.out.println("==========" + (checkedId == radioButton.getId()));
                if (checkedId == radioButton.getId()) {
                    currentRadioButtonWidth = radioButtonWidth;
                    selectRadio(radioButton, i, true);
                    changePage(i);
                    // Scrolls only as far as needed to show the whole checked button. Example:
                    // buttons 100 wide with no margins, third checked gives currentX 200 and right
                    // edge 300; with scrollX 0 and a 250-wide view the visible right edge is 250,
                    // so the row scrolls by 50 to 50.
                    int scrollX = horizontalScrollView.getScrollX();
                    //如果当前的条目在scrollview的最左边
                    if (currentX < scrollX) {
                        horizontalScrollView.setScrollX(currentX);
                    } else {
                        //在scrollview的最右边
                        int scrollWidth = horizontalScrollView.getWidth();
                        int currentRadioButtonBoundary = currentX + currentRadioButtonWidth;
                        int currentScrollRightBoundary = scrollX + scrollWidth;
                        if (currentRadioButtonBoundary > currentScrollRightBoundary) {
                            int disX = currentRadioButtonBoundary - currentScrollRightBoundary;
                            horizontalScrollView.setScrollX(scrollX + disX);
                        }
                    }
                } else {
                    selectRadio(radioButton, i, false);
                }
                currentX += radioButtonWidth;
            }
        });
    }


    /**
     * Negative indices and the already current index are ignored, so the Callback hears only real
     * changes.
     */
    public void changePage(int index) {
        if (index < 0) {
            return;
        }
        if (index != getCurrentIndex()) {
            // Setting the index before reporting means any check change the button click triggers
            // re-enters here with an equal index and stops.
            setCurrentIndex(index);
            getCallback().changePage(index);
        }

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void addBottomTab() {
        addBottomTab(null);
    }


    public void addBottomTab(List<T> tabsList) {
        // Computed before the held list is overwritten, since afterwards the two lists would
        // always compare equal; a null argument never counts as a change.
        boolean changed = tabsList != null && !mTabsList.equals(tabsList);
        setTabsListInternal(tabsList);
        List<T> tabs = getTabsList();
        RadioGroup radioGroup = findViewById(R.id.tab_radio_group);
        // Returns until bindingView has set the root view.
        if (radioGroup == null) {
            return;
        }
        // A changed list builds its buttons anew.
        if (changed) {
            radioGroup.removeAllViews();
        }
        List<RadioButton> radioButtons = new ArrayList<>();
        //初始化
        if (radioGroup.getChildCount() <= 0) {
            for (int i = 0; i < tabs.size(); i++) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setId(tabs.get(i).getId());
                radioButton.setChecked(false);
                radioButton.setText(tabs.get(i).getName());
                RadioGroup.LayoutParams params = initRadio(radioButton, i);
                selectRadio(radioButton, i, false);
                radioButtons.add(radioButton);
                radioGroup.addView(radioButton, params);
            }
            // Clearing first ensures checking the current button fires the group's listener, which
            // applies selected styling and scrolling.
            radioGroup.clearCheck();
            if (tabs.isEmpty()) {
                return;
            }
            radioButtons.get(currentIndex).setChecked(true);
        }
        //已初始化
        else {
            // An already built row keeps its buttons and only rechecks the current one, so styling
            // and scroll position are reapplied.
            radioGroup.clearCheck();
            ((RadioButton) radioGroup.getChildAt(currentIndex)).setChecked(true);
        }
    }

    /**
     * Only changePage must be implemented; clickIcon does nothing by default.
     */
    public interface Callback {

        void changePage(int index);

        default void clickIcon() {
        }

        default void toMePage() {
            if (sCallback != null) {
                sCallback.toMePage();
            }
        }

        default void openDrawer(List<DrawerBean> list, ICallBack iCallBack) {
            if (sCallback != null) {
                sCallback.openDrawer(list, iCallBack);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Separate from the checks below, so the my_menu click is tested independently of the icon
        // and drawer ones.
        if (id == R.id.my_menu) {
            getCallback().toMePage();
        }
        if (id == R.id.icon) {
            getCallback().clickIcon();
        } else if (id == R.id.img_drawer_menu) {

            // With no tabs no drawer is opened; otherwise each tab is wrapped in a DrawerBean, the
            // current one marked selected, and the index the drawer returns is passed to
            // changePage.
            if (!mTabsList.isEmpty()) {
                List<DrawerBean> list = new ArrayList<>();
                for (T t : mTabsList) {
                    list.add(new DrawerBean(t));
                }
                list.get(currentIndex).setSelect(true);
                openDrawer(list, (Integer result) -> {
                    changePage(result);
                });
            }
        }
    }

    RadioGroup tab_radio_group;
    View myMenu;

    /**
     * Stores the index first, then clicks the matching button so the group checks it and runs its
     * listener; needs bindingView to have found tab_radio_group.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        for (int i = 0; i < tab_radio_group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) tab_radio_group.getChildAt(i);
            if (i == getCurrentIndex()) {
                radioButton.performClick();
            }
        }
    }

    /**
     * Hands the drawer request to the instance Callback, whose default forwards it to sCallback.
     */
    private void openDrawer(List<DrawerBean> list, ICallBack<?> iCallBack) {
        getCallback().openDrawer(list, iCallBack);
    }

    public interface ICallBack<D> {
        void onCallback(D result);
    }

    public void setRadio(CustomRadio customRadio) {
        this.mCustomRadio = customRadio;

    }

    /**
     * Lazily falls back to DefaultRadio, so a style set with setRadio must be in place before
     * buttons are built to affect initRadio.
     */
    public CustomRadio getRadio() {
        if (mCustomRadio == null) {
            mCustomRadio = new DefaultRadio();
        }
        return mCustomRadio;
    }

    private void selectRadio(RadioButton radioButton, int i, boolean select) {
        getRadio().selectRadio(radioButton, i, select);
    }

    private RadioGroup.LayoutParams initRadio(RadioButton radioButton, int i) {
        return getRadio().initRadio(radioButton, i);
    }

    public interface CustomRadio {
        RadioGroup.LayoutParams initRadio(RadioButton radioButton, int i);

        void selectRadio(RadioButton radioButton, int i, boolean select);
    }

    /**
     * White text with 8dp side padding and no radio circle; a selected button is bold at 24sp,
     * others normal at 18sp.
     */
    public static class DefaultRadio implements CustomRadio {

        @Override
        public RadioGroup.LayoutParams initRadio(RadioButton radioButton, int i) {
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = dp2px(radioButton.getContext(), 0);
            final int horizontalPadding = dp2px(radioButton.getContext(), 8);
            radioButton.setPadding(horizontalPadding, padding, horizontalPadding, padding);
            radioButton.setButtonDrawable(null);
            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            radioButton.setTextColor(getWhite());

            return layoutParams;
        }

        @Override
        public void selectRadio(RadioButton radioButton, int i, boolean select) {

            radioButton.setChecked(select);
            if (select) {
                radioButton.setTypeface(null, Typeface.BOLD);
            } else {
                radioButton.setTypeface(null, Typeface.NORMAL);
            }
            // setTextSize with a bare float uses scaled pixels.
            float size = select ? 24 : 18;
            radioButton.setTextSize(size);
        }


    }

    /**
     * Spreads buttons evenly with weight 1, 6dp margins on both sides, 13sp text and an underline
     * background; the checked button's text turns red1, others white.
     */
    public static class TabRedWithUnderLinRadio implements CustomRadio {


        @Override
        public void selectRadio(RadioButton radioButton, int i, boolean select) {
            radioButton.setChecked(select);
            // Colour follows isChecked just after setChecked, so it matches select.
            radioButton.setTextColor(radioButton.isChecked() ? red1 : getWhite());

        }

        @Override
        public RadioGroup.LayoutParams initRadio(RadioButton radioButton, int i) {

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            final int vertical = dp2px(radioButton.getContext(), 6);
            final int horizontalPadding = dp2px(radioButton.getContext(), 8);
            layoutParams.rightMargin = vertical;
            layoutParams.leftMargin = vertical;
            radioButton.setPadding(horizontalPadding, vertical, horizontalPadding, vertical);
            radioButton.setButtonDrawable(null);
            radioButton.setTextSize(13);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            radioButton.setBackgroundResource(R.drawable.button_underlin);
            return layoutParams;
        }


    }


    private static int getWhite() {
        return Color.WHITE;
    }

    private static final int red1 = 0xffff3d6f;

    /**
     * Multiplies by screen density and adds 0.5 before truncating, rounding to the nearest pixel
     * for positive values; 6dp at density 3.0 gives 18.5, truncated to 18.
     */
    public static int dp2px(Context context, float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);

    }


    public interface TabBean {
        int getId();

        String getName();
    }

    /**
     * Plain holder of an id and name; the id becomes the tab button's view id.
     */
    public static class TabBeanImpl implements TabBean {
        int id;
        String name;

        public TabBeanImpl(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
