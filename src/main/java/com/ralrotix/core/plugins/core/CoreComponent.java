/*
 * Routes the SDK's public calls to network requests in CoreService, to the SDK's login, pay,
 * switch and bind screens, and to plugins loaded by PluginManage for payment, sharing and customer
 * service. initSdk must succeed first, because only its success path sets up URLs, the cookie, the
 * HTTP client, the language and the error table. The login entry points read the CurrentUser from
 * UserManager, move a token left in the older "userInfo" preferences onto it, and then either show
 * a login screen or log in with the stored token. Payment picks a single plugin or a chooser
 * screen, and phone-number accounts must pass an age check first. State is shared through SPUtils
 * preferences, SdkCommon flags and the callbacks kept in SdkCallManager.
 */
package com.ralrotix.core.plugins.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.activity.BindActivity;
import com.ralrotix.core.activity.PayActivity;
import com.ralrotix.core.activity.SwitchActivity;
import com.ralrotix.core.activity.login.LoginActivity;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.CustomeMessageCommon;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.config.ShareParams;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.IDCardDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.MigrationCodeDetails;
import com.ralrotix.core.entity.PayViewDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.entity.UserDetails;
import com.ralrotix.core.fragment.LoginFragment;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkClient;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.analytics.AnalyticsManager;
import com.ralrotix.core.plugins.third.ICustomerServiceComponent;
import com.ralrotix.core.plugins.third.IPayComponent;
import com.ralrotix.core.plugins.third.IShareComponent;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.DialogUtils;
import com.ralrotix.core.utils.LanguageUtil;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.OnDeviceIdsRead;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.core.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton that holds one CoreService and the share plugin from the last share() call, so that
 * later onActivityResult calls can reach that plugin.
 */
public class CoreComponent {

    /**
     * Null until the first getInstance call, which creates it. Later calls return the same object.
     */
    private static CoreComponent mCoreComponent;
    /**
     * Set on every share() call, and null when that call's plugin failed to load. onActivityResult
     * forwards results only to this instance.
     */
    private IShareComponent shareComponent = null;
    /**
     * Replaced on every openCustomeService call with a freshly loaded plugin.
     */
    private ICustomerServiceComponent serviceComponent = null;

    /**
     * Created once in the constructor and reused by every network-backed method.
     */
    private CoreService mCoreService;
    /**
     * Only the getter and setter at the end of the class touch this field. This class never fills
     * it on its own.
     */
    private LoginDetails loginDetails;

    /**
     * The first call builds the instance. The null check has no locking.
     */
    public static CoreComponent getInstance() {
        if (mCoreComponent == null) {
            mCoreComponent = new CoreComponent();
        }
        return mCoreComponent;
    }


    /**
     * Private, so callers must go through getInstance. Building the instance also builds the
     * CoreService that every network call here uses.
     */
    private CoreComponent() {
        this.mCoreService = new CoreService();
    }

    /**
     * Reads the "isPlaybest" flag from the default preferences. It is false when the flag was
     * never stored.
     */
    public boolean isPlaybest(){
        return SPUtils.getInstance().getBoolean("isPlaybest",false);
    }


