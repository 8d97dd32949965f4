/*
 * Builds the lists of login and payment options that the SDK screens show, held on one shared,
 * lazily created instance. loadThired asks CoreService for the enabled login types and sets the
 * matching SdkCommon.SUPPORT_ flags. For each option whose plugin class PluginManage can load, it
 * appends a SwitchViewDetails row. loadPayType does the same for payment types, building
 * PayViewDetails rows. The private add methods write into whichever list the current load call has
 * just created, so they rely on that call having run first. Failures show a toast and store the
 * message.
 */
package com.ralrotix.core.base;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.PayTypeDetails;
import com.ralrotix.core.entity.PayViewDetails;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.RequestCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.plugins.core.ErrorCodeCommponent;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ThiredTools {

    /**
     * Declared volatile so the double-checked read in getInstance never sees a partly constructed
     * object written by another thread.
     */
    private static volatile ThiredTools instance;

    /**
     * Bind item strings; created lazily under the class lock in getBindItems, or replaced
     * wholesale through setBindItems.
     */
    private List<String> bindItems;

    /**
     * Payment rows; replaced by a new list on every loadPayType call and filled by the
     * add*PayValue methods in the order they run.
     */
    private List<PayViewDetails> payViewDetails;

    /**
     * Login rows; replaced on every loadThired call and appended to by the add*Value methods in
     * the order they run.
     */
    private List<SwitchViewDetails> switchViewDetails;

    /**
     * Holds the row most recently built; each add method overwrites it before appending, so it
     * carries no meaning between calls.
     */
    private SwitchViewDetails viewDetails;
    private PayViewDetails payDetails;

    /**
     * Last failure message, stored by the load callbacks through setErrorMessage.
     */
    private String errorMessage;

    //懒汉式单例
    public static ThiredTools getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ThiredTools.class) {
                if (instance == null)
                    instance = new ThiredTools();
            }
        }
        return instance;
    }

    /**
     * Never returns null: if no load has run yet, an empty list is created and kept, so later
     * appends through the field land in it.
     */
    public List<SwitchViewDetails> getDetails() {
        if (switchViewDetails == null) {
            switchViewDetails = new ArrayList<>();
        }
        return switchViewDetails;
    }

    public void setDetails(List<SwitchViewDetails> details) {
        switchViewDetails = details;
    }

    public void loadThired(final Context mContext) {
        // A fresh list on every call means rows from an earlier load are dropped rather than
        // duplicated when login types are loaded again.
        switchViewDetails = new ArrayList<>();

        CoreService coreService = new CoreService();
        //加载三方插件
        coreService.loadThirdloGinType(new RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                json.split("|");
                //邮箱登录
                if (json.contains("email")) {
                    SdkCommon.SUPPORT_EMIAL = true;
                    addEmailValue();
                }
                //Facebook
                if (json.contains("fc")) {
                    LogUtils.d("load component facebook component: " + PluginManage.loadAuthCompoent("com.ralrotix.facebook.FacebookComponent"));
                    // A plugin-backed option needs both its token in the response and a loadable
                    // component class; when PluginManage returns null, the flag is left as it was
                    // and no row is added.
                    if (PluginManage.loadAuthCompoent("com.ralrotix.facebook.FacebookComponent") != null) {
                        SdkCommon.SUPPORT_FACEBOOK = true;
                        addFacebookValue();
                    }
                }
                //Twitter
                if (json.contains("tw")) {
                    if (PluginManage.loadAuthCompoent("com.ralrotix.twitter.TwitterComponent") != null) {
                        SdkCommon.SUPPORT_TWITTER = true;
                        addTwitterValue();
                    }
                }
                //Google
                if (json.contains("gp")) {
                    if (PluginManage.loadAuthCompoent("com.ralrotix.google.GoogleEmailComponent") != null) {
                        SdkCommon.SUPPORT_GOOGLE = true;
                        addGoogleValue();
                    }

                }
                //Line
                if (json.contains("ln")) {
                    if (PluginManage.loadAuthCompoent("com.ralrotix.line.LineComponent") != null) {
                        SdkCommon.SUPPORT_LINE = true;
                        addLineValue();
                    }
                }
                //QQ
                if (json.contains("qq")) {
                    // QQ, WeChat and Amazon only set their support flags; none of them adds a row
                    // to the login list.
                    if (PluginManage.loadAuthCompoent("com.ralrotix.qq.TencentQQComponent") != null)
                        SdkCommon.SUPPORT_QQ = true;
                }
                //WX
                if (json.contains("wx")) {
                    if (PluginManage.loadAuthCompoent("com.ralrotix.weixin.TencentWXComponent") != null)
                        SdkCommon.SUPPORT_WX = true;
                }

                if (json.contains("amazon")) {
                    if (PluginManage.loadAuthCompoent("com.ralrotix.amazon.login.AmazonAuthComponent") != null)
                        SdkCommon.SUPPORT_AMAZON = true;
                }

                //Google Play Games
                if (json.contains("pgs")) {
                    if (PluginManage.loadAuthCompoent("com.google.pc.GooglePCLoginComponent") != null) {
                        SdkCommon.SUPPORT_GOOGLE_PLAY_GAMES = true;
                        addGooglePlayGamesValue();
                    }
                }

                // Passes the same list object the field already holds, so the field keeps pointing
                // at it.
                setDetails(switchViewDetails); //设置登录方式的数据集合

                // The code-login row is appended after all others, whatever the response holds.
                // Tracing "email|gp" with the Google plugin present gives the order email, gp,
                // code.
                addMeCodeValue();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the login list stays as the empty one created above, and the message
                // is both shown and kept.
                CustomeToast.show((Activity) mContext, "" + msg);
                setErrorMessage(msg);
            }
        });
    }

    /**
     * Never returns null; creates and keeps an empty list if no payment load has run.
     */
    public List<PayViewDetails> getPayDetails() {
        if (payViewDetails == null) {
            payViewDetails = new ArrayList<>();
        }
        return payViewDetails;
    }

    public void setPayDetails(List<PayViewDetails> payViewDetails) {
        this.payViewDetails = payViewDetails;
    }

    public void loadPayType(final Context context) {
        loadPayType(context, null);
    }

    public void loadPayType(final Context mContext, final CallBack<List<PayViewDetails>> listCallBack) {
        // A fresh list per call, so a repeated load starts from no payment rows.
        payViewDetails = new ArrayList<>();
        final CoreService coreService = new CoreService();
        coreService.loadPaytypeService(new CallBack<PayTypeDetails>() {
            @Override
            public void onSuccess(ResponseMod<PayTypeDetails> mod) {
                PayTypeDetails payTypeDetails = mod.data;

                // The raw server result is saved to preferences as JSON under "pay_type_details"
                // before any row is built, even if no component loads.
                SPUtils.getInstance().put("pay_type_details", new Gson().toJson(payTypeDetails));

                // A payment row needs its server flag to equal exactly 1 and its component to
                // load. The checks run in this order, so rows appear as Alibaba, WeChat, Google,
                // Amazon, Huawei, OneStore among those that pass.
                if (payTypeDetails.getZfb_game() == 1 && PluginManage.loadPayComponent("com.ralrotix.alibaba.pay.AliPayComponent") != null) {
                    addAlibabaPayValue();
                }

                if (payTypeDetails.getWx_game() == 1 && PluginManage.loadPayComponent("com.ralrotix.wxchat.pay.WechatPayComponent") != null) {
                    addWxPayValue();
                }

                if (payTypeDetails.getGp_game() == 1 && PluginManage.loadPayComponent("com.ralrotix.google.pay.GooglePayCommon") != null) {
                    addGooglePayValue();
                }

                if (payTypeDetails.getAm_game() == 1 && PluginManage.loadPayComponent("com.ralrotix.amazon.pay.AmazonPayComponent") != null) {
                    addAmazonPayValue();
                }

                if (payTypeDetails.getHw_game() == 1
                        && PluginManage.loadPayComponent("com.ralrotix.huawei.HuaweiPayComponent") != null) {
                    addHuaweiPayValue();
                }

                if (payTypeDetails.getOnestore_game() == 1
                        && PluginManage.loadPayComponent("com.ralrotix.onestore.pay.OneStorePayCommon") != null) {
                    addOneStorePayValue();
                }

                LogUtils.d("pay type size: " + payViewDetails.size());
                setPayDetails(payViewDetails); //设置支付方式的集合
                if (listCallBack != null) {
                    // Code 0 marks success; the caller receives the same list object stored in
                    // payViewDetails.
                    listCallBack.onSuccess(new ResponseMod<>(0, "获取支付方式成功", payViewDetails));

                }
            }

            @Override
            public void onFail(ResponseMod<PayTypeDetails> mod) {
                // Maps the numeric code to a message through ErrorCodeCommponent, shows it and
                // stores it. The optional callback then gets a ResponseMod carrying the failure
                // code and the still-empty list.
                CustomeToast.show((Activity) mContext, "" + ErrorCodeCommponent.getInstance().getErrorWithCode(mod.code));
                setErrorMessage(ErrorCodeCommponent.getInstance().getErrorWithCode(mod.code));
                if (listCallBack != null) {
                    listCallBack.onSuccess(new ResponseMod<>(mod.code, "获取支付方式失败", payViewDetails));
                }
            }
        });
    }

    /**
     * Icon and label are resolved to resource IDs against the SDK's current activity, so that
     * activity must be set before a payment load succeeds. The last argument is the component
     * class name checked above.
     */
    private void addGooglePayValue() {
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_new_google_pay")
                , SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Login_Google"))
                , "com.ralrotix.google.pay.GooglePayCommon");
        payViewDetails.add(payDetails);
    }

    private void addHuaweiPayValue() {
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_new_huawei_pay")
                , SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Login_Huawei"))
                , "com.ralrotix.huawei.HuaweiPayComponent");
        payViewDetails.add(payDetails);
    }


    private void addWxPayValue() {
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_new_ico_80_wx")
                , SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Recharge_WX"))
                , "com.ralrotix.wxchat.pay.WechatPayComponent");
        payViewDetails.add(payDetails);
    }

    private void addAlibabaPayValue() {
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_new_ico_80_zfb")
                , SdkCommon.getInstance().getActivity().getString(ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.string.XG_Recharge_ZFB"))
                , "com.ralrotix.alibaba.pay.AliPayComponent");
        payViewDetails.add(payDetails);
    }

    private void addAmazonPayValue() {
        // Amazon and OneStore take fixed labels instead of string resources; only the icon is
        // resolved.
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_amazon")
                , "Amazon", "com.ralrotix.amazon.pay.AmazonPayComponent");
        payViewDetails.add(payDetails);
    }

    private void addOneStorePayValue() {
        payDetails = new PayViewDetails(
                ResourceUtils.getResourceID(SdkCommon.getInstance().getActivity(), "R.drawable.ykhw_one_store")
                , "OneStore", "com.ralrotix.onestore.pay.OneStorePayCommon");
        payViewDetails.add(payDetails);
    }

    private void addGoogleValue() {
        // Login rows keep resource names as strings rather than resolved IDs. The fourth argument
        // is the same key searched for in the response, and the last is a text colour.
        viewDetails = new SwitchViewDetails("R.string.XG_Login_Google",
                "R.drawable.ykhw_new_google",
                "R.drawable.ykhw_new_btn_google",
                "gp", "#4c4c4c");
        // Sets the grey background and icon used for the option's unbound state.
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_google_grey");
        switchViewDetails.add(viewDetails);
    }

    private void addAmazonValue() {
        viewDetails = new SwitchViewDetails("R.string.XG_Login_Amazon",
                "R.drawable.ykhw_new_google",
                "R.drawable.ykhw_new_btn_google",
                "gp", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_google_grey");
        switchViewDetails.add(viewDetails);
    }

    private void addTwitterValue() {
        viewDetails = new SwitchViewDetails("R.string.XG_Login_Twittwe",
                "R.drawable.ykhw_new_twitter",
                "R.drawable.ykhw_new_btn_google",
                "tw", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_twitter_grey");
        switchViewDetails.add(viewDetails);
    }

    private void addFacebookValue() {
        viewDetails = new SwitchViewDetails("R.string.XG_Login_FaceBook"
                , "R.drawable.ykhw_new_facebook"
                , "R.drawable.ykhw_new_btn_google"
                , "fc", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_facebook_grey");
        switchViewDetails.add(viewDetails);
    }

    private void addLineValue() {
        viewDetails = new SwitchViewDetails("R.string.XG_Login_Line"
                , "R.drawable.ykhw_new_line"
                , "R.drawable.ykhw_new_btn_google"
                , "ln", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_line_grey");
        switchViewDetails.add(viewDetails);
    }

    /**
     * Public and null-guarded, so it can run before any load. Each call appends one more code row,
     * so calling it twice on the same list gives two.
     */
    public void addMeCodeValue() {
        if (switchViewDetails == null) {
            switchViewDetails = new ArrayList<>();
        }
        viewDetails = new SwitchViewDetails("R.string.XG_Login_Code"
                , "R.drawable.ykhw_new_code"
                , "R.drawable.ykhw_new_btn_google"
                , "code", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_email_grey");
        switchViewDetails.add(viewDetails);
    }

    /**
     * Unlike the other rows, the email row uses white text and a different button background.
     */
    private void addEmailValue() {
        //添加集合
        viewDetails = new SwitchViewDetails("R.string.ralrotix_mailboxes", "R.drawable.ralrotix_sdk_email_code"
                , "R.drawable.ykhw_new_btn_facebook"
                , "email", "#ffffff");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_email_grey");
        switchViewDetails.add(viewDetails);
    }

    private void addGooglePlayGamesValue() {
        viewDetails = new SwitchViewDetails("R.string.google_play_games_login"
                , "R.drawable.ykhw_new_google_play_games"
                , "R.drawable.ykhw_new_btn_google"
                , "pgs", "#4c4c4c");
        viewDetails.setUnBindBackgroundView("R.drawable.ykhw_new_btn_ash");
        viewDetails.setUnBindIconView("R.drawable.ykhw_new_google_play_games_gray");
        switchViewDetails.add(viewDetails);
    }

    /**
     * Lazy creation under the same class lock as getInstance, so concurrent first calls share one
     * list.
     */
    public List<String> getBindItems() {
        if (bindItems == null) {
            synchronized (ThiredTools.class) {
                if (bindItems == null)
                    bindItems = new ArrayList<>();
            }
        }
        return bindItems;
    }

    public void setBindItems(List<String> bindItems) {
        this.bindItems = bindItems;
    }

    /**
     * Resolves the failure text from the string resource through ResourceUtils on each call and
     * stores it in errorMessage before returning it.
     */
    public String getErrorMessage(Context mContext) {
        errorMessage = ResourceUtils.getString(mContext, "R.string.XG_GET_Thired_Failed");
        return errorMessage;
    }

    /**
     * Called from the failure paths of both loads with the server or mapped message.
     */
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
}
