/*
 * Builds and holds the full request addresses the SDK uses for its server calls. initUrlInfo reads
 * the base address from SdkConfig and passes control to initSDKChannelUrl, which fills the
 * endpoint fields by joining the base, a fixed route and a language suffix; the getters then just
 * return those fields. Because the fields are shared instance state, most getters return null or
 * an empty string until initialisation has run. A change to the base through setIpAddress only
 * reaches the derived addresses once initSDKChannelUrl runs again. A few values, such as the
 * merchant key and the cookie, are stored through setters rather than derived.
 */
package com.ralrotix.core.common;

import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.utils.LogUtils;

/**
 * State is per instance: addresses built on one instance are not visible on another, so callers
 * must read from the same instance that ran initUrlInfo.
 */
public class SdkUrlCommon extends PermissonCommon {

    private final static String TAG = "YKHWConstant";
    /**
     * Base that every route is appended to by plain concatenation, so it must already end with the
     * separator the routes expect; the Google Pay callback is derived by cutting sdk.php/ out of
     * it.
     */
    private String ipAddress; //基本请求地址
    /**
     * Suffix appended to almost every route. It is assigned only inside initSDKChannelUrl, always
     * to the same constant, so it does not follow the language chosen through LanguageUtils.
     */
    private String languageType; //请求的语言

    /**
     * Fields initialised to an empty string make their getters return "" before initSDKChannelUrl
     * runs; fields declared without an initialiser return null instead.
     */
    private String errorMessageUrl = "";
    private String platformUserLoginUrl = "";  // 平台登录接口

    private String platformUserAutoLoginUrl = "";//平台自动登录
    private String platformUserRegisterUrl = "";// 平台注册接口

    private String loginWithEmailUrl = "";// 邮箱登录

    private String platformUserPhoneRegisterUrl = "";// 平台手机注册接口

    private String platformUserMailRegisterUrl = "";// 邮箱注册接口
    private String goodsOrderInfoUrl = "";// 平台订单信息获取接口
    private String zfbVerificationOrderUrl = "";// 支付宝验签
    private String ptbPayOrderUrl = "";//平台币支付接口
    private String payResultVerificationUrl = "";// 支付结果请求地址
    private String noticeGamePaySuccess = "";//通知游戏支付真实结果
    private String noticeAddPTBUrl = "";// 通知游戏增加平台币
    private String addPTBRecordURL = "";// 添加平台币充值记录URL
    private String commonProblem = "";//常见问题url
    private String problemFeedback = "";//问题反馈接口url
    private String queryUserPTBUrl = "";// 查询用户平台币数量

    private String wftOrderInfoUrl = "";// 威富通订单信息获取接口
    private String wxPayUrl = "";// 威富通微信支付接口

    private String gameRecodeUrl = "";//游戏消费记录
    private String gameRecodeUrl_b = "";//绑定币消费记录
    private String showPayTypeUrl = "";// 显示支付方式接口
    private String put_appidUrl = "";//微信appid url
    private String get_code = "";//请求验证码
    private String uploadRoleUrl = "";
    private String initFloatingUrl = "";
    private String addSmallAccount = "";
    private String smallAccountLogin = "";
    private String checkGameUp = "";
    private String zfbWapPay = "";
    private String bindList = "";
    private String userFeedback = "";
    private String userUnBindThirdAccount = "";
    private String payGooglePay = "";
    private String googlePayCall = "";



    // 游戏礼包列表
    private String gamePacksList;
    private String user_voucher_num = "";
    private String voucher_order = "";
    private String voucher_spend = "";

    private String switch_account_login ="";

    private String multiple_login_verify = "";

    /**
     * Despite its name, it is filled with the oauth_login_create route.
     */
    private String google_pc_login = "";

