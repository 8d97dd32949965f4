/*
 * Template base for SDK activities: onCreate fixes the order layout, view binding, data loading,
 * so loadData can use the views initView found. It also owns one lazily built progress dialog;
 * show and hide go through runOnUiThread so network callbacks on other threads can call them, and
 * onDestroy dismisses it so its window does not outlive the activity.
 */
package com.ralrotix.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.ralrotix.core.utils.ResourceUtils;

/**
 * Base of the SDK's own screens: onCreate sets the layout from getContentLayoutId(), then calls
 * initView() and loadData(), in that order.
 */
public abstract class AbsActivity extends Activity {

    /**
     * Built on the first showProgress and reused afterwards; null until then.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initView();
        loadData();
    }

    protected abstract int getContentLayoutId();

    protected abstract void initView();

    protected abstract void loadData();

    /**
     * Looks up a resource id from a name such as "R.layout.x".
     */
    public int getResId(String name) {
        return ResourceUtils.getResourceID(this, name);
    }

    /**
     * Shows one modal spinner, reused by every call. May be called from any thread; does nothing
     * once the screen is finishing.
     */
    protected void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A network callback can arrive after the user has left, and showing a dialog on a
                // finishing activity's window fails.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new Dialog(AbsActivity.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(new ProgressBar(AbsActivity.this));
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Outside touches do not close it, but Back still can, since cancelable is
                    // left at its default.
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Hides the spinner. May be called from any thread, and when nothing is showing.
     */
    protected void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, while the activity's window still exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
