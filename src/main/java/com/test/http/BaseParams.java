/*
 * Base for request parameter objects that act as their own response interceptor: onInterceptor
 * returns this, onResponse passes the value through unchanged, and onFailure does nothing. The syn
 * flag is transient, so serialization drops it, and setSyn returns this cast for chaining.
 */
package com.test.http;

import android.content.Context;

import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.Response;
import com.test.http.param.DataBindParams;

import java.io.Serializable;

public abstract class BaseParams<T> implements Serializable, DataBindParams<T>, DataBindParams.Interceptor<T> {

    transient boolean syn;

    public <T extends BaseParams> T setSyn(boolean syn) {
        this.syn = syn;
        return (T) this;
    }

    @Override
    public boolean syn() {
        return syn;
    }

    public void execute(Context context, BaseCallback<T> callback) {
        execute(callback);
    }

    @Override
    public void onFailure(Call call, Throwable e) {
    }

    @Override
    public DataBindParams.Interceptor<T> onInterceptor() {
        return this;
    }

    @Override
    public T onResponse(BaseCallback<T> callback, Call call, Response response, T t) {
        return t;
    }
}
