package com.test.base.utils;

import android.app.Fragment;

import java.util.ArrayList;

/**
 * Keeps the fragments whose activity has been created and that are not yet destroyed.
 */
public class FragmentUpgradeHelper {
    static final FragmentUpgradeHelper instance = new FragmentUpgradeHelper();
    final ArrayList<Fragment> fragments = new ArrayList<>();

    public static FragmentUpgradeHelper getInstance() {
        return instance;
    }

    public void registerFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void unregisterFragment(Fragment fragment) {
        fragments.remove(fragment);
    }
}
