/*
 * Integer constants grouped by hundreds: 9001-9005 for failed requests and user cancels of SDK
 * flows, 91xx for Google sign-in and 92xx for Google Play billing. As compile-time constants their
 * values are copied into the classes that use them, so a change needs those rebuilt; keeping every
 * value distinct is what lets a single number identify the error.
 */
package com.ralrotix.core.common;

/**
 * Error codes the SDK reports to the game. They differ from each other, from SdkCommon's
 * DEFAULT_SUCCESS / DEFAULT_CANCEL / DEFAULT_FAILED (0 / 8006 / 8007) and from the literal codes
 * used elsewhere (84, 149, 404, 10404-10407, 100404).
 */
public class ErrorTypeCommon {
    /** A request failed on the way or came back unreadable. */
    public static final int ERROR_CODE_NET_REQUEST = 9001;
    /**
     * Each cancel code marks a different flow the user left: switching account, binding, paying
     * and email authentication.
     */
    public static final int ERROR_CODE_SWITCH_CANCEL = 9002;
    public static final int ERROR_CODE_BIND_CANCEL = 9003;
    public static final int ERROR_CODE_PAY_CANCEL = 9004;
    public static final int ERROR_CODE_EMAIL_AUTH_CANCEL = 9005;

    /** Google sign-in. */
    public static final int ERROR_CODE_GOOGLE_AUTH_ERROR = 9100;
    /**
     * 9101 onward name particular sign-in failures; 9100 is the general one.
     */
    public static final int ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE = 9101;
    public static final int ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE = 9102;
    public static final int ERROR_CODE_GOOGLE_AUTH_RESIGNIN = 9103;
    public static final int ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE = 9104;
    public static final int ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED = 9105;
    public static final int ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR = 9106;
    public static final int ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR = 9107;
    public static final int ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR = 9108;
    public static final int ERROR_CODE_GOOGLE_AUTH_INTERRUPTED = 9109;
    public static final int ERROR_CODE_GOOGLE_AUTH_TIMEOUT = 9110;
    public static final int ERROR_CODE_GOOGLE_AUTH_CACEL = 9111;
    public static final int ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED = 9112;
    public static final int ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT = 9113;

    /** Google Play billing. */
    public static final int ERROR_CODE_GOOGLE_PAY_ERROR = 9200;
    /**
     * Billing follows the same pattern: 9200 is general and 9201-9210 name particular results, the
     * user cancel 9204 being distinct from the SDK's own pay cancel 9004.
     */
    public static final int ERROR_CODE_GOOGLE_PAY_SERVICE_TIMEOUT = 9201;
    public static final int ERROR_CODE_GOOGLE_PAY_FEATURE_NOT_SUPPORTED = 9202;
    public static final int ERROR_CODE_GOOGLE_PAY_SERVICE_DISCONNECTED = 9203;
    public static final int ERROR_CODE_GOOGLE_PAY_USER_CANCELED = 9204;
    public static final int ERROR_CODE_GOOGLE_PAY_SERVICE_UNAVAILABLE = 9205;
    public static final int ERROR_CODE_GOOGLE_PAY_BILLING_UNAVAILABLE = 9206;
    public static final int ERROR_CODE_GOOGLE_PAY_ITEM_UNAVAILABLE = 9207;
    public static final int ERROR_CODE_GOOGLE_PAY_DEVELOPER_ERROR = 9208;
    public static final int ERROR_CODE_GOOGLE_PAY_ITEM_ALREADY_OWNED = 9209;
    public static final int ERROR_CODE_GOOGLE_PAY_ITEM_NOT_OWNED = 9210;
}
