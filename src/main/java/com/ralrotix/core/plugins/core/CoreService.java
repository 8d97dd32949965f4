/*
 * Wraps the account, login, binding, gift, voucher and profile requests of the SDK behind methods
 * that each end in exactly one callback to the caller. Form-style calls refill the inherited
 * params map, add their own fields and post to a URL taken from SdkCommon; JSON-style calls
 * refresh the inherited headers and use get or postJson on fixed platform paths. Most form
 * responses are parsed with Gson and treated as success when status is 200 or 1. Successful logins
 * are funnelled through currentUserValue or currentUserValueAuto, which store the login, merge the
 * real-name age status and chain into saving the user, fetching a JWT and loading the global
 * config.
 */
package com.ralrotix.core.plugins.core;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.BaseService;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.BindListDetails;
import com.ralrotix.core.entity.ChangeIDCardDetails;
import com.ralrotix.core.entity.ConfigInfo;
import com.ralrotix.core.entity.CustomerServiceDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.GameViewDetails;
import com.ralrotix.core.entity.IDCardDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.MemberDetails;
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.entity.MigrationCodeDetails;
import com.ralrotix.core.entity.PayTypeDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.entity.UserDetails;
import com.ralrotix.core.entity.UserDiscountDetails;
import com.ralrotix.core.fragment.IdCardFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.JsonCallback;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ProcessCallback;
import com.ralrotix.core.net.RequestCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkClient;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.DeviceUtils;
import com.ralrotix.core.utils.ErrorCodeUtils;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because params and headers are instance fields shared by every method, each request fills them
 * just before posting; payWithVoucher rebuilds params again between its two posts.
 */
public class CoreService extends BaseService implements BaseService.CurrentUserLoginListener {
    /**
     * Registers this instance as its own CurrentUserLoginListener, so listener calls made through
     * BaseService arrive at currentUserLogin below.
     */
    public CoreService() {
        setCurrentUserLoginListener(this);
    }

