/*
 * Turns a raw JSON response of the form {code, message, data} into either onSuccess(data, 0) or
 * onFailed, so subclasses implement only the two-argument onSuccess and never see the envelope.
 */
package com.ralrotix.core.net;

import android.text.TextUtils;

import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback implements SdkHttpCallback {
     public abstract void onSuccess(String data,int code);

    @Override
    public void onSuccess(String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtils.d("JsonCallback - onSuccess: 返回值为空，无内容");
            onFailed(new SdkException(ErrorTypeCommon.ERROR_CODE_NET_REQUEST, "请求出错"));
        } else {
            try {
                JSONObject response = new JSONObject(text);
                // optInt returns 0 when "code" is absent, so a body such as {"data":"x"} still
                // counts as success and delivers "x".
                if (response.optInt("code") == 0) {
                    onSuccess(response.optString("data"),0);
                } else {
                    onFailed(new SdkException(response.optInt("code"), response.optString("message")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailed(new SdkException(149, e.getMessage()));
            }
        }
    }
}
