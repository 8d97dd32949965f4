/*
 * Runs a dialog for signing in with a phone number and an SMS code, and reports the outcome
 * through the login-details callback held by SdkCallManager. bindView wires the views: one button
 * requests a code and starts the countdown timer from TimeFactory.creator(0), whose ticks reach
 * codeCountdownWatcher and are passed through secondsHandler to the button label; the other button
 * sends phone and code to CoreService. A successful login either ends here, opens
 * DeleteAccountCancelFragment and finishes later in onActivityResult (request code 7788), or
 * clears the current user and moves to IdCardFragment with the details. Back must be pressed twice
 * within two seconds to cancel.
 */
package com.ralrotix.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.core.utils.SecondsWatcher;
import com.ralrotix.core.utils.TimeFactory;

public class LoginFragment extends AbsDialogFragment {

    private static final String KEY_TCONTROLLER = "ralrotixController";

    private LinearLayout ralrotix_login_load_code_btn;
    private Button ralrotix_login_Get_phoneCode;

    private ImageView login_close_imageView;
    private EditText ralrotix_login_phone_edit;
    private EditText ralrotix_login_phone_code_edit;
    private Button ralrotix_login_go_btn;
    private LinearLayout ralrotix_login_linear_view;

    private ImageView ralrotix_delete_account_imageView;
    private ImageView ralrotix_delete_phoneCode_imageView;

