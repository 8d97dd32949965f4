/*
 * Offers Google sign-in as a third-party channel: login, linking and unlinking each start
 * GoogleAuthHelp's token request and, on success, pass the returned GoogleAuthBean to the matching
 * GoogleAuthService call along with the caller's callback. A failed sign-in step is rewrapped by
 * AuthCallBack into the caller's result type, so every job reports through one callback type. The
 * helper gets sign-in results only through onActivityResult.
 */
package com.ralrotix.google;

import android.app.Activity;
import android.content.Intent;

import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.analytics.AnalyticsServiceInterface;
import com.ralrotix.core.plugins.third.IThirdComponent;
import com.ralrotix.google.login.GoogleAuthBean;
import com.ralrotix.google.login.GoogleAuthHelp;
import com.ralrotix.google.login.GoogleAuthService;

/**
 * Google login channel ("gp"): each job signs in with Google first, then sends the account to the
 * SDK server. The activity that starts a job must hand its results to onActivityResult.
 */
public class GoogleEmailComponent implements IThirdComponent {
    private static GoogleEmailComponent instance;

    private final GoogleAuthHelp authHelp = new GoogleAuthHelp();
    private final GoogleAuthService authService = new GoogleAuthService();

    /**
     * Creates the one shared instance on first use; the static field keeps it and its helpers for
     * the life of the process.
     */
    public static GoogleEmailComponent getInstance() {
        if (instance == null) {
            synchronized (GoogleEmailComponent.class) {
                if (instance == null) {
                    instance = new GoogleEmailComponent();
                }
            }
        }
        return instance;
    }

    @Override
    public void login(Activity activity, final CallBack<LoginDetails> callBack) {
        // The caller's callback is used twice: AuthCallBack sends sign-in failures to it, and
        // onSuccess hands it to the service for the server step.
        authHelp.requestAuthToken(activity, new AuthCallBack<LoginDetails>(callBack) {
            @Override
            public void onSuccess(ResponseMod<GoogleAuthBean> mod) {
                authService.loginService(mod.data, callBack);
            }
        });
    }

    @Override
    public void linkSocial(Activity activity, final CallBack<BindDetails> callBack) {
        authHelp.requestAuthToken(activity, new AuthCallBack<BindDetails>(callBack) {
            @Override
            public void onSuccess(ResponseMod<GoogleAuthBean> mod) {
                authService.linkService(mod.data, callBack);
            }
        });
    }

    /**
     * The server needs the Google id of the account to unbind, so the user signs in to it first.
     */
    @Override
    public void unLinkSocial(Activity activity, final CallBack<UnbindDetails> callBack) {
        authHelp.requestAuthToken(activity, new AuthCallBack<UnbindDetails>(callBack) {
            @Override
            public void onSuccess(ResponseMod<GoogleAuthBean> mod) {
                authService.unlinkService(mod.data, callBack);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not passed on; only the request code and the data reach the helper.
        authHelp.onActivityResult(requestCode, data);
    }

    @Override
    public AnalyticsServiceInterface getService() {
        // This channel supplies no analytics service, so callers get null.
        return null;
    }

    /**
     * A failed sign-in goes to the job's callback with its code and message.
     */
    private abstract static class AuthCallBack<T> implements CallBack<GoogleAuthBean> {
        private final CallBack<T> callBack;

        AuthCallBack(CallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onFail(ResponseMod<GoogleAuthBean> mod) {
            // Copies the sign-in error code and message into a result of the job's type with null
            // data, since no details exist for a failed sign-in.
            callBack.onFail(new ResponseMod<T>(mod.code, mod.msg, null));
        }
    }
}
