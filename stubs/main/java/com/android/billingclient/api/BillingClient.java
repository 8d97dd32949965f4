// Stand-in for the Play Billing client: a store that takes no payment. A purchase goes through only
// when a test has set it; results arrive on the main looper, as the real client delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static String testPurchaseProductId;
    private static int testPurchaseState;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The client is ready at once, before onBillingSetupFinished runs, and setup always
        // succeeds; the real client is ready only after its service connection is made, and it can
        // report failure.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Only INAPP products added with addTestProduct are found, so SUBS queries come back
            // empty here, while the real client also returns subscription details.
            if (ready && ProductType.INAPP.equals(product.productType) && products.containsKey(product.productId)) {
                found.add(products.get(product.productId));
            }
        }
        BillingResult result = new BillingResult(connectionCode());
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        // With no purchase set for the product, the flow ends as USER_CANCELED without any screen;
        // the real client shows the Play purchase sheet and reports the buyer's choice.
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (findOwned(productId, null) != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (productId.equals(testPurchaseProductId)) {
            testPurchaseProductId = null;
            Purchase purchase = newPurchase(productId, testPurchaseState);
            ownedPurchases.add(purchase);
            purchases = Collections.singletonList(purchase);
            code = BillingResponseCode.OK;
        }
        BillingResult result = new BillingResult(code);
        List<Purchase> updated = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(result, updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = connectionCode();
        if (ready) {
            // Only a paid purchase can be consumed; a pending one is not owned yet.
            Purchase purchase = findOwned(null, params.getPurchaseToken());
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ownedPurchases.remove(purchase);
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        // SUBS queries list nothing here, since no subscription is ever bought in this stub.
        if (ready && ProductType.INAPP.equals(params.productType)) {
            found.addAll(ownedPurchases);
        }
        BillingResult result = new BillingResult(connectionCode());
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    private int connectionCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static Purchase findOwned(String productId, String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId) || purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase newPurchase(String productId, int purchaseState) {
        Random random = new Random();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
        json.put("packageName", context.getPackageName());
        json.put("productId", productId);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", purchaseState == Purchase.PurchaseState.PENDING ? 4 : 0);
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("quantity", 1);
        json.put("acknowledged", false);
        try {
            // No Play signing key here, so the purchase carries no signature.
            return new Purchase(new JSONObject(json).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: lists a one-time product in the store with its formatted price, currency code and description. */
    public static void addTestProduct(String productId, String formattedPrice, String currencyCode, String description) {
        products.put(productId, new ProductDetails(productId, description, formattedPrice, currencyCode));
    }

    /** Test hook: the next purchase flow for productId goes through, leaving an unconsumed purchase in the
     *  given Purchase.PurchaseState (PURCHASED, or PENDING for one that is never paid). */
    public static void setTestPurchase(String productId, int purchaseState) {
        testPurchaseProductId = productId;
        testPurchaseState = purchaseState;
    }

    /** Test hook: the purchases made and not consumed yet. */
    public static List<Purchase> getTestOwnedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    /** Test hook: empties the store, the owned purchases and any purchase set to go through. */
    public static void resetTestState() {
        products.clear();
        ownedPurchases.clear();
        testPurchaseProductId = null;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }
}
