/*
 * Base64-decodes a raw response into a UTF-8 string and hands it to the subclass through
 * onSuccess(data, 0), reporting empty or undecodable bodies through onFailed.
 */
package com.ralrotix.core.net;

import android.text.TextUtils;

import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.utils.LogUtils;

public abstract class ProcessCallback implements SdkHttpCallback {

     public abstract void onSuccess(String data,int code);

    @Override
    public void onSuccess(String text) {
        LogUtils.d("ProcessCallback-onSuccess", text);
        if (TextUtils.isEmpty(text)) {
            onFailed(new SdkException(ErrorTypeCommon.ERROR_CODE_NET_REQUEST, "返回值为空值"));
        } else {
            String result;
            try {
                byte[] data = CoreBase64.decode(text.trim());
                result = new String(data, "utf-8");
            } catch (Exception e) {
                LogUtils.d(text);
                onFailed(new SdkException(ErrorTypeCommon.ERROR_CODE_NET_REQUEST, "返回值格式错误"));
                return;
            }
            // Kept outside the try, so an exception thrown by the subclass handler is not reported
            // as a format error.
            onSuccess(result,0);
        }
    }

}
