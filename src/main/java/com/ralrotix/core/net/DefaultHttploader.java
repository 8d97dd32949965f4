/*
 * Adapts the SDKHttpLoader interface onto the shared HttpUtils singleton. Each get, post and
 * postJson call forwards its URL, parameters and headers to the matching HttpUtils method, along
 * with an HttpCallbackListener that relays the outcome to the caller's SdkHttpCallback. The
 * Context given to the constructor is passed along on every request. A successful response reaches
 * the caller as the raw body string. Failures are rewrapped as SdkException with one fixed code,
 * except in the plain post overload, which forwards the exception it receives.
 */
package com.ralrotix.core.net;

import android.content.Context;
import android.util.Log;

import com.ralrotix.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttploader implements SDKHttpLoader {
    private static final String TAG = DefaultHttploader.class.getName();
    /**
     * Handed to every HttpUtils call, where ResponseCall and the ResourceUtils lookups for error
     * text use it.
     */
    private Context context;
    public DefaultHttploader(Context cxt){
        this.context = cxt;
    }

    @Override
    public void get(String url, Map<String, Object> params, SdkHttpCallback callback) {

        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url+"\n");

        // Only logging. A null map is still forwarded, and HttpUtils then sends the URL without a
        // query string.
        if (params != null) {
            for (String key : params.keySet()) {
                Log.d(TAG, "Params: " + key + " = " + params.get(key)+"\n");
            }
        } else {
            Log.d(TAG, "Params = null");
        }
        Log.d(TAG, "==============================================================================================");

        // params go to HttpUtils as query parameters, appended to the URL as key=value pairs.
        HttpUtils.getInstance().httpGet(context,url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onError(Exception e) {
                // Whatever exception HttpUtils reports is rewrapped here, keeping only its
                // message, so its original code and type do not reach the caller.
                callback.onFailed(new SdkException(100404, e.getMessage()));
            }
        });
    }

    @Override
    public void get(String url, Map<String, Object> params, Map<String, Object> header, SdkHttpCallback callback) {
        // HttpUtils.httpGet takes String-valued headers, so each value is converted with
        // String.valueOf. A null value becomes the text "null".
        Map<String,String> headerP = new HashMap<>();
        for(String key:header.keySet()){
            headerP.put(key,String.valueOf(header.get(key))
            );
        }
        HttpUtils.getInstance().httpGet(context,url, params, headerP, new HttpCallbackListener() {
            @Override
            public void onFinish(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(new SdkException(100404, e.getMessage()));
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, SdkHttpCallback callback) {
        LogUtils.d("==============================================================================================");
        LogUtils.d("url:" + url+"\n");
        LogUtils.d("==============================================================================================");
        HttpUtils.getInstance().httpPost(context,url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String json) {
                callback.onSuccess(json);
            }
            @Override
            public void onError(Exception e) {
                // Unlike the other overloads, this one does not rewrap. It casts the reported
                // exception and forwards it, so the exception's own code reaches the caller. This
                // requires HttpUtils to report an SdkException here.
                callback.onFailed((SdkException) e);
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, Map<String, Object> header, SdkHttpCallback callback) {
        Map<String,String> headerP = new HashMap<>();
        for(String key:header.keySet()){
            headerP.put(key,String.valueOf(header.get(key))
            );
        }
        HttpUtils.getInstance().httpPost(context,url, params,headerP, new HttpCallbackListener() {
            @Override
            public void onFinish(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(new SdkException(100404, e.getMessage()));
            }
        });
    }

    @Override
    public void postJson(String url, String params, Map<String, Object> header, SdkHttpCallback callback) {
        Map<String,String> headerP = new HashMap<>();
        for(String key:header.keySet()){
            headerP.put(key,String.valueOf(header.get(key))
            );
        }
        // httpPostJson takes Object-valued headers and applies String.valueOf to each value
        // itself, so the map is passed as received.
        HttpUtils.getInstance().httpPostJson(context,url,params, header, new HttpCallbackListener() {
            @Override
            public void onFinish(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(new SdkException(100404, e.getMessage()));
            }
        });
    }
}
