/*
 * Drives the Google Play purchase path through CoreComponent.pay against the test billing client
 * and server. Before each test the store is emptied and lists a 100-gem product at US$1.99, the
 * sku describes that product, and a guest logs in. Each test chooses whether the flow goes through
 * by calling BillingClient.setTestPurchase; without that call the flow ends as a cancel. The tests
 * check the order request, the confirmation, the consumption, and that a purchase left over from
 * an earlier flow is delivered on a later pay.
 */
package com.ralrotix.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.activity.PayActivity;
import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class GooglePayTest extends ScreenTestCase {
    private static final String GEMS = "gems_100";
    /**
     * Path of the confirmation request sent once a purchase is delivered; the tests look for the
     * product id and payload in its body.
     */
    private static final String CONFIRM = "callback.php/Notify2/google_pay_callback";
    private final SdkSkuDetails sku = new SdkSkuDetails();
    private final Recorder<Object> result = new Recorder<>();

    @Before
    public void openStoreAndLogIn() {
        // The billing store is static and outlives each test, so it is emptied before a product is
        // listed.
        BillingClient.resetTestState();
        BillingClient.addTestProduct(GEMS, "US$1.99", "USD", "A pouch of 100 gems");
        sku.setSkuId(GEMS);
        sku.setSkuName("100 gems");
        sku.setSkuDesc("100 gems");
        // 199 pairs with the store's US$1.99; the order request must carry it as the string "199".
        sku.setPrice(199);
        sku.setExtendInfo("role-7");
        loginGuest();
    }

    @Test
    public void paidPurchaseIsConfirmedWithTheServerAndConsumed() {
        BillingClient.setTestPurchase(GEMS, Purchase.PurchaseState.PURCHASED);
        CoreComponent.getInstance().pay(game, sku, result);

        assertEquals(200, ((DefaultDetails) result.awaitSuccess().data).status);
        assertTrue(server.lastRequest("pay/google_pay").contains("\"price\":\"199\""));
        assertTrue(server.lastRequest(CONFIRM).contains(GEMS));
        // The purchase is consumed asynchronously, so poll until no owned purchase is left.
        await(() -> BillingClient.getTestOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidPayFailsAndAPurchaseFinishedLaterIsDeliveredOnTheNextPay() {
        CoreComponent.getInstance().pay(game, sku, result);
        // No purchase was set, so the billing flow ends as USER_CANCELED, which pay must report
        // with this error code.
        assertEquals(ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_USER_CANCELED, result.awaitFailure().code);
        assertNull(server.lastRequest(CONFIRM));

        // Leaves an owned, unconsumed GEMS purchase that the game's own billing listener never
        // heard of.
        purchaseInStore(GEMS);
        Recorder<Object> next = new Recorder<>();
        CoreComponent.getInstance().pay(game, sku, next);
        // The new pay is refused while the earlier purchase is delivered and consumed.
        assertEquals(8007, next.awaitFailure().code);
        await(() -> BillingClient.getTestOwnedPurchases().isEmpty());
        assertTrue(server.lastRequest(CONFIRM).contains(GEMS));
    }

    @Test
    public void confirmationNamesTheOrderCreatedForThePurchase() {
        BillingClient.setTestPurchase(GEMS, Purchase.PurchaseState.PURCHASED);
        CoreComponent.getInstance().pay(game, sku, result);
        result.awaitSuccess();
        // Only the GP prefix of the payload is checked, not the rest of it.
        assertTrue(server.lastRequest(CONFIRM).contains("\"developerPayload\":\"GP"));
    }

    @Test
    public void aNewPayIsNotToldOfAnOlderPurchaseDeliveredMeanwhile() {
        CoreComponent.getInstance().pay(game, sku, result);
        result.awaitFailure();
        purchaseInStore(GEMS);
        // gold_5 is not listed in the store, so this pay cannot buy anything itself.
        sku.setSkuId("gold_5");
        Recorder<Object> next = new Recorder<>();
        CoreComponent.getInstance().pay(game, sku, next);
        assertEquals(8007, next.awaitFailure().code);
        await(() -> BillingClient.getTestOwnedPurchases().isEmpty());
        // The older GEMS purchase was delivered and consumed, yet this pay's callback must not
        // receive it as a success.
        assertNull(next.success);
    }

    @Test
    public void payScreenShowsTheStorePrice() {
        Intent intent = new Intent(game, PayActivity.class).putExtra("skuDetails", sku);
        View screen = screen(Robolectric.buildActivity(PayActivity.class, intent).setup().get());
        // The screen shows "US$ 1.99", with a space that the store's "US$1.99" lacks; the store
        // details arrive later, hence the wait.
        await(() -> textOf(screen, R.id.ralrotix_price).equals("US$ 1.99"));
        assertEquals("（A pouch of 100 gems）", textOf(screen, R.id.ralrotix_goodsName));
    }

    /** The store finishes a purchase while the game is not listening (e.g. it was closed). */
    private void purchaseInStore(String productId) {
        BillingClient.setTestPurchase(productId, Purchase.PurchaseState.PURCHASED);
        // The store gets a client of its own whose listener ignores updates, so nothing in the
        // game is told of the purchase when it is made.
        BillingClient store = BillingClient.newBuilder(game).setListener((r, purchases) -> { })
                .enablePendingPurchases().build();
        // startConnection marks the test client ready at once, so the query below need not wait
        // for setup to finish.
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), (r, list) -> store.launchBillingFlow(game,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build())).build()));
        // Results come through the main looper, so wait until the purchase shows up as owned.
        await(() -> !BillingClient.getTestOwnedPurchases().isEmpty());
    }
}
