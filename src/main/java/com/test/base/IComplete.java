/*
 * Single-method callback given the id of a download that reports complete; BaseApp keeps one per
 * download.
 */
package com.test.base;

public interface IComplete {
    void onComplete(long id);
}
