/*
 * Callback pair taking the raw reply text or an SdkException with its code.
 */
package com.ralrotix.core.net;

/**
 * Base contract of the HTTP callbacks: the raw response text or the error.
 */
public interface IHttpCallback {
    void onFailed(SdkException sdkException);

    void onSuccess(String text);
}
