/*
 * Base class for GoogleBillingUtil's callbacks. Every method has an empty default, so a caller
 * subclasses it and overrides only the results it needs. The isInAppReadied and isSub flags come
 * with each result, so one listener can tell in-app products from subscriptions.
 */
package com.ralrotix.google.pay.tools;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Results of GoogleBillingUtil; every step does nothing unless overridden.
 */
public class OnGoogleBillingListener {

    /**
     * The billing client is connected.
     */
    public void onSetupSuccess(boolean isInAppReadied) {
    }

    /**
     * The store's details of the products set with GoogleBillingUtil.setSkus.
     */
    public void onQuerySuccess(String skuType, List<ProductDetails> list, boolean isInAppReadied) {
    }

    /**
     * A purchase finished; true lets GoogleBillingUtil consume it at once.
     */
    public boolean onPurchaseSuccess(Purchase purchase, boolean isSub) {
        // This default means every successful purchase is consumed unless a subclass returns
        // false.
        return true;
    }

    /**
     * Called with the token of the purchase once it has been consumed; like the others, it does
     * nothing by default.
     */
    public void onConsumeSuccess(String purchaseToken, boolean isSub) {
    }

    /**
     * The billing service was lost during the step named by tag.
     */
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isInAppReadied) {
    }

    /**
     * The step named by tag failed with a billing response code.
     */
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSub) {
    }
}
