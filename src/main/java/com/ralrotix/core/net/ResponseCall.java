/*
 * Relays an HTTP outcome to an HttpCallbackListener by posting it to the main looper, so listener
 * code may touch views. The context argument is not kept.
 */
package com.ralrotix.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands a result of an HttpUtils pool thread to the listener on the main thread. A null listener
 * is skipped.
 */
public class ResponseCall<T> {
    private final HttpCallbackListener listener;

    public ResponseCall(Context context, HttpCallbackListener listener) {
        this.listener = listener;
    }

    public void doSuccess(final String response) {
        if (listener != null) {
            // post is used even on the main thread, so the listener always runs later and never
            // inside this call. Results posted from one thread arrive in the order they were
            // posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(response);
                }
            });
        }
    }

    public void doFail(final Exception e) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
    }
}
