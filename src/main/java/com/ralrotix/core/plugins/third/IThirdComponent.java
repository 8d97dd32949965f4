/*
 * Contract of a third-party account plug-in. Sign-in, linking and unlinking each report through a
 * CallBack; the plug-in also takes activity-result forwarding and may offer an analytics service.
 */
package com.ralrotix.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.plugins.analytics.AnalyticsServiceInterface;

/**
 * A third-party login plug-in (loaded by class name through its static getInstance()).
 */
public interface IThirdComponent {
    void login(Activity activity, CallBack<LoginDetails> callBack);

    /**
     * Result data is BindDetails; unLinkSocial reports UnbindDetails the same way.
     */
    void linkSocial(Activity activity, CallBack<BindDetails> callBack);

    void unLinkSocial(Activity activity, CallBack<UnbindDetails> callBack);

    /**
     * Gets the result of a screen the plug-in started from the activity, so its login or link flow
     * can finish.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The plug-in's analytics service, or null when it has none.
     */
    AnalyticsServiceInterface getService();
}
