/*
 * Calls the AdjustOaid class through ReflectUtils: building the single instance calls its
 * doNotReadOaid method, and readOaid calls its readOaid method with the application context.
 */
package com.ralrotix.adjust;

import android.app.Application;

import com.ralrotix.core.code.utils.ReflectUtils;

/**
 * Adjust oaid 读取工具类
 */
public class AdjustOaidHelper {

    private static AdjustOaidHelper oaidHelper;

    public static AdjustOaidHelper getInstance(){
        if(oaidHelper == null){
            synchronized (AdjustOaidHelper.class){
                oaidHelper = new AdjustOaidHelper();
            }
        }
        return oaidHelper;
    }
    private AdjustOaidHelper() {
        // Exceptions here and in readOaid are caught and dropped, so a failed call leaves no
        // trace.
        try {
            ReflectUtils.reflect("com.adjust.sdk.oaid.AdjustOaid").method("doNotReadOaid");
        } catch (Exception e) {
        }

    }
    public  void readOaid(Application application){
        try {
            ReflectUtils.reflect("com.adjust.sdk.oaid.AdjustOaid").method("readOaid",application.getApplicationContext());
        } catch (Exception e) {
        }
    }

}
