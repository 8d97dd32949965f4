/*
 * Keeps a table of Adjust events in shared preferences. readAdjustConifg parses the adjust_events
 * asset and saves it as JSON under the adjust_events key, and getAdjusts turns that JSON back into
 * a map.
 */
package com.ralrotix.adjust;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.utils.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AdjustHelper {

    public static final String ADJUST_EVENTS = "adjust_events";

    public static void readAdjustConifg(){
        // 读取 "key: value" 格式的每一行
        Map<String, String> customMap = new HashMap<>();
        AssetManager asset = SdkCommon.getInstance().getActivity().getResources().getAssets();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(asset.open(ADJUST_EVENTS) );
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line ;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is split on ": ", so "login: abc123" stores login mapped to abc123,
                // and any text after a second separator is dropped. A later duplicate key wins. A
                // line without the separator throws, and the empty catch turns that into an early
                // stop that keeps the lines read so far.
                customMap.put(line.split(": ")[0],line.split(": ")[1]);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
            }
        }
        // Nothing is saved when no line was read, so any earlier saved table stays in place.
        if(null != customMap && customMap.size() > 0){
            String json = new Gson().toJson(customMap);
            SPUtils.getInstance().put(ADJUST_EVENTS, json);
        }

    }

    /**
     * Returns an empty map when nothing has been saved.
     */
    public static Map<String,Object> getAdjusts(){
        //读取保存的 json 格式数据
        String json = SPUtils.getInstance().getString(ADJUST_EVENTS);

        if(TextUtils.isEmpty(json)){

            return new HashMap<>();

        }else{
           return  new Gson().fromJson(json, HashMap.class);
        }

    }

}
