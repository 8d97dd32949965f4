/*
 * Lazily created singleton of plain slots, one callback per kind. Screens and core code read a
 * slot when a result arrives (LoginActivity reads the login slot for success, failure and cancel),
 * so the game must register before starting the flow. Setting a slot replaces the earlier
 * callback, and nothing clears a slot after use, so one callback receives every later result of
 * its kind; getters return null for a slot never set.
 */
package com.ralrotix.core.callback;

import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.net.CallBack;

/**
 * Holds the callbacks the game registers for results that arrive from screens or later events:
 * login, pay, bind, unbind, logout, account deletion and the voucher count.
 */
public class SdkCallManager {
    /**
     * volatile is what makes the double-checked locking in getInstance hold: without it another
     * thread could see the reference before the constructor's writes.
     */
    private static volatile SdkCallManager instance;

    private CallBack<LoginDetails> loginDetailsCallBack;
    /**
     * Set from the game through RalroTix.setPayDetailCallback.
     */
    private CallBack<Object> payDetailCallBack;
    private CallBack<BindDetails> bindDetailsCallBack;
    private CallBack<UnbindDetails> unbindDetailsCallBack;
    private CallBack<Object> logOutCallBack;
    private DeleteAccountCallBack onDeleteAccountCallBack;
    private UpdateVoucherNumCallBack updateVoucherNumCallBack;

    private SdkCallManager() {
    }

    public static SdkCallManager getInstance() {
        // The outer check skips the lock once created; the inner check under the lock stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SdkCallManager.class) {
                if (instance == null) {
                    instance = new SdkCallManager();
                }
            }
        }
        return instance;
    }

    public CallBack<LoginDetails> getLoginDetailsCallBack() {
        return loginDetailsCallBack;
    }

    public void setLoginDetailsCallBack(CallBack<LoginDetails> loginDetailsCallBack) {
        this.loginDetailsCallBack = loginDetailsCallBack;
    }

    public CallBack<Object> getPayDetailCallBack() {
        return payDetailCallBack;
    }

    public void setPayDetailCallBack(CallBack<Object> payDetailCallBack) {
        this.payDetailCallBack = payDetailCallBack;
    }

    public CallBack<BindDetails> getBindDetailsCallBack() {
        return bindDetailsCallBack;
    }

    public void setBindDetailsCallBack(CallBack<BindDetails> bindDetailsCallBack) {
        this.bindDetailsCallBack = bindDetailsCallBack;
    }

    public CallBack<UnbindDetails> getUnbindDetailsCallBack() {
        return unbindDetailsCallBack;
    }

    public void setUnbindDetailsCallBack(CallBack<UnbindDetails> unbindDetailsCallBack) {
        this.unbindDetailsCallBack = unbindDetailsCallBack;
    }

    public CallBack<Object> getLogOutCallBack() {
        return logOutCallBack;
    }

    public void setLogOutCallBack(CallBack<Object> logOutCallBack) {
        this.logOutCallBack = logOutCallBack;
    }

    public DeleteAccountCallBack getOnDeleteAccountCallBack() {
        return onDeleteAccountCallBack;
    }

    public void setOnDeleteAccountCallBack(DeleteAccountCallBack onDeleteAccountCallBack) {
        this.onDeleteAccountCallBack = onDeleteAccountCallBack;
    }

    public UpdateVoucherNumCallBack getUpdateVoucherNumCallBack() {
        return updateVoucherNumCallBack;
    }

    public void setUpdateVoucherNumCallBack(UpdateVoucherNumCallBack updateVoucherNumCallBack) {
        this.updateVoucherNumCallBack = updateVoucherNumCallBack;
    }
}
