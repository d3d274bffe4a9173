/*
 * Declares an empty public class with no members.
 */
package com.android.myview;

public class RectRoundImageView {

}
