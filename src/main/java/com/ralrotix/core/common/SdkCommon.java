/*
 * Keeps one shared object holding the SDK's runtime state: the current Activity, the SdkParams,
 * the LoginDetails and a list of SKU detail maps, next to key strings, result codes and validation
 * patterns, and inherits every static from LoginTypeCommon. getInstance builds that object on
 * first call and returns the same one afterwards. The state fields start null and only their
 * setters fill them, so setActivity must run before getFileProvider, and getParams and
 * getLoginDetails return null until set.
 */
package com.ralrotix.core.common;

import android.app.Activity;

import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.LoginDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SdkCommon extends LoginTypeCommon {
    public static final String ADID = "MENGCHUANG_ADID";
    public static final String CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String CURRENT_USER_AGE_STATUS = "current_user_ageStatus";
    public static final String CURRENT_USER_ID = "current_user_id";
    public static final String CURRENT_USER_PASSWORD = "current_user_password";
    public static final String CUSTOMER_YK = "ykaccount";
    /**
     * Callers tell outcomes apart by these exact values: 0 for success, 8006 for cancel, 8007 for
     * failure.
     */
    public static final int DEFAULT_CANCEL = 8006;
    public static final int DEFAULT_FAILED = 8007;
    public static final int DEFAULT_SUCCESS = 0;
    public static final String DEVICE_UUID = "MENGCHUANG_UUID";
    public static final String IS_BIND_FACEBOOK = "is_bind_facebook";
    public static final String IS_BIND_GOOGLE_PLAY_GAMES = "is_bind_google_play_games";
    public static final String IS_BIND_GOOLGE = "is_bind_google";
    public static final String IS_BIND_LINE = "is_bind_line";
    public static final String IS_BIND_MAILBOX = "is_bind_mailbox";
    public static final String IS_BIND_TWITTER = "is_bind_twitter";
    /**
     * REGULAR_ACCOUNT accepts 6 to 15 letters, digits or underscores, so "user_01" matches and
     * "abc" does not; REGULAR_PHONENUMBER needs exactly 11 digits starting with 1.
     */
    public static final String REGULAR_ACCOUNT = "^[a-zA-Z0-9_]{6,15}$";
    public static final String REGULAR_PHONENUMBER = "^1[0-9]{10}$";
    public static final String SAVE_ACCOUNT = "saved_account";
    public static final String SHARED_PREFS_FILE = "INTERACTIVE";
    public static final String TOKEN = "token";
    public static final String USERNAME = "MENGCHUANG_USERNAME";
    private static volatile SdkCommon instance;

    
    private Activity activity;

    private List<HashMap<String, String>> skuDetails;
    private SdkParams params = null;
    private LoginDetails loginDetails = null;

    /**
     * The static synchronized method already locks SdkCommon.class, so the inner block takes the
     * same lock again; every call takes the lock, and the null check inside it means only the
     * first call constructs an instance.
     */
    public static synchronized SdkCommon getInstance() {
        synchronized (SdkCommon.class) {
            if (instance == null) {
                instance = new SdkCommon();
            }
            return instance;
        }
    }

    public SdkParams getParams() {
        return this.params;
    }

    public void setParams(SdkParams sdkParam) {
        this.params = sdkParam;
    }

    public LoginDetails getLoginDetails() {
        return this.loginDetails;
    }

    public void setLoginDetails(LoginDetails loginDetails) {
        this.loginDetails = loginDetails;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity current) {
        this.activity = current;
    }


    public List<HashMap<String, String>> getSkuDetails() {
        // Never returns null: while no list is set, each call returns a new empty ArrayList, so
        // items added to that list are not kept.
        return skuDetails == null?new ArrayList<>():skuDetails;
    }

    public String getFileProvider(){
        // Needs setActivity first, or getActivity() is null and this throws. For package
        // "com.example.game" the result is "com.example.game.ralrotix.fileprovider", which must equal
        // the authority the FileProvider declares.
        return getActivity().getPackageName() + ".ralrotix.fileprovider";
    }

    public void setSkuDetails(List<HashMap<String, String>> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public int getFragmentWidth() {
        return 480;
    }

    public static boolean REGULAR_MAIL(String str) {
        return Pattern.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", str);
    }
}
