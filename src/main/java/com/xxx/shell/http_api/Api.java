/*
 * Builds signed JSON requests to a configurable API server and caches downloaded URLs as files on
 * disk. BaseApi serializes its own fields with Gson into the request body, adds appkey, timestamp,
 * nonce and signature headers, and may wrap the body in a cryptBody envelope; BasePostApi and
 * BasePostWithToken add the POST method, a JSON content type and a bearer token from settings on
 * top of that. BaseSettingsPostApi stores successful responses in settings under a key derived
 * from the response type, and throttles repeat calls through a shared EXECUTE timestamp. loadBase
 * and its load subclasses download a URL into a file under the app's files directory, and use a
 * thread-name check plus one shared list of waiting runnables so that concurrent callers wait for
 * a single download. Each endpoint class supplies only a path, a param bean and a Data response
 * type.
 */
package com.xxx.shell.http_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.test.base.BaseApp;
import com.test.base.json.ApiJSONObject;
import com.test.base.utils.ApkUtil;
import com.test.base.utils.FileUtils;
import com.test.base.utils.SecurityUtil;
import com.test.base.utils.Settings;
import com.test.base.utils.SystemUtils;
import com.test.http.App;
import com.test.http.BaseParams;
import com.test.http.call.BaseCallback;
import com.test.http.call.Call;
import com.test.http.call.DefaultCallback;
import com.test.http.call.Response;
import com.test.http.param.DataBindParams;
import com.test.http.param.Request;
import com.test.http.param.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Namespace for the request base classes, the file cache loaders and the endpoint classes nested
 * below; it holds no instance state of its own.
 */
public class Api {

    /**
     * Default key used for the appkey header, for deriving the encryption key, and as the fallback
     * when an instance's appKey is null.
     */
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * Settings key under which the resolved user id is stored, so that every later BaseApi
     * instance reuses the same appUserId.
     */
    public static final String APP_USER_ID = "APP_USER_ID";
    /**
     * Settings key of the API server's address; getHost falls back to the default without it.
     */
    public static final String API_HOST = "API_HOST";
    /**
     * 账号令牌
     */

    public static final String TOKEN = "TOKEN";

    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";

    /**
     * Picks each character uniformly from the 62-character alphanumeric alphabet with
     * SecureRandom; a length of 0 or less returns "" because the loop never runs, and length 10
     * returns ten characters.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so charAt always stays inside the alphabet.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    static ArrayList<IData<String>> loadTokenIData = new ArrayList<>();


    /**
     * Gson turns every non-static, non-transient field of the concrete subclass into the request
     * body, whatever its access level, so a new field here or in a subclass changes both the body
     * and the signature input.
     */
    public static abstract class BaseApi<T> extends com.test.http.BaseParams<T> {
        /**
         * Static, so setTest on any instance switches test mode for every BaseApi; static fields
         * are also left out of the Gson body.
         */
        static transient boolean test;

        /**
         * Tri-state: -1 means setEncry was never called, 0 means plain, 1 means encrypted;
         * getRequest picks the body format from these states.
         */
        int encry = -1;
        /**
         * Initialized while BaseApi's fields are set up, before subclass field initializers run,
         * so getPath must not depend on subclass fields.
         */
        public String api = getPath();

        public String appVersion = "1.0.0";

        public String envId = "android";

        public String platType = "android";

        public String sdkVersion = "1.0.1";

        /**
         * When set, the next getRequest rebuilds the cached Request, and with it the timestamp,
         * nonce and signature.
         */
        boolean reset = false;

        boolean execute = false;

