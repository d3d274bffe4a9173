/*
 * Wraps a tab for drawer display, giving its name (empty when no tab is held) and a selection flag
 * the tab widget sets.
 */
package com.android.myview.widget.tab;

public class DrawerBean {
    private final TabWidget.TabBean tabBean;
    private boolean select = false;

    public DrawerBean(TabWidget.TabBean tabBean) {
        this.tabBean = tabBean;
    }

    public String getName() {
        return tabBean != null ? tabBean.getName() : "";
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
