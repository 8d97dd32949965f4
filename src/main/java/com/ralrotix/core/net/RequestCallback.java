/*
 * Lighter than CallBack: no ResponseMod envelope, just the data, or a code and a message.
 */
package com.ralrotix.core.net;

/**
 * Plain callback: the data on success, a code and a message on failure.
 */
public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
