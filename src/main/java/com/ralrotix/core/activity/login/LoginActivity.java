/*
 * Account-and-password login screen. It prefills the most recently saved credentials, checks that
 * both fields are filled, calls CoreComponent.login and reports the outcome through the login
 * callback held in SdkCallManager. An account pending deletion is first shown
 * DeleteAccountCancelFragment in BackgrounActivity under request code 7788; only a RESULT_OK from
 * there completes the login, which then also saves the user and fetches a token. Back and the
 * close icon both report a cancel and finish the screen.
 */
package com.ralrotix.core.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrotix.core.base.AbsActivity;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;

import java.util.LinkedList;

/**
 * 账号密码登录页面，CoreComponent.loginUI 在本地没有用户时打开
 */
public class LoginActivity extends AbsActivity {
    private EditText et_login_account, et_login_password;
    /**
     * Kept from the successful response so onActivityResult can finish the login once the deletion
     * dialog returns; null before the first success.
     */
    private LoginDetails loginDetails;

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.ralrotix_activity_login");
    }

    @Override
    protected void initView() {
        // With this flag set, a login pending deletion comes back here instead of opening the
        // cancel-deletion dialog on the game activity.
        SdkCommon.IS_LOGIN_FROM_ACTIVITY = true;
        et_login_account = findViewById(getResId("R.id.et_login_account"));
        et_login_password = findViewById(getResId("R.id.et_login_password"));
        findViewById(getResId("R.id.iv_close")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                onBackPressed();
            }
        });
        findViewById(getResId("R.id.tv_register")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(getResId("R.id.btn_login")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                login();
            }
        });
    }

    @Override
    protected void loadData() {
        // The account and password saved by the last account login fill the form.
        LinkedList<CurrentUser> users = UserManager.getUserPasswordLinkValue();
        // LinkedList.getLast throws on an empty list, hence the check; the last element is the one
        // used.
        if (!users.isEmpty()) {
            et_login_account.setText(users.getLast().getAccount());
            et_login_password.setText(users.getLast().getPassword());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RegisterActivity logs the new account in and reports it itself, then closes: this
        // screen closes behind it once a user is stored.
        if (!TextUtils.isEmpty(UserManager.getCurrentUser().getToken())) {
            finish();
        }
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is stopped by
        // the checks below.
        String account = et_login_account.getText().toString().trim();
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            CustomeToast.show(this, getString(getResId("R.string.XG_Login_Hint_5")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CustomeToast.show(this, getString(getResId("R.string.XG_Login_Hint_7")));
            return;
        }
        // Every callback branch hides the spinner before doing anything else.
        showProgress();
        CoreComponent.getInstance().login(account, password, new CallBack<LoginDetails>() {
            @Override
            public void onSuccess(ResponseMod<LoginDetails> responseMod) {
                hideProgress();
                loginDetails = responseMod.data;
                // Status 0 means the account is pending deletion: the user may cancel it first,
                // and the login completes in onActivityResult under 7788.
                if (loginDetails.getDel_user_record().getStatus() == 0) {
                    // The deletion countdown, user id and token go to the cancel fragment, and
                    // "from" names this screen as the caller.
                    Bundle bundle = new Bundle();
                    bundle.putLong("time", loginDetails.getDel_user_record().getCountdown());
                    bundle.putString("from", "LoginActivity");
                    bundle.putString("user_id", loginDetails.userId);
                    bundle.putString("token", loginDetails.token);
                    // Started for a result through BackgrounActivity, so the result the fragment
                    // sets on that host comes back to onActivityResult here under 7788.
                    BackgrounActivity.showFragment(LoginActivity.this, bundle, DeleteAccountCancelFragment.class, 7788);
                } else {
                    // Any other status passes the server response straight to the game's callback
                    // and closes the screen.
                    SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(responseMod);
                    finish();
                }
            }

            @Override
            public void onFail(ResponseMod<LoginDetails> responseMod) {
                // The screen stays open so the user can retry.
                hideProgress();
                CustomeToast.show(LoginActivity.this, responseMod.msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7788 && resultCode == Activity.RESULT_OK) {
            // A new response with code 0 and message "login" is built around the stored details,
            // because the original response object is not kept.
            SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(
                    new ResponseMod<LoginDetails>(0, "login", loginDetails));
            // Reached only for 7788 with RESULT_OK; any other result leaves this screen open for
            // another try.
            new CoreService().saveUserAndGetJwtToken(loginDetails);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel with SdkCommon.DEFAULT_CANCEL and no data; the close icon also comes
        // through here, so both ways out report the same cancel.
        SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(new ResponseMod<LoginDetails>(SdkCommon.DEFAULT_CANCEL, "取消登录", null));
        finish();
    }
}
