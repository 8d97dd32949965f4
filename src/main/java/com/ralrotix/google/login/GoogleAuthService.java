/*
 * Turns a GoogleAuthBean into backend requests for logging in, linking the Google account to the
 * current user, and unlinking it. Each method first calls updateParams. It then fills the shared
 * params map with login_type "gp" and the Google id as openid. Finally it hands params and the
 * callback to a BaseService request method: currentUser, bindUser or unBindUser.
 */
package com.ralrotix.google.login;

import com.ralrotix.core.base.BaseService;
import com.ralrotix.core.common.IAuthServiceInterface;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthService extends BaseService implements IAuthServiceInterface<GoogleAuthBean> {
    @Override
    public void loginService(GoogleAuthBean authBean, CallBack<LoginDetails> callBack) {
        updateParams();

        params.put("login_type", "gp");
        params.put("openid", authBean.google_id);

        // Email and name are sent as one JSON string in bind_user_info; if building it throws
        // JSONException, the error is only printed and the request is still sent without that
        // field.
        JSONObject json = new JSONObject();
        try {
            json.put("email", authBean.google_email);
            json.put("name", authBean.google_name);
            json.put("extend", "");

            params.put("bind_user_info", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        currentUser("gp", params, callBack);
    }

    @Override
    public void linkService(GoogleAuthBean authBean, CallBack<BindDetails> callBack) {
        updateParams();
        // Precondition: a user must be logged in; that user's id becomes bind_user_id, the account
        // the Google id is linked to.
        CurrentUser currentUser = UserManager.getCurrentUser();

        params.put("login_type", "gp");
        params.put("openid", authBean.google_id);
        params.put("bind_option", 1);
        params.put("bind_user_id", currentUser.getUserId());

        JSONObject json = new JSONObject();
        try {
            json.put("email", authBean.google_email);
            json.put("name", authBean.google_name);
            json.put("extend", "");

            params.put("bind_user_info", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bindUser(params, callBack);
    }

    @Override
    public void unlinkService(GoogleAuthBean authBean, CallBack<UnbindDetails> callBack) {
        updateParams();
        CurrentUser currentUser = UserManager.getCurrentUser();

        // Unlinking sends the current user's id and token alongside the Google id; only google_id
        // is read from authBean.
        params.put("user_id", currentUser.getUserId());
        params.put("token", currentUser.getToken());
        params.put("login_type", "gp");
        params.put("openid", authBean.google_id);

        unBindUser( params,  callBack);
    }
}
