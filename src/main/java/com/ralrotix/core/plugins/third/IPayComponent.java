/*
 * Contract between the SDK and a store payment plug-in: price lookup, purchase, completion notice,
 * and forwarding of activity results and resume.
 */
package com.ralrotix.core.plugins.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.net.CallBack;

import java.util.HashMap;
import java.util.List;

/**
 * A payment plug-in (loaded by class name through its static getInstance()).
 */
public interface IPayComponent {
    /**
     * Store prices of the products (a JSON array of product ids).
     */
    void querySkuDetails(Context context, String skuIds, CallBack<List<HashMap<String, String>>> callBack);

    /**
     * Starts a purchase of skuDetails from the activity; the outcome comes back through callBack.
     */
    void pay(Activity activity, SdkSkuDetails skuDetails, CallBack<Object> callBack);

    /**
     * A purchase finished on the store side.
     */
    void onComplete(Context context, Object object);

    /**
     * Receives the result of a screen the plug-in started, so its purchase flow can finish.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);
}
