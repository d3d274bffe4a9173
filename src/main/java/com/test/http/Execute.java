/*
 * Holds two static executors, the default instance and an assets one, behind getters and setters.
 * Both start as placeholders whose blocking method returns null and whose callback method does
 * nothing, until a setter such as the ones App.onCreate calls replaces them. Implementations
 * supply a blocking openConnection that returns the response body. They also supply a callback
 * form that reports the result either inline or from a queued thread.
 */
package com.test.http;

import com.test.http.call.Callback;
import com.test.http.param.Request;
import com.test.http.param.ResponseBody;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public abstract class Execute {

    static Execute assets = new Execute() {
        @Override
        public ResponseBody openConnection(Request request) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
            return null;
        }

        @Override
        public void openConnection(Request request, Callback callback) {

        }
    };
    static Execute instance = new Execute() {
        @Override
        public ResponseBody openConnection(Request request) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
            return null;
        }

        @Override
        public void openConnection(Request request, Callback callback) {
        }
    };

    /**
     * By default this returns the shared RunnableManager singleton; App's executors override it
     * with the manager they were built with.
     */
    public RunnableManager getRunnableManager() {
        return RunnableManager.newInstance();
    }

    public static Execute getAssets() {
        return assets;
    }

    public static void setAssets(Execute assets) {
        Execute.assets = assets;
    }

    public static void setInstance(Execute execute) {
        instance = execute;
    }

    public static Execute getInstance() {
        return instance;
    }

    public abstract ResponseBody openConnection(Request request) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException;

    public abstract void openConnection(Request request, Callback callback);
}
