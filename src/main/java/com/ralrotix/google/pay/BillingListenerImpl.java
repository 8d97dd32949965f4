/*
 * Receives Google Play Billing events from GoogleBillingUtil and turns them into SDK results. One
 * shared instance holds two callbacks that GooglePayCommon sets. The product-query callback gets a
 * simplified price list, and the purchase callback is told about errors. Successful purchases go
 * to GooglePayCommon.onComplete. Billing setup and a failed consume both start a scan for
 * unconsumed purchases.
 */
package com.ralrotix.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ralrotix.core.code.utils.ActivityUtils;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.google.pay.tools.GoogleBillingUtil;
import com.ralrotix.google.pay.tools.OnGoogleBillingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingListenerImpl extends OnGoogleBillingListener {
    /**
     * Created lazily on the first getInstance call and then shared, so the callbacks below persist
     * across queries and purchases until they are replaced.
     */
    private static BillingListenerImpl instance;

    /**
     * Set by GooglePayCommon.querySkuDetails; while it is null, onQuerySuccess does nothing beyond
     * the superclass call.
     */
    private CallBack<List<HashMap<String, String>>> querySkuCallback;
    /**
     * Set by GooglePayCommon.pay before a purchase starts and read by onComplete to report the
     * result; onFail clears it when a consume fails.
     */
    private CallBack<Object> purchaseCallback;

    public static BillingListenerImpl getInstance() {
        if (instance == null) {
            instance = new BillingListenerImpl();
        }
        return instance;
    }

    public void setQuerySkuCallback(CallBack<List<HashMap<String, String>>> querySkuCallback) {
        this.querySkuCallback = querySkuCallback;
    }

    public void setPurchaseCallback(CallBack<Object> purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    public CallBack<Object> purchaseCallback() {
        return this.purchaseCallback;
    }

    /**
     * Callback - 初始化成功
     *
     * @param isInAppReadied 初始化结果
     */
    @Override
    public void onSetupSuccess(boolean isInAppReadied) {
        LogUtils.d("谷歌支付-初始化成功");
        // Any purchases left unconsumed from earlier sessions are confirmed and consumed as soon
        // as billing is ready.
        GooglePayCommon.getInstance().checkUnConsumePurchase();
    }

    /**
     * Callback - 商品列表查询成功
     *
     * @param skuType    服务器请求商品状态标签 INAPP = "inapp" ; SUBS = "subs";
     * @param detailsList 查询回调的商品结果列表
     * @param isInAppReadied 初始化结果
     */
    @Override
    public void onQuerySuccess(String skuType, List<ProductDetails> detailsList, boolean isInAppReadied) {
        super.onQuerySuccess(skuType, detailsList, isInAppReadied);
        if (querySkuCallback == null) return;
        List<HashMap<String, String>> lists = new ArrayList<>();
        // Only one-time products are expected here: querySkuDetails passes an empty subscription
        // list, and each product is read through its one-time offer details.
        for (ProductDetails skuDetails : detailsList) {
            String price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();

            HashMap<String, String> skuMap = new HashMap<>(3);
            skuMap.put("ID", skuDetails.getProductId()); //商品或订阅id
            // Worked example: a formatted price "1,99 €" gives PRICE "1,99" (everything except
            // digits, commas and dots is removed), CURRENCY " €" with its space, and SHOW_PRICE
            // "1,99"; "$4.99" gives "4.99", "$" and "4.99".
            String showPrice = price.replaceAll("[^\\d,.]", "");
            skuMap.put("PRICE", showPrice); //显示在商品列表的金额
            skuMap.put("CURRENCY", price.replace(showPrice, "")); //显示在商品列表的金额单位

            skuMap.put("SHOW_PRICE", price.replace(skuMap.get("CURRENCY"), "")); //去掉金额单位后的金额

            skuMap.put("CURRENCY_CODE", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()); //原始金额单位
            skuMap.put("DESC", skuDetails.getDescription()); //商品描述
            // A product id already in the list is skipped, so the first entry for an id wins and
            // every ID in the result is unique.
            boolean add_key = true;
            for (HashMap<String, String> hp : lists) {
                if (hp.get("ID").equals(skuDetails.getProductId())) {
                    add_key = false;
                }
            }
            if (add_key) {
                lists.add(skuMap);
            }
        }

        // The list is stored in SdkCommon before the caller is notified.
        SdkCommon.getInstance().setSkuDetails(lists);
        querySkuCallback.onSuccess(new ResponseMod<List<HashMap<String, String>>>(0, "", lists));
    }

    /**
     * Callback - 购买成功
     *
     * @param purchase Purchase interface the object that can be get from success callback.
     * @param isSub    订阅/商品
     */
    @Override
    public boolean onPurchaseSuccess(Purchase purchase, boolean isSub) {
        // Server confirmation and the later consume both happen inside onComplete, against
        // whatever Activity is on top at this moment.
        GooglePayCommon.getInstance().onComplete(ActivityUtils.getTopActivity(), purchase);
        return false;
    }

    /**
     * Callback - 消耗成功
     *
     * @param purchaseToken token
     * @param isSub         订阅/商品
     */
    @Override
    public void onConsumeSuccess(String purchaseToken, boolean isSub) {
        super.onConsumeSuccess(purchaseToken, isSub);
        LogUtils.d("商品消耗成功 - " + isSub);
    }

    /**
     * Callback - 错误
     *
     * @param tag     GoogleBillingListenerTag
     * @param isInAppReadied 初始化结果
     */
    @Override
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isInAppReadied) {
        super.onError(tag, isInAppReadied);
        // The tag is only logged; every error reaches the purchase callback with DEFAULT_FAILED.
        LogUtils.d("onError", GsonUtils.toJson(tag));
        if (purchaseCallback != null) {
            purchaseCallback.onFail(new ResponseMod<Object>(SdkCommon.DEFAULT_FAILED, "支付失败","" ));
        }
    }

    /**
     * Callback - 失败
     *
     * @param tag       GoogleBillingListenerTag
     * @param errorCode errorCode
     * @param isSub     订阅/商品
     */
    @Override
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int errorCode, boolean isSub) {
        super.onFail(tag, errorCode, isSub);
        LogUtils.d("onFail", GsonUtils.toJson(tag));
        // After a failed consume the purchase callback is cleared first, so the null check below
        // skips the caller and the rescan started here reports nothing to it. The rescan then
        // retries confirming and consuming every unconsumed purchase.
        if (tag.name().equals("COMSUME")) {
            setPurchaseCallback(null);
            GooglePayCommon.getInstance().checkUnConsumePurchase();
        }
        if (purchaseCallback != null) {
            purchaseCallback.onFail(new ResponseMod<Object>(getSDKCode(errorCode), "支付失败","" ));
        }
    }

    /**
     * Maps a BillingClient response code to an SDK error code; any code not listed, including OK,
     * yields SdkCommon.DEFAULT_FAILED. GooglePayCommon also uses it for failed purchase queries.
     */
    public int getSDKCode(int errorCode) {
        int subCode = SdkCommon.DEFAULT_FAILED;
        switch (errorCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_SERVICE_TIMEOUT;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_FEATURE_NOT_SUPPORTED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_SERVICE_DISCONNECTED;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_USER_CANCELED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_SERVICE_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_BILLING_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_ITEM_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_DEVELOPER_ERROR;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_ERROR;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_ITEM_ALREADY_OWNED;
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                subCode = ErrorTypeCommon.ERROR_CODE_GOOGLE_PAY_ITEM_NOT_OWNED;
                break;
            default:
                break;
        }
        return subCode;
    }

}