    /**
     * 1、SDK初始化相关
     */
    public void initSdk(final Activity activity, SdkParams params) {
        // The setup runs only in onSuccess, after SdkConfig has accepted the params. If params
        // init fails, no URL info, cookie, client or error details are set.
        SdkConfig.initParams(params, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> responseMod) {
                LogUtils.d("Init params:" + SdkCommon.getInstance().getParams().toString());
                // The URL info is set up before the cookie and the client, so the client starts
                // with both already in place.
                SdkCommon.getInstance().initUrlInfo();
                // The cookie is "ralrotix:" followed by the milliseconds since the epoch, so it
                // changes on every init.
                SdkCommon.getInstance().setCookie("ralrotix:" + System.currentTimeMillis());
                // The HTTP client is bound to the application context, not to the passed activity,
                // so it can outlive that activity.
                SdkClient.getInstance().initClient(RalroTixApi.getInstance().getApplication());
                // The advertising ID arrives in its own callback and is stored under
                // "MENGCHUANG_ADID" whenever it is read. Code that reads that key right after init
                // may not find it yet.
                Util.getGoogleAdId(RalroTixApi.getInstance().getApplication(), new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        SPUtils.getInstance().put("MENGCHUANG_ADID", googleAdId);
                    }
                });
                // Language is applied to the activity passed to initSdk. The error table is loaded
                // last, after the client exists.
                LanguageUtil.setLanguage(activity);
                ErrorCodeCommponent.getInstance().initAllErrorDetails();
            }

            @Override
            public void onFail(ResponseMod<Object> responseMod) {
                LogUtils.d("xxxxxxxxxxxxxx");
            }
        });

    }


    /**
     * 2、用户的登陆相关（sdk调用）
     */
    public void loginGuest(CallBack<LoginDetails> loginDetailsCallBack) {
        // 游客的登陆需要判断当前的用户信息
        CurrentUser currentUser = UserManager.getCurrentUser();
        // TextUtils.isEmpty treats both null and "" as empty. So a user who has never logged in,
        // or whose token was cleared by logout, takes the guest path.
        if (TextUtils.isEmpty(currentUser.getToken())) {
            // 当前用户不存在，则需要去游客登陆
            // 这里是游客登陆，不存在现实的UI页面，所以是调用接口，而不是Fragment页面
            mCoreService.loginGuest("yk", loginDetailsCallBack);
        } else {
            // 当前用户已经存在，则需要调用token登陆
            mCoreService.loginCurrentUser(currentUser.getLoginType(), currentUser.getAccount(), currentUser.getToken(), SdkCallManager.getInstance().getLoginDetailsCallBack());
        }
    }

    /**
     * 2.1 本地登陆
     *
     * @param account  用户名
     * @param password 密码
     */
    public void login(String account, String password, CallBack<LoginDetails> loginDetailsCallBack) {
        // A plain pass-through. The account and password reach CoreService unchanged, and the
        // result comes back only through the given callback.
        mCoreService.loginWithAccountPwd(account, password, loginDetailsCallBack);
    }


    /**
     * app启动的时候，需要调用一些参数
     * 1、判断当前是否已经有登陆用户了
     * 2、如果没有登陆用户需要展示登陆页面，否则使用当前用户直接进入游戏
     */
    public void login(Activity activity) {
        // Runs at game start: it moves any older stored credentials onto the current user, then
        // chooses between the login screen and a silent token login.
        CurrentUser currentUser = UserManager.getCurrentUser();
        //迁移旧版本存储的token和account
        String old_token = SPUtils.getInstance("userInfo").getString("token");
        String old_account = SPUtils.getInstance("userInfo").getString("saved_account");

        // Older saved credentials are copied onto the current user and then removed. After that,
        // this migration runs at most once per stored token.
        if (!TextUtils.isEmpty(old_token)) {
            currentUser.setAccount(old_account);
            currentUser.setToken(old_token);
            SPUtils.getInstance("userInfo").remove("token");
            SPUtils.getInstance("userInfo").remove("saved_account");
        }
        // IS_LOGIN_FROM_ACTIVITY records which path was taken: true when LoginFragment is shown,
        // false for the token login.
        if (TextUtils.isEmpty(currentUser.getToken())) {
            // 展示登陆界面，让用户手动登陆
            SdkCommon.IS_LOGIN_FROM_ACTIVITY = true;
            BackgrounActivity.showFragment(activity, new Bundle(), LoginFragment.class);
        } else {
            // 当前已经有用户在本地登陆，则使用本地的用户直接进入游戏
            SdkCommon.IS_LOGIN_FROM_ACTIVITY = false;
            // The result goes to the login callback registered in SdkCallManager, because this
            // overload takes no callback.
            mCoreService.loginCurrentUser(currentUser.getLoginType(), currentUser.getAccount(), currentUser.getToken(), SdkCallManager.getInstance().getLoginDetailsCallBack());

        }
    }

    /**
     * Does the same migration and token check as login(Activity), but starts LoginActivity rather
     * than the fragment. On that branch it leaves IS_LOGIN_FROM_ACTIVITY as it was.
     */
    public void loginUI(Activity activity) {
        CurrentUser currentUser = UserManager.getCurrentUser();
        //迁移旧版本存储的token和account
        String old_token = SPUtils.getInstance("userInfo").getString("token");
        String old_account = SPUtils.getInstance("userInfo").getString("saved_account");

        // Same one-time move of the older "userInfo" token and account as in login(Activity).
        if (!TextUtils.isEmpty(old_token)) {
            currentUser.setAccount(old_account);
            currentUser.setToken(old_token);
            SPUtils.getInstance("userInfo").remove("token");
            SPUtils.getInstance("userInfo").remove("saved_account");
        }
        if (TextUtils.isEmpty(currentUser.getToken())) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            SdkCommon.IS_LOGIN_FROM_ACTIVITY = false;
            // A stored token skips the UI, and the result goes to SdkCallManager's login callback.
            mCoreService.loginCurrentUser(currentUser.getLoginType(), currentUser.getAccount(), currentUser.getToken(), SdkCallManager.getInstance().getLoginDetailsCallBack());

        }
    }


    /**
     * 3、用户发起支付
     */
    public void pay(final Activity activity, final SdkSkuDetails skuDetails, final CallBack<Object> callBack) {
        // The callback is registered before any branch, so a plugin or screen started later can
        // report through RalroTix.
        RalroTix.setPayDetailCallback(callBack);
        // When no pay types are cached, they are loaded first and the same choice is made inside
        // the callback. Otherwise the cached list is used right away.
        if (ThiredTools.getInstance().getPayDetails() == null || ThiredTools.getInstance().getPayDetails().size() == 0) {
            // 开始加载可用的支付方式
            ThiredTools.getInstance().loadPayType(activity, new CallBack<List<PayViewDetails>>() {
                @Override
                public void onSuccess(ResponseMod<List<PayViewDetails>> responseMod) {
                    // An empty or missing list shows a toast and fails callBack.
                    if (responseMod.data == null || responseMod.data.size() == 0) {
                        CustomeToast.show(activity, ThiredTools.getInstance().getErrorMessage(activity));
                        callBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "", ""));
                        return;
                    }
                    // More than one pay type opens the chooser. Exactly one loads its plugin by
                    // class name and pays with it directly.
                    if (responseMod.data.size() > 1) {
                        // 有多个支付方式，使用UI让用户选择
                        CoreComponent.this.payWithUI(activity, skuDetails);
                    } else {
                        // 当前只有一个支付方式
                        IPayComponent iPayComponent = PluginManage.loadPayComponent(responseMod.data.get(0).getPluginClassName());
                        // A plugin class that cannot be loaded ends in DEFAULT_FAILED, not an
                        // exception.
                        if (iPayComponent == null) {
                            callBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "", ""));
                        } else {
                            iPayComponent.pay(activity, skuDetails, callBack);
                        }
                    }
                }

                @Override
                public void onFail(ResponseMod<List<PayViewDetails>> responseMod) {
                    // Keeps the loader's error code but passes empty message and data.
                    callBack.onFail(new ResponseMod<>(responseMod.code, "", ""));
                }
            });
            // Without this return, the cached-list branch below would run against a list that is
            // still empty.
            return;
        }
        // For example, a cached list of three pay types goes to payWithUI, and a list of one goes
        // straight to that plugin's pay.
        if (ThiredTools.getInstance().getPayDetails().size() > 1) {
            // 有多个支付方式，使用UI让用户选择
            CoreComponent.this.payWithUI(activity, skuDetails);
        } else {
            // 当前只有一个支付方式
            IPayComponent iPayComponent = PluginManage.loadPayComponent(ThiredTools.getInstance().getPayDetails().get(0).getPluginClassName());
            // Same handling of a missing plugin as in the freshly loaded branch above.
            if (iPayComponent == null) {
                callBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "", ""));
            } else {
                iPayComponent.pay(activity, skuDetails, callBack);
            }
        }
    }

    /**
     * 手机用户未成年限制充值
     *
     * @param activity
     * @param skuDetails
     */
    public void payWithUI(final Activity activity, final SdkSkuDetails skuDetails) {
        CurrentUser currentUser = UserManager.getCurrentUser();
        // Both parts must hold: the "is_phone" preference is true, and the account is 11 digits
        // starting with 1. For example, "13800000000" matches, while "1380000000" (10 digits) and
        // "23800000000" do not.
        boolean isPhone = SPUtils.getInstance().getBoolean("is_phone") && currentUser.getAccount().matches("^1[0-9]{10}$");
        if (isPhone) {
            // An age status of 2 already stored on the user opens PayActivity with no network
            // call. Any other value asks the server.
            if (currentUser.getAgeStatus() == 2) {
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("skuDetails", skuDetails);
                activity.startActivity(intent);
            } else {
                mCoreService.loadUserIDCardInfo(currentUser.getAccount(), new CallBack<IDCardDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<IDCardDetails> responseMod) {
                        IDCardDetails data = responseMod.data;
                        // The server's age status is compared as the string "2". Any other value
                        // shows the toast and fails SdkCallManager's pay callback with
                        // DEFAULT_FAILED.
                        if (data.data.ageStatus.equals("2")) {
                            Intent intent = new Intent(activity, PayActivity.class);
                            intent.putExtra("skuDetails", skuDetails);
                            activity.startActivity(intent);
                        } else {
                            CustomeToast.show(activity, "认证中用户无法充值，等待认证结果确认后再尝试");
                            SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "认证中用户无法充值，等待认证结果确认后再尝试", null));
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<IDCardDetails> responseMod) {
                        // A failed age lookup is treated the same as a non-passing age: the same
                        // toast and the same DEFAULT_FAILED.
                        CustomeToast.show(activity, "认证中用户无法充值，等待认证结果确认后再尝试");
                        SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "认证中用户无法充值，等待认证结果确认后再尝试", null));
                    }
                });
            }
        } else {
            // Accounts that are not phone accounts skip the age check entirely.
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("skuDetails", skuDetails);
            activity.startActivity(intent);
        }
    }

    /**
     * 未成年限制充值
     *
     * @param activity
     * @param skuDetails
     */
    public void payWithVoucher(final Activity activity, final SdkSkuDetails skuDetails) {
        // Uses the same age check as payWithUI, but pays with a voucher through CoreService
        // instead of opening PayActivity.
        CurrentUser currentUser = UserManager.getCurrentUser();
        boolean isPhone = SPUtils.getInstance().getBoolean("is_phone") && currentUser.getAccount().matches("^1[0-9]{10}$");
        if (isPhone) {
            if (currentUser.getAgeStatus() == 2) {
                // Voucher success is always reported to SdkCallManager's pay callback with code 0.
                // Failure passes on the server's code and message.
                mCoreService.payWithVoucher(skuDetails, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> responseMod) {
                        SdkCallManager.getInstance().getPayDetailCallBack().onSuccess(new ResponseMod<>(0, "支付成功", null));
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> responseMod) {
                        SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(responseMod.code, responseMod.msg, null));
                    }
                });
            } else {
                mCoreService.loadUserIDCardInfo(currentUser.getAccount(), new CallBack<IDCardDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<IDCardDetails> responseMod) {
                        IDCardDetails data = responseMod.data;
                        // The voucher payment here is the same call as the stored-status branch,
                        // reached only after the server reports "2".
                        if (data.data.ageStatus.equals("2")) {
                            mCoreService.payWithVoucher(skuDetails, new CallBack<JSONObject>() {
                                @Override
                                public void onSuccess(ResponseMod<JSONObject> responseMod) {
                                    SdkCallManager.getInstance().getPayDetailCallBack().onSuccess(new ResponseMod<>(0, "支付成功", null));
                                }

                                @Override
                                public void onFail(ResponseMod<JSONObject> responseMod) {
                                    SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(responseMod.code, responseMod.msg, null));
                                }
                            });
                        } else {
                            // A non-passing age status blocks the voucher payment, with the same
                            // toast and DEFAULT_FAILED as in payWithUI.
                            CustomeToast.show(activity, "认证中用户无法充值，等待认证结果确认后再尝试");
                            SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "认证中用户无法充值，等待认证结果确认后再尝试", null));
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<IDCardDetails> responseMod) {
                        CustomeToast.show(activity, "认证中用户无法充值，等待认证结果确认后再尝试");
                        SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "认证中用户无法充值，等待认证结果确认后再尝试", null));
                    }
                });
            }
        } else {
            // Non-phone accounts pay with a voucher without any age check.
            mCoreService.payWithVoucher(skuDetails, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(ResponseMod<JSONObject> responseMod) {
                    SdkCallManager.getInstance().getPayDetailCallBack().onSuccess(new ResponseMod<>(0, "支付成功", null));
                }

                @Override
                public void onFail(ResponseMod<JSONObject> responseMod) {
                    SdkCallManager.getInstance().getPayDetailCallBack().onFail(new ResponseMod<>(responseMod.code, responseMod.msg, null));
                }
            });
        }
    }

    /**
     * 4、切换账号（登陆页面）
     */
    public void switchAccount(Activity activity, int requestCode) {
        // 切换账号就必须要使用登陆的UI页面，不能直接使用当前账号进入了
        // 只支持邮箱登录时，直接跳转到邮箱页面
        if (SdkCommon.SUPPORT_EMIAL && !SdkCommon.SUPPORT_TWITTER && !SdkCommon.SUPPORT_LINE && !SdkCommon.SUPPORT_GOOGLE && !SdkCommon.SUPPORT_FACEBOOK && !SdkCommon.SUPPORT_AMAZON && !SdkCommon.SUPPORT_GOOGLE_PLAY_GAMES) {
            // This branch is taken only when email is the single enabled login type. It opens
            // MailboxesFragment with email_type 2 instead of the switch screen.
            Bundle bundle = new Bundle();
            bundle.putInt("email_type", 2);
            // A requestCode of 0 means no result is wanted. Any other value uses the
            // result-returning variant; for example, 100 leads to startActivityForResult with 100.
            if (requestCode == 0) {
                BackgrounActivity.showFragment(activity, bundle, MailboxesFragment.class);
            } else {
                BackgrounActivity.showFragment(activity, bundle, MailboxesFragment.class, requestCode);
            }
        } else {
            Intent intent = new Intent(activity, SwitchActivity.class);
            // Same rule for SwitchActivity: 0 starts it plainly, and any other code starts it for
            // a result.
            if (requestCode == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 5.1 获取转移码
     *
     * @param codePassword
     */
    public void loadMigrationCode(String codePassword, CallBack<MigrationCodeDetails> detailsCallBack) {
        // Forwards to CoreService. The migration code result reaches only the given callback.
        mCoreService.loadMigrationCode(codePassword, detailsCallBack);
    }

    /**
     * 5.2 获取转移码的回调
     */
    public void loadGetMigrationCode(CallBack<MigrationCodeDetails> detailsCallBack) {
        mCoreService.loadGetMigrationCode(detailsCallBack);
    }

    /**
     * 5.3 使用转移码登陆
     *
     * @param code
     * @param code_password
     */
    public void loginWithCode(String code, String code_password, CallBack<LoginDetails> detailsCallBack) {
        // Logs in with a transfer code and its password. The result reaches only the given
        // callback.
        mCoreService.loginWithCitationCode(code, code_password, detailsCallBack);
    }

    /**
     * 6 注册获取email验证码
     *
     * @param account
     * @param loadType
     * @param detailsCallBack
     */
    public void loadGemailCode(String account, int loadType, CallBack<DefaultDetails> detailsCallBack) {
        // loadType is passed to CoreService unchanged. It is not checked here.
        mCoreService.loadGmailCodeValue(account, loadType, detailsCallBack);
    }

    /**
     * 7 检查邮箱后注册
     *
     * @param account
     * @param password
     * @param code
     */
    public void registerAccountEmail(String account, String password, String code) {
        // No callback is taken, so this method returns no outcome to its caller.
        mCoreService.registerAccountEmail(account, password, code);
    }


    /**
     * 8 直接注册获取用户id
     *
     * @param account
     * @param password
     * @param loginDetailsCallBack
     */
    public void registerAccountUser(String account, String password, CallBack<LoginDetails> loginDetailsCallBack) {
        // Registers and logs in in one request, with the result delivered to the given callback.
        mCoreService.registerAccountUser(account, password, loginDetailsCallBack);
    }

    public void loadUserInfo(String account, int type, CallBack<UserDetails> detailsCallBack) {
        // The type is passed through unchanged, and the user details come back through the
        // callback.
        mCoreService.loadUserInfo(account, type, detailsCallBack);
    }

    /**
     * 9、退出游戏（弹出确认对话框）
     */
    public void exitGame(final CallBack<DefaultDetails> detailsCallBack) {
        // The dialog is built from SdkCommon's current activity, which must be non-null. Its
        // button and text strings are looked up by resource name at runtime through ResourceUtils.
        CustomeMessageCommon customeMessageCommon = new CustomeMessageCommon();
        customeMessageCommon.setContext(SdkCommon.getInstance().getActivity());
        customeMessageCommon.setApplicationContext(SdkCommon.getInstance().getActivity().getApplicationContext());
        customeMessageCommon.setCancel(SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Public_Cancel")));
        customeMessageCommon.setOk(SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Public_OK")));
        customeMessageCommon.setTitle(SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Public_Hint")));
        customeMessageCommon.setMessage(SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Dialog_Hint_2")));
        DialogUtils.showCustomeMessage(customeMessageCommon, new CallBack<DefaultDetails>() {
            @Override
            public void onSuccess(ResponseMod<DefaultDetails> responseMod) {
                // Confirming the dialog reports code 0 and passes on the dialog's data.
                detailsCallBack.onSuccess(new ResponseMod<>(0, "退出游戏成功", responseMod.data));
            }

            @Override
            public void onFail(ResponseMod<DefaultDetails> responseMod) {
                detailsCallBack.onSuccess(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "退出游戏成功", responseMod.data));
            }
        });
    }


    /**
     * 10 绑定账号
     */
    public void bindAccount(Activity activity, CallBack<BindDetails> bindDetailsCallBack, CallBack<UnbindDetails> unbindDetailsCallBack) {
        // 设置绑定以及解绑定的事件回调
        SdkCallManager.getInstance().setBindDetailsCallBack(bindDetailsCallBack);
        SdkCallManager.getInstance().setUnbindDetailsCallBack(unbindDetailsCallBack);

        // 显示绑定页面
        Intent intent = new Intent(activity, BindActivity.class);
        // Both callbacks are stored in SdkCallManager before BindActivity starts. Bind and unbind
        // results reach the caller only through them, not as a return from this method.
        activity.startActivity(intent);
    }


    /**
     * 11 上传用户信息
     *
     * @param roleInfoCommon    角色信息
     * @param detailsCallBack
     */
    public void uploadRole(RoleInfoCommon roleInfoCommon, CallBack<DefaultDetails> detailsCallBack) {
        // Sends the role info to the server through CoreService, and the callback receives the
        // outcome.
        mCoreService.uploadUserToServer(roleInfoCommon, detailsCallBack);
    }


    /**
     * 12 打开一个新的sdk客服界面
     *
     * @param activity       当前的游戏的上下文
     * @param roleInfoCommon 当前的角色信息
     */
    public void openCustomeService(Activity activity, RoleInfoCommon roleInfoCommon) {
        // 所有与客服相关的操作都需要从这里发起
        serviceComponent = PluginManage.loadAiHelperComponent();
        // When the customer-service plugin cannot be loaded, the call does nothing and the caller
        // gets no signal.
        if (serviceComponent != null) {

            // The role fields come straight from roleInfoCommon. The last two arguments are the
            // fixed string "0" and the current time in milliseconds as a string.
            serviceComponent.openService(activity, roleInfoCommon.getRoleId(), roleInfoCommon.getRoleName(), roleInfoCommon.getRoleLevel(), roleInfoCommon.getServerId(), "0", System.currentTimeMillis() + "");
        }
    }

    /**
     * 13 通用的分享功能
     *
     * @param type            分享的类型，目前支持一下集中类型
     *                        fc 是facebook的分享
     *                        tw 是twitter的分享
     *                        ln 是line的分享
     * @param shareParams     具体的分享参数
     * @param detailsCallBack
     */
    public void share(final String type, final ShareParams shareParams, CallBack<DefaultDetails> detailsCallBack) {
        String shareClassName = "";
        // The type is matched without regard to case, so "FC" and "fc" both pick the Facebook
        // class.
        if (type.equalsIgnoreCase("fc")) {
            shareClassName = "com.ralrotix.facebook.FacebookShareComponent";
        } else if (type.equalsIgnoreCase("tw")) {
            shareClassName = "com.ralrotix.twitter.TwitterShareComponent";
        } else if (type.equalsIgnoreCase("ln")) {
            shareClassName = "com.ralrotix.line.LineShareComponent";
        }

        // An unmatched type leaves the class name empty. If no component comes back, the callback
        // fails with DEFAULT_FAILED and shareComponent stays null.
        shareComponent = PluginManage.loadShareComponent(shareClassName);
        if (shareComponent != null) {
            // Shares from RalroTix's game activity, not from a caller-supplied one.
            shareComponent.share(RalroTix.getInstance().getGameActivity(), shareParams, detailsCallBack);
        } else {
            detailsCallBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.DEFAULT_FAILED, "分享失败", null));
        }
    }


    /**
     * 14 用户的注销
     */
    public void logout() {

        // 当前用户已经注销了
        UserManager.clearCurrentUser();
        // The user is cleared before the logout callback fires, so the callback already sees no
        // current user.
        SdkCallManager.getInstance().getLogOutCallBack().onSuccess(new ResponseMod<>(0, "注销成功", null));
    }


    /**
     * 通用的OnActivityResult回调结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share plugin from the most recent share() gets the result. With no share yet,
        // the result is dropped.
        if (shareComponent != null) {
            shareComponent.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void eventCustome(String eventName, String eventValue) {
        // 自定义事件上报
        if (eventName.contains("create")) {
            AnalyticsManager.getInstance().create();
        } else if (eventName.contains("purchase")) {
            try {
                // The value must be a JSON object with string-readable orderId, currency and
                // price. If it can't be parsed, or any key is missing, the JSONException is caught
                // and no purchase is reported.
                JSONObject jsonObject = new JSONObject(eventValue);
                String orderId = jsonObject.getString("orderId");
                String curreny = jsonObject.getString("currency");
                String price = jsonObject.getString("price");
                AnalyticsManager.getInstance().purchase(orderId, curreny, price);
            } catch (JSONException e) {
            }

        } else if (eventName.contains("retention_2d")) {
            AnalyticsManager.getInstance().retention_2d();
        } else if (eventName.contains("retention_7d")) {
            AnalyticsManager.getInstance().retention_7d();
        } else {
            // Any name that matches none of the keywords is uploaded as a generic event with its
            // raw value.
            AnalyticsManager.getInstance().eventUpload(eventName, eventValue);
        }
    }

    public LoginDetails getLoginDetails() {
        // Returns whatever setLoginDetails last stored, or null if it was never called.
        return loginDetails;
    }

    public void setLoginDetails(LoginDetails loginDetails) {
        this.loginDetails = loginDetails;
    }


    /**
     * 返回当前用户的绑定信息
     * 或者是绑定的账号数据，这些都是跟当前用户相关的信息
     */
    public String getBindAccountInfo() {
        // Returns "" unless the current user has both a user ID and an account.
        CurrentUser currentUser = UserManager.getCurrentUser();
        if (!TextUtils.isEmpty(currentUser.getUserId()) && !TextUtils.isEmpty(currentUser.getAccount())) {
            // Only the keys carry meaning; every value is "". For example, with Google and email
            // bound, the JSON holds the keys google and email, in HashMap order rather than a
            // fixed order.
            Map<String, String> data = new HashMap<>();
            if (SPUtils.getInstance().getBoolean("is_bind_google")) {
                data.put("google", "");
            }
            if (SPUtils.getInstance().getBoolean("is_bind_facebook")) {
                data.put("facebook", "");
            }
            if (SPUtils.getInstance().getBoolean("is_bind_twitter")) {
                data.put("twitter", "");
            }
            if (SPUtils.getInstance().getBoolean("is_bind_line")) {
                data.put("line", "");
            }
            if (SPUtils.getInstance().getBoolean("is_bind_mailbox")) {
                data.put("email", "");
            }
            if (SPUtils.getInstance().getBoolean("is_bind_google_play_games")) {
                // "pgs" is the key used for the Google Play Games binding flag.
                data.put("pgs", "");
            }
            return GsonUtils.toJson(data);
        }
        return "";
    }

    //获取sdk账户中代金券个数
    public void getVoucherNum() {
        // Takes no callback, so the voucher count is not returned to the caller.
        mCoreService.getVoucherNum();
    }

    public void updatePbUserInfo(String user_id) {
        // Always passes true as the second argument to CoreService.
        mCoreService.updatePbUserInfo(user_id, true);
    }


}