    /**
     * Armed by the first back press and cleared 2000 ms later by handler. It is static, so all
     * instances of this fragment share it.
     */
    private static boolean isExit = false;
    /**
     * Receives countdown values from the shared timer and forwards each one as a what=0 message to
     * secondsHandler instead of touching views. View updates therefore run on the looper
     * secondsHandler was created with.
     */
    SecondsWatcher codeCountdownWatcher = new SecondsWatcher() {
        @Override
        public void updateSeconds(String sec) {
            Message message = new Message();
            message.what = 0;
            message.obj = sec;
            secondsHandler.sendMessage(message);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler secondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String sec = (String) msg.obj;
                    if (ralrotix_login_Get_phoneCode != null) {
                        if (!sec.equals("0")) {
                            ralrotix_login_Get_phoneCode.setClickable(false);
                            ralrotix_login_Get_phoneCode.setText(sec);
                            ralrotix_login_load_code_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground_gray"));
                        } else if (sec.equals("0")) {
                            ralrotix_login_Get_phoneCode.setClickable(true);
                            ralrotix_login_Get_phoneCode.setText(getString(getResId("R.string.ralrotix_idCard_GetVCode")));
                            ralrotix_login_load_code_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground"));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Resets the double-back flag. The back key listener posts an empty message here with a 2000
     * ms delay, so a second back press counts as a cancel only inside that window.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Filled from the "login_details" argument or from a login that needs a pending deletion
     * cancelled. onActivityResult reads it to report that login.
     */
    LoginDetails loginDetails = null;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_platfrom_login_fragment_layout");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticks are received only between onResume and onPause. While paused the label is not
        // updated.
        TimeFactory.creator(0).getTimeChange().addWatcher(codeCountdownWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeFactory.creator(0).getTimeChange().removeWatcher(codeCountdownWatcher);
    }

    @Override
    protected void bindView(final View view) {
        NavigationBarStatusBar(getActivity(), true);
        if (CoreComponent.getInstance().isPlaybest()) {
            LinearLayout ralrotix_background = view.findViewById(getResId("R.id.ralrotix_background"));
            ralrotix_background.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_background_new"));
        }
        // 获取验证码
        ralrotix_login_load_code_btn = view.findViewById(getResId("R.id.ralrotix_login_load_code_btn"));
        // The first back press only arms isExit and consumes the key. A second press before
        // handler clears the flag dismisses the dialog and reports DEFAULT_CANCEL to the login
        // callback. Keys other than back return false, so they keep their default handling.
        onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isExit) {
                        isExit = true;
                        handler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        dismissDialog();
                        SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(new ResponseMod<LoginDetails>(SdkCommon.DEFAULT_CANCEL, "取消登录", null));
                    }
                    return true;
                }
                return false;
            }
        };
        ralrotix_login_phone_edit = view.findViewById(getResId("R.id.ralrotix_login_phone_edit"));
        ralrotix_login_phone_code_edit = view.findViewById(getResId("R.id.ralrotix_login_phone_code_edit"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("login_details")) {
                loginDetails = (LoginDetails) bundle.getSerializable("login_details");
                if (loginDetails != null) {
                    ralrotix_login_phone_edit.setText(loginDetails.account);
                }
            }
        }
        login_close_imageView = view.findViewById(getResId("R.id.login_close_imageView"));
        login_close_imageView.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(final View v) {
                SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(new ResponseMod<LoginDetails>(SdkCommon.DEFAULT_CANCEL, "取消登录", null));
                dismissDialog();
            }
        });
        ralrotix_login_go_btn = view.findViewById(getResId("R.id.ralrotix_login_go_btn"));
        ralrotix_login_linear_view = view.findViewById(getResId("R.id.ralrotix_login_linear_view"));
        ralrotix_login_linear_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ralrotix_delete_account_imageView = view.findViewById(getResId("R.id.ralrotix_delete_account_imageView"));
        ralrotix_delete_phoneCode_imageView = view.findViewById(getResId("R.id.ralrotix_delete_phoneCode_imageView"));
        ralrotix_delete_account_imageView.setVisibility(View.GONE);
        ralrotix_delete_phoneCode_imageView.setVisibility(View.GONE);
        // Prefill order: the stored account fills the phone field only when the current login type
        // is "phone", and a loginDetails passed in as an argument then overrides it.
        CurrentUser currentUser = UserManager.getCurrentUser();
        if (currentUser.getLoginType().equalsIgnoreCase("phone")) {
            ralrotix_login_phone_edit.setText(currentUser.getAccount());
        }
        if (loginDetails != null) {
            ralrotix_login_phone_edit.setText(loginDetails.account);
        }
        if (!ralrotix_login_go_btn.isClickable()) {
            ralrotix_login_go_btn.setClickable(true);
        }
        // 1.获取验证码
        ralrotix_login_Get_phoneCode = view.findViewById(getResId("R.id.ralrotix_login_Get_phoneCode"));
        ralrotix_login_Get_phoneCode.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(final View v) {
                // Focus moves to the code field before validation, so it happens even when the
                // number is rejected.
                setAnimateAction(ralrotix_login_Get_phoneCode);
                ralrotix_login_phone_code_edit.setFocusable(true);
                ralrotix_login_phone_code_edit.setFocusableInTouchMode(true);
                ralrotix_login_phone_code_edit.requestFocus();
                String phone = ralrotix_login_phone_edit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_PhoneNumber_Emapty")));
                } else {
                    // The pattern accepts exactly eleven digits with a leading 1. For example
                    // "12345678901" passes, and "1234567890" (ten digits) shows the invalid-number
                    // toast without any request.
                    String valCode = "^1[0-9]{10}$";
                    if (!phone.matches(valCode)) {
                        CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_Error_PhoneNumber")));
                    } else {
                        // showProgress is paired with hideProgress in both callbacks, so the
                        // progress indicator closes on success and on failure.
                        showProgress();
                        new CoreService().getPhoneVtifyCode(phone, 1, new CallBack<DefaultDetails>() {
                            @Override
                            public void onSuccess(ResponseMod<DefaultDetails> mod) {
                                hideProgress();
                                // 成功提示
                                CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_SendCode_Success")));
                                // Starting the timer only after the server accepts the request
                                // begins the countdown that codeCountdownWatcher and
                                // secondsHandler show on the button.
                                TimeFactory.creator(0).Start();
                            }

                            @Override
                            public void onFail(ResponseMod<DefaultDetails> mod) {
                                hideProgress();
                                CustomeToast.show(getActivity(), "获取验证码失败,请重试");
                            }
                        });
                    }
                }
            }
        });
        // login with phone and verification code
        ralrotix_login_go_btn.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(final View v) {
                // The "is_phone" preference is set before any validation, so it is stored even
                // when the click then stops at an empty or invalid field.
                SPUtils.getInstance().put("is_phone", true);
                setAnimateAction(ralrotix_login_go_btn);
                String phone = ralrotix_login_phone_edit.getText().toString();
                String code = ralrotix_login_phone_code_edit.getText().toString();
                // Checks run in this order: empty phone, then empty code, then the eleven-digit
                // pattern. Only input that passes all three reaches the server.
                if (TextUtils.isEmpty(phone)) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_PhoneNumber_Emapty")));
                } else if (TextUtils.isEmpty(code)) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_SendCode_Empaty")));
                } else {
                    String valCode = "^1[0-9]{10}$";
                    if (!phone.matches(valCode)) {
                        CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_PhoneNumber_Invalue")));
                    } else {
                        showProgress();
                        new CoreService().loginWithPhoneCode(phone, code, new CallBack<LoginDetails>() {
                            @Override
                            public void onSuccess(ResponseMod<LoginDetails> mod) {
                                // The response data is read without a null check, so the login
                                // callback depends on a successful response always carrying
                                // details.
                                LoginDetails loginDetails = mod.data;
                                hideProgress();
                                // Only age_status 2 or 3 lead to the deletion-record check. Any
                                // other value clears the current user and routes to IdCardFragment
                                // with these details.
                                if ((loginDetails.age_status == 2 || loginDetails.age_status == 3)) {
                                    // With deletion status 0, the login is not reported yet. The
                                    // countdown, user id and token go to
                                    // DeleteAccountCancelFragment under request code 7788, and
                                    // onActivityResult completes the login when that screen
                                    // returns OK. Any other status completes the login right away.
                                    if (loginDetails.getDel_user_record().getStatus() == 0) {
                                        // kept for reporting the login once the deletion is cancelled
                                        LoginFragment.this.loginDetails = loginDetails;
                                        Bundle args = new Bundle();
                                        args.putLong("time", loginDetails.getDel_user_record().getCountdown());
                                        args.putString("from", "LoginFragment");
                                        args.putString("user_id", loginDetails.userId);
                                        args.putString("token", loginDetails.token);
                                        // The result for 7788 comes back through onActivityResult
                                        // in this fragment, which reads the details stored just
                                        // above.
                                        BackgrounActivity.showFragment(getActivity(), args, DeleteAccountCancelFragment.class, 7788);
                                    } else {
                                        // Direct completion: close the dialog, show the login
                                        // toast, report success with code 0, then request a JWT
                                        // through getjwtToken.
                                        dismissDialog();
                                        CustomeToast.loginPoregress(SdkCommon.getInstance().getActivity(), loginDetails.account);
                                        SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", loginDetails));
                                        new CoreService().getjwtToken();
                                    }
                                } else {
                                    UserManager.removeCurrentUser(UserManager.getCurrentUser());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("login_details", loginDetails);
                                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                                    ft.remove(LoginFragment.this);
                                    ft.addToBackStack(null);
                                    // replace passes the bundle with the login details to
                                    // IdCardFragment in place of this fragment.
                                    replace(bundle, LoginFragment.this, IdCardFragment.class);
                                }
                            }

                            @Override
                            public void onFail(ResponseMod<LoginDetails> mod) {
                                hideProgress();
                                // On failure the server's message is shown as is, and the fields
                                // keep their input so the user can retry.
                                CustomeToast.show(getActivity(), mod.msg);
                            }
                        });
                    }
                }
            }
        });
        // Each field is linked to its clear icon, and both icons start hidden (set above). The
        // code field also receives 4 as a third argument.
        setTextChangeListener(ralrotix_login_phone_edit, ralrotix_delete_account_imageView);
        setTextChangeListener(ralrotix_login_phone_code_edit, ralrotix_delete_phoneCode_imageView, 4);

    }

    @Override
    public void loadData() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 7788 from DeleteAccountCancelFragment completes the
        // deferred login. Any other result leaves the user in this dialog without reporting
        // anything.
        if (requestCode == 7788 && resultCode == Activity.RESULT_OK) {
            // Uses the loginDetails stored before DeleteAccountCancelFragment opened, reports
            // success with code 0, then calls saveUserAndGetJwtToken with those details.
            CustomeToast.loginPoregress(SdkCommon.getInstance().getActivity(), loginDetails.account);
            SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功", loginDetails));

            new CoreService().saveUserAndGetJwtToken(loginDetails);

            // Finishing the host activity closes the login flow after the deferred success has
            // been reported.
            getActivity().finish();
        }
    }
}
