/*
 * Callers read a response body, or its error body, as bytes, text or a stream.
 */
package com.test.http.call;

import java.io.InputStream;

public interface Response<T> {
    body body();

    body errorBody();

    void onResponse(Call call, Response response, T t);

    void onFailure(Call call, Throwable throwable);

    interface body {
        byte[] bytes();

        String string();

        InputStream is();
    }
}
