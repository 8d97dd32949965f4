/*
 * Process-wide facade over an SDKHttpLoader: initClient picks the back end, and every request
 * method then forwards to it. The header-taking GET and postJson prefix relative paths with the
 * platform URL, the plain POST rejects bad input before sending, and the other two methods pass
 * their arguments through unchanged. initClient must run before any request, since mHttpLoader
 * stays null until then.
 */
package com.ralrotix.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralrotix.core.code.utils.ReflectUtils;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.utils.LogUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

public class SdkClient implements SDKHttpLoader {

    private static volatile SdkClient client;
    /**
     * Static, so it is shared through the singleton and replaced on every initClient call.
     */
    private static SDKHttpLoader mHttpLoader;

    private SdkClient() {


    }

    public void initClient(Context context) {
        // Installs a process-wide in-memory cookie store for java.net connections, so cookies
        // persist between requests.
        CookieHandler.setDefault(new CookieManager());
        LogUtils.d("mHttpLoader",ReflectUtils.reflect("com.ralrotix.okhttp3.OK3HttpLoader"));


        // Prefer the OkHttp loader if present, otherwise fall back to the default one
        mHttpLoader = ReflectUtils.reflect("com.ralrotix.okhttp3.OK3HttpLoader").newInstance().get();
        if(mHttpLoader==null){
            mHttpLoader = new DefaultHttploader(context);
        }
    }

    public static SdkClient getInstance() {

        if (client == null) {
            synchronized (SdkClient.class) {
                if (client == null) {
                    client = new SdkClient();
                }
            }
        }
        return client;
    }


    @Override
    public void get(String url, Map<String, Object> params, SdkHttpCallback callback) {
        mHttpLoader.get(url, params, callback);
    }

    @Override
    public void get(String url, Map<String, Object> params, Map<String, Object> headers, SdkHttpCallback callback) {
        String myUrl = url;
        // A relative path such as "user/info" becomes the platform URL plus "user/info"; url must
        // be non-null here.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            myUrl = SdkConfig.getPlatfromUrl() + myUrl;
        }
        mHttpLoader.get(myUrl, params, headers, callback);
    }


    @Override
    public void post(String url, Map<String, Object> params, SdkHttpCallback callback) {
        // Fails fast with code 84 and never reaches the loader when url is empty or params is
        // null.
        if (TextUtils.isEmpty(url) || params == null) {
            callback.onFailed(new SdkException(84, "参数异常"));
        } else {
            mHttpLoader.post(url, params, callback);
        }

    }

    @Override
    public void post(String url, Map<String, Object> params, Map<String, Object> headers, SdkHttpCallback callback) {
        mHttpLoader.post(url, params, headers, callback);
    }

    @Override
    public void postJson(String url, String json, Map<String, Object> header, SdkHttpCallback callback) {
        String myUrl = url;
        if (!url.startsWith("http") && !url.startsWith("https")) {
            myUrl = SdkConfig.getPlatfromUrl() + myUrl;
        }
        mHttpLoader.postJson(myUrl, json, header, callback);
    }


}
