/*
 * Runs Google Sign-In for the SDK and reports the account, or a mapped error code, through a
 * CallBack. The constructor builds a sign-in client that asks for an ID token and the email.
 * requestAuthToken stores the caller's callback, signs out, then starts the sign-in screen. The
 * host Activity must pass its result to onActivityResult, which reads the account and calls that
 * same stored callback exactly once.
 */
package com.ralrotix.google.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ralrotix.core.RalroTixApi;
import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.LogUtils;

public class GoogleAuthHelp {

    /**
     * Request code that tags the sign-in Activity launch; onActivityResult ignores any result
     * whose code differs.
     */
    private final int RC_SIGN_IN = 60011;
    private GoogleSignInOptions mGoogleSignInOptions;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by requestAuthToken and read later by signInResult, so a newer request replaces the
     * callback of one still in flight.
     */
    private CallBack<GoogleAuthBean> mAuthCallback;

    private Task<GoogleSignInAccount> task;

    public GoogleAuthHelp() {
        init();
    }

    private void init() {
        String clientID;

        // getIdentifier returns 0 when the google_auth_clientID string resource does not exist,
        // and getString(0) then throws Resources.NotFoundException, which the catch turns into the
        // fallback value below.
        try {
            clientID = RalroTixApi.getInstance().getApplication().getString(RalroTixApi.getInstance().getApplication().getResources().getIdentifier("google_auth_clientID", "string", RalroTixApi.getInstance().getApplication().getPackageName()));
        } catch (Throwable e) {
            LogUtils.d("google_auth_clientID not set in strings.xml");
            clientID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
        }

        // requestIdToken makes the returned account carry an ID token issued for clientID, and
        // requestEmail makes getEmail return a value.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientID) //基于google clientID 生成idToken
                .requestEmail()
                .build();

        // Uses the application context, so the client is not tied to any single Activity.
        mGoogleSignInClient = GoogleSignIn.getClient(RalroTixApi.getInstance().getApplication(), mGoogleSignInOptions);
    }

    /**
     * Precondition: the activity passed here must forward its onActivityResult to this object's
     * onActivityResult, otherwise mAuthCallback is never called.
     */
    public void requestAuthToken(final Activity activity, CallBack<GoogleAuthBean> mAuthCallback) {
        this.mAuthCallback = mAuthCallback;

        // Signing out first clears any previously selected account; both the success and the
        // failure branch open the sign-in screen, so a failed sign-out never blocks login.
        logout(new CallBack<DefaultDetails>() {
            @Override
            public void onSuccess(ResponseMod<DefaultDetails> responseSuccess) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }

            @Override
            public void onFail(ResponseMod<DefaultDetails> responseFail) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * Turns the finished sign-in Task into one call on mAuthCallback: success with a
     * GoogleAuthBean and code 0, or failure with an SDK error code and null data.
     */
    private void signInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed, which jumps to the catch below; a
            // null account instead reports SdkCommon's ERROR_CODE_GOOGLE_AUTH_ERROR.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account == null) {
                mAuthCallback.onFail(new ResponseMod<GoogleAuthBean>(SdkCommon.ERROR_CODE_GOOGLE_AUTH_ERROR, "Google Auth failed.", null));
            } else {
                String idToken = account.getIdToken();
                String email = account.getEmail();
                String googleID = account.getId();
                String displayName = account.getDisplayName();
                LogUtils.d("google sign in:", googleID);

                GoogleAuthBean googleAuthBean = new GoogleAuthBean(googleID, displayName, idToken, email);
                mAuthCallback.onSuccess(new ResponseMod<GoogleAuthBean>(0, "Success", googleAuthBean));
            }
        } catch (ApiException e) {
            LogUtils.d("error message:::: " + e.getMessage() + ",,,, code::: " + e.getStatusCode());

            // map the Google API status code to the SDK error code
            int code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_ERROR;
            // Codes without a case, for example 9, keep the generic ERROR_CODE_GOOGLE_AUTH_ERROR
            // set above, the same value that case 13 sets explicitly.
            switch (e.getStatusCode()) {
                case 2:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE;
                    break;
                case 3:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE;
                    break;
                case 4:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_RESIGNIN;
                    break;
                case 5:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE;
                    break;
                case 6:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED;
                    break;
                case 7:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR;
                    break;
                case 8:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR;
                    break;
                case 10:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR;
                    break;
                case 13:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_ERROR;
                    break;
                case 14:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_INTERRUPTED;
                    break;
                case 15:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_TIMEOUT;
                    break;
                case 16:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_CACEL;
                    break;
                case 17:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED;
                    break;
                case 18:
                    code = ErrorTypeCommon.ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT;
                    break;
                default:
                    break;
            }
            // The message is empty here, so callers must rely on the code alone to tell failures
            // apart.
            mAuthCallback.onFail(new ResponseMod<GoogleAuthBean>(code, "", null));
        }
    }

    /**
     * Only requestCode is checked and no resultCode is passed in, so a cancelled screen also goes
     * through getSignedInAccountFromIntent and is reported on the ApiException path of
     * signInResult.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            task = GoogleSignIn.getSignedInAccountFromIntent(data);
            signInResult(task);
        }
    }

    /**
     * 注销google账户授权
     *
     * @param defaultDetailsCallBack 结果回调
     */
    public void logout(final CallBack<DefaultDetails> defaultDetailsCallBack) {
        // When the client is null this does nothing and never calls the callback; init always sets
        // the client in the constructor, so every constructed instance reaches signOut.
        if (mGoogleSignInClient != null) {
            // Exactly one of the two listeners below runs once signOut finishes; a null callback
            // is allowed and only skips the notification.
            Task<Void> voidTask = mGoogleSignInClient.signOut();
            voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    LogUtils.d("Logout Success");
                    if (defaultDetailsCallBack != null) {
                        defaultDetailsCallBack.onSuccess(new ResponseMod<>(0, "", null));
                    }
                }
            });
            voidTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (defaultDetailsCallBack != null) {
                        defaultDetailsCallBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "", null));
                    }
                }
            });
        }
    }

    public void release() {

    }
}
