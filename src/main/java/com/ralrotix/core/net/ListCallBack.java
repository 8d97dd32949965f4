/*
 * Same shape as CallBack, except the result data is an ArrayList of T.
 */
package com.ralrotix.core.net;

import java.util.ArrayList;

/**
 * Result callback for list results.
 */
public interface ListCallBack<T> {
    void onSuccess(ResponseMod<ArrayList<T>> mod);

    void onFail(ResponseMod<ArrayList<T>> mod);
}
