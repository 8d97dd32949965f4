/*
 * Implemented once per third-party channel; each call takes the account data that channel produced
 * and answers asynchronously through the CallBack with the matching reply type.
 */
package com.ralrotix.core.common;

import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.net.CallBack;

/**
 * Server side of a third-party account: log in with it, bind it to or unbind it from the current
 * user. T is the account data the third party gives.
 */
public interface IAuthServiceInterface<T> {
    void loginService(T authBean, CallBack<LoginDetails> callBack);

    void linkService(T authBean, CallBack<BindDetails> callBack);

    void unlinkService(T authBean, CallBack<UnbindDetails> callBack);
}
