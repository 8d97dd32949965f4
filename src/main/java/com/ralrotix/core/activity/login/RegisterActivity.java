/*
 * Runs the account registration screen. initView finds each widget by resource name and wires the
 * agreement checkbox, the agreement link, two show/hide password toggles, a back-to-login button
 * and the register button. The register click checks the agreement flag first, then the account,
 * password and confirmation fields in a fixed order, and stops with a toast at the first failure.
 * Only when every check passes does it show progress and call CoreComponent.registerAccountUser.
 * Its callback hides progress and passes the result to the SDK's shared login-details callback.
 * The checkbox state and each eye toggle's state are kept in that view's tag as a Boolean.
 */
package com.ralrotix.core.activity.login;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotix.core.base.AbsActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends AbsActivity {
    private Button btn_mc_read;
    private TextView txt_mc_agreement;
    private EditText txt_mc_platform_quickregister_account, txt_mc_platform_quickregister_password;
    private EditText txt_mc_platform_quickregister_password_two;
    private ImageView iv_mch_register_account_pwd_eye;
    private RelativeLayout rl_mch_register_account_pwd_eye;
    private ImageView iv_mch_register_account_repwd_eye;
    private RelativeLayout rl_mch_register_account_repwd_eye;
    private RelativeLayout btn_mc_platform_quickregistertologin;
    private Button btn_mc_platform_quickregister;

    @Override
    protected void initView() {
        btn_mc_read = findViewById(getResId("R.id.btn_mc_read"));
        btn_mc_read.setBackgroundResource(getResId("R.drawable.ykhw_checkbox_pressed"));
        // The tag holds the agreement state as a Boolean. It starts true, matching the checked
        // drawable set just above, so the agreement counts as accepted until the user taps to
        // clear it. The register handler reads this same tag.
        btn_mc_read.setTag(true);
        btn_mc_read.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                // Each tap flips the tag and swaps the drawable to match: true shows the checked
                // image and false shows the unselected one.
                boolean isRead = (boolean) btn_mc_read.getTag();
                if (isRead) {
                    btn_mc_read.setBackgroundResource(RegisterActivity.this.getResId( "R.drawable.ykhw_selectptb_unselected"));
                } else {
                    btn_mc_read.setBackgroundResource(RegisterActivity.this.getResId("R.drawable.ykhw_checkbox_pressed"));
                }
                btn_mc_read.setTag(!isRead);
            }
        });

        txt_mc_agreement = findViewById(getResId("R.id.txt_mc_agreement"));
        txt_mc_agreement.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                // Opens the user agreement URL held by the SdkCommon singleton through Util.read.
                Util.read(RegisterActivity.this, SdkCommon.getInstance().getUserAgreementUrl());
            }
        });

        txt_mc_platform_quickregister_account = findViewById(getResId("R.id.txt_mc_platform_quickregister_account"));
        txt_mc_platform_quickregister_password = findViewById(getResId("R.id.txt_mc_platform_quickregister_password"));
        txt_mc_platform_quickregister_password_two = findViewById(getResId("R.id.txt_mc_platform_quickregister_password_two"));

        rl_mch_register_account_pwd_eye = findViewById(getResId("R.id.rl_mch_register_account_pwd_eye"));
        iv_mch_register_account_pwd_eye = findViewById(getResId("R.id.iv_mch_register_account_pwd_eye"));
        // A tag of false means the password is masked. setPasswordView reads and flips this flag
        // on each tap of the surrounding layout, so it must be set before the first click.
        iv_mch_register_account_pwd_eye.setTag(false);
        setPasswordView(rl_mch_register_account_pwd_eye, iv_mch_register_account_pwd_eye, txt_mc_platform_quickregister_password);

        rl_mch_register_account_repwd_eye = findViewById(getResId("R.id.rl_mch_register_account_repwd_eye"));
        iv_mch_register_account_repwd_eye = findViewById(getResId("R.id.iv_mch_register_account_repwd_eye"));
        // The confirmation field gets the same toggle, with its own independent flag.
        iv_mch_register_account_repwd_eye.setTag(false);
        setPasswordView(rl_mch_register_account_repwd_eye, iv_mch_register_account_repwd_eye, txt_mc_platform_quickregister_password_two);

        btn_mc_platform_quickregistertologin = findViewById(getResId("R.id.btn_mc_platform_quickregistertologin"));
        btn_mc_platform_quickregistertologin.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                // Closes this activity without registering anything.
                RegisterActivity.this.finish();
            }
        });

        btn_mc_platform_quickregister = findViewById(getResId("R.id.btn_mc_platform_quickregister"));
        btn_mc_platform_quickregister.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                // The checks run in a fixed order and each failing one shows a toast and returns,
                // so only the first problem is reported.
                boolean isRead = (Boolean) btn_mc_read.getTag();
                if (!isRead) {
                    CustomeToast.show(RegisterActivity.this, "请阅读并同意用户注册协议");
                    return;
                }

                // All three inputs are trimmed, so leading or trailing spaces never count toward
                // the length, the pattern or the equality check.
                String account = txt_mc_platform_quickregister_account.getText().toString().trim();
                String password = txt_mc_platform_quickregister_password.getText().toString().trim();
                String passwordRe = txt_mc_platform_quickregister_password_two.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_5")));
                    return;
                }

                // The account only needs at least six characters after trimming, with no character
                // set or upper bound checked here. For example, "abcde" fails and "ab cdef"
                // passes.
                if (account.trim().length() < 6) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_6")));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_7")));
                    return;
                }

                // The password must match isRegularAcc's pattern: 6 to 15 letters, digits or
                // underscores.
                if (!isRegularAcc(password)) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_8")));
                    return;
                }

                if (TextUtils.isEmpty(passwordRe)) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_9")));
                    return;
                }

                // The two passwords are compared after trimming, and the comparison is
                // case-sensitive.
                if (!password.equals(passwordRe)) {
                    CustomeToast.show(RegisterActivity.this, getResources().getString(RegisterActivity.this.getResId("R.string.XG_Login_Hint_10")));
                    return;
                }

                // The progress indicator stays up until one of the two callbacks below hides it.
                showProgress();
                CoreComponent.getInstance().registerAccountUser(account, password, new CallBack<LoginDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<LoginDetails> responseMod) {
                        // On success, progress is hidden and the screen is closed before the
                        // shared login callback receives the response. Only after that is
                        // getjwtToken called on a new CoreService.
                        RegisterActivity.this.hideProgress();
                        RegisterActivity.this.finish();
                        SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(responseMod);
                        CoreService coreService = new CoreService();
                        coreService.getjwtToken();
                    }

                    @Override
                    public void onFail(ResponseMod<LoginDetails> responseMod) {
                        RegisterActivity.this.hideProgress();
                        // On failure the activity stays open for another attempt. The user sees a
                        // generic login-failure string and the shared callback receives the
                        // response.
                        CustomeToast.show(RegisterActivity.this, RegisterActivity.this.getResources().getString(RegisterActivity.this.getResId("R.string.XG_Public_Loginfail")));
                        SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(responseMod);
                    }
                });

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.ralrotix_platform_register_fragment");
    }

    /**
     * Returns whether acc fully matches ^[a-zA-Z0-9_]{6,15}$. For example, "abc_123" (7 allowed
     * characters) gives true, "abcde" (5 characters) gives false, and "abc-123" gives false
     * because '-' is not allowed.
     */
    private boolean isRegularAcc(String acc) {

        final String reg = "^[a-zA-Z0-9_]{6,15}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher_acc = pattern.matcher(acc);
        boolean b_acc = matcher_acc.matches();
        if (!b_acc) {
            return false;
        }
        return true;
    }

    /**
     * Makes a tap on passLayout switch editText between masked and plain text. imageView's Boolean
     * tag holds the current state and must already be set, because casting a null tag to boolean
     * throws.
     */
    public void setPasswordView(RelativeLayout passLayout, ImageView imageView, EditText editText) {
        passLayout.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View view) {
                boolean isVisible = (boolean) imageView.getTag();
                if (isVisible) {
                    imageView.setTag(false);
                    // Hiding restores the text-class password input type, so the characters are
                    // masked, and shows the closed-eye icon.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imageView.setImageResource(RegisterActivity.this.getResId("R.drawable.ykhw_eye_close"));
                } else {
                    imageView.setTag(true);
                    // Showing switches to the visible-password variation and shows the open-eye
                    // icon.
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imageView.setImageResource(RegisterActivity.this.getResId("R.drawable.ykhw_eye_open"));
                }
            }
        });
    }
}
