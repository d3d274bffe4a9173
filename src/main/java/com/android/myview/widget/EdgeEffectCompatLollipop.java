/*
 * Forwards a pull with its displacement to an EdgeEffect given as Object, always returning true.
 */
package com.android.myview.widget;

import android.widget.EdgeEffect;

class EdgeEffectCompatLollipop {
    public static boolean onPull(Object edgeEffect, float deltaDistance, float displacement) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance, displacement);
        return true;
    }
}