    // 用户信息请求地址
    private String userInfoUrl;
    // 手机验证接口
    private String verifyPhoneCodeUrl;
    // 邮箱验证接口
    private String verifyMailCodeUrl;
    // 修改用户信息接口
    private String updateUserInfoUrl;
    // 验证手机验证码
    private String checkPhoneCode;
    // 验证邮箱验证码
    private String checkMailCode;
    // 找回密码
    private String forgmentPasswordUrl;
    // 获取游戏礼包激活码
    private String packsCodeUrl;

    //商户号
    private String MCHKEY;

    // 汇付宝订单信息获取接口
    private String hfbOrderInfoUrl;
    //金付通支付接口
    private String jftOrderInfoUrl;
    // 解绑手机
    private String userUnBindPhoneUrl;
    // 微信登录
    private String userWxLoginUrl;
    /**
     * 邮箱绑定需要验证码接口
     */
    public String emailGetCodeUrl;
    /**
     * 邮箱解绑
     */
    private String emailUnbindUrl;

    /**
     * 获取折扣接口
     */
    private String userDiscountUrl;

    /**
     * 修改游戏昵称接口
     */
    private String changeLevelNameUrl;

    /**
     * 获取第三方登陆开关接口
     */
    private String thirdLoginTypeUrl;
    /**
     * 第三方登录参数接口
     */
    private String thirdloginUrl;
    /**
     * Paired with thirdloginUrl: that route fetches the third-party login parameters, and this
     * one, oauth_login, performs the login itself. Both are built in initSDKChannelUrl.
     */
    private String thirdloginrequest;
    /**
     * 实名认证接口
     */
    private String certificate;
    /**
     * 防沉迷接口
     */
    private String antiAddictionUrl;
    //获取停机公告
    private String offlineAnnouceUrl;
    /**
     * Public and not derived from the base address; getWxShopId returns whatever was assigned, or
     * null by default.
     */
    public String wxShopId;
    // 威富通支付wap
    private String wftWapPayUrl;
    private String wxPayResultUrl;
    /**
     * 游戏客服QQ接口
     */
    private String getServiceUrl;

    /**
     * Unlike the endpoint fields, it does not use ipAddress. It is rebuilt from the current
     * agreement language and area each time initSDKChannelUrl runs.
     */
    private String UserAgreementUrl;
    private String downloadLogoUrl;

    /**
     * The three code-login routes are built in initSDKChannelUrl but also have setters. A value
     * set through a setter is overwritten the next time initialisation runs, so it only sticks if
     * set afterwards.
     */
    private String codeGenUrl;
    private String codeGetUrl;
    private String codeLoginUrl;


    /**
     * 华为支付
     */
    private String huaweiNotify;
    private String huaweiPayConfirm;
    private String huaweiPay="";

    /**
     * Held for other code through getCookie and setCookie; this class neither builds it nor reads
     * it, and initialisation leaves it untouched.
     */
    private String cookie;
    private String jwtTokenUrl = "";
    //注销账号
    private String deleteAccount = "";
    //撤销注销账号
    private String cancelDeleteAccount = "";

    //create one store order service
    private String create_one_store_order_service ="";
    //confirm one store order service
    private String confirm_one_store_order_service ="";

    /**
     * Returns null until initSDKChannelUrl has run, whereas getHuaweiPay returns an empty string
     * in that state because of its initialiser.
     */
    public String getHuaweiNotify() {
        return huaweiNotify;
    }

    public String getHuaweiPayConfirm() {
        return huaweiPayConfirm;
    }

    public String getHuaweiPay() {
        return huaweiPay;
    }

    public String getGooglePayCall(){return googlePayCall;}
    /**
     * The name differs from the field: it returns emailUnbindUrl, which is built from the
     * user_email_unbind route.
     */
    public String getUnBindEmail() {
        return emailUnbindUrl;
    }

    public String getPayGooglePay() {
        return payGooglePay;
    }

