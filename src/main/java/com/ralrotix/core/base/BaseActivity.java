/*
 * Computes the orientation before super.onCreate, because the parent runs initView from inside
 * onCreate and subclasses read isLandScape there.
 */
package com.ralrotix.core.base;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the account, bind, switch, pay and member screens. Adds the orientation flag, which
 * is set before initView() runs.
 */
public abstract class BaseActivity extends AbsActivity {

    protected boolean isLandScape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onCreate(savedInstanceState);
    }
}
