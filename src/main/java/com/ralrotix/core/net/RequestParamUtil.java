/*
 * Builds the signed request payload: adds two fixed fields to the caller's map, writes every entry
 * to JSON in key order, appends an MD5 signature and Base64-encodes the result.
 */
package com.ralrotix.core.net;

import android.content.Context;

import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.manager.SdkVersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamUtil {


    public static String getRequestParamString(Map<String, Object> params) {
        if ((params == null) || (params.size() < 1)) {
            return "";
        }

        String md5_sign = "";
        // These puts change the caller's map, and because they come after the empty check, an
        // empty map yields "" without them.
        params.put("sdk_version", "1");
        params.put("version_info", SdkVersionInfo.getSdkVersion());
        List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());
        //排序
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        JSONObject json = new JSONObject();

        try {
            for (Map.Entry<String, Object> entry : entries) {
                json.put(entry.getKey().trim(), "" + entry.getValue());
                // Values are concatenated in sorted key order, so {b=2, a=1} plus sdk_version=1
                // gives "121" followed by the version_info value; a null value contributes "null".
                md5_sign += entry.getValue();
            }
            Context context = RalroTixApi.getInstance().getApplication();

            md5_sign = md5_sign.trim() + SdkConfig.getKey(context);
            json.put("md5_sign", CoreBase64.stringToMD5(md5_sign));

            return CoreBase64.encode(json.toString().getBytes());
        } catch (JSONException e) {
            return "";
        }

    }

}
