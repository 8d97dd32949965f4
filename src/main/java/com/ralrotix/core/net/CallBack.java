/*
 * A job reports its outcome by calling onSuccess or onFail with a ResponseMod.
 */
package com.ralrotix.core.net;

/**
 * Result callback of every SDK job. code 0 in the ResponseMod means success.
 */
public interface CallBack<T> {
    void onSuccess(ResponseMod<T> mod);

    void onFail(ResponseMod<T> mod);
}
