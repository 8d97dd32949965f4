/*
 * A share plug-in gets the activity and ShareParams and reports through a CallBack carrying
 * DefaultDetails. onActivityResult hands it the result of a screen it started.
 */
package com.ralrotix.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.ralrotix.core.config.ShareParams;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.net.CallBack;

/**
 * A share plug-in (loaded by class name through its static getInstance()).
 */
public interface IShareComponent {
    void share(Activity activity, ShareParams shareParams, CallBack<DefaultDetails> callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
