/*
 * Dialog callback contract whose methods all default to no-ops, except Ok, which defaults to true;
 * implementers override only what they use.
 */
package com.test.base.dialog;

public interface BaseDialogInterface<T> {

    default void ok() {
    }

    default void ok(T val) {
    }

    default void close() {
    }

    default boolean Ok(T val) {
        return true;
    }
}
