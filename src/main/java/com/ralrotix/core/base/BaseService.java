/*
 * Builds the shared request parameters from the SDK settings and device data, then sends POST
 * requests through SdkClient. The requests look up real-name (ID card) details, check which
 * third-party accounts are bound, and bind or unbind them. Every instance keeps one mutable params
 * map: each request method first resets it with an update method, then adds its own keys. The
 * static game_id is shared by all instances. Current-user login is passed on to a listener, which
 * is created by reflection when none has been set.
 */
package com.ralrotix.core.base;


import com.google.gson.Gson;
import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.code.utils.ReflectUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.BindListDetails;
import com.ralrotix.core.entity.IDCardDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ProcessCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkClient;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.utils.DeviceUtils;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseService {
    /**
     * Snapshot of the SdkCommon params, taken in the constructor and refreshed only by
     * updateParams. updateDeviceParams reads it without refreshing, so game_id comes from
     * whichever snapshot was taken last.
     */
    private SdkParams mSdkParams;
    /**
     * Static, so it is shared by every instance: any constructor or updateParams call that finds
     * non-null SDK params overwrites it for all of them. If params were never set, it stays null
     * and "game_id" is sent as null.
     */
    public static String game_id; // 游戏ID值
    /**
     * One map reused by every request this instance builds. Each update method clears it, so keys
     * added for one request (account, user_id) do not carry over to the next.
     */
    public Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Filled only by updateHeaders; none of the request methods here pass it to SdkClient.
     */
    public Map<String, Object> headers = new HashMap<String, Object>();

    /**
     * When SdkCommon has no params yet, only booleanBest64 and game_id are added, and game_id
     * keeps the value an earlier instance stored (null if none did).
     */
    public BaseService() {
        mSdkParams = SdkCommon.getInstance().getParams();
        if ( mSdkParams != null) {
            game_id = mSdkParams.getGameId();
            params.put("game_name", mSdkParams.getGameName());
            params.put("game_appid", mSdkParams.getGameAppId());
            params.put("promote_id", mSdkParams.getPromoteId());
            params.put("promote_account", mSdkParams.getPromoteAccount());
            params.put("phone_model", android.os.Build.BRAND + android.os.Build.MODEL);
            params.put("current_lang", LanguageUtils.getLanguageWithCountry());
            params.put("mac", "");
            // idfa, device_uuid and device_code are all filled from the same getDeviceID call on
            // the current activity.
            params.put("idfa", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("android_id", DeviceUtils.getInstance().getAndroidID( SdkCommon.getInstance().getActivity()));
            params.put("device_uuid", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("device_code", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("os_type", "3");
            params.put("os_version", DeviceUtils.getInstance().getOS());
            params.put("user_agent", DeviceUtils.getInstance().getUserAgent( SdkCommon.getInstance().getActivity()));
        }
        // These two entries are added whether or not SDK params were found, so every map built
        // here carries them.
        params.put("booleanBest64", "true");
        params.put("game_id", game_id);
    }

    /**
     * Rebuilds the full map from scratch with the same keys as the constructor. Call it after the
     * SdkCommon params change; clearing first drops request-specific keys left over from earlier
     * calls.
     */
    public void updateParams() {
        params.clear();
        mSdkParams = SdkCommon.getInstance().getParams();
        if ( mSdkParams != null) {
            game_id = mSdkParams.getGameId();
            LogUtils.d("Sdk:" + mSdkParams.toString());
            params.put("game_name", mSdkParams.getGameName());
            params.put("game_appid", mSdkParams.getGameAppId());
            params.put("promote_id", mSdkParams.getPromoteId());
            params.put("promote_account", mSdkParams.getPromoteAccount());
            params.put("current_lang", LanguageUtils.getLanguageWithCountry());
            params.put("phone_model", android.os.Build.BRAND + android.os.Build.MODEL);
            params.put("mac", "");
            params.put("idfa", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("android_id", DeviceUtils.getInstance().getAndroidID( SdkCommon.getInstance().getActivity()));
            params.put("device_uuid", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("device_code", DeviceUtils.getInstance().getDeviceID( SdkCommon.getInstance().getActivity()));
            params.put("os_type", "3");
            params.put("os_version", DeviceUtils.getInstance().getOS());
            params.put("user_agent", DeviceUtils.getInstance().getUserAgent( SdkCommon.getInstance().getActivity()));
        } else {
            LogUtils.d("SDK == null");
        }
        params.put("booleanBest64", "true");
        params.put("game_id", game_id);
    }

    /**
     * Reduces the map to only booleanBest64 and game_id. It does not re-read SdkCommon, so it
     * relies on the mSdkParams from the constructor or the last updateParams.
     */
    public void updateDeviceParams() {
        params.clear();
        params.put("booleanBest64", "true");
        if (mSdkParams!=null){
            game_id=mSdkParams.getGameId();
        }
        params.put("game_id", game_id);
    }

    /**
     * Also clears params, so call it before adding request fields, not after them.
     */
    public void updateHeaders() {
        params.clear();
        headers.clear();
        String token = SPUtils.getInstance().getString("jwt_token");
        headers.put("Authorization", "Bearer " + token);
        headers.put("lang", LanguageUtils.getLocalCountry());
        headers.put("area", LanguageUtils.getArea());
        headers.put("system_type", "android");
    }

    /**
     * 加载用户实名认证信息
     *
     * @param cardDetailsCallBack 回调
     */
    public void loadUserIDCardInfo(String username, CallBack<IDCardDetails> cardDetailsCallBack) {
        updateDeviceParams();
        // getParams() is used directly here, so the SdkCommon params must be set before this call.
        params.put("promote_id", SdkCommon.getInstance().getParams().getPromoteId());
        params.put("account", username); // 需要用户名
        SdkClient.getInstance().post(SdkCommon.getInstance().getAntiAddictionUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int statusCode) {
                LogUtils.d("====== load User idCard info: " + result);
                try {
                    IDCardDetails cardDetails = new Gson().fromJson(result, IDCardDetails.class);
                    // A status of either 200 or 1 counts as success, which is reported to the
                    // caller with code 0 and the parsed details.
                    if (cardDetails.status == 200 || cardDetails.status == 1) {
                        cardDetailsCallBack.onSuccess(new ResponseMod<>(0, "查询用户实名认证信息成功", cardDetails));
                    } else {
                        cardDetailsCallBack.onFail(new ResponseMod<>(cardDetails.status, "" + cardDetails.returnMsg, null));
                    }
                } catch (Exception e) {
                    // If parsing throws, the caller still gets onSuccess with code 0 but null
                    // data, so callers must null-check the data even on success.
                    cardDetailsCallBack.onSuccess(new ResponseMod<>(0, "", null));
                }
            }

            @Override
            public void onFailed(SdkException e) {
                // A network failure maps to ERROR_CODE_NET_REQUEST, with the exception message
                // appended to the text.
                cardDetailsCallBack.onFail(new ResponseMod<>(SdkCommon.ERROR_CODE_NET_REQUEST, "查询用户实名认证信息失败, " + e.getMessage(), null));
            }
        });
    }

    /**
     * 检查绑定
     */
    public void checkBindAccountInfo() {
        updateDeviceParams();
        // Needs a current user to exist; the request is keyed by that user's id.
        CurrentUser user = UserManager.getCurrentUser();
        params.put("user_id", user.getUserId()); // 需要用户ID
        SdkClient.getInstance().post(SdkCommon.getInstance().getBindList(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int statusCode) {
                LogUtils.d("checkBindAccountInfo result: " + result);
                BindListDetails listDetails = new Gson().fromJson(result, BindListDetails.class);
                if (listDetails != null) {
                    // The list is one string of channel codes matched by substring, e.g. "fc,gp"
                    // sets facebook and google to true and the others to false.
                    // A missing list counts as empty: every flag is written on each answer.
                    String list = listDetails.list == null ? "" : listDetails.list;
                    SPUtils.getInstance().put("is_bind_facebook", list.contains("fc"));//facebook
                    SPUtils.getInstance().put("is_bind_twitter", list.contains("tw"));//twitter
                    SPUtils.getInstance().put("is_bind_line", list.contains("ln"));//line
                    SPUtils.getInstance().put("is_bind_google", list.contains("gp"));//google
                    SPUtils.getInstance().put("is_bind_mailbox", list.contains("email"));  //mailbox
                    SPUtils.getInstance().put("is_bind_google_play_games", list.contains("pgs"));  //google play game
                }
            }

            // A failed request is ignored, so the stored is_bind_* flags keep their previous
            // values.
            @Override
            public void onFailed(SdkException exception) {

            }
        });
    }

    public CurrentUserLoginListener currentUserLoginListener;

    public void setCurrentUserLoginListener(CurrentUserLoginListener currentUserLoginListener) {
        this.currentUserLoginListener = currentUserLoginListener;
    }

    public void currentUser(String loginType, Map<String, Object> data, CallBack<LoginDetails> currentUserCallBack) {
        LogUtils.d("current user: ", currentUserLoginListener, loginType, data, currentUserCallBack);
        if (currentUserLoginListener ==  null) {
            // The object is built with its no-argument constructor and cached in the field, so
            // later calls reuse it. It must implement CurrentUserLoginListener.
            currentUserLoginListener = ReflectUtils.reflect("com.ralrotix.core.plugins.core.CoreService").newInstance().get();
        }
        LogUtils.d("current user after: ", currentUserLoginListener, loginType, data, currentUserCallBack);
        currentUserLoginListener.currentUserLogin(loginType, data, currentUserCallBack);
    }

    /**
     * 绑定
     */
    public void bindUser(Map<String, Object> mParams, CallBack<BindDetails> bindDetailsCallBack) {
        // Sends the caller's map, not the params field. On success, login_type is read from it, so
        // mParams must contain a non-null login_type.
        SdkClient.getInstance().post(SdkCommon.getInstance().getThirdloginrequest(), mParams, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int statusCode) {
                BindDetails bindDetails = new Gson().fromJson(result, BindDetails.class);
                LogUtils.d("" + bindDetails.return_msg_zh);
                // Example: login_type "gp" gives the JSON message with type "bind" and channel
                // "google". A type not listed below gives only type "bind".
                if (bindDetails.status == 200 || bindDetails.status == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "bind");
                    if (mParams.get("login_type").equals("fc")) {
                        map.put("channel", "facebook");
                    } else if (mParams.get("login_type").equals("tw")) {
                        map.put("channel", "twitter");
                    } else if (mParams.get("login_type").equals("ln")) {
                        map.put("channel", "line");
                    } else if (mParams.get("login_type").equals("gp")) {
                        map.put("channel", "google");
                    } else if (mParams.get("login_type").equals("pgs")) {
                        map.put("channel", "pgs");
                    }
                    bindDetailsCallBack.onSuccess(new ResponseMod<>(0, new Gson().toJson(map), bindDetails));
                } else {
                    // The failure text uses return_msg, while the log line above prints
                    // return_msg_zh.
                    bindDetailsCallBack.onFail(new ResponseMod<>(bindDetails.status, "" + bindDetails.return_msg, null));
                }
            }

            @Override
            public void onFailed(SdkException e) {
                bindDetailsCallBack.onFail(new ResponseMod<>(SdkCommon.ERROR_CODE_NET_REQUEST, "" + e.getMessage(), null));
            }
        });
    }

    /**
     * 解绑定
     */
    public void unBindUser(Map<String, Object> params, CallBack<UnbindDetails> callBack) {
        // The parameter named params hides the field, so this sends the caller's map and leaves
        // the instance map untouched.
        SdkClient.getInstance().post(SdkCommon.getInstance().getUserUnBindThirdAccount(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int statusCode) {
                UnbindDetails unbindDetails = new Gson().fromJson(result, UnbindDetails.class);
                // Same 200-or-1 success rule; on success the server's returnMsg becomes the
                // message text.
                if (unbindDetails.status == 200 || unbindDetails.status == 1) {
                    callBack.onSuccess(new ResponseMod<>(0, "" + unbindDetails.returnMsg, unbindDetails));
                } else {
                    callBack.onFail(new ResponseMod<>(unbindDetails.status, "" + unbindDetails.returnMsg, null));
                }
            }

            @Override
            public void onFailed(SdkException e) {
                callBack.onFail(new ResponseMod<>(SdkCommon.ERROR_CODE_NET_REQUEST, "" + e.getMessage(), null));
            }
        });
    }

    /**
     * Implementations receive the login type, data map and callback exactly as currentUser was
     * given them.
     */
    public interface CurrentUserLoginListener {
        void currentUserLogin(String loginType, Map<String, Object> data, CallBack<LoginDetails> currentUserCallBack);
    }

}
