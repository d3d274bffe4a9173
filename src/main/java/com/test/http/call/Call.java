/*
 * A marker type passed to callbacks; it declares no methods.
 */
package com.test.http.call;

public interface Call {
}
