/*
 * Holds one BillingClient behind a singleton that is created on first use. A listener is set first
 * and build then creates and connects the client. Queries, purchases and consumes all go through
 * that client and report to the same listener, with each failure tagged by the step it belongs to.
 * Finished purchases come back through purchasesUpdatedListener, which asks the listener whether
 * to consume each one and consumes it when told to.
 */
package com.ralrotix.google.pay.tools;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Play Billing client for the in-app products: connects, queries the products, runs a
 * purchase, lists and consumes the unconsumed purchases. Results go to the listener on the main
 * thread, after the call that started them has returned.
 */
public class GoogleBillingUtil {
    /**
     * Shorthand for the success code that every callback compares against.
     */
    private static final int OK = BillingClient.BillingResponseCode.OK;
    private static GoogleBillingUtil instance;
    /**
     * Static, so the list set by setSkus serves any query until it is replaced.
     */
    private static List<String> inAppSkus = new ArrayList<>();

    private BillingClient billingClient;
    /**
     * Only one listener is held, and a later addOnGoogleBillingListener replaces it; every
     * callback here calls it without a null check, so it must be set before any call that reports.
     */
    private OnGoogleBillingListener listener;

    /**
     * The step a failure belongs to.
     */
    public enum GoogleBillingListenerTag {
        QUERY, PURCHASE, SETUP, COMSUME
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingUtil.class) {
                if (instance == null) {
                    instance = new GoogleBillingUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The products queryInventoryInApp asks for; only in-app products are sold.
     */
    public static void setSkus(List<String> inAppIds, List<String> subsIds) {
        // A null list becomes an empty one, so queries are never built from null.
        inAppSkus = inAppIds == null ? new ArrayList<String>() : inAppIds;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        this.listener = listener;
        // Returns this so that build can be chained after it.
        return this;
    }

    /**
     * Creates the client and connects it. With no activity yet (context null) the application is
     * used.
     */
    public GoogleBillingUtil build(Context context) {
        // The client is created once and reused; later build calls only connect it again.
        if (billingClient == null) {
            // The application context is used in both cases, so the client never holds an
            // activity.
            Context appContext = context == null ? RalroTixApi.getInstance().getApplication() : context.getApplicationContext();
            billingClient = BillingClient.newBuilder(appContext).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == OK) {
                    listener.onSetupSuccess(true);
                } else {
                    listener.onFail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported as a SETUP error; nothing here reconnects, so a
                // later build call is what restores it.
                listener.onError(GoogleBillingListenerTag.SETUP, false);
            }
        });
        return this;
    }

    public void queryInventoryInApp(Activity activity) {
        queryProducts(inAppSkus, (billingResult, list) -> {
            if (billingResult.getResponseCode() == OK) {
                // The product details list goes to the listener tagged as INAPP.
                listener.onQuerySuccess(BillingClient.ProductType.INAPP, list, true);
            } else {
                listener.onFail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), false);
            }
        });
    }

    /**
     * Looks the product up in the store, then opens the store's purchase screen. The purchase
     * comes back through onPurchaseSuccess, a cancel or fault through onFail(PURCHASE, ...).
     */
    public void purchaseInApp(final Activity activity, String productId) {
        queryProducts(Collections.singletonList(productId), (billingResult, list) -> {
            int code = billingResult.getResponseCode();
            // An OK from the store with no matching product is reported as ITEM_UNAVAILABLE, so an
            // unknown product id still ends in onFail.
            if (code == OK && list.isEmpty()) {
                code = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            }
            if (code == OK) {
                BillingFlowParams.ProductDetailsParams product = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(list.get(0)).build();
                // This result only tells whether the purchase screen opened; the outcome of the
                // purchase arrives later in purchasesUpdatedListener.
                code = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(product)).build()).getResponseCode();
            }
            // One onFail covers a failed query, a missing product and a screen that did not open.
            if (code != OK) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, code, false);
            }
        });
    }

    public void consumeAsync(Activity activity, String purchaseToken) {
        // The token handed back by the library is the one onConsumeSuccess receives.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, token) -> {
            if (billingResult.getResponseCode() == OK) {
                listener.onConsumeSuccess(token, false);
            } else {
                listener.onFail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode(), false);
            }
        });
    }

    /**
     * The unconsumed purchases that are paid. A pending one is left out until it is paid, since
     * it can be neither delivered nor consumed yet.
     */
    public void queryPurchasesInApp(Activity activity, final CallBack<List<Purchase>> callBack) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != OK) {
                // The Billing response code serves as the error code, with an empty message.
                callBack.onFail(new ResponseMod<List<Purchase>>(billingResult.getResponseCode(), "", null));
                return;
            }
            List<Purchase> paid = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    paid.add(purchase);
                }
            }
            // Code 0 with the paid purchases; the list may be empty.
            callBack.onSuccess(new ResponseMod<List<Purchase>>(0, "", paid));
        });
    }

    /**
     * All ids are requested as in-app products in one query.
     */
    private void queryProducts(List<String> productIds, ProductDetailsResponseListener responseListener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), responseListener);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        // A user cancel, an error or an OK without purchases all become onFail(PURCHASE) with the
        // response code.
        if (billingResult.getResponseCode() != OK || purchases == null) {
            LogUtils.d("google purchase result: " + billingResult.getResponseCode());
            listener.onFail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), false);
            return;
        }
        for (Purchase purchase : purchases) {
            // The listener's return value decides consumption: true consumes the purchase at once,
            // and false leaves it for queryPurchasesInApp to find later.
            if (listener.onPurchaseSuccess(purchase, false)) {
                // The result of the consume is reported through onConsumeSuccess or
                // onFail(COMSUME).
                consumeAsync(null, purchase.getPurchaseToken());
            }
        }
    };
}
