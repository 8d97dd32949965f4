/*
 * Sends the SDK server's Google Play payment requests and turns each reply into a ResponseMod for
 * the caller's CallBack. createOrderService registers an order built from SdkSkuDetails, and
 * onCreateSuccess parses the reply. confirmOrderService sends the Purchase JSON and signature for
 * server checking, then onPurchaseSuccess consumes the purchase token and may schedule a delayed
 * re-confirmation. postReserverPurchase reports a pre-registration purchase. Each request re-reads
 * the current user and fills the inherited params map before posting through SdkClient.
 */
package com.ralrotix.google.pay;

import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.ralrotix.core.base.BaseService;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.CreateDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ProcessCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkClient;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.plugins.core.ErrorCodeCommponent;
import com.ralrotix.core.utils.LogUtils;

public class GooglePayService extends BaseService {
    /**
     * Loaded lazily from SdkCommon on the first createOrderService call, then reused for the game
     * id, name and app id of later orders.
     */
    private SdkParams mParams;
    /**
     * Captured at construction, but each request re-reads it, so account and user_id belong to
     * whoever is logged in when the call is made.
     */
    private CurrentUser currentUser = UserManager.getCurrentUser();

    public void createOrderService(Object orderInfo, final CallBack detailsCallBack){
        updateDeviceParams();
        //准备数据
        currentUser = UserManager.getCurrentUser();
        if(mParams == null){
            mParams = SdkCommon.getInstance().getParams();
        }
        // orderInfo must be an SdkSkuDetails; any other type throws ClassCastException here.
        SdkSkuDetails sdkSkuDetails = (SdkSkuDetails) orderInfo;
        params.put("title",sdkSkuDetails.getSkuName());
        params.put("price", sdkSkuDetails.getPrice());
        params.put("body",sdkSkuDetails.getSkuDesc());

        params.put("game_id",mParams.getGameId());
        params.put("game_name", mParams.getGameName());
        params.put("game_appid",mParams.getGameAppId());
        params.put("code",1);
        params.put("account", currentUser.getAccount());
        params.put("user_id", currentUser.getUserId());
        params.put("extend",sdkSkuDetails.getExtendInfo());
        params.put("product_id",sdkSkuDetails.getSkuId());
        params.put("small_user_id", currentUser.getUserId());
        params.put("is_uc","0");
        // Server and role names are sent only as a pair: if either one is empty, neither key is
        // added.
        if(!TextUtils.isEmpty(sdkSkuDetails.getGameServerName()) && !TextUtils.isEmpty(sdkSkuDetails.getRoleName())){
            params.put("server_name",sdkSkuDetails.getGameServerName());
            params.put("game_player_name",sdkSkuDetails.getRoleName());
        }

        String url = SdkCommon.getInstance().getPayGooglePay();
        // A reply goes to onCreateSuccess for status checking; a network failure is reported as
        // ERROR_CODE_NET_REQUEST with an empty message.
        SdkClient.getInstance().post(url, params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                onCreateSuccess(result,detailsCallBack);
            }

            @Override
            public void onFailed(SdkException e) {
                detailsCallBack.onFail(new ResponseMod(SdkCommon.ERROR_CODE_NET_REQUEST,"",null));
            }
        });
    }

    /**
     * count drives the retry delay in onPurchaseSuccess and grows by one on each scheduled retry.
     */
    public void confirmOrderService(Object orderInfo, final String orderNum, final CallBack confrimCallBack, final int count){
        updateDeviceParams();
        currentUser = UserManager.getCurrentUser();
        // orderInfo must be a Purchase; the same object is passed on to consumption and to any
        // retry.
        final Purchase purchase = (Purchase) orderInfo;
        params.put("purchaseData",purchase.getOriginalJson());
        params.put("dataSignature", purchase.getSignature());
        params.put("account", currentUser.getAccount());
        params.put("user_id", currentUser.getUserId());
        params.put("developerPayload",orderNum);
        // Only the first SKU of the purchase is sent as product_id.
        params.put("product_id",purchase.getSkus().get(0));

        final String url = SdkCommon.getInstance().getGooglePayCall();
        SdkClient.getInstance().post(url, params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("request onSuccess: " + url);
                onPurchaseSuccess(purchase,result,orderNum,count,confrimCallBack);
            }

            @Override
            public void onFailed(SdkException e) {
                LogUtils.d("request failed: " + url);
                confrimCallBack.onFail(new ResponseMod(SdkCommon.ERROR_CODE_NET_REQUEST,"Request network fail,"+e.getMessage(),null));
            }
        });

    }

    /**
     * Parses the reply as DefaultDetails and branches on status: 200 or 1 is success, 0 is a
     * delivery failure with code 6, and any other status is a failure carrying that status.
     */
    private void onPurchaseSuccess(final Purchase purchase, String result, final String orderNum, final int count, final CallBack confrimCallBack){
        DefaultDetails data = new Gson().fromJson(result, DefaultDetails.class);
        if(data.status==200 || data.status==1){
            // The token is consumed in every branch, so the purchase is consumed whether or not
            // the server accepted it.
            GooglePayCommon.getInstance().consumeAsync(purchase.getPurchaseToken());
            confrimCallBack.onSuccess(new ResponseMod<Object>(0,"Confrim order succes with server.",data));
        }else if(data.status==0){
            GooglePayCommon.getInstance().consumeAsync(purchase.getPurchaseToken());
            confrimCallBack.onFail(new ResponseMod(6,"发货失败 Code: 0",null));
        }else {
            GooglePayCommon.getInstance().consumeAsync(purchase.getPurchaseToken());
            // Status 9713 schedules a new confirmation after count minutes, for example 60000 ms
            // when count is 1 and 120000 ms when count is 2. The onFail below still fires at once,
            // so the callback can get a failure first and a later result from the retry.
            if(data.status==9713){
                // Created without a Looper argument, so it uses the Looper of the thread that
                // delivers this reply.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("循环请求确认订单中");
                        confirmOrderService(purchase, orderNum, confrimCallBack, count+1);
                    }
                }, count*60*1000);
            }
            confrimCallBack.onFail(new ResponseMod(data.status,"发货失败 Code: " + data.status,null));
        }
    }

    private void onCreateSuccess(String result,CallBack back){
        // Uses the same success rule as confirmation, status 200 or 1. On failure the message
        // comes from ErrorCodeCommponent for that status, and the parsed data is still attached.
        CreateDetails data = new Gson().fromJson(result, CreateDetails.class);
        if(data.status==200 || data.status==1){
            back.onSuccess(new ResponseMod(0,"success",data));
        }else {
            back.onFail(new ResponseMod(data.status,ErrorCodeCommponent.getInstance().getErrorWithCode(data.status),data));
        }
    }

    public void postReserverPurchase(Purchase purchase, final CallBack<Object> postReserverCallback){
        updateDeviceParams();
        currentUser = UserManager.getCurrentUser();
        params.put("purchaseData",purchase.getOriginalJson());
        params.put("dataSignature", purchase.getSignature());
        params.put("account", currentUser.getAccount());
        params.put("user_id", currentUser.getUserId());
        // The endpoint is built by removing every "sdk.php/" from the configured address and
        // appending the pre-registration callback path.
        String reserverURL = SdkCommon.getInstance().getIpAddress().replace("sdk.php/","") + "/callback.php/Notify2/google_pre_register_callback";
        SdkClient.getInstance().post(reserverURL, params, new ProcessCallback() {
            @Override
            public void onSuccess(String result, int code) {
                // Success is reported for any reply; the response body is not parsed.
                postReserverCallback.onSuccess(new ResponseMod(0,"",""));
            }

            @Override
            public void onFailed(SdkException e) {
                postReserverCallback.onFail(new ResponseMod(SdkCommon.ERROR_CODE_NET_REQUEST,"",""));
            }
        });
    }
    
}
