/*
 * Drives the in-app purchase flow against Google Play Billing and the SDK's server. pay first
 * checks that no unconsumed purchase is pending. It then has GooglePayService create an order,
 * stores the order number under the product id, and launches the purchase. BillingListenerImpl
 * routes the purchase back to onComplete, which confirms it with the server using that stored
 * number and only then consumes it. Leftover purchases found by checkUnConsumePurchase take the
 * same onComplete path.
 */
package com.ralrotix.google.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.code.utils.ActivityUtils;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.CreateDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.impl.PayComponentImplement;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.google.pay.tools.GoogleBillingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述 : 支付公共流程的实现
 */
public class GooglePayCommon extends PayComponentImplement {
    /**
     * Delay in milliseconds before a consume. It starts at 0 and becomes 3000 once any pending
     * purchase reaches onComplete; no shown code sets it back.
     */
    private int delayTimeout = 0;
    private static GooglePayCommon instance;

    private GoogleBillingUtil billingUtil;
    private GooglePayService payService;

    public static GooglePayCommon getInstance() {
        if (instance == null) {
            synchronized (GooglePayCommon.class) {
                instance = new GooglePayCommon();
            }
        }
        return instance;
    }

    /**
     * Binds the billing helper to the top Activity and the shared BillingListenerImpl, so billing
     * events for this instance arrive at that listener.
     */
    private GooglePayCommon() {
        billingUtil = GoogleBillingUtil.getInstance().
                addOnGoogleBillingListener(ActivityUtils.getTopActivity(), BillingListenerImpl.getInstance()).build(ActivityUtils.getTopActivity());
        payService = new GooglePayService();
    }

    /**
     * 查询商品信息
     *
     * @param context  the context.
     * @param skuIds   商品列表
     * @param callBack 回调
     */
    @Override
    public void querySkuDetails(Context context, String skuIds, CallBack<List<HashMap<String, String>>> callBack) {
        super.querySkuDetails(context, skuIds, callBack);

        // Leftover purchases are processed before the query, independently of its result.
        checkUnConsumePurchase();

        BillingListenerImpl.getInstance().setQuerySkuCallback(callBack);

        // skuIds is a JSON array of product ids, e.g. ["gem_100","gem_500"]. The result does not
        // come back here; it goes through BillingListenerImpl.onQuerySuccess to the callback set
        // just above.
        List<String> skus = GsonUtils.fromJson(skuIds, ArrayList.class);
        List<String> subs = new ArrayList<>();
        GoogleBillingUtil.setSkus(skus, subs);
        billingUtil.queryInventoryInApp(ActivityUtils.getTopActivity());
    }

