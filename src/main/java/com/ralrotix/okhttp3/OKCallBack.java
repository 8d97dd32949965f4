/*
 * Both methods receive the requested url, so one callback can serve several requests.
 */
package com.ralrotix.okhttp3;

/**
 * Result of an HttpService call, delivered on an OkHttp thread.
 */
public interface OKCallBack {
    void onSuccess(String url, String result);

    void onFailed(String url, String message);
}
