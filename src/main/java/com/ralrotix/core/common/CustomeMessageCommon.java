/*
 * Plain holder filled by the caller and read by the dialog code: two contexts, a title, a message
 * and the labels of the confirm and cancel buttons. Nothing is checked or copied here, so unset
 * fields stay null.
 */
package com.ralrotix.core.common;

import android.content.Context;

/**
 * Texts and contexts of a two-button message dialog shown by DialogUtils.showCustomeMessage.
 */
public class CustomeMessageCommon {
    /**
     * The context and the application context are held as two separate references and either may
     * be set alone.
     */
    private Context context;
    private Context applicationContext;
    private String title;
    private String message;
    private String ok;
    private String cancel;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
