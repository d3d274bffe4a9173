package com.test.http.call;

import com.google.gson.Gson;
import com.test.http.param.DataBindParams;

import java.io.InputStream;
import java.lang.reflect.Type;

public abstract class BaseCallback<T> implements Callback {

    @Override
    public boolean syn() {
        return false;
    }

    /**
     * The type the body is read as: by default this callback's own type argument.
     */
    public Type getType() {
        return DataBindParams.getSuperclassTypeParameter(getClass());
    }

    @Override
    public void onResponse(Call call, Response response) {
        onResponse(call, response, parse(response, getType()));
    }

    public abstract void onResponse(Call call, Response response, T t);

    /**
     * InputStream gets the body stream, String the text, byte[] the bytes; any other type is
     * read from the JSON text with Gson.
     */
    public static <T> T parse(Response response, Type type) {
        Response.body body = response.body();
        if (type == InputStream.class) return (T) body.is();
        if (type == String.class) return (T) body.string();
        if (type == byte[].class) return (T) body.bytes();
        return new Gson().fromJson(body.string(), type);
    }
}
