/*
 * Sends the SDK's analytics events to Adjust, and init must run before any event is sent. It
 * records the current user's id, ties Adjust's resume and pause calls to activity lifecycle
 * events, and loads the adjust_profile.json asset into a map from event names to Adjust tokens.
 * eventUpload then looks up the token and sends one of three kinds of event: a plain one tagged
 * with USER_ID, a revenue event for names containing "Pay", or one that carries each JSON field of
 * the value as a callback parameter. The create, purchase and retention calls only log.
 */
package com.ralrotix.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.code.utils.ActivityUtils;
import com.ralrotix.core.code.utils.Utils;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.analytics.AnalyticsServiceInterface;
import com.ralrotix.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Adjust 事件上传
 */
public class AdjustAnalyticsService implements AnalyticsServiceInterface {
    /**
     * Raw text of adjust_profile.json as set by readProfile; it stays null if the asset was never
     * read.
     */
    private String jsonValue;
    /**
     * Maps event names to Adjust tokens and is parsed from jsonValue in init; it is null until
     * init runs, or when the profile could not be read.
     */
    private Map<String, String> mapValue;
    private String userId = "";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static AdjustAnalyticsService instance = null;

    public static AdjustAnalyticsService getInstance() {
        if (instance == null) {
            synchronized (AdjustAnalyticsService.class) {
                if (instance == null) {
                    instance = new AdjustAnalyticsService();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // Read only here, so every later event carries the id from init time; it is empty when no
        // user is signed in.
        userId = UserManager.getCurrentUser() == null ? "" : UserManager.getCurrentUser().getUserId();
        RalroTixApi.getInstance().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // 读取配置时同时写入 jsonValue
        readProfile(RalroTixApi.getInstance().getApplication());

        // Order matters: readProfile above sets jsonValue, and this parses it into the
        // event-name-to-token map used by eventUpload.
        Gson gSon = new Gson();
        mapValue = gSon.fromJson(jsonValue, Map.class);

        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                Adjust.onPause();
            }
        });
    }

    @Override
    public void create() {
        LogUtils.d("adjust create");
    }

    @Override
    public void purchase(String orderId, String currency, String price) {
        LogUtils.d("adjust purchase");
    }

    @Override
    public void retention_2d() {
        LogUtils.d("adjust retention_2d");
    }

    @Override
    public void retention_7d() {
        LogUtils.d("adjust retention_7d");
    }

    /**
     * Holds the parsed body of the latest payment event, and each new one overwrites it.
     */
    private Map<String, String> purchaseValue = null;


    @Override
    public void eventUpload(String eventName, String value) {
        LogUtils.d("adjust eventUpload");
        eventWithId(eventName, value);
    }

    /**
     * Sends an event whose only field is USER_ID.
     */
    private void eventWithId(String eventToken) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("USER_ID", userId);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Example: name "PaySuccess" with value {"price":"9.99","currency":"USD"} sends the mapped
     * token with revenue 9.99 USD and no USER_ID. Name "Login" with {"level":"5"} sends USER_ID
     * and level=5. An empty value sends USER_ID only.
     */
    private void eventWithId(String eventName, String value) {
        String token = "";
        // An event name missing from adjust_profile.json, or any name when init could not read it,
        // is sent with an empty token.
        if (mapValue != null && mapValue.containsKey(eventName)) {
            token = mapValue.get(eventName);
        } else {
            token = "";
        }
        if (TextUtils.isEmpty(value)) {
            eventWithId(token);
        } else {
            // A case-sensitive substring test on the name. If a payment event's value lacks the
            // words price or currency, it is only logged and nothing is sent to Adjust.
            if (eventName.contains("Pay")){
                LogUtils.d("上传支付成功事件: 开始");
                if (!TextUtils.isEmpty(value)) {
                    // Both words are matched anywhere in the raw text, and the price entry must
                    // parse as a double.
                    if (value.contains("price") && value.contains("currency")) {
                        LogUtils.d("上传支付成功事件: 内容开始");
                        Gson gSon = new Gson();
                        purchaseValue = gSon.fromJson(value, Map.class);
                        LogUtils.d("收到的信息：" + Double.parseDouble(purchaseValue.get("price")) + ", " + purchaseValue.get("currency"));
                        LogUtils.d("支付Token： "+ token+"");
                        AdjustEvent adjustEvent = new AdjustEvent(token);
                        adjustEvent.setRevenue(Double.parseDouble(purchaseValue.get("price")), purchaseValue.get("currency"));
                        Adjust.trackEvent(adjustEvent);
                    } else {
                        LogUtils.d("上传支付成功事件: 上传的内容 = " + value);
                    }

                } else {
                    LogUtils.d("上传支付成功事件: 没有内容");
                }

            }else{
                AdjustEvent adjustEvent = new AdjustEvent(token);
                adjustEvent.addCallbackParameter("USER_ID", userId);
                Gson gSon = new Gson();
                // The value must be a JSON object; each of its top-level keys becomes a callback
                // parameter, added after USER_ID.
                LinkedTreeMap<String, String> linkedTreeMap = gSon.fromJson(value, LinkedTreeMap.class);

                for (String key : linkedTreeMap.keySet()) {
                    adjustEvent.addCallbackParameter(key, linkedTreeMap.get(key));
                }
                Adjust.trackEvent(adjustEvent);
            }

        }
    }

    @Override
    public void release() {
    }

    /**
     * Only resume and pause forward to Adjust, and any Throwable they raise is dropped so that a
     * tracking error cannot break the activity callback.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                Adjust.onResume();
            } catch (Throwable e) {
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                Adjust.onPause();
            } catch (Throwable e) {
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };

    /**
     * Reads the whole asset in 4096-byte chunks, stores it in jsonValue and returns it. On any
     * failure it prints the stack trace, returns null and leaves jsonValue unchanged.
     */
    public String readProfile(Context context) {
        InputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            inputStream = context.getAssets().open("adjust_profile.json");
            outStream = new ByteArrayOutputStream();
            byte buffer[] = new byte[4096];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            // Decodes the bytes with the platform default charset.
            jsonValue = new String(outStream.toByteArray());
            return jsonValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }
}
