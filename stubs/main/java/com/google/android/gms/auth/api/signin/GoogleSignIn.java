// Stand-in for Google Sign-In (play-services-auth): signs in no one, the sign-in ends as cancelled,
// unless a test has given the account the user picks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount testAccount;
    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Any non-null intent gives the test account here and its contents are never read; the real
     * call reads the result that the sign-in screen put in the intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || testAccount == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        signedInAccount = testAccount;
        return Tasks.forResult(signedInAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    static void signOut() {
        signedInAccount = null;
    }

    /** Test hook: the account the sign-in screen gives back; null (the default) makes sign-in end as cancelled. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }
}
