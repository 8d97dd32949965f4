/*
 * Gathers process-wide login settings as statics: short string codes naming each login channel,
 * flags saying which channels are enabled along with their app IDs, and fully qualified class
 * names of the auth, share and pay components. The flags and app IDs are static and non-final, so
 * any code can change them at runtime, and every reader, including the SdkCommon subclass, sees
 * the same single value. The codes and class names are final and fixed at compile time.
 */
package com.ralrotix.core.common;

/**
 * login type common class
 */
public class LoginTypeCommon extends LanguageTypeCommon {
    /**
     * Starts false; as a plain static it is one value shared across the process, with no volatile
     * or locking around writes.
     */
    public static boolean IS_LOGIN_FROM_ACTIVITY = false;

    /**
     * Each code is the literal value callers compare against, not derived from the constant name:
     * THIRDLOGIN_FB holds "fc". Codes must stay distinct for a comparison to pick out one channel.
     */
    public static final String THIRDLOGIN_CODE = "code";
    public static final String THIRDLOGIN_PHONE = "phone";
    public static final String THIRDLOGIN_AW = "aw";
    public static final String THIRDLOGIN_TW = "tw";
    public static final String THIRDLOGIN_GP = "gp";
    public static final String THIRDLOGIN_PGS = "pgs";
    public static final String THIRDLOGIN_BD = "bd";
    public static final String THIRDLOGIN_FB = "fc";
    public static final String THIRDLOGIN_LN = "ln";
    public static final String THIRDLOGIN_WB = "wb";
    public static final String THIRDLOGIN_EMAIL = "email";
    public static final String THIRDLOGIN_YK = "yk";
    public static final String THIRDLOGIN_QQ = "qq";
    public static final String THIRDLOGIN_WX = "wx";
    public static final String THIRDLOGIN_ACCOUNT = "account";

    /**
     * Only email starts enabled; every other channel stays off until some code sets its flag, and
     * QQ, WeChat and LINE each also have an app ID field beside the flag to fill in.
     */
    public static boolean SUPPORT_AMAZON = false;
    public static boolean SUPPORT_FACEBOOK = false;
    public static boolean SUPPORT_TWITTER = false;
    public static boolean SUPPORT_EMIAL = true;
    public static boolean SUPPORT_GOOGLE = false;
    public static boolean SUPPORT_GOOGLE_PLAY_GAMES = false;
    public static boolean SUPPORT_QQ = false;
    public static boolean SUPPORT_WX = false;
    public static String WXAPPID = "";
    public static String QQAPPID = "";

    public static boolean SUPPORT_LINE = false;
    public static String LINEAPPID = "";

    /**
     * Components are named here only as strings, which the compiler never checks; moving or
     * renaming one of these classes needs the matching string changed too. googlePCAuthName lives
     * under com.google.pc, outside com.ralrotix.
     */
    public static final String tencentWxAuthName = "com.ralrotix.weixin.TencentWXComponent";
    public static final String tencentQQAuthName = "com.ralrotix.qq.TencentQQComponent";
    public static final String lineAuthName = "com.ralrotix.line.LineComponent";

    public static final String googleAuthName = "com.ralrotix.google.GoogleEmailComponent";
    public static final String googlePCAuthName = "com.google.pc.GooglePCLoginComponent";
    public static final String facebookAuthName = "com.ralrotix.facebook.FacebookComponent";
    public static final String twitterAuthName = "com.ralrotix.twitter.TwitterComponent";
    public static final String amazonAuthName = "com.ralrotix.amazon.login.AmazonAuthComponent";

    public static final String facebookShareName = "com.ralrotix.facebook.FacebookShareComponent";
    public static final String twitterShareName = "com.ralrotix.twitter.TwitterShareComponent";

    public static final String lineShareNames = "com.ralrotix.line.LineShareComponent";

    /**
     * The WeChat pay class lives under com.ralrotix.wxchat, while the WeChat auth class above
     * lives under com.ralrotix.weixin, so the two names are not interchangeable.
     */
    public static final String wxPayClassName = "com.ralrotix.wxchat.pay.WechatPayComponent";

    public static final String amazonPayClassName = "com.ralrotix.amazon.pay.AmazonPayComponent";
    public static final String googlePayClassName = "com.ralrotix.google.pay.GooglePayCommon";
    public static final String googleWithDeveloperLoadClassName = "com.ralrotix.google.pay.GooglePayComponent";

    public static final String alibabaPayClassName = "com.ralrotix.alibaba.pay.AliPayComponent";

    public static final String huaweiPayClassName = "com.ralrotix.huawei.HuaweiPayComponent";

    public static final String oneStorePayClassName = "com.ralrotix.onestore.pay.OneStorePayCommon";
}
