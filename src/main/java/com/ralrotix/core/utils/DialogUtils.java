/*
 * Shows a confirm dialog whose texts come from a CustomeMessageCommon and turns the user's choice
 * into one CallBack call. The dialog is built inside a Runnable so it can run on the main thread
 * whatever thread the caller is on.
 */
package com.ralrotix.core.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ralrotix.core.common.CustomeMessageCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;

/**
 * Message dialogs built from a CustomeMessageCommon.
 */
public class DialogUtils {

    /**
     * Two-button message dialog: OK reports onSuccess, Cancel (or Back) reports onFail.
     */
    public static void showCustomeMessage(final CustomeMessageCommon common, final CallBack<DefaultDetails> callBack) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // AlertDialog needs an Activity context, and common.getContext() is used as given.
                AlertDialog.Builder builder = new AlertDialog.Builder(common.getContext());
                // The title is optional; the message and both button texts are always set.
                if (common.getTitle() != null) {
                    builder.setTitle(common.getTitle());
                }
                builder.setMessage(common.getMessage());
                builder.setPositiveButton(common.getOk(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK reports SdkCommon.DEFAULT_SUCCESS with the OK text as msg and no
                        // data.
                        callBack.onSuccess(new ResponseMod<DefaultDetails>(SdkCommon.DEFAULT_SUCCESS, common.getOk(), null));
                    }
                });
                builder.setNegativeButton(common.getCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button click dismisses the dialog without cancelling it, so the cancel
                        // listener does not also fire and onFail is reported only once.
                        callBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.DEFAULT_CANCEL, common.getCancel(), null));
                    }
                });
                // The Back key or a touch outside cancels the dialog, and this is reported exactly
                // like the Cancel button.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onFail(new ResponseMod<DefaultDetails>(SdkCommon.DEFAULT_CANCEL, common.getCancel(), null));
                    }
                });
                builder.show();
            }
        };
        // Called directly on the main thread and posted from any other thread, since the dialog's
        // views must be created on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
