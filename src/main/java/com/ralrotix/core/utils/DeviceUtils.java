/*
 * Produces device identifiers from system services, system properties and the SDK's preferences.
 * getDeviceNo prefers the IMEI and falls back to getDeviceID. getDeviceID prefers a stored
 * advertising id, and otherwise uses a random id that it creates once and stores through SPUtils.
 */
package com.ralrotix.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrotix.core.code.utils.Utils;
import com.ralrotix.core.common.SdkCommon;

import java.util.UUID;

/**
 * Device identifiers sent with every request. A null context means the host Application.
 */
public class DeviceUtils {
    /**
     * A stateless eager singleton; all its state lives in SharedPreferences.
     */
    private static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
    }

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The Google advertising id once read (SP "MENGCHUANG_ADID"), else an id made once for this
     * install and kept in SP "MENGCHUANG_UUID".
     */
    public String getDeviceID(Context context) {
        String adId = SPUtils.getInstance().getString(SdkCommon.ADID);
        // The literal text "null" is treated like a missing id, so a stored "null" never becomes
        // the device id.
        if (!TextUtils.isEmpty(adId) && !"null".equals(adId)) {
            return adId;
        }
        String uuid = SPUtils.getInstance().getString(SdkCommon.DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            // Created only when none is stored. Later calls read it back, so the value stays the
            // same until the preferences are cleared.
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(SdkCommon.DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public String getAndroidID(Context context) {
        Context ctx = context == null ? Utils.getApp() : context;
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: a missing ANDROID_ID reads as "".
        return id == null ? "" : id;
    }

    /**
     * The phone's IMEI where the system still gives it (READ_PHONE_STATE, before Android 10), else
     * getDeviceID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceNo(Context context) {
        Context ctx = context == null ? Utils.getApp() : context;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission, or where the system no longer hands out the IMEI,
            // getDeviceId throws a SecurityException; the catch takes it and the fallback below is
            // used.
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            LogUtils.d("device no:", e.getMessage());
        }
        // Also reached when the IMEI is null or empty.
        return getDeviceID(ctx);
    }

    public String getOS() {
        return Build.VERSION.RELEASE;
    }

    public String getUserAgent(Context context) {
        // The context is unused; with no http.agent property the result is "".
        return System.getProperty("http.agent", "");
    }
}