    public String getUserUnBindThirdAccount() {
        return userUnBindThirdAccount;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public String getBindList() {
        return bindList;
    }

    public String getLoginWithEmailUrl() {
        return loginWithEmailUrl;
    }

    public String getZfbWapPay() {
        return zfbWapPay;
    }

    public String getCertificate() {
        return certificate;
    }

    /**
     * Entry point to call before relying on any getter. It takes the base from SdkConfig,
     * replacing anything stored through setIpAddress, then rebuilds every derived address. Calling
     * it again rebuilds them from the current SdkConfig base and agreement language.
     */
    public void initUrlInfo() {
        ipAddress = SdkConfig.getSdkUrl();
        initSDKChannelUrl();
    }

    /**
     * Stores the merchant key exactly as given, with no check; getMCHKEY turns it into text on the
     * way out.
     */
    public void setMCHKEY(String MCHKEY) {
        this.MCHKEY = MCHKEY;
    }

    /**
     * Can be called on its own after setIpAddress to rebuild the routes from the new base without
     * rereading SdkConfig. Each address is base plus route plus suffix: with base B/sdk.php/, the
     * login field becomes B/sdk.php/User/user_login/lang/1. With a null base, concatenation
     * produces addresses that start with the text null, and the replace call for the Google Pay
     * callback throws NullPointerException.
     */
    public void initSDKChannelUrl() {
        languageType = "/lang/1";
        LogUtils.d("base url:", ipAddress);
        // The only endpoint built here without the language suffix.
        errorMessageUrl = ipAddress + "base/getAllLangConfig";
        // Route casing differs between entries (User/ versus user/, Pay/ versus pay/), and each
        // path is sent exactly as written here.
        platformUserLoginUrl = ipAddress + "User/user_login" + languageType;
        platformUserAutoLoginUrl = ipAddress + "User/auto_login" + languageType;
        platformUserRegisterUrl = ipAddress + "User/user_register" + languageType;
        platformUserPhoneRegisterUrl = ipAddress + "User/user_phone_register" + languageType;
        platformUserMailRegisterUrl = ipAddress + "User/user_email_register" + languageType;
        zfbVerificationOrderUrl = ipAddress + "Pay/alipay_pay" + languageType;
        ptbPayOrderUrl = ipAddress + "Pay/platform_coin_pay" + languageType;
        queryUserPTBUrl = ipAddress + "User/user_platform_coin" + languageType;
        gamePacksList = ipAddress + "GameGift/gift_list" + languageType;

        packsCodeUrl = ipAddress + "GameGift/receive_gift" + languageType;
        userInfoUrl = ipAddress + "User/user_info" + languageType;
        verifyPhoneCodeUrl = ipAddress + "User/send_sms" + languageType;
        verifyMailCodeUrl = ipAddress + "user/send_email" + languageType;
        updateUserInfoUrl = ipAddress + "User/user_update_data" + languageType;
        checkPhoneCode = ipAddress + "User/verify_sms" + languageType;
        checkMailCode = ipAddress + "User/verify_email" + languageType;
        forgmentPasswordUrl = ipAddress + "User/forget_password" + languageType;
        hfbOrderInfoUrl = ipAddress + "pay/heepay_pay" + languageType;
        jftOrderInfoUrl = ipAddress + "pay/jft_pay" + languageType;
        addPTBRecordURL = ipAddress + "User/user_deposit_record" + languageType;
        userUnBindPhoneUrl = ipAddress + "User/user_phone_unbind" + languageType;

        wftOrderInfoUrl = ipAddress + "Pay/outher_pay" + languageType;
        wxPayUrl = ipAddress + "pay/wx_pay" + languageType;

        payResultVerificationUrl = ipAddress + "Pay/pay_validation" + languageType;
        noticeGamePaySuccess = ipAddress + "GameNotify/game_pay_notify" + languageType;
        gameRecodeUrl = ipAddress + "Spend/spend_recond_list" + languageType;
        gameRecodeUrl_b = ipAddress + "Spend/bind_spend_recond_list" + languageType;
        commonProblem = ipAddress + "user/get_problem" + languageType;
        problemFeedback = ipAddress + "user/get_question" + languageType;
        showPayTypeUrl = ipAddress + "user/get_pay_server" + languageType;
        get_code = ipAddress + "user/get_code" + languageType;
        userWxLoginUrl = ipAddress + "user/wx_login" + languageType;
        put_appidUrl = ipAddress + "user/put_appid" + languageType;
        thirdloginUrl = ipAddress + "user/oauth_param" + languageType;
        thirdloginrequest = ipAddress + "user/oauth_login" + languageType;
        userDiscountUrl = ipAddress + "user/get_user_discount" + languageType;
        thirdLoginTypeUrl = ipAddress + "User/thirdparty" + languageType;
        emailGetCodeUrl = ipAddress + "User/user_email_bind" + languageType;
        emailUnbindUrl = ipAddress + "User/user_email_unbind" + languageType;
        changeLevelNameUrl = ipAddress + "user/update_user_play" + languageType;
        certificate = ipAddress + "user/idcard_change" + languageType;
        antiAddictionUrl = ipAddress + "user/return_age" + languageType;
        offlineAnnouceUrl = ipAddress + "user/get_down_time" + languageType;
        wftWapPayUrl = ipAddress + "WapPay/weixin_pay" + languageType;
        uploadRoleUrl = ipAddress + "User/save_user_play_info" + languageType;
        wxPayResultUrl = ipAddress + "WapPay/get_orderno_restart" + languageType;
        getServiceUrl = ipAddress + "Game/get_game_ccustom_service_qq" + languageType;
        // A web page, not an endpoint: the user agreement the member centre opens by default
        // (ShowUserInfoFragment).
        UserAgreementUrl = "http://www.sdk-portal.example/" + LanguageUtils.getAgreementLanguage() + "/agreement?areaCode=" + LanguageUtils.getArea().toLowerCase() + "&type=user";
        initFloatingUrl = ipAddress + "game/get_suspend" + languageType;
        addSmallAccount = ipAddress + "user/add_small" + languageType;
        smallAccountLogin = ipAddress + "user/get_enter_game_info" + languageType;
        checkGameUp = ipAddress + "user/force_update" + languageType;
        zfbWapPay = ipAddress + "WapPay/alipay_pay" + languageType;
        bindList=ipAddress+"user/bind_third_list"+languageType;
        userFeedback=ipAddress+"user/post_message"+languageType;
        userUnBindThirdAccount=ipAddress+"user/unbind_third_login"+languageType;
        // The pay request goes to the sdk.php base like the other routes, but its callback below
        // is derived by removing every sdk.php/ from the base. With base B/sdk.php/, the callback
        // becomes B/callback.php/Notify2/google_pay_callback/lang/1. A base that does not contain
        // sdk.php/ is used unchanged.
        payGooglePay = ipAddress + "pay/google_pay" + languageType;

        // 回调地址位于 callback.php 下而非 sdk.php 下
        googlePayCall = ipAddress.replace("sdk.php/","")+ "callback.php/Notify2/google_pay_callback" +languageType;

        codeGenUrl = ipAddress + "user/code_gen" + languageType;
        codeGetUrl = ipAddress + "user/code_get" + languageType;
        codeLoginUrl = ipAddress + "user/code_login" + languageType;
        loginWithEmailUrl = ipAddress + "user/user_email_login" + languageType;
        // The three Huawei routes are filled here with the rest; until then huaweiPay holds an
        // empty string and the other two hold null.
        huaweiPay = ipAddress + "huawei/pay" + languageType;
        huaweiNotify = ipAddress + "huawei/notify" + languageType;
        huaweiPayConfirm = ipAddress + "huawei/confirm" + languageType;
        jwtTokenUrl = ipAddress + "user/get_platform_user" + languageType;
        deleteAccount = ipAddress + "user/delete_pb_user" + languageType;
        cancelDeleteAccount = ipAddress + "user/cancel_delete_pb_user" + languageType;
        // The voucher routes sit under a separate gs_sdk/ path instead of user/ or pay/.
        user_voucher_num = ipAddress + "gs_sdk/get_user_voucher_num" + languageType;
        voucher_order = ipAddress + "gs_sdk/voucher_spend" + languageType;
        voucher_spend = ipAddress + "gs_sdk/voucher_spend_callback" + languageType;
        switch_account_login = ipAddress + "user/switch_account_login"+languageType;

        multiple_login_verify = ipAddress + "login_notify/multiple_login_verify"+languageType;

        google_pc_login = ipAddress + "user/oauth_login_create"+languageType;
        // These One Store order routes are the last fields set, so every derived address is in
        // place once this method returns.
        create_one_store_order_service = ipAddress + "onestore/pay" + languageType;
        confirm_one_store_order_service = ipAddress + "onestore/notify" + languageType;

    }

    public String getGamePacksList() {
        return gamePacksList;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public String getAntiAddictionUrl() {
        return antiAddictionUrl;
    }

    public String getVerifyPhoneCodeUrl() {
        return verifyPhoneCodeUrl;
    }

    public String getVerifyMailCodeUrl() {
        return verifyMailCodeUrl;
    }

    public String getUpdateUserInfoUrl() {
        return updateUserInfoUrl;
    }

    public String getForgmentPasswordUrl() {
        return forgmentPasswordUrl;
    }

    public String getNoticeAddPTBUrl() {
        return noticeAddPTBUrl;
    }

    public String getAddPTBRecordURL() {
        return addPTBRecordURL;
    }

    public String getMCHKEY() {
        // Concatenating with an empty string means the result is never null: an unset key comes
        // back as the four-letter text null, not as a null reference.
        return "" + MCHKEY;
    }

    public String getQueryUserPTBUrl() {
        return queryUserPTBUrl;
    }

    public String getPlatformUserLoginUrl() {
        return platformUserLoginUrl;
    }

    public String getPlatformUserAutoLoginUrl() {
        return platformUserAutoLoginUrl;
    }

    public String getPlatformUserRegisterUrl() {
        return platformUserRegisterUrl;
    }

    public String getZfbVerificationOrderUrl() {
        return zfbVerificationOrderUrl;
    }

    public String getPtbPayOrderUrl() {
        return ptbPayOrderUrl;
    }

    public String getCommonProblem() {
        return commonProblem;
    }

    public String getPayResultVerificationUrl() {
        return payResultVerificationUrl;
    }

    public String getNoticeGamePaySuccess() {
        return noticeGamePaySuccess;
    }

    public String getWxShopId() {
        return wxShopId;
    }

    public String getPlatformUserPhoneRegisterUrl() {
        return platformUserPhoneRegisterUrl;
    }

    public String getplatformUserMailRegisterUrl() {
        return platformUserMailRegisterUrl;
    }

    public String getWftOrderInfoUrl() {
        return wftOrderInfoUrl;
    }

    public String getWxPayUrl() {
        return wxPayUrl;
    }

    public String getPacksCodeUrl() {
        return packsCodeUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Only stores the base; the derived addresses keep their old values until initSDKChannelUrl
     * runs, and a later initUrlInfo call replaces this value with the SdkConfig base.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserUnBindPhoneUrl() {
        return userUnBindPhoneUrl;
    }

    public String getGameRecodeUrl() {
        return gameRecodeUrl;
    }

    public String getUserDiscountUrl() {
        return userDiscountUrl;
    }

    public String getJftOrderInfoUrl() {
        return jftOrderInfoUrl;
    }

    public String getProblemFeedback() {
        return problemFeedback;
    }

    public String getShowPayTypeUrl() {
        return showPayTypeUrl;
    }

    public String getHfbOrderInfoUrl() {
        return hfbOrderInfoUrl;
    }

    public String getThirdloginUrl() {
        return thirdloginUrl;
    }

    public String getThirdloginrequest() {
        return thirdloginrequest;
    }

    public String getThirdLoginTypeUrl() {
        return thirdLoginTypeUrl;
    }

    /**
     * Reflects the agreement language and area at the last initialisation, not the current ones,
     * until initSDKChannelUrl runs again.
     */
    public String getUserAgreementUrl() {
        return UserAgreementUrl;
    }

    public String getEmailGetCodeUrl() {
        return emailGetCodeUrl;
    }

    /**
     * 获取游戏下载头像url
     */
    public String getDownloadLogoUrl() {
        return downloadLogoUrl;
    }

    /**
     * 威富通WAP支付
     *
     * */
    public String getWftWapPayUrl(){
       return wftWapPayUrl;
    }

    public String getCheckPhoneCode() {
        return checkPhoneCode;
    }

    public String getCheckMailCode() {
        return checkMailCode;
    }


    public String getUploadRoleUrl() {
        return uploadRoleUrl;
    }

    public String getWxPayResultUrl() {
        return wxPayResultUrl;
    }

    public String getGetServiceUrl(){
        return getServiceUrl;
    }

    public String getInitFloatingUrl() {
        return initFloatingUrl;
    }

    public String getAddSmallAccount() {
        return addSmallAccount;
    }

    public String getSmallAccountLoginURL() {
        return smallAccountLogin;
    }

    public String getCheckGameUp() {
        return checkGameUp;
    }

    public String getCodeGenUrl() {
        return codeGenUrl;
    }

    /**
     * Overwritten by initSDKChannelUrl, so a custom code-generation address must be set after
     * initialisation to take effect.
     */
    public void setCodeGenUrl(String codeGenUrl) {
        this.codeGenUrl = codeGenUrl;
    }


    public String getCodeGetUrl() {
        return codeGetUrl;
    }

    /**
     * Same rule as setCodeGenUrl: initialisation resets this to the user/code_get route.
     */
    public void setCodeGetUrl(String codeGetUrl) {
        this.codeGetUrl = codeGetUrl;
    }


    public String getCodeLoginUrl() {
        return codeLoginUrl;
    }

    /**
     * Same rule as setCodeGenUrl: initialisation resets this to the user/code_login route.
     */
    public void setCodeLoginUrl(String codeLoginUrl) {
        this.codeLoginUrl = codeLoginUrl;
    }


    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * This address carries no language suffix, unlike every other endpoint built from the base.
     */
    public String getErrorMessageUrl() {
        return errorMessageUrl;
    }

    public String getJwtTokenUrl() {
        return jwtTokenUrl;
    }

    public String getDeleteAccount() {
        return deleteAccount;
    }
    public String getCancelDeleteAccount(){
        return cancelDeleteAccount;
    }

    public String getUser_voucher_num(){return user_voucher_num;}
    /**
     * getVoucher_order returns the voucher_spend route, and getVoucher_spend returns the
     * voucher_spend_callback route, so choose the getter by the route it returns, not by its name.
     */
    public String getVoucher_order(){return voucher_order;}
    public String getVoucher_spend(){return voucher_spend;}
    /**
     * Returns the switch_account_login route, built from the base with the language suffix like
     * the other user/ routes.
     */
    public String get_switch_account_login(){return switch_account_login;}
    /**
     * The only route under the login_notify/ path.
     */
    public String getMultiple_login_verify(){return multiple_login_verify;}
    public String getGoogle_pc_login(){return google_pc_login;}
    public String getCreate_one_store_order_service() {
        return create_one_store_order_service;
    }
    public String getConfirm_one_store_order_service(){
        return confirm_one_store_order_service;
    }
}
