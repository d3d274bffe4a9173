package com.test.http.param;

import com.google.gson.JsonSyntaxException;
import com.test.http.Execute;
import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.Callback;
import com.test.http.call.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

public interface DataBindParams<T> {

    Request getRequest();

    boolean syn();

    Interceptor<T> onInterceptor();

    /**
     * Sends getRequest(), on the calling thread when this or the callback is syn; the body, read
     * as the callback's type and passed through the interceptor, reaches callback.onResponse, and
     * any failure reaches the interceptor and then callback.onFailure.
     */
    default void execute(BaseCallback<T> callback) {
        Interceptor<T> interceptor = onInterceptor();
        boolean syn = syn() || callback.syn();
        Execute.getInstance().openConnection(getRequest(), new Callback() {
            @Override
            public boolean syn() {
                return syn;
            }

            @Override
            public void onResponse(Call call, Response response) {
                T t = BaseCallback.parse(response, callback.getType());
                callback.onResponse(call, response, interceptor.onResponse(callback, call, response, t));
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                interceptor.onFailure(call, e);
                callback.onFailure(call, e);
            }
        });
    }

    /**
     * Sends getRequest() on the calling thread and returns the body read as this class's type
     * argument, passed through the interceptor.
     */
    default T execute() throws IOException, JsonSyntaxException {
        ResponseBody body;
        try {
            body = Execute.getInstance().openConnection(getRequest());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        T t = BaseCallback.parse(body, getSuperclassTypeParameter(getClass()));
        return onInterceptor().onResponse(null, null, body, t);
    }

    /**
     * The first type argument of the class's generic superclass.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        return ((ParameterizedType) subclass.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    interface Interceptor<T> {
        void onFailure(Call call, Throwable e);

        T onResponse(BaseCallback<T> callback, Call call, Response response, T t);
    }
}
