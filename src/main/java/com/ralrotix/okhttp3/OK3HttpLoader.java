/*
 * Implements SDKHttpLoader on top of HttpService. Each method resolves the URL against the stored
 * sdk_url, converts header and form values to strings, and posts the outcome to the
 * SdkHttpCallback through a Handler made at construction. A post is sent as a raw string body when
 * the params hold the key "booleanBest64", and as a form otherwise. Transport failures become
 * SdkException 100404, and the raw-string path also reports an empty reply as code 149.
 */
package com.ralrotix.okhttp3;

import android.os.Handler;
import android.text.TextUtils;

import com.ralrotix.core.net.RequestParamUtil;
import com.ralrotix.core.net.SDKHttpLoader;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.net.SdkHttpCallback;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class OK3HttpLoader implements SDKHttpLoader {

    /**
     * All callback results are posted through this Handler, so they run on the Looper of the
     * thread that built the loader, not on HttpService's threads.
     */
    private Handler mHandler;

    /**
     * Handler() with no argument needs the constructing thread to have a Looper; on a thread
     * without one it throws.
     */
    public OK3HttpLoader() {
        mHandler = new Handler();
    }

    /**
     * 组装url
     */
    private String initURL(String url) {
        // An absolute http or https URL is used unchanged. Anything else is joined to the stored
        // sdk_url. For example, "pay/create" becomes sdk_url + "pay/create".
        if (url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("https")) {
            return url;
        }
        // sdk_url is read from the "sdk_config_info" store on every call; with the empty default,
        // a relative URL is returned unchanged.
        String sdkUrl = SPUtils.getInstance("sdk_config_info").getString("sdk_url", "");
        return sdkUrl + url;
    }

    @Override
    public void get(String url, Map<String, Object> params, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);
        // A null header map is passed, so only the params go with the request.
        HttpService.getInstance().httpGet(requestUrl, params, null, new OKCallBack() {

            @Override
            public void onSuccess(final String url, final String result) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailed(final String url, final String message) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Every failure gets code 100404, whatever the cause, with HttpService's
                        // message as text.
                        callback.onFailed(new SdkException(100404, message));
                    }
                });
            }
        });
    }

    @Override
    public void get(String url, Map<String, Object> params, Map<String, Object> headers, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);
        Map<String, String> headerParams = new HashMap<String, String>();
        // headers must not be null here. Each value is turned into a string by concatenation, so a
        // null value is sent as "null".
        for (String s : headers.keySet()) {
            headerParams.put(s,"" + headers.get(s));
        }

        HttpService.getInstance().httpGet(requestUrl, params, headerParams, new OKCallBack() {

            @Override
            public void onSuccess(final String url, final String result) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailed(final String url, final String message) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailed(new SdkException(100404, message));
                    }
                });
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);

        if (params != null) {
            // "booleanBest64" works only as a switch. It is removed from the caller's own map
            // before serialising, so it is never sent, and the remaining entries are joined into
            // one string by RequestParamUtil.
            if (params.containsKey("booleanBest64")) {
                params.remove("booleanBest64");
                String paramsString = RequestParamUtil.getRequestParamString(params);
                postWithBase64(requestUrl, paramsString, null, callback);
                return;
            }
        }
        // params may be null; postWithoutBase64 then sends an empty form.
        postWithoutBase64(requestUrl, params, null, callback);
    }

    @Override
    public void post(String url, Map<String, Object> params, Map<String, Object> headers, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);
        final Map<String, String> headerParams = new HashMap<String, String>();
        for (String s : headers.keySet()) {
            headerParams.put(s,"" + headers.get(s));
        }

        if (params != null) {
            if (params.containsKey("booleanBest64")) {
                params.remove("booleanBest64");
                String paramsString = RequestParamUtil.getRequestParamString(params);
                postWithBase64(requestUrl, paramsString, headerParams, callback);
                return;
            }
        }
        postWithoutBase64(requestUrl, params, headerParams, callback);
    }

    @Override
    public void postJson(String url, String paramsString, Map<String, Object> headers, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);
        final Map<String, String> headerParams = new HashMap<String, String>();
        for (String s : headers.keySet()) {
            headerParams.put(s,"" + headers.get(s));
        }
        postWithBase64(requestUrl, paramsString, headerParams, callback);
    }

    private void postWithoutBase64(String url, Map<String, Object> params, Map<String, String> headerParams, final SdkHttpCallback callback) {
        // The callers have already resolved the URL, so this second call returns it unchanged when
        // it starts with "http".
        final String requestUrl = initURL(url);
        Map<String, String> formParams = new HashMap<String, String>();
        if (params != null) {
            for (String s : params.keySet()) {
                // Each value is turned into a string by concatenation, so a null value is sent as
                // "null".
                formParams.put(s,"" + params.get(s));
            }
        }

        // In this form path an empty reply still reaches onSuccess, unlike postWithBase64.
        HttpService.getInstance().post(requestUrl, headerParams, formParams, new OKCallBack() {

            @Override
            public void onSuccess(final String url, final String result) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailed(final String url, final String message) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailed(new SdkException(100404, message));
                    }
                });
            }
        });
    }

    private void postWithBase64(String url, final String paramsString, Map<String, String> headerParams, final SdkHttpCallback callback) {
        final String requestUrl = initURL(url);
        // The string body is sent with the "text/html" media type.
        HttpService.getInstance().post(requestUrl, headerParams, "text/html", paramsString, new OKCallBack() {
            @Override
            public void onSuccess(final String url, final String result) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // An empty or null reply is reported as failure 149, so callers of the
                        // raw-body path never get an empty success.
                        if (TextUtils.isEmpty(result)) {
                            LogUtils.d("request:url " + url);
                            callback.onFailed(new SdkException(149, "获取参数为空值"));
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String url, final String message) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailed(new SdkException(100404, message));
                    }
                });
            }
        });
    }
}
