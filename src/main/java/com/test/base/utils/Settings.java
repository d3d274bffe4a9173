/*
 * Gives any implementing class string and long config reads and writes through default methods.
 * Each call fetches the preferences file again from getContext(), which defaults to the App
 * instance.
 */
package com.test.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.test.http.App;

/**
 * Key/value config kept in one SharedPreferences file for the whole app, so every implementor
 * reads what the others wrote.
 */
public interface Settings {

    default Context getContext() {
        return App.getInstance();
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    default String getConfig(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    /**
     * getLong throws ClassCastException if the key was stored as a string.
     */
    default long getConfig(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    default void setConfig(String key, String value) {
        // apply() writes to disk in the background, but the next getConfig sees the new value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    default void setConfig(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    default boolean contains(String key) {
        return preferences().contains(key);
    }
}
