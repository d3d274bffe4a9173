/*
 * Defaults both touch-tracking callbacks to no-ops, leaving onProgressChanged as the one method to
 * implement, so a lambda fits.
 */
package com.test.base;

import android.widget.SeekBar;

public interface BaseOnSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    @Override
    default void onStartTrackingTouch(SeekBar seekBar) {
        // Empty
    }

    @Override
    default void onStopTrackingTouch(SeekBar seekBar) {
        // Empty
    }
}
