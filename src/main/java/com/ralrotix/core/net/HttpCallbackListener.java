/*
 * Receives an HttpUtils outcome; ResponseCall delivers both methods on the main thread.
 */
package com.ralrotix.core.net;

/**
 * Listener of HttpUtils: the response body, or the error (an SdkException).
 */
public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
