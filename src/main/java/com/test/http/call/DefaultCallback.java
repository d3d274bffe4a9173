package com.test.http.call;

import com.test.http.param.ResponseBody;

public abstract class DefaultCallback<T> extends BaseCallback<T> {
    ResponseBody responseBody;

    /**
     * The ResponseBody whose body is being delivered; null when the response was not one.
     */
    public ResponseBody getResponseBody() {
        return responseBody;
    }

    @Override
    public void onResponse(Call call, Response response, T t) {
        responseBody = response instanceof ResponseBody ? (ResponseBody) response : null;
        onResponse(t);
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        onFailure(e);
    }

    public abstract void onResponse(T t);

    public void onFailure(Throwable e) {
        e.printStackTrace();
    }
}
