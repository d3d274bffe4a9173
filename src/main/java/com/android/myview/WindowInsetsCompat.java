package com.android.myview;

/**
 * Declares no members; it only names the insets type of OnApplyWindowInsetsListener.
 */
public class WindowInsetsCompat {

}
