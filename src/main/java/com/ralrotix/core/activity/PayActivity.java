/*
 * Shows a checkout screen for one SKU taken from the launching intent, lists the payment channels
 * held by ThiredTools, and hands the purchase to whichever channel component the adapter reports
 * as selected. initView first formats a fallback price from the SKU's minor-unit amount, then asks
 * each recognised store plugin for localized details. Those callbacks fill the shared price fields
 * and post message 3, so that queryHandler redraws the labels. The pay button schedules
 * launchpbsdkSdk after a short delay, and each outcome is passed on the main looper to the SDK's
 * pay-detail callback before the activity finishes.
 */
package com.ralrotix.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralrotix.core.adapter.PayViewAdapter;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkSkuDetails;
import com.ralrotix.core.entity.PayViewDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.core.PayINfo;
import com.ralrotix.core.plugins.third.IPayComponent;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity {
    /**
     * Taken from SdkCallManager in initView; the close button and both pay outcomes report to it
     * before finish().
     */
    private CallBack<Object> payDetailCallBack;


    private TextView ralrotix_price;
    private Button btn_mc_pay;
    private TextView ralrotix_goodsName;

    private View iv_mch_header_close;
    private List<PayViewDetails> viewDetails;
    private RecyclerView payRecyclerView;
    private PayViewAdapter mAdapter;
    private SdkSkuDetails skuDetails;
    /**
     * Component returned by the adapter when a launch starts, and null before the first launch. It
     * is kept so that onActivityResult and onResume can forward to it.
     */
    private IPayComponent ralrotixPayComponent;

    /**
     * Filled by the querySkuDetails callbacks and read by updateDetails; when several channels
     * answer, the last callback to run overwrites the others.
     */
    private String desc, currency, price, showPrice;

    private boolean isAmazon;

    private IPayComponent componentImplement;

    private Handler mHanlder;
    /**
     * Times in milliseconds of the previous and current pay-button taps. Both reset to 0 after a
     * double tap, so the next tap counts as a fresh first tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;

    /**
     * Built during construction on the main thread, so a store callback that posts message 3 gets
     * its label update run on the UI thread.
     */
    private Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                updateDetails();
            }
        }
    };

    /**
     * Keeps only rows whose platform name is amazon, ignoring case, and removes the rest in place
     * through the iterator.
     */
    private void removeObject() {
        Iterator<PayViewDetails> iterator = viewDetails.iterator();
        while (iterator.hasNext()) {
            PayViewDetails details = iterator.next();
            if (!details.getPlatfromName().equalsIgnoreCase("amazon")) {
                iterator.remove();
            }
        }
    }

    /**
     * currency and showPrice come from the last store reply, or from the fallback price string
     * when that reply was empty.
     */
    private void updateDetails() {
        if (ralrotix_price != null) {
            ralrotix_price.setText(currency + " " + showPrice);
        }
        if (ralrotix_goodsName != null) {
            ralrotix_goodsName.setText("（" + desc + "）");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        this.payDetailCallBack = SdkCallManager.getInstance().getPayDetailCallBack();
        // On an Amazon build the list is narrowed before the empty check, so a list with no Amazon
        // row counts as empty.
        isAmazon = SPUtils.getInstance().getBoolean("isAmazon", false);
        viewDetails = ThiredTools.getInstance().getPayDetails();
        if (isAmazon) {
            removeObject();
        }
        // With no channels, a reload starts and an error toast appears, but the screen still
        // builds with an empty list.
        if (viewDetails.size() == 0) {
            ThiredTools.getInstance().loadPayType(this);
            CustomeToast.show(this, ThiredTools.getInstance().getErrorMessage(this));
        }

        ralrotix_price = findViewById(getResId("R.id.ralrotix_price"));
        ralrotix_goodsName = findViewById(getResId("R.id.ralrotix_goodsName"));
        iv_mch_header_close = findViewById(getResId("R.id.iv_mch_header_close"));
        btn_mc_pay = findViewById(getResId("R.id.btn_mc_pay"));
        iv_mch_header_close.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                payDetailCallBack.onFail(new ResponseMod<Object>(SdkCommon.ERROR_CODE_PAY_CANCEL,
                        "支付取消", null));
                PayActivity.this.finish();
            }
        });
        payRecyclerView = findViewById(getResId("R.id.payRecyclerView"));
        skuDetails = (SdkSkuDetails) getIntent().getSerializableExtra("skuDetails");

        // When the extend info carries a currency, it is parsed as PayINfo JSON: the currency is
        // kept and the extend info is replaced by the order id, which is what the SKU later passed
        // to pay() carries.
        String extendInfo = skuDetails.getExtendInfo();
        if (extendInfo.contains("currency")) {
            PayINfo payINfo = new Gson().fromJson(extendInfo, PayINfo.class);
            currency = payINfo.currency;
            skuDetails.setExtendInfo(payINfo.orderId);
        }

        if (TextUtils.isEmpty(currency)) {
            currency = "USD";
        }
        // The price is in cents and is shown as USD when no currency was parsed. USD gets two
        // decimals: 1999 gives 19 + "." + 9 + 9 = "19.99", and 105 gives "1.05". Any other
        // currency shows the raw integer.
        int allPrice = skuDetails.getPrice(); //单位：分
        String priceStr = allPrice + "";

        if (currency.equalsIgnoreCase("usd")) {
            priceStr = (allPrice / 100) + "." + (allPrice % 100 / 10) + (allPrice % 100 % 10);
        }
        if (currency.equalsIgnoreCase("cny")) {
            ralrotix_price.setText(priceStr + " 元");
        } else {
            ralrotix_price.setText(currency + priceStr);
        }

        ralrotix_goodsName.setText("（" + skuDetails.getSkuName() + "）");

        // For each channel row, its class name selects one of four known store plugins, which is
        // then asked for details of this single SKU id, sent as a JSON array.
        for (PayViewDetails payViewDetails : viewDetails) {
            if (TextUtils.isEmpty(payViewDetails.getPluginClassName())) {
                componentImplement = null;
            } else {
                if (payViewDetails.getPluginClassName().equals("com.ralrotix.google.pay.GooglePayCommon")) {
                    componentImplement = PluginManage.loadPayComponent("com.ralrotix.google.pay.GooglePayCommon");
                }
                if (payViewDetails.getPluginClassName().equals("com.ralrotix.huawei.HuaweiPayComponent")) {
                    componentImplement = PluginManage.loadPayComponent("com.ralrotix.huawei.HuaweiPayComponent");
                }
                if (payViewDetails.getPluginClassName().equals("com.ralrotix.amazon.pay.AmazonPayComponent")) {
                    componentImplement = PluginManage.loadPayComponent("com.ralrotix.amazon.pay.AmazonPayComponent");
                }
                if (payViewDetails.getPluginClassName().equals("com.ralrotix.onestore.pay.OneStorePayCommon")) {
                    componentImplement = PluginManage.loadPayComponent("com.ralrotix.onestore.pay.OneStorePayCommon");
                }
            }

            if (componentImplement != null) {
                LogUtils.d("PayActivity", componentImplement);
                String finalPriceStr = priceStr;
                List<String> skuIds = new ArrayList<>(1);
                skuIds.add(skuDetails.getSkuId());
                componentImplement.querySkuDetails(this, GsonUtils.toJson(skuIds), new CallBack<List<HashMap<String, String>>>() {
                    @Override
                    public void onSuccess(ResponseMod<List<HashMap<String, String>>> callModes) {
                        // A non-empty reply supplies store-localized currency, price, description
                        // and display price from its first entry; an empty reply falls back to the
                        // locally formatted price and the SKU name.
                        if (callModes.data != null && callModes.data.size() > 0) {
                            Map<String, String> map = callModes.data.get(0);
                            currency = map.get("CURRENCY");
                            price = map.get("PRICE");
                            desc = map.get("DESC");
                            showPrice = map.get("SHOW_PRICE");
                        } else {
                            price = finalPriceStr;
                            showPrice = finalPriceStr;
                            // updateDetails adds the brackets itself
                            desc = skuDetails.getSkuName();
                        }
                        Message message = new Message();
                        message.what = 3;
                        queryHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(ResponseMod<List<HashMap<String, String>>> resultModel) {
                        ralrotix_price.setText(currency.equalsIgnoreCase("cny") ? finalPriceStr + " 元" : currency + finalPriceStr);
                        ralrotix_goodsName.setText("（" + skuDetails.getSkuName() + "）");
                    }
                });
            }
        }

        // A one-column list; the adapter tracks the selection and supplies the component used at
        // launch.
        payRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new PayViewAdapter(this, viewDetails);
        payRecyclerView.setAdapter(mAdapter);

        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    launchpbsdkSdk();
                }
            }
        };

        // A tap schedules the launch 310 ms later. A second tap within 2000 ms of the previous one
        // clears both timestamps, removes any pending launch and sends message 2, which the
        // handler does not act on. Taps at 0 and 200 ms therefore give no launch, while taps at 0
        // and 2500 ms launch twice.
        btn_mc_pay.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 2000) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 310);
                }
            }
        });
    }

    /**
     * The selected channel is read from the adapter at launch time. With none selected, a failure
     * toast appears and nothing is reported to the caller.
     */
    private void launchpbsdkSdk() {
        ralrotixPayComponent = this.mAdapter.getComponent();
        if (ralrotixPayComponent == null) {
            CustomeToast.show(this, getResources().getString(getResId("R.string.XG_Recharge_Failure_pay")));
            return;
        }
        showProgress();
        // Results are posted to the main looper before the code touches toasts, the caller's
        // callback or finish().
        mHanlder = new Handler(Looper.getMainLooper());
        LogUtils.d("PayCreate", "PayActivity", GsonUtils.toJson(skuDetails));
        ralrotixPayComponent.pay(this, skuDetails, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> callModes) {
                hideProgress();
                mHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomeToast.show(PayActivity.this, getResources().getString(getResId("R.string.XG_Recharge_Success_pay")));
                        payDetailCallBack.onSuccess(callModes);
                        finish();
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<Object> callModes) {
                hideProgress();
                mHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("AmazonPayCreate支付失败哎", callModes.msg);
                        CustomeToast.show(PayActivity.this, callModes.msg);
                        payDetailCallBack.onFail(callModes);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.ralrotix_platfrom_pay_layout");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult:", this.ralrotixPayComponent, requestCode, resultCode, data);
        // Store results arrive here and reach the component only if a launch has already set it.
        if (ralrotixPayComponent != null) {
            ralrotixPayComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ralrotixPayComponent != null) {
            ralrotixPayComponent.onResume(this);
        }
    }
}
