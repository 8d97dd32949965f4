/*
 * Tests the pay screen through the SDK's pay calls, using two pay plug-ins defined here that are
 * registered by class name in ThiredTools. The plug-ins record which instance was asked to pay and
 * for which SKU, and they answer with whatever ResponseMod the test stores in a shared static
 * field. The tests check channel selection, price display for the default currency and for
 * currencies given in extendInfo, the double-tap cancel, and the failure and cancel reports. A
 * last test logs in by phone code and shows that payWithUI refuses until the server's age status
 * for the user changes.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.PayViewDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.plugins.third.IPayComponent;
import com.ralrotix.core.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PayActivityTest extends ScreenTestCase {

    /** A pay plug-in of the test's own, loaded by name like the real ones: it answers as told. */
    public static class Card implements IPayComponent {
        /**
         * These fields are static because the screen creates the plug-in itself, and the test
         * cannot hold on to that instance; setup resets paidWith and answer for each test.
         */
        static IPayComponent paidWith;
        static SdkSkuDetails paid;
        static ResponseMod<Object> answer;

        public static Card getInstance() {
            return new Card();
        }

        @Override
        public void pay(Activity activity, SdkSkuDetails skuDetails, CallBack<Object> callBack) {
            paidWith = this;
            paid = skuDetails;
            // A code of 0 goes to onSuccess and any other code goes to onFail, so a test picks the
            // outcome by setting answer.
            if (answer.code == 0) {
                callBack.onSuccess(answer);
            } else {
                callBack.onFail(answer);
            }
        }

        @Override
        public void querySkuDetails(Context context, String skuIds, CallBack<List<HashMap<String, String>>> callBack) {
        }

        @Override
        public void onComplete(Context context, Object object) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onResume(Activity activity) {
        }
    }

    /**
     * Wallet only needs its own getInstance, because the inherited one would return a plain Card;
     * paidWith instanceof Wallet then tells the two channels apart.
     */
    public static class Wallet extends Card {
        public static Wallet getInstance() {
            return new Wallet();
        }
    }

    @Before
    public void twoChannels() {
        Card.paidWith = null;
        Card.answer = new ResponseMod<>(0, "paid", "order-1");
        // Both channels share one icon; only their labels and class names differ.
        int icon = R.drawable.ykhw_new_google_pay;
        ThiredTools.getInstance().setPayDetails(new ArrayList<>(Arrays.asList(
                new PayViewDetails(icon, "Card", Card.class.getName()),
                new PayViewDetails(icon, "Wallet", Wallet.class.getName()))));
    }

    /**
     * The price is in minor units when no currency is given: 1999 is shown as USD19.99.
     */
    private static SdkSkuDetails sku(int price, String extendInfo) {
        SdkSkuDetails sku = new SdkSkuDetails();
        sku.setSkuId("gems_100");
        sku.setSkuName("100 Gems");
        sku.setPrice(price);
        sku.setExtendInfo(extendInfo);
        return sku;
    }

    /** The pay screen the game's pay call opens. */
    private PayActivity payScreen(SdkSkuDetails sku) {
        // The game's pay call has to run first, since it is what starts the pay screen that open
        // then picks up.
        CoreComponent.getInstance().pay(game, sku, pay);
        return open(game, PayActivity.class).get();
    }

    private static RecyclerView channels(View screen) {
        return find(screen, R.id.payRecyclerView);
    }

    @Test
    public void paysThroughTheChosenChannel() {
        loginGuest();
        PayActivity payActivity = payScreen(sku(1999, "order-1"));
        View screen = screen(payActivity);
        assertEquals("USD19.99", textOf(screen, R.id.ralrotix_price));
        assertEquals("（100 Gems）", textOf(screen, R.id.ralrotix_goodsName));
        assertEquals(2, channels(screen).getAdapter().getItemCount());
        // The first channel starts checked.
        assertTrue(((CheckBox) find(row(channels(screen), 0), R.id.ralrotix_platfrom_checkBox)).isChecked());

        // Checking the second channel clears the first, so only one is ever chosen.
        tap(row(channels(screen), 1), R.id.ralrotix_platfrom_checkBox);
        assertFalse(((CheckBox) find(row(channels(screen), 0), R.id.ralrotix_platfrom_checkBox)).isChecked());
        tap(screen, R.id.btn_mc_pay);
        // Gives the delayed pay step time to run before the plug-in's record is checked.
        idleFor(400);
        assertTrue(Card.paidWith instanceof Wallet);
        assertEquals("gems_100", Card.paid.getSkuId());
        // The SKU's extendInfo comes back as the success data that was handed to the game's
        // callback.
        assertEquals("order-1", pay.success.data);
        assertEquals(text(R.string.XG_Recharge_Success_pay), toast());
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void reportsAFailedOrCancelledPaymentInTheGamesCurrency() {
        loginGuest();
        Card.answer = new ResponseMod<>(5, "Card declined", null);
        PayActivity cny = payScreen(sku(1999, "{\"currency\":\"CNY\",\"orderId\":\"order-2\"}"));
        View screen = screen(cny);
        // For CNY the price is shown unscaled with the yuan sign, while for JPY it is shown as the
        // code followed by the raw number.
        assertEquals("1999 元", textOf(screen, R.id.ralrotix_price));
        // A second tap within two seconds calls the payment off.
        tap(screen, R.id.btn_mc_pay);
        tap(screen, R.id.btn_mc_pay);
        idleFor(400);
        assertNull(Card.paidWith);
        // A third tap is a new attempt, and this one reaches the plug-in.
        tap(screen, R.id.btn_mc_pay);
        idleFor(400);
        // The JSON extendInfo reaches the plug-in unchanged, and the declined message goes both to
        // the game's failure callback and to a toast.
        assertEquals("order-2", Card.paid.getExtendInfo());
        assertEquals("Card declined", pay.failure.msg);
        assertEquals("Card declined", toast());
        assertTrue(cny.isFinishing());

        View jpy = screen(payScreen(sku(500, "{\"currency\":\"JPY\",\"orderId\":\"order-3\"}")));
        assertEquals("JPY500", textOf(jpy, R.id.ralrotix_price));
        tap(jpy, R.id.iv_mch_header_close);
        // Closing the header reports the pay-cancel code instead of a plug-in failure.
        assertEquals(SdkCommon.ERROR_CODE_PAY_CANCEL, pay.failure.code);
    }

    @Test
    public void aPhoneAccountPaysOnlyOnceItsRealNameIsAnAdults() {
        Recorder<DefaultDetails> sms = new Recorder<>();
        // The phone account is created by the SMS code flow, and the code is read back from the
        // test server.
        new CoreService().getPhoneVtifyCode("13800138000", 1, sms);
        sms.awaitSuccess();
        Recorder<LoginDetails> phone = new Recorder<>();
        new CoreService().loginWithPhoneCode("13800138000", server.smsCode("13800138000"), phone);
        String userId = phone.awaitSuccess().data.userId;
        // Nothing in this test sets this flag itself, so it is written by hand.
        SPUtils.getInstance().put("is_phone", true); // as the login screen marks a phone login
        // The token is saved asynchronously after login, and payWithUI is only called once it is
        // stored.
        await(() -> !SPUtils.getInstance().getString("jwt_token").isEmpty());

        CoreComponent.getInstance().payWithUI(game, sku(600, "order-4"));
        await(() -> pay.failure != null);
        assertEquals(8007, pay.failure.code);
        assertEquals(pay.failure.msg, toast());
        // A refused payWithUI opens no pay screen.
        assertNull(shadowOf(game).peekNextStartedActivity());

        // Once the server reports the new age status, the same call goes through and carries the
        // SKU in the skuDetails extra.
        server.setAgeStatus(userId, 2);
        CoreComponent.getInstance().payWithUI(game, sku(600, "order-4"));
        assertEquals("order-4", ((SdkSkuDetails) open(game, PayActivity.class).get().getIntent()
                .getSerializableExtra("skuDetails")).getExtendInfo());
    }
}
