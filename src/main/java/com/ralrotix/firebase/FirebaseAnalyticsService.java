/*
 * Sends the SDK's analytics events to Firebase Analytics under names taken from a bundled JSON
 * map. init must run first: it gets the FirebaseAnalytics instance, requests an FCM token when
 * none is configured, records the current user id, and loads firebase_profile.json into a
 * key-to-name map. Each event method builds a Bundle and passes an internal key to
 * eventWithKeyName, which looks up the Firebase name, adds SDK_UID and logs the event. Until init
 * succeeds, mFirebaseAnalytics is null and events are dropped without error. getInstance lazily
 * creates one shared instance with double-checked locking.
 */
package com.ralrotix.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.analytics.AnalyticsServiceInterface;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FirebaseAnalyticsService implements AnalyticsServiceInterface {
    private FirebaseAnalytics mFirebaseAnalytics;
    private String userId;
    private Map<String, String> mapValue;
    private String jsonValue;
    private String firebaseToken;
    private static volatile FirebaseAnalyticsService instance;
    public static  FirebaseAnalyticsService getInstance(){
        if (instance == null) {
            synchronized (FirebaseAnalyticsService.class) {
                if (instance == null) {
                    instance = new FirebaseAnalyticsService();
                }
            }
        }
        return instance;
    }
    @Override
    public void init() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(SdkCommon.getInstance().getActivity());
            // The token is fetched only when SdkConfig has none, and it is stored asynchronously,
            // so the log below runs first and prints the configured value, not the new one.
            if (TextUtils.isEmpty(SdkConfig.getFireToken())){
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // A failed fetch stores nothing, and nothing here retries it.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                String token = task.getResult();
                                SPUtils.getInstance().put("firebase_token", token);
                                LogUtils.d( "firebase token", token);
                            }
                        });
            }
            LogUtils.d( "firebase token", SdkConfig.getFireToken());
            // The user id is captured once, so a user who signs in later is not reflected until
            // init runs again.
            userId = UserManager.getCurrentUser() == null?"":UserManager.getCurrentUser().getUserId();
            // readProfile fills jsonValue, and the parse below depends on it. If the asset is
            // missing, jsonValue stays null, the parse yields null, and keySet throws; the
            // Throwable catch absorbs that and leaves mapValue null.
            readProfile(RalroTixApi.getInstance().getApplication());
            final Gson gson = new Gson();
            // The profile must be a flat JSON object mapping SDK keys to Firebase event names.
            mapValue = gson.fromJson(jsonValue, Map.class);
            Set<String> strings = mapValue.keySet();
            for (String key: strings){
                LogUtils.d( "firebase event customer key: " + key);
            }
        }catch (Throwable e){

        }
    }
    @Override
    public void create() {
        eventWithKeyName("account_create");
    }

    @Override
    public void purchase(String order_id, String currency, String price) {
        // Price and currency use Firebase's standard parameter names, and the order id goes under
        // the custom "ORDER_ID" key.
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.PRICE, price);
        b.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        b.putString("ORDER_ID", order_id);
        eventWithKeyName("purchase", b);
    }
    @Override
    public void retention_2d() {
        eventWithKeyName("secondday_retention");
    }

    @Override
    public void retention_7d() {
        eventWithKeyName("seventhday_retention");
    }
    @Override
    public void eventUpload(String event_name, String json) {
        // Null or empty json sends the event with only SDK_UID. Otherwise each value must be a
        // JSON string, because a number parses as Double and the String cast throws out of this
        // method.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(json)){
            final Gson gson = new Gson();
            LinkedTreeMap map = gson.fromJson(json, LinkedTreeMap.class);
            Set key = map.keySet();
            for (Iterator iter = key.iterator(); iter.hasNext();) {
                final String k = (String) iter.next();
                final String v = (String) map.get(k);
                bundle.putString(k, v);
            }
        }
        eventWithKeyName(event_name, bundle);
    }
    @Override
    public void release() {

    }

    /**
     * A key mapped to an empty name is dropped. An unmapped key, or any key when init could not
     * read the map, leaves keyValueName "", so nothing is logged either. Only keys with a non-empty
     * mapping reach Firebase.
     */
    private void eventWithKeyName(String keyName, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            String keyValueName = "";
            if (mapValue != null && mapValue.containsKey(keyName)) {
                keyValueName = mapValue.get(keyName);
                LogUtils.d( keyName + " firebase keyValueName: " + keyValueName);
                if (TextUtils.isEmpty(keyValueName)) {
                    return;
                }
            }
            LogUtils.d( "firebase",keyName + ":" + keyValueName);
            // Another key mapped to a name containing "purchase" is re-sent through purchase() with
            // the bundle's "price" and "currency" values, and the order id is dropped. Those two
            // keys are the strings behind Param.PRICE and Param.CURRENCY.
            if (!keyName.equals("purchase") && keyValueName.contains("purchase") ) {//包含单词purchase
                // Example: eventUpload("buy", {"price":"9.99","currency":"USD"}) with "buy" mapped
                // to "iap_purchase" becomes purchase("", "USD", "9.99"), which logs under whatever
                // name "purchase" maps to.
                String price = bundle.getString("price");
                String currency = bundle.getString("currency");
                purchase("", currency, price);
                return;
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            // SDK_UID goes on every logged event and overwrites any caller value under that key;
            // it is "" when no user existed at init.
            bundle.putString("SDK_UID", userId);
            if (!TextUtils.isEmpty(keyValueName)){
                mFirebaseAnalytics.logEvent(keyValueName, bundle);
            }
        }
    }
    private void eventWithKeyName(String keyName) {
        eventWithKeyName(keyName, null);
    }
    /**
     * Reads the whole asset in 4096-byte chunks and decodes it with the platform default charset.
     * As a side effect it sets jsonValue, which init relies on. On failure it returns null and
     * leaves jsonValue unchanged.
     */
    public String readProfile(Context context) {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = context.getAssets().open("firebase_profile.json");
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            jsonValue = new String(os.toByteArray());
            return jsonValue;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        return null;
    }
}
