/*
 * The default IPayComponent. querySkuDetails, pay and onComplete only write a debug log and the
 * activity hooks do nothing, so a subclass overrides just the steps its store needs.
 */
package com.ralrotix.core.plugins.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.plugins.third.IPayComponent;
import com.ralrotix.core.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the payment plug-ins: every step only logs, a plug-in overrides the steps it has.
 */
public class PayComponentImplement implements IPayComponent {

    @Override
    public void querySkuDetails(Context context, String skuIds, CallBack<List<HashMap<String, String>>> callBack) {
        LogUtils.d("querySkuDetails", skuIds);
    }

    @Override
    public void pay(Activity activity, SdkSkuDetails skuDetails, CallBack<Object> callBack) {
        // A null skuDetails is logged as null instead of being dereferenced.
        LogUtils.d("pay", skuDetails == null ? null : skuDetails.getSkuId());
    }

    @Override
    public void onComplete(Context context, Object object) {
        LogUtils.d("pay complete", object);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
