/*
 * Keeps the signed-in user and lists of past accounts in SPUtils preferences, and reports login
 * results to the callback that SdkCallManager holds. The current user is spread over separate
 * keys. Each account list is stored as one Gson-serialised JSON array under a single key, and
 * passwords and both lists pass through seal on write and open on read. Adding to a list reads it,
 * drops entries with the same account, appends, and rewrites it whole, so overlapping calls from
 * different threads can lose an update. A list that cannot be opened comes back empty, and the
 * next add then replaces it with just the new entry.
 */
package com.ralrotix.core.manager;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class UserManager {
    /**
     * Passwords and the account lists are stored sealed with an AES key that the Android Keystore
     * holds. A value stored before they were sealed is read as it is.
     */
    private static final String KEY_ALIAS = "ralrotix_user_key";
    /**
     * Marks a sealed value, whose stored form is "sealed:" + Base64 IV + ":" + Base64 ciphertext;
     * Base64 never contains ':', so open can split on it.
     */
    private static final String SEALED = "sealed:";

    private static SecretKey userKey() throws Exception {
        // Keystore AES keys need API 23, so earlier devices get an exception, which seal and open
        // turn into "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("No AES key in the Keystore before Android 6");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The key is made once under KEY_ALIAS and then reused, so every sealed value on the
        // device depends on it.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        // GCM is used without padding, matching the "AES/GCM/NoPadding" transformation in seal and
        // open.
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Nothing is stored where no key can be had (before Android 6).
     */
    private static String seal(String value) {
        // null and "" are kept as they are, without the prefix, so open returns them unchanged.
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher makes a fresh random one on each call, which must be
            // saved beside the ciphertext for the value to be opened again.
            cipher.init(Cipher.ENCRYPT_MODE, userKey());
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return SEALED + Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure yields "", so a reader cannot tell a failed seal from an empty value.
            return "";
        }
    }

    /**
     * A value sealed with a key this device no longer has (restored from a backup) reads as "".
     */
    private static String open(String stored) {
        // A value without the prefix was written before sealing and is returned as read; null, for
        // an absent key, passes through too.
        if (stored == null || !stored.startsWith(SEALED)) {
            return stored;
        }
        try {
            // parts[0] is the IV and parts[1] the ciphertext with the GCM tag appended; a missing
            // part throws and ends in the catch.
            String[] parts = stored.substring(SEALED.length()).split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits; an altered stored value fails the tag check in
            // doFinal.
            cipher.init(Cipher.DECRYPT_MODE, userKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the current-user keys that saveCurrentUser writes, but not the account lists.
     */
    private static void removeCurrentUser() {
        SPUtils.getInstance().remove("token");
        SPUtils.getInstance().remove("saved_account");
        SPUtils.getInstance().remove("current_login_type");
        SPUtils.getInstance().remove("current_user_id");
        SPUtils.getInstance().remove("current_user_password");
        SPUtils.getInstance().remove("current_user_ageStatus");
    }

    public static void saveCurrentUser(LoginDetails loginDetails) {
        // Token, account, login type, id and age status are stored plain, and only the password is
        // sealed.
        SPUtils.getInstance().put("token", loginDetails.token);
        SPUtils.getInstance().put("saved_account", loginDetails.account);
        SPUtils.getInstance().put("current_login_type", loginDetails.loginType);
        SPUtils.getInstance().put("current_user_id", loginDetails.userId);
        SPUtils.getInstance().put("current_user_password", seal(loginDetails.password));
        SPUtils.getInstance().put("current_user_ageStatus", loginDetails.age_status);
        CurrentUser currentUser = new CurrentUser();
        currentUser.setUserId(loginDetails.userId);
        currentUser.setToken(loginDetails.token);
        currentUser.setLoginType(loginDetails.loginType);
        currentUser.setAccount(loginDetails.account);
        // The list entry keeps the plain password, which is covered only because the whole list
        // JSON is sealed.
        currentUser.setPassword(loginDetails.password);
        currentUser.setAgeStatus(loginDetails.age_status);
        addUserLinklist(currentUser);
    }

    private static void addUserLinklist(CurrentUser currentUser) {
        LinkedList<CurrentUser> linkedList = UserManager.getUserLinkValue();
        for (Iterator<CurrentUser> iterator = linkedList.iterator(); iterator.hasNext(); ) {
            CurrentUser user = iterator.next();
            // Matching is exact and case-sensitive, so "Abc" and "abc" stay as two entries; every
            // stored account must be non-null here.
            if (user.getAccount().equals(currentUser.getAccount())) {
                iterator.remove();
            }
        }
        // Re-adding moves the account to the end, so the list runs from oldest to most recent
        // login.
        linkedList.add(currentUser);
        String jsonUserString = new Gson().toJson(linkedList);
        SPUtils.getInstance().put("current_user_list", seal(jsonUserString));
    }

    public static void removeCurrentUser(CurrentUser currentUser) {
        // The current-user keys are cleared only when the account matches ignoring case, while the
        // list removal below compares exactly.
        if (UserManager.getCurrentUser().getAccount().equalsIgnoreCase(currentUser.getAccount())) {
            UserManager.removeCurrentUser();
        }
        LinkedList<CurrentUser> linkedList = UserManager.getUserLinkValue();
        for (Iterator<CurrentUser> iterator = linkedList.iterator(); iterator.hasNext(); ) {
            CurrentUser user = iterator.next();
            if (user.getAccount().equals(currentUser.getAccount())) {
                iterator.remove();
            }
        }
        String jsonUserString = new Gson().toJson(linkedList);
        SPUtils.getInstance().put("current_user_list", seal(jsonUserString));
    }

    public static void addPasswordCurrentUser(CurrentUser currentUser) {
        // Same drop-and-append as addUserLinklist, but on its own key, so this list is independent
        // of the login list.
        LinkedList<CurrentUser> linkedList = UserManager.getUserPasswordLinkValue();
        for (Iterator<CurrentUser> iterator = linkedList.iterator(); iterator.hasNext(); ) {
            CurrentUser user = iterator.next();
            if (user.getAccount().equals(currentUser.getAccount())) {
                iterator.remove();
            }
        }
        linkedList.add(currentUser);
        String jsonUserString = new Gson().toJson(linkedList);
        SPUtils.getInstance().put("current_password_user_list", seal(jsonUserString));
    }

    public static LinkedList<CurrentUser> getUserPasswordLinkValue() {
        String userListJson = open(SPUtils.getInstance().getString("current_password_user_list"));
        Type jsonType = new TypeToken<LinkedList<CurrentUser>>() {
        }.getType();
        // Gson gives null for "" or a missing key, which becomes an empty list, so a list sealed
        // under a lost key reads as empty.
        LinkedList<CurrentUser> users = new Gson().fromJson(userListJson, jsonType);
        return users == null ? new LinkedList<CurrentUser>() : users;
    }

    public static LinkedList<CurrentUser> getUserLinkValue() {
        String userListJson = open(SPUtils.getInstance().getString("current_user_list"));
        // The stored list holds tokens and passwords, so only its size is logged
        LogUtils.d("Get user link value, length: " + (userListJson == null ? 0 : userListJson.length()));
        Type jsonType = new TypeToken<LinkedList<CurrentUser>>() {
        }.getType();
        LinkedList<CurrentUser> users = new Gson().fromJson(userListJson, jsonType);
        return users == null ? new LinkedList<CurrentUser>() : users;
    }

    public static CurrentUser getCurrentUser() {
        // Built fresh from preferences on each call, so changes to the returned object are not
        // saved; age status reads as 0 when never stored.
        CurrentUser currentUser = new CurrentUser();
        String account = SPUtils.getInstance().getString("saved_account");
        String token = SPUtils.getInstance().getString("token");
        currentUser.setAccount(account);
        currentUser.setLoginType(SPUtils.getInstance().getString("current_login_type"));
        currentUser.setToken(token);
        currentUser.setUserId(SPUtils.getInstance().getString("current_user_id"));
        currentUser.setPassword(open(SPUtils.getInstance().getString("current_user_password")));
        currentUser.setAgeStatus(SPUtils.getInstance().getInt("current_user_ageStatus", 0));
        return currentUser;
    }

    /**
     * Unlike removeCurrentUser, this leaves the password and age status in place and also drops
     * the is_bind_ flags; neither touches the account lists.
     */
    public static void clearCurrentUser() {
        SPUtils.getInstance().remove("token");
        SPUtils.getInstance().remove("saved_account");
        SPUtils.getInstance().remove("current_login_type");
        SPUtils.getInstance().remove("current_user_id");
        SPUtils.getInstance().remove("is_bind_google");
        SPUtils.getInstance().remove("is_bind_twitter");
        SPUtils.getInstance().remove("is_bind_facebook");
        SPUtils.getInstance().remove("is_bind_line");
        SPUtils.getInstance().remove("is_bind_mailbox");
        SPUtils.getInstance().remove("is_bind_google_play_games");

    }

    public static void loadLoginSuccessResult(LoginDetails loginDetails) {
        // Success is reported with code 0 and the login details; the callback is fetched on each
        // call, so it must already be registered with SdkCallManager.
        SdkCallManager.getInstance().getLoginDetailsCallBack()
                .onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", loginDetails));
    }

    public static void loadLoginFailedResult() {
        // Failure carries SdkCommon.DEFAULT_FAILED and no payload.
        SdkCallManager.getInstance().getLoginDetailsCallBack()
                .onFail(new ResponseMod<LoginDetails>(SdkCommon.DEFAULT_FAILED, "登陆失败", null));
    }
}
