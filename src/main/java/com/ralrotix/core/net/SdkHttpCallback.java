package com.ralrotix.core.net;

/**
 * Redeclares IHttpCallback's methods with the SDK's exception type and raw response text.
 */
public interface SdkHttpCallback extends IHttpCallback {


    /**
     * 请求失败
     *
     * @param sdkException
     */
    @Override
    void onFailed(SdkException sdkException);

    /**
     * 请求成功
     *
     * @param text
     */
    @Override
    void onSuccess(String text);

}