        public String appKey;
        public String sourceChannel;
        public String oaid;
        public String imei;
        public String caid;
        public String androidId;
        public String mac;
        public String chnPcode;
        public String sandboxId;
        public String widevineId;
        public String googleId;
        public String hardwareId;
        public String appUserId;
        public String area ;
        public String platform ;
        /**
         * Gathers device identifiers and resolves a persistent appUserId; each construction reads
         * and then writes the APP_USER_ID setting.
         */
        public BaseApi() {
            BaseApp baseApp = BaseApp.getInstance();
            androidId = SystemUtils.getAndroidId(BaseApp.getInstance());

            appVersion = ApkUtil.getVersionName(BaseApp.getInstance());

            // Filled from the same Android id call as androidId.
            imei = SystemUtils.getAndroidId(BaseApp.getInstance());

            mac = SystemUtils.getDeviceMac(BaseApp.getInstance());

            appKey = Api.appKey;

            sourceChannel = "";


            chnPcode = "";

            // Resolution order: the stored id first, then SystemUtils' unique value for the appKey
            // (trimmed), then a millisecond timestamp followed by ten random characters.
            String userId = baseApp.getConfig(Api.APP_USER_ID, "");
            if (TextUtils.isEmpty(userId)) {
                String uniqueValue = SystemUtils.getUniqueValue(App.getInstance(), appKey);
                if (TextUtils.isEmpty(uniqueValue)) {
                    if (userId.isEmpty())
                        userId = String.format("%s%s", "" + System.currentTimeMillis(), Api.getRandomString(10));
                } else {
                    userId = uniqueValue.trim();
                }
            }
            // Written back on every construction, so whichever id is resolved first stays in use
            // from then on.
            baseApp.setConfig(Api.APP_USER_ID, userId);
            appUserId = userId;
        }


        public boolean isTest() {
            return test;
        }

        /**
         * Assigns the static field through this, so the change applies to all instances.
         */
        public void setTest(boolean test) {
            this.test = test;
        }

        /**
         * True once setEncry has been called with either value; isEncry is true only after
         * setEncry(true).
         */
        public boolean useEncry() {
            return encry >= 0;
        }

        public boolean isEncry() {
            return encry > 0;
        }

        public void setEncry(boolean encry) {
            this.encry = encry ? 1 : 0;
        }

        /**
         * Rebuilds right away rather than lazily, so the caller gets fresh headers before the next
         * execute.
         */
        public void reset() {
            reset = true;
            getRequest();
        }

        /**
         * False before the first getRequest, because request is still null.
         */
        public boolean isRun() {
            return request != null && request.isRun();
        }

        /**
         * The path is appended directly to this value, so stored hosts must not end with a slash
         * and paths must start with one.
         */
        public String getHost() {
            return BaseApp.getInstance().getConfig(API_HOST, "https://api.service.example");
        }

        Request request;