    /**
     * 创建订单
     *
     * @param activity   the activity.
     * @param skuDetails 商品信息
     * @param callBack   回调
     */
    @Override
    public void pay(Activity activity, SdkSkuDetails skuDetails, CallBack<Object> callBack) {
        // 先检测商品是否消耗
        checkProductConsumeAsync(activity, new CallBack<String>() {
            @Override
            public void onSuccess(ResponseMod<String> responseMod) {
                // Set only after the unconsumed check passes, so purchases replayed by that check
                // are reported to the previous callback, not this one.
                BillingListenerImpl.getInstance().setPurchaseCallback(callBack);
                payService.createOrderService(skuDetails, new CallBack() {
                    /**
                     * 服务器执行成功的回调.
                     *
                     * @param responseMod 成功返回后的消息对象
                     */
                    @Override
                    public void onSuccess(ResponseMod responseMod) {
                        // The server order number is saved under the product id, and onComplete
                        // later reads it by the purchase's first product id, so a second order for
                        // the same product overwrites the first.
                        SPUtils.getInstance().put(skuDetails.getSkuId(), ((CreateDetails) responseMod.data).data.payOrderNumber);
                        billingUtil.purchaseInApp(activity, skuDetails.getSkuId());
                    }

                    /**
                     * 服务器执行失败的回调.
                     *
                     * @param responseMod 失败返回后的消息对象
                     */
                    @Override
                    public void onFail(ResponseMod responseMod) {
                        // The server's own failure code is dropped and replaced with
                        // DEFAULT_FAILED.
                        callBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "创建订单失败", null));
                    }
                });


            }

            @Override
            public void onFail(ResponseMod<String> responseMod) {
                // Reached when unconsumed purchases existed (data is their count as text, e.g.
                // "2") or the query failed (data is null); no new order is created in either case.
                callBack.onFail(new ResponseMod<Object>(responseMod.code, "", responseMod.data));
            }
        });
    }

    /**
     * 支付成功回调
     *
     * @param context the current activity
     * @param object  订单信息
     */
    @Override
    public void onComplete(Context context, Object object) {
        super.onComplete(context, object);
        // Only the first product id of the purchase is used, both for the order lookup and for the
        // log line.
        Purchase purchase = (Purchase) object;
        // google 支付成功状态为待办 pending
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            delayTimeout = 3000;
        }

        LogUtils.d("商品ID："+purchase.getProducts().get(0)+",支付状态：" + getPurchaseDetails(purchase.getPurchaseState()) + ", 延迟时间： " + delayTimeout);

        // Falls back to an empty order number when nothing was stored for this product.
        String payOrderNumber = SPUtils.getInstance().getString(purchase.getProducts().get(0), "");
        // The callback is captured now, so a later setPurchaseCallback does not change who hears
        // this confirmation.
        CallBack<Object> callBack = BillingListenerImpl.getInstance().purchaseCallback();
        payService.confirmOrderService(purchase, payOrderNumber, new CallBack() {
            @Override
            public void onSuccess(ResponseMod responseMod) {
                if (callBack != null) {
                    callBack.onSuccess(new ResponseMod<Object>(0, "支付成功",responseMod.data));
                }
                // Consumption only follows a successful server confirmation; on failure the
                // purchase stays unconsumed and the next checkUnConsumePurchase finds it again.
                consumeAsync(purchase.getPurchaseToken());
            }

            @Override
            public void onFail(ResponseMod responseMod) {
                if (callBack != null) {
                    callBack.onFail(new ResponseMod<Object>(responseMod.code, "", ""));
                }
            }
        }, 0);

    }

    /**
     * 消耗商品
     *
     * @param purchaseToken token
     */
    public void consumeAsync(final String purchaseToken) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the consume uses the game Activity rather than the top
        // one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            Activity activity = RalroTixApi.getInstance().getGameActivity();
            billingUtil.consumeAsync(activity, purchaseToken);
        }, delayTimeout);
    }


    /**
     * 查询未消耗的商品，消耗更新订单，供补发商品
     *
     * @param activity 当前activity
     * @param callBack 回调
     */
    private void checkProductConsumeAsync(Activity activity, CallBack<String> callBack) {
        // Every unconsumed purchase found goes through onComplete first. The callback then
        // succeeds only when the list was empty, so pay proceeds only when no purchase is left
        // over.
        billingUtil.queryPurchasesInApp(activity, new CallBack<List<Purchase>>() {
            @Override
            public void onSuccess(ResponseMod<List<Purchase>> responseMod) {

                for (Purchase purchase : responseMod.data) {
                    onComplete(activity, purchase);
                }
                if (responseMod.data.size() == 0) {
                    callBack.onSuccess(new ResponseMod<String>(0, "", responseMod.data.size() + ""));
                } else {
                    callBack.onFail(new ResponseMod<String>(SdkCommon.DEFAULT_FAILED, "", responseMod.data.size() + ""));
                }

            }

            @Override
            public void onFail(ResponseMod<List<Purchase>> responseMod) {
                // The billing response code is converted with getSDKCode; for example,
                // USER_CANCELED becomes ERROR_CODE_GOOGLE_PAY_USER_CANCELED.
                callBack.onFail(new ResponseMod<String>(BillingListenerImpl.getInstance().getSDKCode(responseMod.code), "", null));
            }
        });
    }

    /**
     * 查询未消耗的订单，并逐个完成处理
     */
    public void checkUnConsumePurchase() {
        // A failed query is ignored, and nothing is retried here.
        billingUtil.queryPurchasesInApp(ActivityUtils.getTopActivity(), new CallBack<List<Purchase>>() {

            @Override
            public void onSuccess(ResponseMod<List<Purchase>> responseMod) {
                if (responseMod.data.size() > 0) {
                    LogUtils.d("未消耗商品如下：");
                    for (Purchase purchase : responseMod.data) {
                        onComplete(ActivityUtils.getTopActivity(), purchase);
                    }
                } else {
                    LogUtils.d("没有未消耗商品");
                }
            }

            @Override
            public void onFail(ResponseMod<List<Purchase>> responseMod) {

            }
        });
    }

    /**
     * Text for the log line only; any state other than the three listed gives an empty string.
     */
    private String getPurchaseDetails(int state) {
        if (state == Purchase.PurchaseState.PURCHASED) {
            return " - state: " + state + " - details: 已购买";
        } else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            return " - state: " + state + " - details: 未指定状态";
        } else if (state == Purchase.PurchaseState.PENDING) {
            return " - state: " + state + " - details: 待办";
        }
        return "";
    }


}
