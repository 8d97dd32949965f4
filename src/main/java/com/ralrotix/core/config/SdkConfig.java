/*
 * Keeps SDK start-up settings in SPUtils stores and reads them back, and looks up entries in the
 * app's manifest meta-data. initParams writes the stored keys, so the getters return the values
 * from its last call. The sdk URL, sign key and game id live in the sdk_config_info store, while
 * the platform URL and the token read by getFireToken use the default SPUtils store. getKey
 * prefers the manifest entry over the stored key.
 */
package com.ralrotix.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.KeyTools;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

public class SdkConfig {

    private static final String GAME_ID = "game_id";
    private static final String FILE_NAME = "sdk_config_info";
    /**
     * A manifest meta-data name read by getKey, not a preference key.
     */
    private static final String KEY_SIGNKEY = "paysdk_signkey";

    private static final String SDK_URL = "sdk_url";
    private static final String SIGN_KEY = "sign_key";
    private static final String SDK_PLATFROM_URL = "sdk_platfrom_url";


    public static String getSdkUrl() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_URL);
    }

    /**
     * Reads the default SPUtils store rather than FILE_NAME, because that is where initParams
     * writes SDK_PLATFROM_URL.
     */
    public static String getPlatfromUrl(){
        return SPUtils.getInstance().getString(SDK_PLATFROM_URL);
    }

    public static String getSignKey() {
        return SPUtils.getInstance(FILE_NAME).getString(SIGN_KEY);
    }

    /**
     * Tries the manifest entry under KEY_SIGNKEY first and falls back to the key stored by
     * initParams when that is empty or null. A non-empty result goes through KeyTools.secToNor;
     * otherwise the fixed fallback string is returned. For example, with no meta-data and a stored
     * key, the result is the converted stored key.
     */
    public static String getKey(Context context) {
        String signKey = getMetaValue(context, KEY_SIGNKEY);
        if (TextUtils.isEmpty(signKey)) {
            signKey = getSignKey();
        }
        Log.e("test-sdk","000000000000000");
        if (!TextUtils.isEmpty(signKey)) {
            Log.e("test-sdk","1111111111");
            Log.e("test-sdk","11111111112222222");
            return KeyTools.secToNor(signKey);
        }
        Log.e("test-sdk","222222222222222");
        return "DEFAULT_SIGN_KEY";
    }

    /**
     * Returns the empty string when the lookup fails: a null context makes getAppInfo return null,
     * and that, a missing metaData bundle or any other exception lands in the catch. A missing
     * entry, or one that is not a string, gets the empty default from Bundle.getString.
     */
    public static String getMetaValue(Context context,String name){
        String value = "";
        try {
            value = getAppInfo(context).metaData.getString(name, "");
        }catch (Exception e){
            LogUtils.w(name + " is null." + e.toString());
        }
        return value;
    }

    /**
     * GET_META_DATA is what fills metaData for getMetaValue. A null context, or a failed lookup
     * such as an unknown package name, returns null after logging.
     */
    public static ApplicationInfo getAppInfo(Context context){
        if (context == null){
            return null;
        }

        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            appInfo = pm.getApplicationInfo(pkgName,PackageManager.GET_META_DATA);
        }catch (Exception e){
            LogUtils.w("package name not found, error:"+e.toString());
        }
        return appInfo;
    }

    public static String getGameId() {
        return SPUtils.getInstance(FILE_NAME).getString(GAME_ID);
    }


    /**
     * 初始化参数
     */
    public static void initParams(SdkParams params, CallBack<Object> callBack) {
        // params must be non-null because toString runs first. The values go to SdkCommon and are
        // persisted before callBack.onSuccess, so the getters already see them inside the
        // callback, which always receives code 0, an empty message and null data.
        LogUtils.d("call init callback :" + params.toString());
        SdkCommon.getInstance().setParams(params);
        SPUtils.getInstance(FILE_NAME).put(SDK_URL, params.getIpUrl());
        SPUtils.getInstance(FILE_NAME).put(SIGN_KEY,params.getSignKey());
        SPUtils.getInstance(FILE_NAME).put(GAME_ID,params.getGameId());
        SPUtils.getInstance().put(SDK_PLATFROM_URL,params.getPlatformUrl());
        callBack.onSuccess(new ResponseMod<>(0, "", null));

    }

    /**
     * Passes the empty string as the default for a missing key.
     */
    public static String getFireToken(){
        String token = SPUtils.getInstance().getString("firebase_token","");
        LogUtils.d("firebase token:"+token);
        return token;
    }

}
