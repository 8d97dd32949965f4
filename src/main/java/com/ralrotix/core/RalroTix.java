/*
 * Static facade the game calls. init stores the host Application and the game Activity in the
 * shared holders, starts the core component with the server parameters, then starts the named
 * analytics plug-ins and loads the third-party login and pay channel lists, in that order. The
 * other methods forward to the CoreComponent singleton, except openAccountCenter, which starts the
 * account screen itself, and setPayDetailCallback, which only stores a callback in SdkCallManager.
 * loginGuest uses whichever login callback SdkCallManager holds when it is called.
 */
package com.ralrotix.core;

import android.app.Activity;
import android.content.Intent;

import com.ralrotix.core.activity.YokaAccountActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.plugins.analytics.AnalyticsManager;
import com.ralrotix.core.plugins.core.CoreComponent;

/**
 * The game's entry point. init starts the SDK; the jobs are on CoreComponent.getInstance(), and
 * the game's result callbacks are set on SdkCallManager.getInstance().
 */
public class RalroTix extends RalroTixApi {

    /**
     * Starts the SDK for the game's main Activity: the server addresses and client, the named
     * analytics plug-ins ("firebase", "adjust", ...), and the login and pay channel lists.
     */
    public static void init(Activity activity, SdkParams params, String... analytics) {
        // Passes the Application to Utils again, which is where RalroTixApi.getApplication reads
        // it back, so it is set even when init runs in an app that does not use
        // RalroTixApplication.
        getInstance().setApplication(activity.getApplication());
        getInstance().setGameActivity(activity);
        SdkCommon.getInstance().setActivity(activity);
        CoreComponent.getInstance().initSdk(activity, params);
        AnalyticsManager.getInstance().initPluginAnalytics(analytics);
        ThiredTools.getInstance().loadThired(activity);
        ThiredTools.getInstance().loadPayType(activity);
    }

    /**
     * Opens the account centre for the game's current role.
     */
    public static void openAccountCenter(Activity activity, RoleInfoCommon role) {
        Intent intent = new Intent(activity, YokaAccountActivity.class);
        // The role travels as an intent extra, so RoleInfoCommon has to be Serializable or
        // Parcelable for this putExtra overload to compile.
        intent.putExtra("role", role);
        activity.startActivity(intent);
    }

    public static void bindAccount(Activity activity, CallBack<BindDetails> bindCallBack, CallBack<UnbindDetails> unbindCallBack) {
        CoreComponent.getInstance().bindAccount(activity, bindCallBack, unbindCallBack);
    }

    public static void switchAccountForResult(Activity activity, int requestCode) {
        // requestCode is passed on unchanged to the core component.
        CoreComponent.getInstance().switchAccount(activity, requestCode);
    }

    public static void loadEmailCodeValue(String email, int type, CallBack<DefaultDetails> callBack) {
        CoreComponent.getInstance().loadGemailCode(email, type, callBack);
    }

    public static void loginWithMigrationCode(String code, String password, CallBack<LoginDetails> callBack) {
        CoreComponent.getInstance().loginWithCode(code, password, callBack);
    }

    public static void updatePbUserInfo(String userId) {
        CoreComponent.getInstance().updatePbUserInfo(userId);
    }

    public static void loginGuest() {
        // The callback reference is read here and handed over as an argument, so registering a
        // different login callback later does not change where this request reports.
        CoreComponent.getInstance().loginGuest(SdkCallManager.getInstance().getLoginDetailsCallBack());
    }

    public static void setPayDetailCallback(CallBack<Object> callBack) {
        // Replaces any earlier pay callback; only one is held at a time.
        SdkCallManager.getInstance().setPayDetailCallBack(callBack);
    }
}
