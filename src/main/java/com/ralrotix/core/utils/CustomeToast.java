/*
 * Shows short toasts for SDK messages and a login greeting. Both methods go through show, which
 * moves the work to the main looper when needed.
 */
package com.ralrotix.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts for the SDK's messages. They may be shown from any thread, and with a null
 * context (a callback that arrives after its screen closed) nothing is shown.
 */
public class CustomeToast {

    public static void show(Context context, final String msg) {
        // An empty message is dropped as well as a null context, so callers can pass a server
        // message unchecked.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the toast alive when the screen closes right after.
        final Context appContext = context.getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted,
        // because a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /**
     * Tells the player which account has just logged in.
     */
    public static void loginPoregress(Activity activity, String account) {
        if (activity == null) {
            return;
        }
        // The text is the account, a space, then the string resource. A null account shows as
        // "null", and a missing resource throws from ResourceUtils.
        show(activity, account + " " + ResourceUtils.getString(activity, "R.string.XG_Login_success"));
    }
}
