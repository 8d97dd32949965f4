/*
 * Contract for HTTP back ends: GET and form POST with optional headers, plus POST of a prebuilt
 * JSON string, each reporting the outcome through an SdkHttpCallback.
 */
package com.ralrotix.core.net;

import java.util.Map;

public interface SDKHttpLoader {
     void get(String url, Map<String, Object> params, SdkHttpCallback callback);

     void get(String url, Map<String, Object> params,Map<String, Object> headers, SdkHttpCallback callback);

     void post(String url, Map<String, Object> params, SdkHttpCallback callback);
     void post(String url, Map<String, Object> params, Map<String, Object> header,SdkHttpCallback callback);
     void postJson(String url, String json, Map<String, Object> header,SdkHttpCallback callback);



}
