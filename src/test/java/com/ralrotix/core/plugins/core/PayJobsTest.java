/*
 * Tests the voucher jobs. getVoucherNum reports the balance through a callback set on
 * SdkCallManager, and payWithVoucher first makes an order and then sends a voucher_spend step,
 * with the outcome reported to the shared pay Recorder. Balances are set and read directly on the
 * server, so each test can check what was spent.
 */
package com.ralrotix.core.plugins.core;

import static org.junit.Assert.assertEquals;

import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.config.SdkSkuDetails;

import org.junit.Test;

/**
 * The voucher jobs: the balance the game is told of, and paying with vouchers.
 */
public class PayJobsTest extends ScreenTestCase {
    /**
     * Starts at -1, a value no balance has, so the wait cannot pass before the callback fires.
     */
    private int voucherNum = -1;

    /**
     * Builds the same SKU each time; only the voucher count varies.
     */
    private SdkSkuDetails sku(int vouchers) {
        SdkSkuDetails sku = new SdkSkuDetails();
        sku.setSkuId("gems_60");
        sku.setSkuName("60 gems");
        sku.setPrice(99);
        sku.setVoucherNum(vouchers);
        sku.setExtendInfo("game-order-1");
        sku.setGameServerName("Server One");
        sku.setRoleName("Hero");
        return sku;
    }

    @Test
    public void voucherNumReachesTheGame() {
        server.setVoucherBalance(loginGuest().userId, 5);
        // Registered before the call, because the balance is delivered only to this callback.
        SdkCallManager.getInstance().setUpdateVoucherNumCallBack(num -> voucherNum = num);
        CoreComponent.getInstance().getVoucherNum();
        await(() -> voucherNum == 5);
    }

    @Test
    public void payWithVoucherSpendsTheBalance() {
        String userId = loginGuest().userId;
        server.setVoucherBalance(userId, 5);
        CoreComponent.getInstance().payWithVoucher(game, sku(3));
        assertEquals(0, pay.awaitSuccess().code);
        // Five vouchers minus the three spent leaves two.
        assertEquals(2, server.voucherBalance(userId));
    }

    @Test
    public void payWithVoucherFailsOnAnEmptyBalance() {
        String userId = loginGuest().userId;
        CoreComponent.getInstance().payWithVoucher(game, sku(3));
        // The default balance is 0, so the spend is refused with 1031 and nothing is taken.
        assertEquals(1031, pay.awaitFailure().code);
        assertEquals(0, server.voucherBalance(userId));
    }

    @Test
    public void payWithVoucherReportsARefusedSpend() throws InterruptedException {
        String userId = loginGuest().userId;
        server.setVoucherBalance(userId, 5);
        CoreComponent.getInstance().payWithVoucher(game, sku(3));
        // the order is made; the balance is spent elsewhere before the spend step is sent
        while (server.lastRequest("gs_sdk/voucher_spend") == null) {
            Thread.sleep(10);
        }
        // A balance of 1 is below the 3 needed, so the spend fails with 1031 and the balance stays
        // at 1.
        server.setVoucherBalance(userId, 1);
        assertEquals(1031, pay.awaitFailure().code);
        assertEquals(1, server.voucherBalance(userId));
    }
}
