package com.test.http.call;

public interface Callback {
    /**
     * True runs the request on the calling thread; false hands it to the RunnableManager.
     */
    boolean syn();

    void onResponse(Call call, Response response);

    void onFailure(Call call, Throwable e);
}
