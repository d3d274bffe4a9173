/*
 * Outcome contract: a success flag plus a message about the result.
 */
package com.test.http;

public interface Result {
    boolean isSuccess();

    String getMessage();
}
