/*
 * Keeps a process-wide table from status code to server text. initAllErrorDetails posts to the
 * configured URL and fills the table from the reply's data object. getErrorWithCode reads the
 * table and falls back to generic text until a load has succeeded.
 */
package com.ralrotix.core.plugins.core;

import android.util.SparseArray;

import com.ralrotix.core.base.BaseService;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.net.ProcessCallback;
import com.ralrotix.core.net.SdkClient;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's texts for its status codes. initAllErrorDetails (run at SDK init) loads them from
 * base/getAllLangConfig, whose reply is {"status":200,"data":{"<code>":"<text>",..}} in the
 * language of the request's current_lang.
 */
public class ErrorCodeCommponent extends BaseService {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ErrorCodeCommponent instance;
    /**
     * Written only by initAllErrorDetails; the keys are the codes parsed from the reply's JSON
     * keys.
     */
    private final SparseArray<String> errors = new SparseArray<>();

    private ErrorCodeCommponent() {
    }

    public static ErrorCodeCommponent getInstance() {
        if (instance == null) {
            synchronized (ErrorCodeCommponent.class) {
                if (instance == null) {
                    instance = new ErrorCodeCommponent();
                }
            }
        }
        return instance;
    }

    public void initAllErrorDetails() {
        // updateParams is called first; params, as it leaves it, is what the post sends.
        updateParams();
        SdkClient.getInstance().post(SdkCommon.getInstance().getErrorMessageUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    // A reply without a data object leaves the table as it was.
                    if (data == null) {
                        return;
                    }
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // put replaces an existing text for the same code, so a repeated load
                        // updates texts. Codes missing from a later reply keep their old text.
                        errors.put(Integer.parseInt(key), data.getString(key));
                    }
                } catch (JSONException | NumberFormatException e) {
                    LogUtils.e("error texts unreadable:", e);
                }
            }

            @Override
            public void onFailed(SdkException e) {
                // On failure the table stays empty, or as an earlier load left it, so
                // getErrorWithCode gives the fallback, e.g. "Error code: 1001" for 1001.
                LogUtils.e("error texts not loaded:", e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * The server's text for the code, or "Error code: <code>" when it has none.
     */
    public String getErrorWithCode(int code) {
        String text = errors.get(code);
        return text != null ? text : "Error code: " + code;
    }
}