        /**
         * Builds the Request once and caches it; later calls return the same object with the same
         * timestamp and nonce until reset() is called, while subclass overrides re-apply their
         * headers on each call.
         */
        @Override
        public Request getRequest() {
            if (this.request == null || reset) {
                reset = false;
                // The field is set before toJson below, so Gson sees this new Request in the
                // request field rather than null.
                Request request = this.request = new Request();
                request.url = getHost() + getPath();
                // Serializes the whole object, including the package-private encry, reset and
                // execute fields.
                String json = new Gson().toJson(this);
                try {
// 创建 JSONObject 对象，表示当前请求 JSON 数据
                    JSONObject jsonObject = new JSONObject(json);

// 检查 param 字段
                    Object paramObject = jsonObject.opt("param");
                    // Only an appKey nested inside param is stripped here; json is rewritten only
                    // when one was found, and a parse failure leaves json as first serialized.
                    if (paramObject instanceof JSONObject) {
                        JSONObject paramJSONObject = (JSONObject) paramObject;

                        // 如果 param 中有 appKey 字段，删除它
                        if (paramJSONObject.has("appKey")) {
                            paramJSONObject.remove("appKey");
                            json = jsonObject.toString(); // 重新生成 JSON 字符串
                        }
                    }
                } catch (Throwable e) {
                    Log.w("APIExt", e.getClass() + ":" + e.getMessage());
                }

                request.getHead().put("appkey", appKey);

                // A fresh millisecond timestamp and a 48-character nonce are made per build and
                // stay fixed while the Request is cached.
                request.getHead().put("timestamp", "" + System.currentTimeMillis());
                request.getHead().put("nonce", Api.getRandomString(48));
                // Prints the plain body JSON to standard output.
                System.out.println("-------------------==============" + json);
                // && binds tighter than ||: plain bytes when encry is 0, or when encry is -1 and
                // test is set; otherwise, meaning encry is 1 or encry is -1 without test, the body
                // becomes {"cryptBody": ...}. A fresh instance (encry -1, test false) therefore
                // sends encrypted bodies.
                if (useEncry() && !isEncry() || !useEncry() && test) request.setBytes(json.getBytes());
                else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (appKey == null)
                            appKey = Api.appKey;
                        // The key is derived from appKey; if encryption throws, jsonObject stays
                        // empty and the body sent is "{}".
                        jsonObject.put("cryptBody", DataCryptUtils.encrypt(json, DataCryptUtils.getEncryptKey(appKey)));
                    } catch (Throwable throwable) {
                        Log.w("APIExt", throwable.getClass() + ":" + throwable.getMessage());
                    }

                    request.setBytes(jsonObject.toString().getBytes());
                }
                try {
                    // The signature covers the plain JSON, not the encrypted envelope, with the
                    // top-level appKey removed in the anonymous ApiJSONObject's initializer; if
                    // signing throws, the signature header is simply not set.
                    request.getHead().put("signature", SignatureUtil.sign(new ApiJSONObject(json) {
                        {
                            remove("appKey");
                        }
                    }.toString()));
                } catch (Throwable throwable) {
                    Log.w("APIExt", throwable.getClass() + ":" + throwable.getMessage());
                }
            }
            return request;


        }

        /**
         * Copies the public instance fields (getFields includes inherited ones) that are neither
         * final nor transient into map by name; a field that fails to read is logged and skipped.
         */
        void FieldPut(Map<String, Object> map, Class clazz) {
            for (java.lang.reflect.Field field : clazz.getFields()) {

                try {
                    if (Modifier.isFinal(field.getModifiers())) continue;
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    if (Modifier.isTransient(field.getModifiers())) continue;
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(this));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


            }
        }

        public boolean isExecute() {
            return execute;
        }

        public void setExecute(boolean execute) {
            this.execute = execute;
        }

        /**
         * Marks the instance as executed before handing off to BaseParams.execute.
         */
        @Override
        public void execute(BaseCallback<T> baseCallback) {

            execute = true;
            super.execute(baseCallback);
        }

        /**
         * Answers synchronously on the caller's thread, with a null call and a fake response whose
         * body is text_test(); no network request is made and errorBody is null.
         */
        public void loading_test(BaseCallback<T> baseCallback) {
            baseCallback.onResponse(null, new Response<ResponseBody>() {
                @Override
                public Response.body body() {
                    return new Response.body() {
                        @Override
                        public byte[] bytes() {
                            return text_test().getBytes();
                        }

                        @Override
                        public String string() {
                            return text_test();
                        }

                        @Override
                        public InputStream is() {
                            return new ByteArrayInputStream(bytes());
                        }
                    };
                }

                @Override
                public Response.body errorBody() {
                    return null;
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {

                }

                @Override
                public void onResponse(Call call, Response response, ResponseBody responseBody) {

                }
            });
        }

        /**
         * Returns "" unless a subclass overrides it to supply a canned response for loading_test.
         */
        public String text_test() {
            return "";
        }

        /**
         * Package-private, so only classes in this package can implement it; the result must start
         * with "/" because getHost is prepended.
         */
        abstract String getPath();

        /**
         * Common response envelope; the payload sits either in subclass fields or in the encrypted
         * cryptBody string, which the getCryptBody methods decrypt.
         */
        public static abstract class Data {

            public int code;
            public boolean success;
            public Object realErr;
            public List<String> position;
            public String message;
            public String timestamp;

            public String cryptBody;

            /**
             * Decrypts with a key derived from the given key and parses the result with Gson; on
             * any exception it returns an empty ArrayList when clzz is a List type, and null
             * otherwise.
             */
            public <T> T getCryptBody(String key, Class<T> clzz) {
                try {
                    String fromJson = DataCryptUtils.decrypt(cryptBody, DataCryptUtils.getEncryptKey(key));
                    System.out.println("getCryptBody:" + fromJson);
                    return new Gson().fromJson(fromJson, clzz);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (isListTypeClass(clzz)) return (T) new ArrayList<>();
                    return null;
                }

            }

            /**
             * Same as the keyed overload, but derives the key from Api.appKey.
             */
            public <T> T getCryptBody(Class<T> clzz) {
                try {
                    String fromJson = DataCryptUtils.decrypt(cryptBody, DataCryptUtils.getEncryptKey(Api.appKey));
                    System.out.println("getCryptBody:" + fromJson);
                    return new Gson().fromJson(fromJson, clzz);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (isListTypeClass(clzz)) return (T) new ArrayList<>();
                    return null;
                }

            }

            /**
             * Decrypts with the Api.appKey key and parses into a List whose element type is clz,
             * unchecked-cast to T; returns null on any failure.
             */
            public <T> T getCryptBodyList(Class<T> clz) {
                try {
                    return (T) jsonToList(DataCryptUtils.decrypt(cryptBody, DataCryptUtils.getEncryptKey(Api.appKey)), clz);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                return null;

            }

            /**
             * ParameterizedTypeImpl makes Gson read a List<clz>, for example a List<String> for
             * String.class, instead of a list of generic maps.
             */
            public static <T> List<T> jsonToList(String Json, Class<T> clz) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(Json, new ParameterizedTypeImpl(clz));
            }

            /**
             * Type overload for generic targets; unlike the Class overloads it returns null on
             * failure, with no empty-list fallback.
             */
            public <T> T getCryptBody(java.lang.reflect.Type clzz) {

                try {
                    String fromJson = DataCryptUtils.decrypt(cryptBody, DataCryptUtils.getEncryptKey(Api.appKey));
                    System.out.println("getCryptBody:" + fromJson);
                    return new Gson().fromJson(fromJson, clzz);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                return null;

            }

            /**
             * Tries the assignability check first, then creates an instance through the no-arg
             * constructor, which runs that constructor's side effects; any Exception, for example
             * from an abstract class or a missing no-arg constructor, leaves the result false.
             */
            public static boolean isListTypeClass(Class dataClzz) {
                boolean isListClass = false;
                try {
                    isListClass = List.class.isAssignableFrom(dataClzz);
                    if (!isListClass) {
                        isListClass = dataClzz.newInstance() instanceof List;
                    }
                } catch (Exception e) {
                }
                return isListClass;
            }

            /**
             * Describes List<clazz> with no owner type, which is the shape Gson needs to build a
             * typed list.
             */
            public static class ParameterizedTypeImpl implements ParameterizedType {
                Class clazz;

                public ParameterizedTypeImpl(Class clz) {
                    clazz = clz;
                }

                @Override
                public java.lang.reflect.Type[] getActualTypeArguments() {
                    return new java.lang.reflect.Type[]{clazz};
                }

                @Override
                public java.lang.reflect.Type getRawType() {
                    return List.class;
                }

                @Override
                public java.lang.reflect.Type getOwnerType() {
                    return null;
                }
            }
        }
    }

    /**
     * Re-applies the Authorization header on every getRequest, so the cached Request picks up the
     * current TOKEN; a missing token produces "Bearer ". The header is added after the signature
     * is computed and is not part of the signed body.
     */
    public static abstract class BasePostWithToken<T extends BaseApi.Data> extends BasePostApi<T> {


        @Override
        public Request getRequest() {
            Request request = super.getRequest();
            request.getHead().put("Authorization", String.format("Bearer %s", BaseApp.getInstance().getConfig(TOKEN, "")));
            return request;
        }
    }


    /**
     * Sets the POST method and JSON content type on each call, including on the cached Request.
     */
    public static abstract class BasePostApi<T> extends BaseApi<T> {
        @Override
        public Request getRequest() {

            Request request = super.getRequest();
            request.method = "POST";
            request.head.put("Content-Type", "application/json");
            return request;
        }


    }


    /**
     * Stores each successful response's JSON in Settings under the response type's string, and
     * throttles network calls through the EXECUTE timestamp.
     */
    public static abstract class BaseSettingsPostApi<T extends BaseApi.Data> extends BasePostApi<T> implements Settings {
        /**
         * Throttle window in milliseconds: a new network call is made only if the last one started
         * more than this long ago.
         */
        long time = 2500L;
        /**
         * One settings key for every subclass; it holds the start time of the last call, or 0 once
         * a call has finished.
         */
        public static final transient String EXECUTE = "EXECUTE";

        @Override
        public Context getContext() {
            return context;
        }

        /**
         * Transient, so Gson leaves the Context out of the request body.
         */
        transient Context context;

        public BaseSettingsPostApi(Context context) {
            this.context = context;
        }


        /**
         * Reads the JSON stored under the response type's string (for a Class, "class " followed
         * by its name) and parses it into that type; returns null when nothing is stored.
         */
        public T load() {
            java.lang.reflect.Type clazz = DataBindParams.getSuperclassTypeParameter(getClass());

            if (contains(clazz.toString())) {
                String json = getConfig(clazz.toString(), "");
                return new Gson().fromJson(json, clazz);
            }
            return null;
        }

        /**
         * The same key that load() and the response callback use.
         */
        public String getSaveKey() {
            return DataBindParams.getSuperclassTypeParameter(getClass()).toString();
        }


        public void loading() {
            load(true, null);

        }

        /**
         * Takes the cached path when update is false and an entry exists; otherwise it takes the
         * network path, which is throttled by EXECUTE.
         */
        public void load(boolean update, IData<T> iData) {
            try {
                java.lang.reflect.Type clazz = DataBindParams.getSuperclassTypeParameter(getClass());

                if (!update && contains(clazz.toString())) {
                    if (iData != null) {
                        T t = load();
                        // If parsing yields null it falls back to a network load; !update always
                        // holds inside this branch.
                        if (t != null) iData.onData(t);
                        else if (!update) load(true, iData);
                    }
                } else {
                    DefaultCallback defaultCallback = null;
                    {
                        defaultCallback = new DefaultCallback<Data>() {
                            @Override
                            public java.lang.reflect.Type getType() {
                                return clazz;
                            }

                            @Override
                            public void onResponse(Data responseBody) {
                                // Only code 200 is stored, as the whole envelope including
                                // cryptBody; load() later parses it into the subclass's type.
                                if (responseBody.code == 200) {
                                    BaseSettingsPostApi.this.setConfig(clazz.toString(), new Gson().toJson(responseBody));
                                    if (iData != null) {
                                        T t = load();
                                        if (t != null) iData.onData(t);
                                    }
                                }
                                // Clearing EXECUTE to 0 after any response lets waiting threads
                                // stop polling at once, because now minus 0 exceeds the window.
                                setConfig(EXECUTE, 0l);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                setConfig(EXECUTE, 0l);
                            }
                        };

                    }
                    // Example: if the last call started 1000 ms ago, 1000 <= 2500, so no request
                    // is sent; instead a thread polls every 100 ms until EXECUTE is cleared or the
                    // window passes, then reads the cache.
                    if (System.currentTimeMillis() - getConfig(EXECUTE, 0l) > time) execute(defaultCallback);
                    else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                while (System.currentTimeMillis() - getConfig(EXECUTE, 0l) <= time) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (iData != null) {
                                    T t = load();
                                    if (t != null) iData.onData(t);
                                }
                            }
                        }.start();
                    }
                    // Runs after both branches, so a call that only waits also restarts the
                    // throttle window.
                    setConfig(EXECUTE, System.currentTimeMillis());
                }
        }catch(
        Throwable throwable)

        {
            // Failures are only printed; iData receives no callback.
            throwable.printStackTrace();
        }
    }

        @Override
        public void execute (BaseCallback < T > baseCallback) {
            super.execute(baseCallback);
        }

    }


    /**
     * Downloads getUrl's response stream into getFile, then parses the file with the subclass's
     * load().
     */
    public static abstract class loadBase<T> extends BaseParams<InputStream> {
        /**
         * Passed to FileUtils.copyFile along with each download.
         */
        FileUtils.IWrite iWrite;


        public void loading() {
            load(true, null);

        }

        public abstract File getFile();

        public abstract T load();

        public abstract String getUrl();

        /**
         * A null file returns at once with no callback.
         */
        public void load(boolean update, IData<T> iData) {
            File file = getFile();
            if (file == null) return;

            // The cached path needs the file to be readable; a download in progress marks its file
            // unreadable, so half-written files are not treated as cached.
            if (!update && getFile().exists() && getFile().canRead() && getFile().canWrite()) {
                if (iData != null) {
                    T t = load();
                    if (t != null) iData.onData(t);
                    else if (!update) load(true, iData);
                }
            } else {


                {
                    /**
                     * Check whether a thread named after this url is already running
                     */
                    ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
                    // enumerate may fill fewer slots than activeCount, which leaves nulls; calling
                    // getName on a null slot throws inside the try and is only logged.
                    int noThreads = currentGroup.activeCount();
                    Thread lstThreads[] = new Thread[noThreads];
                    currentGroup.enumerate(lstThreads);

                    // first stays true when no live thread is named after this URL; otherwise this
                    // call only queues a waiter.
                    boolean first = true;
                    for (int i = 0; i < noThreads; i++) {
                        try {
                            if (getUrl().equals(lstThreads[i].getName())) {
                                first = false;
                                break;
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }


                    }
                    // The waiter goes into the shared static list and runs whenever a download
                    // finishes; it removes itself and delivers only once the file is readable, and
                    // otherwise stays queued.
                    Runnable queueWaiter = new Runnable() {
                        @Override
                        public void run() {

                            arrayList.add(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (getFile().exists() && getFile().canRead()) {
                                            arrayList.remove(this);
                                            if (iData != null) {
                                                T t = load();
                                                if (t != null) iData.onData(t);
                                                else if (!update) load(true, iData);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    };

                    // Callers that are not first never start their own download.
                    if (!first) queueWaiter.run();
                    else {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                execute(new DefaultCallback<InputStream>() {
                                    @Override
                                    public void onResponse(InputStream responseBody) {
                                        // A null body drains the waiters and returns without
                                        // notifying iData and without deleting the file.
                                        if (responseBody == null) {
                                            // The loop iterates over a copy because waiters remove
                                            // themselves from arrayList while running.
                                            ArrayList<Runnable> arrayList1 = new ArrayList<>(arrayList);
                                            for (Runnable runnable : arrayList1) {
                                                if (arrayList.contains(runnable))
                                                    runnable.run();
                                            }
                                            return;
                                        }
                                        try {
                                            // The connection's content length is passed to
                                            // copyFile as the expected size.
                                            long size = getResponseBody().getConnection().getContentLength();

                                            FileUtils.copyFile(responseBody, getFile(), size, iWrite);
                                            // Marks the download complete; load() and the waiters
                                            // check canRead.
                                            getFile().setReadable(true);
                                            if (iData != null) {
                                                T t = load();
                                                // Unlike the cached path, onData is called here even
                                                // when load() returns null.
                                                iData.onData(t);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            // A failed copy deletes the partial file and reports
                                            // the error to iData.
                                            getFile().delete();
                                            if (iData != null) iData.onErr(e);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            getFile().delete();
                                            if (iData != null) iData.onErr(e);
                                        } finally {
                                            // The finally block wakes the queued waiters after
                                            // success or failure alike.
                                            ArrayList<Runnable> arrayList1 = new ArrayList<>(arrayList);
                                            for (Runnable key : arrayList1) {
                                                if (arrayList.contains(key)) key.run();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        super.onFailure(e);
                                        // Waiters run before the file is deleted; those that find
                                        // it unreadable stay queued.
                                        ArrayList<Runnable> arrayList1 = new ArrayList<>(arrayList);
                                        for (Runnable key : arrayList1) {
                                            if (arrayList.contains(key)) key.run();
                                        }
                                        getFile().delete();
                                        if (iData != null) iData.onErr(e);
                                    }
                                });

                            }
                        };

                        // An existing file, such as a stale copy or one with a wrong md5, is
                        // downloaded again on a new thread after 50 ms; otherwise an empty
                        // placeholder is created and the download starts on the calling thread.
                        if (getFile().exists()) new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                runnable.run();
                            }
                        }.start();
                        else {
                            getFile().getParentFile().mkdirs();
                            try {
                                getFile().createNewFile();
                                // The placeholder is made unreadable so that concurrent load calls
                                // do not treat it as a finished cache entry.
                                getFile().setReadable(false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            runnable.run();
                        }

                    }
                }
            }
        }

        public loadBase<T> setIWrite(FileUtils.IWrite iWrite) {
            this.iWrite = iWrite;
            return this;
        }

        /**
         * One list for every loader and every URL, so a finished download also runs waiters of
         * other URLs; each waiter checks only its own file.
         */
        public static final ArrayList<Runnable> arrayList = new ArrayList<>();
    }


    public static abstract class load<T> extends loadBase<T> {
        /**
         * Used as both the read and the connect timeout, in milliseconds.
         */
        long time = 2500L;

        public String url;
        File file;

        @Override
        public File getFile() {
            return file;
        }

        public load(String path) {
            url = path;
            // A null or empty path leaves file null, so load(update, iData) returns without doing
            // anything.
            if (!(TextUtils.isEmpty(path))) {
                try {
                    file = new File(BaseApp.getInstance().getFilesDir().getPath() + "/load", URLEncoder.encode(path, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Changes only the request URL; the cache file stays the one derived from the constructor
         * path.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Request getRequest() {
            Request request = new Request();
            request.url = url;
            request.method = "GET";
            request.setRead_timeout((int) time);
            request.setConnect_timeout((int) time);
            request.setParamType(true);

            return request;
        }

    }

    /**
     * Reads the whole cached file into memory and decodes it with RGB_565, which uses 2 bytes per
     * pixel.
     */
    public static class loadBitmap extends load<Bitmap> {
        public loadBitmap(String path) {
            super(path);
        }

        @Override
        public Bitmap load() {
            if (file.exists() && file.canRead() && file.canWrite()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        // read returns -1 at end of file, so any value of 0 or less ends the loop.
                        if (read <= 0) break;
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                    byte[] bytes = outputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // skip the 4-byte prefix if present
                    if (bytes.length > 3 && bytes[0] == 1 && bytes[1] == 34 && bytes[2] == 20 && bytes[3] == 22) {
                        // Decoding starts after the four-byte prefix; a 1000-byte file decodes 996
                        // bytes.
                        byte[] imageBytes = Arrays.copyOfRange(bytes, 4, bytes.length);
                        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                    }
                    // decodeByteArray returns null when the bytes cannot be decoded as an image.
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                } catch (FileNotFoundException e) {
                    // IO errors are rethrown unchecked, so callers of load() see a
                    // RuntimeException.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        }
    }

    public static class loadString extends load<String> {
        public loadString(String path) {
            super(path);
        }

        @Override
        public String load() {
            if (file.exists() && file.canRead() && file.canWrite()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        if (read <= 0) break;
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                    byte[] bytes = outputStream.toByteArray();
                    // Decoded with the platform default charset.
                    return new String(bytes);
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        }
    }

    /**
     * Returns the cached File itself instead of parsing its contents.
     */
    public static class loadFile extends load<File> {
        String md5;

        public loadFile(String path) {
            super(path);
        }

        public loadFile(String path, String md5) {
            super(path);
            this.md5 = md5;
        }

        @Override
        public File load() {
            if (file.exists() && file.canRead() && file.canWrite()) {
                return file;
            }
            return null;
        }

        @Override
        public void load(boolean update, IData<File> iData) {
            // reload when the cached file does not match the expected md5
            if (!update && !TextUtils.isEmpty(md5) && file != null && file.exists()) {
                // The comparison ignores case; a mismatch forces update, which sends an existing
                // file down the delayed re-download path, while an empty md5 skips the check.
                update = !md5.equalsIgnoreCase(SecurityUtil.getFileMD5(file.getPath()));
            }
            super.load(update, iData);
        }
    }

    /**
     * onErr has a default that prints the stack trace, so implementers need only onData.
     */
    public interface IData<T> {
        default void onErr(Throwable e) {
            e.printStackTrace();
        }

        void onData(T data);
    }

    public static final class adertise {

        /**
         * The body carries param.posCode, which defaults to AD_START.
         */
        public static final class availByCode extends BasePostApi<availByCode.Data> {

            public availByCode setPosCode(String posCode) {
                // Changes param only; if getRequest has already run, call reset() so the cached
                // body and signature pick up the new value.
                this.param.posCode = posCode;
                return this;
            }

            public ParamBean param = new ParamBean();

            @Override
            String getPath() {
                return "/api/adertise/availByCode";
            }

            public static class ParamBean {
                public enum Type {AD_SEARCH, AD_START, AD_POPUP, AD_NAV_POPUP, APP_BROWSER_GOLD_BG_1, APP_BROWSER_GOLD_BG_2, APP_BROWSER_GOLD_BG_3, AD_TASK, HOME_BOTTOM, AD_ARTICLE_BANNER, AD_ARTICLE_TAGS, AD_ARTICLE_LIST, AD_ARTICLE_BOTTOM, AD_PUB_USER, AD_VIDEO_DOWN_APP, AD_VIDEO_PLAY_UNDER}

                /**
                 * Sent as the enum's name string, for example "AD_START".
                 */
                public String posCode = Type.AD_START.name();

            }


            public static final class Data extends Api.BaseApi.Data {

                public ResultBean result;

                /**
                 * When cryptBody is present it decrypts with the Api.appKey key and overwrites
                 * result; a failed decryption leaves result null.
                 */
                public ResultBean getResultBean() {
                    if (cryptBody != null) {
                        result = getCryptBody(ResultBean.class);
                    }
                    return result;
                }


                public static class ResultBean {

                    public String resType;
                    public String resUrl;
                    public String posCode;
                    public String jumpLink;
                    public String adertiserCode;
                    public String adertisingCode;
                    public String appKey;
                    public String openType;
                    public int advRate;
                    public int duration;
                    public String adertisingName;
                    public String screenShot;
                    public String title;
                    public String subTitle;
                }
            }
        }

    }

    public static final class module {

        public static final class load {
        }
    }

    public static final class appConfig {
        public static final class getJumpUrl extends BasePostApi<getJumpUrl.Data> {
            {
                param = new ParamBean();
            }

            public ParamBean param;

            public class ParamBean {

                public String url;


            }

            @Override
            String getPath() {
                return "/api/appConfig/getJumpUrl";
            }


            public static final class Data extends Api.BaseApi.Data {

                /**
                 * The server's answer for this endpoint is a plain string, not a bean.
                 */
                public String result;
            }


        }
    }


}
