/*
 * Tracks whether the fragment is really seen and calls changeVisible only when that state flips.
 * setVisible is driven from onActivityCreated, from onPause and onResume, and from
 * setMenuVisibility, which also passes the same value down to child fragments.
 */
package com.test.base.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class BaseChangeVisibleFragment extends Fragment {
    /**
     * Starts false, so the first setVisible(true) always fires changeVisible.
     */
    private boolean visible;

    protected void changeVisible(boolean visible) {

    }

    protected void showLaunchDialog() {

    }

    /**
     * 记录该Fragment是否真的对用户可见, 状态变化时回调changeVisible
     */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            changeVisible(visible);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLaunchDialog();
        // A page whose menu visibility was set false (a pager's page not shown) stays unseen.
        if (!menuHidden) setVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // menuVisible stays false until setMenuVisibility(true) is called, so a fragment that was
        // never given a menu visibility reports nothing on pause or resume.
        if (menuVisible) {
            setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (menuVisible) {
            setVisible(true);
        }
    }

    private boolean menuVisible;
    private boolean menuHidden;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        // menuHidden is true only after an explicit false, while !menuVisible is also true before
        // any call; that difference lets onActivityCreated treat a fragment with no menu
        // visibility set as visible.
        this.menuHidden = !menuVisible;
        setVisible(menuVisible);
        if (isAdded()) {
            for (Fragment fragment : getFragments(getChildFragmentManager())) {
                fragment.setMenuVisibility(menuVisible);
            }
        }
    }

    public static List<Fragment> getFragments(FragmentManager fm){
        List<Fragment> fragments;
        // API 26 and later have a public getFragments; older versions read the manager's private
        // mAdded list by reflection, and any failure or null result yields an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragments = fm.getFragments();
        } else {
            fragments = null;
            Field fragmentListField;
            try {
                fragmentListField = fm.getClass().getDeclaredField("mAdded");
                fragmentListField.setAccessible(true);
                fragments = (List<Fragment>) fragmentListField.get(fm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragments != null ? fragments: Collections.emptyList();
    }

}
