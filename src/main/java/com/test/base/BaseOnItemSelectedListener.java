/*
 * Makes onNothingSelected a no-op, so implementers and lambdas supply only onItemSelected.
 */
package com.test.base;

import android.widget.AdapterView;

public interface BaseOnItemSelectedListener extends AdapterView.OnItemSelectedListener {
    @Override
    default void onNothingSelected(AdapterView<?> parent) {
        // Empty
    }
}
