/*
 * Defaults beforeTextChanged and afterTextChanged to no-ops, so only onTextChanged needs a body
 * and a lambda can supply it.
 */
package com.test.base;

import android.text.Editable;
import android.text.TextWatcher;

public interface BaseTextWatcher extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Empty
    }

    @Override
    default void afterTextChanged(Editable s) {
        // Empty
    }
}
