/*
 * Starts the Adjust SDK when the application proxy is created. It reads three values from app
 * meta-data: the app token, the debug switch that picks sandbox or production, and an optional
 * default tracker. It asks AdjustOaidHelper to read the OAID, then builds an AdjustConfig with
 * listeners that log tracked and failed events and passes it to Adjust.onCreate. Last, it
 * registers the stored push token if there is one. The other proxy callbacks do nothing.
 */
package com.ralrotix.adjust;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.callback.IApplicationListener;
import com.ralrotix.core.code.utils.MetaDataUtils;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.utils.LogUtils;

public class AdjustProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // Both values come from app meta-data, and the token is passed on unchanged whatever its
        // value.
        String isDebugMode = MetaDataUtils.getMetaDataInApp("ralrotix_debug");
        String token = MetaDataUtils.getMetaDataInApp("ralrotix_adjust_token");
        String appToken;
        String environment;
        // Only "yes" in ralrotix_debug, in any case, selects the sandbox. A missing value, "no" or
        // anything else means production. The app token is the same in every branch.
        if (TextUtils.isEmpty(isDebugMode)) {
            appToken = token;
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else if(isDebugMode.equalsIgnoreCase("no")){
            appToken = token;
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }else if(isDebugMode.equalsIgnoreCase("yes")){
            appToken = token;
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }else{
            appToken = token;
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        LogUtils.d("adjust 初始化:"+environment);
        // The OAID read is requested before the config is built and before Adjust.onCreate runs.
        AdjustOaidHelper.getInstance().readOaid(RalroTixApi.getInstance().getApplication());
        AdjustConfig config = new AdjustConfig(RalroTixApi.getInstance().getApplication(), appToken, environment);
        // The listener only logs, and the Throwable catch covers a null field in the callback
        // object, such as jsonResponse.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                try {
                    LogUtils.d("Adjust 事件上传成功: " + adjustEventSuccess.eventToken+","+adjustEventSuccess.jsonResponse.toString());
                } catch (Throwable e) {
                }

            }
        });
        // The default tracker is set only when this meta-data is present and non-empty.
        String defaultTracker = MetaDataUtils.getMetaDataInApp("adjust_default_tracker");
        if (!TextUtils.isEmpty(defaultTracker)) {
            config.setDefaultTracker(defaultTracker);
        }
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                try {
                    LogUtils.d("Adjust 事件上传失败: " + adjustEventFailure.eventToken+","+adjustEventFailure.jsonResponse.toString());
                } catch (Throwable e) {
                }
            }
        });
        // Both environments use the WARN log level.
        if (AdjustConfig.ENVIRONMENT_SANDBOX.equals(environment)) {
            config.setLogLevel(LogLevel.WARN);
        } else {
            config.setLogLevel(LogLevel.WARN);
        }

        // The listeners, tracker and log level are all set on config before it is handed to Adjust
        // here.
        Adjust.onCreate(config);
        String fireToken = SdkConfig.getFireToken();
        // The push token from SdkConfig is registered only when one exists.
        if (!TextUtils.isEmpty(fireToken)) {
            Adjust.setPushToken(fireToken, RalroTixApi.getInstance().getApplication());
        }

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
