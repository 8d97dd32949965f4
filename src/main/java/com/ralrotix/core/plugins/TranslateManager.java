/*
 * Lazily obtains the Google translation plugin by calling its static getInstance through
 * reflection and keeps the instance for later calls.
 */
package com.ralrotix.core.plugins;

import com.ralrotix.core.plugins.base.BasePluginManager;
import com.ralrotix.core.plugins.third.ITranslateComponent;
import com.ralrotix.core.utils.LogUtils;

public class TranslateManager extends BasePluginManager {
    static ITranslateComponent googleTransLateComponent;



    public static  ITranslateComponent loadGoogleTransLateComponent() {
        if (googleTransLateComponent == null) {
            // Locks on PluginManage.class, the same monitor the analytics loaders use, so these
            // loads never run concurrently.
            synchronized (PluginManage.class) {
                if (googleTransLateComponent == null) {
                    Object[] objects = new Object[]{};

                    String className = "com.pbsdksdk.translate.GoogleTranslateComponent";
                    try {
                        googleTransLateComponent = invokeStaticMethod(className, "getInstance", objects);
                    } catch (Exception e) {
                        // The field stays null, so each later call retries the reflective load.
                        LogUtils.e("Google翻译模块 未集成");

                    }
                }
            }
        }
        return googleTransLateComponent;
    }


}
