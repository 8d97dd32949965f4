/*
 * A plain holder whose public fields stay null until something sets them.
 */
package com.ralrotix.core.plugins.core;

/**
 * extendInfo of SdkSkuDetails when the game sends it as JSON: the currency and its own order id.
 */
public class PayINfo {
    public String currency;
    public String orderId;
}