    /**
     * Fetches which third-party logins are enabled and stores the QQ, WeChat and LINE app ids in
     * static SdkCommon fields before the callback runs. A missing id key becomes an empty string.
     */
    public void loadThirdloGinType(final RequestCallback<String> requestCallback) {
        SdkClient.getInstance().post(SdkCommon.getInstance().getThirdLoginTypeUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("load third login type: " + sucess);
                JsonObject returnData = new JsonParser().parse(sucess).getAsJsonObject();
                // Branches on whether the raw response text contains "config" anywhere, not on
                // whether the parsed object has that key.
                if (sucess.contains("config")) {
                    String config = returnData.get("config").getAsString();
                    SdkCommon.QQAPPID = returnData.get("qq_appid") != null ? returnData.get("qq_appid").getAsString() : "";
                    SdkCommon.WXAPPID = returnData.get("wx_appid") != null ? returnData.get("wx_appid").getAsString() : "";
                    SdkCommon.LINEAPPID = returnData.get("ln_appid") != null ? returnData.get("ln_appid").getAsString() : "";
                    // An empty config string is reported as failure code 84 even though the
                    // request itself succeeded.
                    if (TextUtils.isEmpty(config)) {
                        requestCallback.onFailed(84, "未开启第三方登录");
                    } else {
                        requestCallback.onSuccess(config);
                    }
                } else {
                    // Error path: status and return_msg go to the caller, while the Chinese
                    // return_msg_zh is only logged.
                    int status = returnData.get("status").getAsInt();
                    String message = returnData.get("return_msg").getAsString();
                    LogUtils.e("返回错误：" + returnData.get("return_msg_zh").getAsString());
                    requestCallback.onFailed(status, message + "");
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                requestCallback.onFailed(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage() + "");
            }
        });
    }

    /**
     * Guest login only adds login_type; currentUser in the base class takes the prepared params
     * from here.
     */
    public void loginGuest(String loginType, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("login_type", loginType);
        currentUser(loginType, params, callBack);
    }

    /**
     * Logs in with account and password, then keeps the credentials in UserManager and refreshes
     * bound-account info.
     */
    public void loginWithAccountPwd(final String account, final String password, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("account", account);
        params.put("password", password);
        LogUtils.d("account: " + account);
        SdkClient.getInstance().post(SdkCommon.getInstance().getPlatformUserLoginUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("account sdk: " + sucess);
                // currentUserValue reports to the caller first; the local credential save below
                // runs for every server reply, including non-success statuses.
                currentUserValue("account", sucess, callBack);
                CurrentUser currentUser = new CurrentUser();
                currentUser.setPassword(password);
                currentUser.setAccount(account);
                UserManager.addPasswordCurrentUser(currentUser);
                checkBindAccountInfo();
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "登陆失败: " + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Loads the list of accounts bound to the current user, identified by its user_id.
     */
    public void bindAccountInfo(final CallBack<BindListDetails> bindListDetailsCallBack) {
        updateDeviceParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("user_id", currentUser.getUserId());
        SdkClient.getInstance().post(SdkCommon.getInstance().getBindList(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("bind list result: " + sucess);
                BindListDetails bindListDetails = new Gson().fromJson(sucess, BindListDetails.class);
                // Statuses other than 200 and 1 still pass the parsed object as data, so the
                // caller can read the server's fields on failure.
                if (bindListDetails.status != 200 && bindListDetails.status != 1) {
                    bindListDetailsCallBack.onFail(new ResponseMod<BindListDetails>(bindListDetails.status, "获取绑定数据失败", bindListDetails));
                } else {
                    bindListDetailsCallBack.onSuccess(new ResponseMod<BindListDetails>(0, "获取绑定数据成功", bindListDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                bindListDetailsCallBack.onFail(new ResponseMod<BindListDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取绑定数据失败, " + sdkException.getMessage(), null));
            }
        });
    }
    /**
     * Login completion for auto-login: unlike currentUserValue it clears the stored user on
     * statuses 1013 and 1014 and prefers the locally stored age status when the account matches.
     */
    public void currentUserValueAuto(final String loginType, final String sucess, final CallBack<LoginDetails> callBack) {
        final LoginDetails loginDetails = new Gson().fromJson(sucess, LoginDetails.class);
        loginDetails.loginType = loginType;
        LogUtils.d("login details:" + loginDetails.toString() + "\n login type:" + loginType);
        // Any status except 200 and 1 fails; an empty returnMsg is replaced by ErrorCodeUtils'
        // text for that status.
        if (loginDetails.status != 200 && loginDetails.status != 1) {
            // Only these two statuses remove the current local user; other failures leave it in
            // UserManager.
            if (loginDetails.status == 1013||loginDetails.status == 1014){
                UserManager.removeCurrentUser(UserManager.getCurrentUser());
            }
            callBack.onFail(new ResponseMod<LoginDetails>(loginDetails.status, TextUtils.isEmpty(loginDetails.returnMsg) ? ErrorCodeUtils.getErrorMsg(loginDetails.status) : loginDetails.returnMsg, null));
        } else {
            // The login is recorded in SdkCommon and its account stored under "ykaccount" before
            // the ID-card lookup starts.
            SdkCommon.getInstance().setLoginDetails(loginDetails);
            SPUtils.getInstance().put("ykaccount", loginDetails.account);
            // The caller's onSuccess fires from inside this lookup's callbacks, so the result
            // always waits for the ID-card reply.
            loadUserIDCardInfo(loginDetails.account, new CallBack<IDCardDetails>() {
                @Override
                public void onSuccess(ResponseMod<IDCardDetails> idCardDetailsResponseMod) {
                    CurrentUser currentUser = UserManager.getCurrentUser();
                    // Same account: start from the local age status and take the server's only if
                    // it is 2 or 3. Example: local 1, server 2 gives 2; local 2, server 0 keeps 2.
                    if (currentUser.getAccount().equals(loginDetails.account)){//本地实名认证状态优先显示
                        loginDetails.age_status=currentUser.getAgeStatus();
                        if(idCardDetailsResponseMod.data!=null
                                &&(Integer.parseInt(idCardDetailsResponseMod.data.data.ageStatus)==2||Integer.parseInt(idCardDetailsResponseMod.data.data.ageStatus)==3)){
                            loginDetails.age_status = Integer.parseInt(idCardDetailsResponseMod.data.data.ageStatus);
                        }
                    }else {
                        // Different account: the server value replaces whatever LoginDetails held,
                        // with no local fallback.
                        if(idCardDetailsResponseMod.data!=null)
                        loginDetails.age_status=  Integer.parseInt(idCardDetailsResponseMod.data.data.ageStatus);

                     }
                    callBack.onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", loginDetails));

                }

                @Override
                public void onFail(ResponseMod<IDCardDetails> mod) {
                    // A failed ID-card lookup does not fail the login; age_status is forced to 0
                    // and success is still reported.
                    loginDetails.age_status = 0;
                    callBack.onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", loginDetails));
                }
            });

            // Runs right after loadUserIDCardInfo is called, not inside its callbacks; a null
            // deletion record skips the save entirely.
            if (loginDetails.getDel_user_record()!=null && loginDetails.getDel_user_record().getStatus()!=0){
                saveUserAndGetJwtToken(loginDetails);
            }

        }
    }
    /**
     * Auto-login with a stored account and token, followed by the extra checks for phone accounts.
     */
    public void loginCurrentUser(final String loginType, String account, String token, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("account", account);
        params.put("token", token);
            // device_code is sent only when READ_PHONE_STATE is already granted; otherwise the
            // request simply goes without it.
            if(ContextCompat.checkSelfPermission(SdkCommon.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
                params.put("device_code", DeviceUtils.getInstance().getDeviceNo(SdkCommon.getInstance().getActivity()));
            }
        SdkClient.getInstance().post(SdkCommon.getInstance().getPlatformUserAutoLoginUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {

                LoginDetails loginDetails = new Gson().fromJson(sucess, LoginDetails.class);
                // A deletion record with status 0 while IS_LOGIN_FROM_ACTIVITY is false shows
                // DeleteAccountCancelFragment with user_id, token and countdown, and returns
                // without calling callBack.
                if (loginDetails!=null && loginDetails.getDel_user_record()!=null && loginDetails.getDel_user_record().getStatus()==0
                        && !SdkCommon.IS_LOGIN_FROM_ACTIVITY){
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", loginDetails.userId);
                    bundle.putString("token", loginDetails.token);
                    bundle.putLong("time", loginDetails.getDel_user_record().getCountdown());
                    BackgrounActivity.showFragment(RalroTix.getInstance().getGameActivity(),bundle, DeleteAccountCancelFragment.class);
                    return;
                }
                // Passes an inner callback so the phone-account rules below can act on the merged
                // LoginDetails before the caller sees it.
                currentUserValueAuto(loginType, sucess, new CallBack<LoginDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<LoginDetails> loginDetailsResponseMod) {
                        // Matches a 1 followed by exactly ten digits, eleven characters in all;
                        // shorter, longer or non-digit accounts skip the phone branch.
                        String valCode = "^1[0-9]{10}$";
                        LoginDetails data = loginDetailsResponseMod.data;
                        CurrentUser currentUser = UserManager.getCurrentUser();
                        // Repeats the local-first age-status merge: for the same account, any
                        // server value other than 2 or 3 is replaced by the stored one.
                        if (currentUser.getAccount().equals(data.account)&&
                                (data.age_status!=2&&data.age_status!=3)){
                            //返回状态不为2或3时以本地实名认证状态为准
                            data.age_status=currentUser.getAgeStatus();

                        }
                        // Both conditions are needed: the stored is_phone flag and an account
                        // matching the pattern.
                        if (SPUtils.getInstance().getBoolean("is_phone") && data.account.matches(valCode)) {
                            //手机号登录时按实名状态处理
                            if (data.age_status == 2 || data.age_status == 3) {
                                CustomeToast.loginPoregress(SdkCommon.getInstance().getActivity(), data.account);
                                callBack.onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", data));
                            } else {
                                // The login is parked in CoreComponent for the ID-card screen, and
                                // callBack is not called on this path.
                                CoreComponent.getInstance().setLoginDetails(data);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("login_details",data);
                                BackgrounActivity.showFragment(SdkCommon.getInstance().getActivity(), new Bundle(), IdCardFragment.class);
                            }
                        } else {
                            callBack.onSuccess(loginDetailsResponseMod);

                        }
                    }

                    @Override
                    public void onFail(ResponseMod<LoginDetails> loginDetailsResponseMod) {
                        callBack.onFail(loginDetailsResponseMod);
                    }
                });
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("登录当前帐号,发生错误:" + sdkException.getMessage());
                callBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage() + "", null));
            }
        });
    }

    /**
     * Logs in with a migration code and its password; the result is tagged with login type "yk".
     */
    public void loginMigrationCode(String migrationCode, String migrationPwd, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("code", migrationCode);
        params.put("code_passwd", migrationPwd);
        // Both device_code and phone_model depend on READ_PHONE_STATE being granted.
        if(ContextCompat.checkSelfPermission(SdkCommon.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
            params.put("device_code", DeviceUtils.getInstance().getDeviceNo(SdkCommon.getInstance().getActivity()));
            params.put("phone_model", Build.MODEL);
        }
        SdkClient.getInstance().post(SdkCommon.getInstance().getCodeLoginUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                currentUserValue("yk", sucess, callBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage() + "", null));
            }
        });
    }

    /**
     * Generates a migration code protected by codePassword for the current user's account and
     * token.
     */
    public void loadMigrationCode(String codePassword, final CallBack<MigrationCodeDetails> callBack) {
        CurrentUser currentUser = UserManager.getCurrentUser();
        updateParams();
        params.put("account", currentUser.getAccount());
        params.put("token", currentUser.getToken());
        params.put("code_passwd", codePassword);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCodeGenUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("获取继承码：" + sucess);
                MigrationCodeDetails migrationCodeDetails = new Gson().fromJson(sucess, MigrationCodeDetails.class);
                // Failure passes the parsed object as data, unlike loadGetMigrationCode, which
                // passes null.
                if (migrationCodeDetails.status != 200 && migrationCodeDetails.status != 1) {
                    callBack.onFail(new ResponseMod<MigrationCodeDetails>(migrationCodeDetails.status, migrationCodeDetails.message, migrationCodeDetails));
                } else {
                    callBack.onSuccess(new ResponseMod<MigrationCodeDetails>(0, migrationCodeDetails.message, migrationCodeDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<MigrationCodeDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取继承码失败", null));
            }
        });
    }

    /**
     * Reads the existing migration code of the current user; the server's message is forwarded on
     * both outcomes.
     */
    public void loadGetMigrationCode(final CallBack<MigrationCodeDetails> codeDetailsCallBack) {
        CurrentUser currentUser = UserManager.getCurrentUser();
        updateParams();
        params.put("account", currentUser.getAccount());
        params.put("token", currentUser.getToken());
        SdkClient.getInstance().post(SdkCommon.getInstance().getCodeGetUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                MigrationCodeDetails migrationCodeDetails = new Gson().fromJson(sucess, MigrationCodeDetails.class);
                if (migrationCodeDetails.status != 200 && migrationCodeDetails.status != 1) {
                    codeDetailsCallBack.onFail(new ResponseMod<MigrationCodeDetails>(migrationCodeDetails.status, migrationCodeDetails.message, null));
                } else {
                    codeDetailsCallBack.onSuccess(new ResponseMod<MigrationCodeDetails>(0, migrationCodeDetails.message, migrationCodeDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                codeDetailsCallBack.onFail(new ResponseMod<MigrationCodeDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取继承码失败", null));
            }
        });
    }

    /**
     * Same request and local credential save as loginWithAccountPwd, but a network failure reports
     * the fixed message "login failed".
     */
    public void loadAccountUser(final String account, final String password, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("account", account);
        params.put("password", password);
        SdkClient.getInstance().post(SdkCommon.getInstance().getPlatformUserLoginUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                // The credentials and bound-account check below run whatever status the login
                // reply carries.
                currentUserValue("account", sucess, callBack);
                CurrentUser currentUser = new CurrentUser();
                currentUser.setPassword(password);
                currentUser.setAccount(account);
                UserManager.addPasswordCurrentUser(currentUser);
                checkBindAccountInfo();
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "login failed", null));
            }
        });
    }

    /**
     * Requests an email verification code; code_type carries valueType as an int.
     */
    public void loadGmailCodeValue(String gemail, int valueType, final CallBack<DefaultDetails> callBack) {
        updateParams();
        params.put("email", gemail);
        params.put("code_type", valueType);
        SdkClient.getInstance().post(SdkCommon.getInstance().getVerifyMailCodeUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                // Only status 200 counts here; status 1 is a failure, unlike most calls in this
                // class.
                if (defaultDetails.status == 200) {
                    callBack.onSuccess(new ResponseMod<DefaultDetails>(0, defaultDetails.returnMsg, defaultDetails));
                } else {
                    callBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, defaultDetails.returnMsg, null));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Email registration has no callback, so its outcome reaches only the log.
     */
    public void registerAccountEmail(String email, String password, String code) {
        updateParams();
        params.put("account", email);
        params.put("password", password);
        params.put("code", code);
        SdkClient.getInstance().post(SdkCommon.getInstance().getplatformUserMailRegisterUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("注册帐号成功：" + sucess);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("注册帐号失败：" + sdkException.getMessage());
            }
        });
    }

    /**
     * Registers account and password, then chains into loadAccountUser with the same credentials,
     * so a success ends in a login result.
     */
    public void registerAccountUser(final String account, final String password, final CallBack<LoginDetails> callBack) {
        updateParams();
        params.put("account", account);
        params.put("password", password);
        SdkClient.getInstance().post(SdkCommon.getInstance().getPlatformUserRegisterUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                // The Chinese message returnMsgZh is appended to the failure text.
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    callBack.onFail(new ResponseMod<LoginDetails>(defaultDetails.status, "注册失败:" + defaultDetails.returnMsgZh, null));
                } else {
                    // The caller's callback is handed on, so it fires once, from the login step,
                    // rather than for the registration.
                    loadAccountUser(account, password, callBack);
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("帐号 + 密码 注册帐号失败:" + sdkException.getMessage());
                callBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "注册失败:" + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Submits real-name data for the user given by loginDetails, which need not be the stored
     * current user.
     */
    public void idChangeUserIDCard(LoginDetails loginDetails, String idCard, String realName, final CallBack<ChangeIDCardDetails> idCardDetailsCallBack) {
        updateParams();
        params.put("user_id", loginDetails.userId);
        params.put("account", loginDetails.account);
        params.put("token", loginDetails.token);
        // The ID number is lowercased before sending, using the default locale.
        params.put("idcard", idCard.toLowerCase());
        params.put("real_name", realName);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCertificate(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                ChangeIDCardDetails changeIDCardDetails = new Gson().fromJson(sucess, ChangeIDCardDetails.class);
                if (changeIDCardDetails.status != 200 && changeIDCardDetails.status != 1) {
                    idCardDetailsCallBack.onFail(new ResponseMod<ChangeIDCardDetails>(changeIDCardDetails.status, changeIDCardDetails.returnMsg + "", null));
                } else {
                    idCardDetailsCallBack.onSuccess(new ResponseMod<ChangeIDCardDetails>(0, "实名认证成功", changeIDCardDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                idCardDetailsCallBack.onFail(new ResponseMod<ChangeIDCardDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage() + "", null));
            }
        });
    }

    /**
     * type selects the user_id sent: 1 uses the account argument as the id, 0 uses the current
     * user's id, and other values put no user_id here.
     */
    public void loadUserInfo(String account, final int type, final CallBack<UserDetails> callBack) {
        updateDeviceParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("account", currentUser.getAccount() + "");
        params.put("sdk_version", "1");
        // The request always carries the current user's account, even when type 1 names a
        // different user id.
        if (type == 1) {
            params.put("user_id", account);
        }
        if (type == 0) {
            params.put("user_id", currentUser.getUserId());
        }
        params.put("type", type + "");
        SdkClient.getInstance().post(SdkCommon.getInstance().getUserInfoUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("获取用户信息成功:" + sucess);
                UserDetails userDetails = new Gson().fromJson(sucess, UserDetails.class);
                if (userDetails.status != 200 && userDetails.status != 1) {
                    callBack.onFail(new ResponseMod<UserDetails>(userDetails.status, "获取信息失败:" + userDetails.returnMsgZh, null));
                } else {
                    callBack.onSuccess(new ResponseMod<UserDetails>(0, "获取信息成功", userDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("获取用户信息失败:" + sdkException.getMessage());
                callBack.onFail(new ResponseMod<UserDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取信息失败:" + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Asks the server to send an SMS code of the given type to phone.
     */
    public void getPhoneVtifyCode(String phone, int type, final CallBack<DefaultDetails> callBack) {
        updateParams();
        params.put("phone", phone);
        params.put("type", type);
        SdkClient.getInstance().post(SdkCommon.getInstance().getVerifyPhoneCodeUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("get phone vtify code success result: " + sucess);
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    callBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, defaultDetails.returnMsg + "", null));
                } else {
                    callBack.onSuccess(new ResponseMod<DefaultDetails>(0, "发送验证码成功", defaultDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("get phone vtify code fail: " + sdkException.getMessage());
                callBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage() + "", null));
            }
        });
    }

    /**
     * Phone and SMS code log in through the phone register URL; the result is tagged with login
     * type "phone".
     */
    public void loginWithPhoneCode(String phone, String code, final CallBack<LoginDetails> detailsCallBack) {
        updateParams();
        params.put("account", phone);
        params.put("code", code);
        SdkClient.getInstance().post(SdkCommon.getInstance().getPlatformUserPhoneRegisterUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                currentUserValue("phone", sucess, detailsCallBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                detailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "登陆失败, " + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Checks an email code without logging in; success wraps the parsed DefaultDetails.
     */
    public void checkMailCode(String email, String code, final CallBack<DefaultDetails> callBack) {
        updateDeviceParams();
        params.put("code", code);
        params.put("email", email);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCheckMailCode(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    callBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, defaultDetails.returnMsg + "", null));
                } else {
                    callBack.onSuccess(new ResponseMod<DefaultDetails>(0, "检查成功", defaultDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                callBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "检查失败," + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Same check for an SMS code against phone.
     */
    public void checkPhoneCode(String phone, String code, final CallBack<DefaultDetails> defaultDetailsCallBack) {
        updateDeviceParams();
        params.put("code", code);
        params.put("phone", phone);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCheckPhoneCode(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    defaultDetailsCallBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, defaultDetails.returnMsg + "", null));
                } else {
                    defaultDetailsCallBack.onSuccess(new ResponseMod<DefaultDetails>(0, "验证码验证成功", defaultDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                defaultDetailsCallBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "验证码验证失败," + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Loads customer-service details for the configured promote_id.
     */
    public void connectCustomerService(final CallBack<CustomerServiceDetails> detailsCallBack) {
        updateDeviceParams();
        params.put("promote_id", SdkCommon.getInstance().getParams().getPromoteId());
        SdkClient.getInstance().post(SdkCommon.getInstance().getGetServiceUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("connect customer service: " + sucess);
                CustomerServiceDetails details = new Gson().fromJson(sucess, CustomerServiceDetails.class);
                // Only status 200 counts as success here.
                if (details.status == 200) {
                    detailsCallBack.onSuccess(new ResponseMod<CustomerServiceDetails>(0, "", details));
                } else {
                    detailsCallBack.onFail(new ResponseMod<CustomerServiceDetails>(details.status, details.returnMsg + "", null));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                LogUtils.d("connect customer service: " + sdkException.getMessage());
                detailsCallBack.onFail(new ResponseMod<CustomerServiceDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "网络请求失败", null));
            }
        });
    }

    /**
     * Resets the password for details.id with a verification code.
     */
    public void setNewPassword(UserDetails details, String code, String newPassword, final CallBack<DefaultDetails> detailsCallBack) {
        updateDeviceParams();
        params.put("user_id", details.id);
        params.put("password", newPassword);
        params.put("code", code);
        // The account always goes in the phone field; only code_type changes, 2 when REGULAR_MAIL
        // matches the account and 1 otherwise.
        if (SdkCommon.REGULAR_MAIL(details.account)) {
            params.put("phone", details.account);
            params.put("code_type", "2");
        } else {
            params.put("phone", details.account);
            params.put("code_type", "1");
        }
        SdkClient.getInstance().post(SdkCommon.getInstance().getForgmentPasswordUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    detailsCallBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, "新密码设置失败," + defaultDetails.returnMsg, null));
                } else {
                    detailsCallBack.onSuccess(new ResponseMod<DefaultDetails>(0, "新密码设置成功", defaultDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                detailsCallBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "新密码设置失败," + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Loads the available payment methods using only the device parameters.
     */
    public void loadPaytypeService(final CallBack<PayTypeDetails> payTypeDetailsCallBack) {
        updateDeviceParams();
        SdkClient.getInstance().post(SdkCommon.getInstance().getShowPayTypeUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                PayTypeDetails typeDetails = new Gson().fromJson(sucess, PayTypeDetails.class);
                if (typeDetails.status != 200 && typeDetails.status != 1) {
                    payTypeDetailsCallBack.onFail(new ResponseMod<PayTypeDetails>(typeDetails.status, "获取支付方式失败, " + typeDetails.returnMsg, null));
                } else {
                    payTypeDetailsCallBack.onSuccess(new ResponseMod<PayTypeDetails>(0, "获取支付方式成功", typeDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                payTypeDetailsCallBack.onFail(new ResponseMod<PayTypeDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取支付方式失败, " + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Loads the current user's discount for the promote_id.
     */
    public void loadUserDiscount(final CallBack<UserDiscountDetails> detailsCallBack) {
        updateDeviceParams();
        params.put("promote_id", SdkCommon.getInstance().getParams().getPromoteId());
        params.put("user_id", UserManager.getCurrentUser().getUserId());
        SdkClient.getInstance().post(SdkCommon.getInstance().getUserDiscountUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                UserDiscountDetails userDiscountDetails = new Gson().fromJson(sucess, UserDiscountDetails.class);
                // No status check: every parsed reply is delivered through onSuccess with code 0.
                detailsCallBack.onSuccess(new ResponseMod<UserDiscountDetails>(0, "", userDiscountDetails));
            }

            @Override
            public void onFailed(SdkException sdkException) {
                detailsCallBack.onFail(new ResponseMod<UserDiscountDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取信息失败, " + sdkException.getMessage(), null));
            }
        });
    }

    /**
     * Reports the role's server, name and level for the current user.
     */
    public void uploadUserToServer(RoleInfoCommon roleInfo, final CallBack<DefaultDetails> detailsCallBack) {
        updateParams();

        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("user_id", currentUser.getUserId());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        params.put("game_player_name", roleInfo.getRoleName());
        params.put("promote_id", SdkCommon.getInstance().getParams().getPromoteId());
        params.put("role_level", roleInfo.getRoleLevel());
        SdkClient.getInstance().post(SdkCommon.getInstance().getUploadRoleUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                DefaultDetails defaultDetails = new Gson().fromJson(sucess, DefaultDetails.class);
                if (defaultDetails.status != 200 && defaultDetails.status != 1) {
                    detailsCallBack.onFail(new ResponseMod<DefaultDetails>(defaultDetails.status, "上传用户信息失败, " + defaultDetails.returnMsgZh, null));
                } else {
                    detailsCallBack.onSuccess(new ResponseMod<DefaultDetails>(0, "上传用户信息成功", defaultDetails));
                }
            }

            @Override
            public void onFailed(SdkException sdkException) {
                detailsCallBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "上传用户信息失败, " + sdkException.getMessage(), null));
            }
        });
    }
    /**
     * Code login on the same URL as loginMigrationCode, but without device fields and with login
     * type "code".
     */
    public void loginWithCitationCode(String code,String code_password, final CallBack<LoginDetails> loginDetailsCallBack) {
        updateParams();
        params.put("code", code);
        params.put("code_passwd", code_password);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCodeLoginUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                currentUserValue("code", sucess, loginDetailsCallBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                loginDetailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "登陆失败", null));
            }
        });
    }
    /**
     * Email and code login; the IS_MULTI_USER meta-data flag in the game activity's manifest picks
     * the endpoint.
     */
    public void loginWithEmail(String email, String code, final CallBack<LoginDetails> loginDetailsCallBack) {
        updateParams();
        params.put("email", email);
        params.put("code",code);
        boolean multi_user = false;
        // A missing package info leaves multi_user false, so the default URL is used.
        try {
            ApplicationInfo appInfo = RalroTix.getInstance().getGameActivity().getPackageManager().getApplicationInfo(RalroTix.getInstance().getGameActivity().getPackageName(), PackageManager.GET_META_DATA);
            multi_user = appInfo.metaData != null && appInfo.metaData.getBoolean("IS_MULTI_USER");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Multi-user swaps the "user_email_login" segment for "new_user_email_login" inside the
        // URL and leaves the rest unchanged.
        String url = multi_user ? SdkCommon.getInstance().getLoginWithEmailUrl().replace("user_email_login","new_user_email_login") : SdkCommon.getInstance().getLoginWithEmailUrl();
        LogUtils.d("loginWithEmail-multi_user: " + multi_user + "   ;   " + url);
        SdkClient.getInstance().post(url, params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                currentUserValue("email", sucess, loginDetailsCallBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                loginDetailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "登陆失败", null));
            }
        });
    }
    /**
     * Binds an email to the current account, with the same IS_MULTI_USER switch between the bind
     * endpoints.
     */
    public void bindEmailCode(String email,String code,final CallBack<BindDetails> bindDetailsCallBack) {
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("email", email);
        params.put("code",code);
        params.put("account",currentUser.getAccount());
        params.put("token",currentUser.getToken());
        boolean multi_user = false;
        try {
            ApplicationInfo appInfo = RalroTix.getInstance().getGameActivity().getPackageManager().getApplicationInfo(RalroTix.getInstance().getGameActivity().getPackageName(), PackageManager.GET_META_DATA);
            multi_user = appInfo.metaData != null && appInfo.metaData.getBoolean("IS_MULTI_USER");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Multi-user replaces "user_email_bind" with "new_user_email_bind" in the URL.
        String url = multi_user ? SdkCommon.getInstance().getEmailGetCodeUrl().replace("user_email_bind","new_user_email_bind") : SdkCommon.getInstance().getEmailGetCodeUrl();
        LogUtils.d("bindEmailCode-multi_user: " + multi_user + "   ;   " + url);
        SdkClient.getInstance().post(url, params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("bindEmailCode---result: "+sucess);
                BindDetails bindDetails = new Gson().fromJson(sucess, BindDetails.class);
                if (bindDetails.status != 200 && bindDetails.status != 1) {
                    bindDetailsCallBack.onFail(new ResponseMod<BindDetails>(bindDetails.status, bindDetails.return_msg, null));
                } else {
                    bindDetailsCallBack.onSuccess(new ResponseMod<BindDetails>(0, "绑定成功", bindDetails));
                }
                // A new JWT is requested after any parsed reply, success or failure, but not after
                // a network error.
                getjwtToken();
            }

            @Override
            public void onFailed(SdkException sdkException) {
                bindDetailsCallBack.onFail(new ResponseMod<BindDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "绑定失败", null));
            }
        });
    }

    /**
     * Unbinds an email from the current account and then also refreshes the JWT.
     */
    public void unBindEmailCode(String email,String code,final CallBack<UnbindDetails> unbindDetailsCallBack) {
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("email", email);
        params.put("code",code);
        params.put("account",currentUser.getAccount());
        params.put("token",currentUser.getToken());
        SdkClient.getInstance().post(SdkCommon.getInstance().getUnBindEmail(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                UnbindDetails unbindDetails = new Gson().fromJson(sucess, UnbindDetails.class);
                if (unbindDetails.status != 200 && unbindDetails.status != 1) {
                    unbindDetailsCallBack.onFail(new ResponseMod<UnbindDetails>(unbindDetails.status, unbindDetails.returnMsg + "", null));
                } else {
                    unbindDetailsCallBack.onSuccess(new ResponseMod<UnbindDetails>(0, "解除绑定成功", unbindDetails));
                }
                getjwtToken();
            }

            @Override
            public void onFailed(SdkException sdkException) {
                unbindDetailsCallBack.onFail(new ResponseMod<UnbindDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, "解除绑定失败", null));
            }
        });
    }

    /**
     * Loads the "push_type" game list from the platform display endpoint.
     */
    public void getYokaGameList(final ListCallBack<GameViewDetails> pushCallback) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_game_display", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    Type type = new TypeToken<ArrayList<GameViewDetails>>() {
                    }.getType();
                    // optString yields "" for a missing key, and Gson returns null for empty
                    // input, so the caller can get a null list with code 0.
                    ArrayList<GameViewDetails> pushTypeList = new Gson().fromJson(new JSONObject(result).optString("push_type"), type);
                    pushCallback.onSuccess(new ResponseMod<ArrayList<GameViewDetails>>(0, "获取成功", pushTypeList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    pushCallback.onFail(new ResponseMod<ArrayList<GameViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取失败", null));
                }

            }

            @Override
            public void onFailed(SdkException exception) {
                pushCallback.onFail(new ResponseMod<ArrayList<GameViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * Builds one list: the "new_type" games followed by the "good_type" games, with the section
     * edges flagged for display.
     */
    public void getMoreGameList(final ListCallBack<GameViewDetails> newGameCallback) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_game_display", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    Type type = new TypeToken<ArrayList<GameViewDetails>>() {
                    }.getType();
                    ArrayList<GameViewDetails> newTypeList = new Gson().fromJson(new JSONObject(result).optString("new_type"), type);
                    // Marks the first and last entries of the new section. Example: three items
                    // get first on index 0 and last on index 2; a single item gets both flags.
                    for (int i = 0; i < newTypeList.size(); i++) {
                        GameViewDetails gameViewDetails = newTypeList.get(i);
                        if (i == 0) {
                            gameViewDetails.setNewTypeFirst(true);
                            newTypeList.set(0, gameViewDetails);
                        }
                        if (i == newTypeList.size() - 1) {
                            gameViewDetails.setNewTypeLast(true);
                            newTypeList.set(newTypeList.size() - 1, gameViewDetails);
                        }
                    }
                    // Good-type games are appended after the new section, and only the first of
                    // them is flagged. Example: 3 new and 2 good give 5 items with the flag on
                    // index 3.
                    ArrayList<GameViewDetails> goodTypeList = new Gson().fromJson(new JSONObject(result).optString("good_type"), type);
                    for (int i = 0; i < goodTypeList.size(); i++) {
                        GameViewDetails gameViewDetails = goodTypeList.get(i);
                        if (i == 0) {
                            gameViewDetails.setMoreTypeFirst(true);
                        }
                        newTypeList.add(gameViewDetails);
                    }
                    newGameCallback.onSuccess(new ResponseMod<ArrayList<GameViewDetails>>(0, "获取成功", newTypeList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    newGameCallback.onFail(new ResponseMod<ArrayList<GameViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取失败", null));
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                newGameCallback.onFail(new ResponseMod<ArrayList<GameViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getCode() + "---" + exception.getMessage(), null));
            }
        });
    }

    /**
     * Reads the gift red-dot count.
     */
    public void getRedDot(final CallBack<Integer> callBack) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_gift_red_dot", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    // A missing red_dot key gives 0 from optInt; the failure paths also pass 0 as
                    // data.
                    int red_dot = new JSONObject(result).optInt("red_dot");
                    callBack.onSuccess(new ResponseMod<Integer>(0, "获取成功", red_dot));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(new ResponseMod<Integer>(SdkCommon.ERROR_CODE_NET_REQUEST, "获取失败", 0));
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<Integer>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), 0));
            }
        });
    }

    /**
     * Books the display game id; the reply body is ignored and success carries no data.
     */
    public void reserveGame(int id, final CallBack<JSONObject> callBack) {
        updateHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("display_game_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // display_game_id is sent as a JSON body, not as form params.
        SdkClient.getInstance().postJson("gs_platform/client/platform_game_appointment", jsonObject.toString(), headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                callBack.onSuccess(new ResponseMod<JSONObject>(0, "预约成功", null));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });

    }

    /**
     * Parses the whole reply as MemberDetails with no status check.
     */
    public void getMemberInfo(final CallBack<MemberDetails> callBack) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_user_info", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                MemberDetails memberDetails = new Gson().fromJson(result, MemberDetails.class);
                callBack.onSuccess(new ResponseMod<MemberDetails>(0, "获取成功", memberDetails));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<MemberDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * The reply is expected to be a bare JSON array of gifts.
     */
    public void getMemberGiftList(final ListCallBack<MemberGiftViewDetails> callBack) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_gift", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                Type type = new TypeToken<ArrayList<MemberGiftViewDetails>>() {
                }.getType();
                // Gson parses the whole body as a list; a body that is not an array makes Gson
                // throw here, since nothing catches it.
                ArrayList<MemberGiftViewDetails> arrayList = new Gson().fromJson(result, type);
                callBack.onSuccess(new ResponseMod<ArrayList<MemberGiftViewDetails>>(0, "获取礼包成功", arrayList));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<ArrayList<MemberGiftViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * One global-config request feeds two callbacks: the Q&A list and the VIP detail list.
     */
    public void getQaList(final ListCallBack<ConfigInfo.VipCommonQaBean.QaBean> qaCallback, final ListCallBack<ConfigInfo.VipCommonQaBean.VipDetailBean> memberTabCallBack) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_global_config", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                ConfigInfo configInfo = new Gson().fromJson(result, ConfigInfo.class);
                // Both lists come from the vip_common_qa object, and qaCallback is always notified
                // before memberTabCallBack.
                ArrayList<ConfigInfo.VipCommonQaBean.QaBean> qaList = configInfo.getVip_common_qa().getQa();
                qaCallback.onSuccess(new ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.QaBean>>(0, "获取成功", qaList));

                ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean> memberLists = configInfo.getVip_common_qa().getVip_detail();
                memberTabCallBack.onSuccess(new ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean>>(0, "获取成功", memberLists));

            }

            @Override
            public void onFailed(SdkException exception) {
                qaCallback.onFail(new ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.QaBean>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getCode() + "---" + exception.getMessage(), null));
                memberTabCallBack.onFail(new ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getCode() + "---" + exception.getMessage(), null));
            }
        });
    }

    /**
     * Claimed-gift history, parsed the same way as getMemberGiftList.
     */
    public void getReceivedRecord(final ListCallBack<MemberGiftViewDetails> callBack) {
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_gift_record", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                Type type = new TypeToken<ArrayList<MemberGiftViewDetails>>() {
                }.getType();
                ArrayList<MemberGiftViewDetails> arrayList = new Gson().fromJson(result, type);
                callBack.onSuccess(new ResponseMod<ArrayList<MemberGiftViewDetails>>(0, "获取礼包成功", arrayList));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<ArrayList<MemberGiftViewDetails>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * Claims a single gift for the given role and server.
     */
    public void receiveOneGift(long gift_id, String role_id, String server_id, String role_uid, final CallBack<JSONObject> callBack) {
        updateHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gift_id", gift_id);
            jsonObject.put("role_id", role_id);
            jsonObject.put("server_id", server_id);
            jsonObject.put("role_uid", role_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkClient.getInstance().postJson("gs_platform/client/receive_platform_gift", jsonObject.toString(), headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                callBack.onSuccess(new ResponseMod<JSONObject>(0, "领取成功", null));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });

    }

    /**
     * Claims all gifts whose rec_status is "receive" in one JSON array post.
     */
    public void receiveAllGift(List<MemberGiftViewDetails> list, String role_id, String server_name, String role_uid, final CallBack<JSONObject> callBack) {
        updateHeaders();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Only "receive" items are sent. Example: four gifts with two in that state produce a
            // two-element array; none produce an empty array that is still posted.
            if (list.get(i).getRec_status().equals("receive")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gift_id", list.get(i).getId());
                    jsonObject.put("role_id", role_id);
                    jsonObject.put("server_name", server_name);
                    jsonObject.put("role_uid", role_uid);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unlike receiveOneGift, the items carry server_name and not server_id.
        SdkClient.getInstance().postJson("gs_platform/client/receive_all_platform_gift", jsonArray.toString(), headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                callBack.onSuccess(new ResponseMod<JSONObject>(0, "领取成功", null));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * Saves birthday and/or address; empty or null values are left out of the body.
     */
    public void postBirthdayOrAddress(String birthday, String address, final CallBack<JSONObject> callBack) {
        updateHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            // With both values empty, the body sent is an empty object "{}".
            if (!TextUtils.isEmpty(birthday)) jsonObject.put("birthday", birthday);
            if (!TextUtils.isEmpty(address)) jsonObject.put("address", address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkClient.getInstance().postJson("gs_platform/client/save_user_info", jsonObject.toString(), headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                callBack.onSuccess(new ResponseMod<JSONObject>(0, "修改成功", null));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }

    /**
     * Refreshes the JWT without a callback, which also triggers the global config load.
     */
    public void getjwtToken() {
        getBasejwtTokenWithCallBack(null);
    }
    /**
     * Submits an account deletion request for the current user with contact and role details.
     */
    public void deleteAccount(String contact, String contact_type, String server_id,String role_id, final CallBack<JSONObject> callBack){
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("account",currentUser.getAccount());
        params.put("user_id",currentUser.getUserId());
        params.put("contact",contact);
        params.put("contact_type",contact_type);
        params.put("server_id",server_id);
        params.put("role_id",role_id);
        LogUtils.d("deleteAccount-params: " + params.toString());
        SdkClient.getInstance().post(SdkCommon.getInstance().getDeleteAccount(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("deleteAccount： " + result );
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 200 succeeds; the success result carries code 200, not the 0
                    // used by most methods here.
                    if (jsonObject.optInt("status") == 200){
                        callBack.onSuccess(new ResponseMod<JSONObject>(200, jsonObject.optString("return_msg"), null));
                    } else {
                        callBack.onFail(new ResponseMod<JSONObject>(jsonObject.optInt("status"), jsonObject.optString("return_msg"), null));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, "删除失败", null));
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }
    /**
     * Cancels or confirms a pending deletion for user_id; callBack may be null.
     */
    public void cancelDeleteAccount(String user_id,String cancel_del,final CallBack<JSONObject> callBack){
        updateParams();
        params.put("user_id",user_id);
        params.put("cancel_del",cancel_del);
        SdkClient.getInstance().post(SdkCommon.getInstance().getCancelDeleteAccount(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 200){
                        // Each notification is guarded, so a null callback just drops the result.
                        if (callBack!=null){
                            callBack.onSuccess(new ResponseMod<JSONObject>(200, jsonObject.optString("return_msg"), null));
                        }
                    } else if (callBack!=null){
                        callBack.onFail(new ResponseMod<JSONObject>(jsonObject.optInt("status"), jsonObject.optString("return_msg"), null));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack!=null){
                        callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, "取消删除账号失败", null));
                    }
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                if (callBack!=null){
                    callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
                }
            }
        });
    }

    /**
     * Listener entry for quick third-party logins: posts the caller's params map, not the shared
     * params, and passes the reply to currentUserValue.
     */
    @Override
    public void currentUserLogin(final String loginType, Map<String, Object> mParams, final CallBack<LoginDetails> loginDetailsCallBack) {
        LogUtils.d("快登陆参数2： " + mParams.toString());
        SdkClient.getInstance().post(SdkCommon.getInstance().getThirdloginrequest(), mParams, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("current login type:" + loginType);
                currentUserValue(loginType, sucess, loginDetailsCallBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                loginDetailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage(), null));
            }
        });
    }
    /**
     * Google PC login, handled like currentUserLogin but on its own URL.
     */
    public void googlePcLogin(final String loginType, Map<String, Object> mParams, final CallBack<LoginDetails> loginDetailsCallBack) {
        LogUtils.d("current login type:" + loginType+"\ngooglePcLogin： " + mParams.toString());
        SdkClient.getInstance().post(SdkCommon.getInstance().getGoogle_pc_login(), mParams, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d();
                currentUserValue(loginType, sucess, loginDetailsCallBack);
            }

            @Override
            public void onFailed(SdkException sdkException) {
                loginDetailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage(), null));
            }
        });
    }
    /**
     * Shared login completion: parses LoginDetails, checks for a pending deletion, stores the
     * login and resolves the age status from the ID-card lookup.
     */
    public void currentUserValue(final String loginType, final String sucess, final CallBack<LoginDetails> callBack) {
        final LoginDetails loginDetails = new Gson().fromJson(sucess, LoginDetails.class);
        loginDetails.loginType = loginType;

        // A deletion record with status 0 while IS_LOGIN_FROM_ACTIVITY is false shows the cancel
        // screen and returns, so callBack is never called.
        if (loginDetails.getDel_user_record()!=null && loginDetails.getDel_user_record().getStatus()==0 && !SdkCommon.IS_LOGIN_FROM_ACTIVITY){
            Bundle bundle = new Bundle();
            bundle.putString("user_id", loginDetails.userId);
            bundle.putString("token", loginDetails.token);
            bundle.putLong("time", loginDetails.getDel_user_record().getCountdown());
            BackgrounActivity.showFragment(RalroTix.getInstance().getGameActivity(),bundle,DeleteAccountCancelFragment.class);
            return;
        }

        LogUtils.d("login details:" + loginDetails.toString() + "\n login type:" + loginType);
        // The failure result still carries the parsed LoginDetails as data.
        if (loginDetails.status != 200 && loginDetails.status != 1) {
            callBack.onFail(new ResponseMod<LoginDetails>(loginDetails.status, TextUtils.isEmpty(loginDetails.returnMsg) ? ErrorCodeUtils.getErrorMsg(loginDetails.status) : loginDetails.returnMsg, loginDetails));
        } else {
            SdkCommon.getInstance().setLoginDetails(loginDetails);
            SPUtils.getInstance().put("ykaccount", loginDetails.account);
            loadUserIDCardInfo(loginDetails.account, new CallBack<IDCardDetails>() {
                @Override
                public void onSuccess(ResponseMod<IDCardDetails> idCardDetailsResponseMod) {
                    // The server age status always replaces the parsed one; no local value is kept
                    // here, unlike currentUserValueAuto.
                    if (idCardDetailsResponseMod.data!=null){
                        loginDetails.age_status=Integer.parseInt(idCardDetailsResponseMod.data.data.ageStatus);
                    }
                    // The success code is the server status, 200 or 1, not 0; the message is read
                    // from the XG_Login_success string resource.
                    callBack.onSuccess(new ResponseMod<LoginDetails>(loginDetails.status, ResourceUtils.getString(SdkCommon.getInstance().getActivity(), "R.string.XG_Login_success"), loginDetails));

                }

                @Override
                public void onFail(ResponseMod<IDCardDetails> mod) {
                    // A failed ID-card lookup still counts as a successful login, with age_status
                    // 0 and code 0.
                    loginDetails.age_status = 0;
                    callBack.onSuccess(new ResponseMod<LoginDetails>(0, ResourceUtils.getString(SdkCommon.getInstance().getActivity(), "R.string.XG_Login_success"), loginDetails));
                }
            });


            // Runs right after the lookup is started, not from its callbacks; a null deletion
            // record means the user is not saved here.
            if (loginDetails.getDel_user_record()!=null && loginDetails.getDel_user_record().getStatus()!=0){
                saveUserAndGetJwtToken(loginDetails);
            }
        }
    }

    /**
     * Order: save the login as current user first, because both following calls read UserManager's
     * current user.
     */
    public void saveUserAndGetJwtToken(LoginDetails loginDetails){
        UserManager.saveCurrentUser(loginDetails);
        getjwtToken();
        checkBindAccountInfo();
    }

    /**
     * Two-step voucher payment: create an order, then spend vouchers against the returned
     * pay_order_number.
     */
    public void payWithVoucher(SdkSkuDetails skuDetails, final CallBack<JSONObject> callBack){
        updateParams();
        final CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("user_id",currentUser.getUserId());
        params.put("server_name",skuDetails.getGameServerName());
        params.put("game_player_name",skuDetails.getRoleName());
        params.put("props_name",skuDetails.getSkuName());
        params.put("voucher_num",skuDetails.getVoucherNum());
        params.put("extend",skuDetails.getExtendInfo());
        params.put("product_id",skuDetails.getSkuId());
        params.put("price",skuDetails.getPrice());
        LogUtils.d("payWithVoucher-params: " + params.toString());
        SdkClient.getInstance().post(SdkCommon.getInstance().getVoucher_order(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("getVoucher_order-result： " + result );
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 200 on the order step fails with that status and an
                    // empty message.
                    if (jsonObject.optInt("status") == 200){
                        // The shared params map is rebuilt for the spend request, so the order
                        // fields are not carried over.
                        updateParams();
                        params.put("user_id",currentUser.getUserId());
                        params.put("price",skuDetails.getPrice());
                        params.put("voucher_num",skuDetails.getVoucherNum());
                        // The order number is read from data.pay_order_number of the first reply.
                        params.put("pay_order_number",jsonObject.optJSONObject("data").optString("pay_order_number"));
                        LogUtils.d("getVoucher_spend-params: " + params.toString());
                        SdkClient.getInstance().post(SdkCommon.getInstance().getVoucher_spend(), params, new ProcessCallback() {
                            @Override
                            public void onSuccess(String result, int code) {
                                LogUtils.d("getVoucher_spend-result： " + result );
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optInt("status") == 200){
                                        if (callBack!=null){
                                            callBack.onSuccess(new ResponseMod<JSONObject>(200, jsonObject.optString("return_msg"), null));
                                        }
                                    } else if (callBack!=null){
                                        callBack.onFail(new ResponseMod<JSONObject>(jsonObject.optInt("status"), jsonObject.optString("return_msg"), null));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (callBack!=null){
                                        callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, e.getMessage(), null));
                                    }
                                }
                            }

                            @Override
                            public void onFailed(SdkException exception) {
                                if (callBack!=null){
                                    callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
                                }
                            }
                        });
                    }else {
                        // callBack is null-checked here but not in the outer exception and network
                        // paths.
                        if (callBack!=null){
                            callBack.onFail(new ResponseMod<JSONObject>(jsonObject.optInt("status"), "", null));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, e.getMessage(), null));
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<JSONObject>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }
    /**
     * Reads the points and voucher visibility switches and reports them as booleans.
     */
    public void getShowIntegralConfig(final CallBack<HashMap<String,Boolean>> callBack){
        updateParams();
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_hide_config", params, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                HashMap<String, Boolean> map = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each flag becomes true when the value is 0, and a missing key also gives 0.
                    // Example: {"voucher_hide":1} gives ponits_hide true and voucher_hide false.
                    map.put("ponits_hide",jsonObject.optInt("ponits_hide")==0);// 积分 隐藏开关
                    map.put("voucher_hide",jsonObject.optInt("voucher_hide")==0);// 代金券 隐藏开关
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is reported even after a parse error, then with an empty map.
                callBack.onSuccess(new ResponseMod<HashMap<String,Boolean>>(0, "获取礼包成功", map));
            }

            @Override
            public void onFailed(SdkException exception) {
                callBack.onFail(new ResponseMod<HashMap<String,Boolean>>(SdkCommon.ERROR_CODE_NET_REQUEST, exception.getMessage(), null));
            }
        });
    }
    /**
     * Fetches a JWT for the current user and game_id, storing jwt_token and real_name in SPUtils;
     * contactCallBack may be null.
     */
    public void getBasejwtTokenWithCallBack(final CallBack<String> contactCallBack) {
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("user_id", currentUser.getUserId());
        params.put("account", currentUser.getAccount());
        params.put("game_id",game_id);
        SdkClient.getInstance().post(SdkCommon.getInstance().getJwtTokenUrl(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String sucess, int code) {
                LogUtils.d("getjwtToken: " + code);
                String contact="";
                try {
                    JSONObject jsonObject = new JSONObject(sucess);
                    // Status 200 succeeds even without data or jwt_token; contact then stays ""
                    // and nothing is stored.
                    if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {
                        if (jsonObject.has("data")) {
                            if ((jsonObject.optJSONObject("data") != null)) {
                                // real_name and contact are read only when jwt_token is present,
                                // and real_name becomes "" if that key is missing.
                                if (jsonObject.optJSONObject("data").has("jwt_token")) {
                                    SPUtils.getInstance().put("jwt_token", jsonObject.optJSONObject("data").optString("jwt_token"));
                                    SPUtils.getInstance().put("real_name", jsonObject.optJSONObject("data").optString("real_name"));
                                    contact=jsonObject.optJSONObject("data").optString("contact");
                                }
                            }
                        }
                        // The callback gets the contact string, or "" when it was missing.
                        if (contactCallBack != null) {
                            contactCallBack.onSuccess(new ResponseMod<String>(0, "", contact));
                        }
                    } else {
                        if (contactCallBack != null) {
                            contactCallBack.onFail(new ResponseMod<String>(SdkCommon.ERROR_CODE_NET_REQUEST, "", null));
                        }
                    }

                } catch (JSONException e) {
                    LogUtils.d("getBasejwtTokenWithCallBack - JSONException: " + e.getMessage());
                    if (contactCallBack != null) {
                        contactCallBack.onFail(new ResponseMod<String>(SdkCommon.ERROR_CODE_NET_REQUEST, "", null));
                    }
                }
                // The global config is loaded after every parsed reply, including a JSON error,
                // but not after a network failure.
                getConfig();
            }

            @Override
            public void onFailed(SdkException sdkException) {
                if (contactCallBack != null) {
                    contactCallBack.onFail(new ResponseMod<String>(SdkCommon.ERROR_CODE_NET_REQUEST, sdkException.getMessage(), null));
                }

                LogUtils.d("getjwtToken---SdkException " + sdkException.getMessage() + sdkException.getCode());
            }
        });
    }

    /**
     * Caches the is_show_birthday and is_show_address flags in SPUtils; missing keys store 0 and
     * failures are ignored.
     */
    public void getConfig(){
        updateHeaders();
        SdkClient.getInstance().get("gs_platform/client/get_platform_global_config", null, headers, new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    SPUtils.getInstance().put("is_show_birthday", jsonObject.optInt("is_show_birthday"));
                    SPUtils.getInstance().put("is_show_address", jsonObject.optInt("is_show_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(SdkException exception) {

            }
        });

    }
    /**
     * Fetches the current user's voucher count and pushes it to the registered update callback
     * instead of returning it.
     */
    public void getVoucherNum(){
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();
        params.put("user_id", currentUser.getUserId());
        SdkClient.getInstance().post(SdkCommon.getInstance().getUser_voucher_num(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("getVoucherNum-result： " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 200 sends no update at all, whereas parse and network
                    // errors push 0.
                    if (jsonObject.optInt("status") == 200){
                        int voucher_num = jsonObject.optJSONObject("data").optInt("voucher_num");
                        if (SdkCallManager.getInstance().getUpdateVoucherNumCallBack()!=null){
                            SdkCallManager.getInstance().getUpdateVoucherNumCallBack().updateVoucherNum(voucher_num);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (SdkCallManager.getInstance().getUpdateVoucherNumCallBack()!=null){
                        SdkCallManager.getInstance().getUpdateVoucherNumCallBack().updateVoucherNum(0);
                    }
                    LogUtils.d("getVoucherNum-JSONException： " + result);
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                LogUtils.d("getVoucherNum-onFailed： " + exception.getMessage());
                if (SdkCallManager.getInstance().getUpdateVoucherNumCallBack()!=null){
                    SdkCallManager.getInstance().getUpdateVoucherNumCallBack().updateVoucherNum(0);
                }
            }
        });
    }
    /**
     * Reloads a user by id and saves it as current; an empty user_id returns without a request.
     */
    public void updatePbUserInfo(String user_id, boolean isShowDialog) {
        LogUtils.d("test123-updatePbUserInfo-user_id： " + user_id);
        if (TextUtils.isEmpty(user_id)) return;
        updateParams();
        params.put("user_id", user_id);
        SdkClient.getInstance().post(SdkCommon.getInstance().get_switch_account_login(), params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("test123-updatePbUserInfo-result： " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 200){
                        LoginDetails loginDetails = new Gson().fromJson(result, LoginDetails.class);
                        // A pending deletion shows the cancel screen with is_update_userinfo set
                        // only when isShowDialog is true; otherwise the user is saved anyway.
                        if (loginDetails!=null && loginDetails.getDel_user_record()!=null && loginDetails.getDel_user_record().getStatus()==0 && isShowDialog){
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", loginDetails.userId);
                            bundle.putString("token", loginDetails.token);
                            bundle.putBoolean("is_update_userinfo", true);
                            bundle.putLong("time", loginDetails.getDel_user_record().getCountdown());
                            BackgrounActivity.showFragment(RalroTix.getInstance().getGameActivity(), bundle, DeleteAccountCancelFragment.class);
                            return;
                        }
                        // Reached for every status 200 reply that does not show the cancel screen,
                        // including replies with no deletion record.
                        saveUserAndGetJwtToken(loginDetails);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.d("test123-updatePbUserInfo-JSONException： " + result);
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                LogUtils.d("test123-updatePbUserInfo-onFailed： " + exception.getMessage());
            }
        });
    }

    /**
     * Posts user_id and token to the multiple-login check, handing the caller's callback straight
     * to SdkClient.
     */
    public void checkAllUserStatus(String user_id, String token, JsonCallback callback) {
        LogUtils.d("test123-checkAllUserStatus-user_id： " + user_id);
        // An empty user_id returns at once and the callback is never called, so callers must not
        // wait on it in that case.
        if (TextUtils.isEmpty(user_id)) return;
        updateHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("token", token);
        }catch (JSONException e){
            e.printStackTrace();
        }
        SdkClient.getInstance().postJson(SdkCommon.getInstance().getMultiple_login_verify(),jsonObject.toString(),headers,callback);

    }

}
