/*
 * Collects a real name and ID number, checks them locally and submits them to the server to
 * complete real-name verification for the current login. The form is prefilled when arguments
 * carry "idCard" and "idCardNumber", as when ConfirmIDCradFragment sends the user back to edit.
 * The login details come from the "login_details" argument or, failing that, from CoreComponent,
 * and that one object is shared by the return button and the submit callback. Validation runs in a
 * fixed order: both fields filled, checkIDCard passes, then isAdult; each failure shows a toast
 * and stops before any network call. A successful submit updates the age status, saves the user,
 * reports login success to the host callback, requests a JWT token and closes the dialog.
 */
package com.ralrotix.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.ChangeIDCardDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.manager.CurrentUser;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.IdentityUtils;
import com.ralrotix.core.utils.LogUtils;

import java.util.Calendar;

public class IdCardFragment extends AbsDialogFragment {
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private View ralrotix_idCard_realName_inputView;
    private EditText ralrotix_idCard_numBer_edit, ralrotix_idCard_userName_edit;
    private LinearLayout ralrotix_rootView;
    private LinearLayout linearLayout;
    private String old_idCard = "";
    private String old_UserName = "";

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_platform_idcard_fragment");
    }

    @Override
    protected void bindView(View contentView) {
        linearLayout = contentView.findViewById(getResId("R.id.ralrotix_background"));
        ralrotix_rootView = contentView.findViewById(getResId("R.id.ralrotix_rootView"));

        // An alternate background drawable is used only when CoreComponent reports isPlaybest;
        // otherwise the layout's own background stays.
        if(CoreComponent.getInstance().isPlaybest()){
            linearLayout.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_background_new"));
        }
        final Bundle bundle = getArguments();
        // Prefill needs "idCardNumber" to be present; without it both old values stay as empty
        // strings, so the fields are set to "" rather than null below.
        if (bundle != null && bundle.containsKey("idCardNumber")) {
            old_idCard = bundle.getString("idCardNumber");//原身份证号
            old_UserName = bundle.getString("idCard");//原实名信息

        }
        if (bundle != null && bundle.containsKey("login_details")) {
            loginDetails = (LoginDetails) bundle.getSerializable("login_details");

        }
        // Falls back to the login details held by CoreComponent when no "login_details" argument
        // was given.
        if (loginDetails == null) {
            loginDetails = CoreComponent.getInstance().getLoginDetails();
        }
        ralrotix_idCard_realName_inputView = contentView.findViewById(getResId("R.id.ralrotix_idCard_realName_inputView"));
        View ralrotix_idCard_reInput = contentView.findViewById(getResId("R.id.ralrotix_idCard_reInput"));

        LogUtils.d("xxxxxxxxxxxxxx::::" + loginDetails);


        // The current user is only used for the debug log on the next line.
        CurrentUser currentUser = UserManager.getCurrentUser();
        LogUtils.d("xxxxxxxxxxxxxx::::" + currentUser.getAgeStatus());
        // The re-input view is shown only for age status 4 or 5; INVISIBLE keeps its space in the
        // layout. If no login details are found, the layout's default visibility is left
        // unchanged.
        if(loginDetails!=null) {
            if (loginDetails.age_status == 5 || loginDetails.age_status == 4) {
                ralrotix_idCard_reInput.setVisibility(View.VISIBLE);
            } else {
                ralrotix_idCard_reInput.setVisibility(View.INVISIBLE);
            }
        }

        final View viewBottom = contentView.findViewById(getResId("R.id.viewBottom"));
        ralrotix_idCard_userName_edit = contentView.findViewById(getResId("R.id.ralrotix_idCard_userName_edit"));
        ralrotix_idCard_numBer_edit = contentView.findViewById(getResId("R.id.ralrotix_idCard_numBer_edit"));
        ralrotix_idCard_userName_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME "next" action on the name field moves focus to the number field and
                // registers a layout listener for the bottom view; any other action returns false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ralrotix_idCard_numBer_edit.requestFocus();
                    ralrotix_rootView.getViewTreeObserver().addOnGlobalLayoutListener(addGlobalLayout(viewBottom));
                    return true;
                }
                return false;
            }
        });

        final ImageView ralrotix_delete_idCard_Number_imageView = contentView.findViewById(getResId("R.id.ralrotix_delete_idCard_Number_imageView"));
        final ImageView ralrotix_delete_idCard_UserName_imageView = contentView.findViewById(getResId("R.id.ralrotix_delete_idCard_UserName_imageView"));
        contentView.findViewById(getResId("R.id.ralrotix_idCard_return_imageView")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                // A fresh bundle carries only the login details back to LoginFragment, so the
                // entered name and number are not kept.
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_details", loginDetails);
                replace(bundle, IdCardFragment.this, LoginFragment.class);
            }
        });
        // Each edit field is paired with its own delete icon.
        setTextChangeListener(ralrotix_idCard_userName_edit, ralrotix_delete_idCard_UserName_imageView);
        setTextChangeListener(ralrotix_idCard_numBer_edit, ralrotix_delete_idCard_Number_imageView);
        ralrotix_idCard_userName_edit.setText(old_UserName);
        ralrotix_idCard_numBer_edit.setText(old_idCard);

        TextView ralrotix_idCard_info_tv = contentView.findViewById(getResId("R.id.ralrotix_idCard_info_tv"));
        ralrotix_idCard_info_tv.setText(getActivity().getString(getResId("R.string.ralrotix_idcard_info_input")));
        Button btn = contentView.findViewById(getResId("R.id.ralrotix_confrim_idCard_btn"));
        // A layout listener for the bottom view is also registered once at bind time, independent
        // of the IME action handler.
        ralrotix_rootView.getViewTreeObserver().addOnGlobalLayoutListener(addGlobalLayout(viewBottom));
        btn.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                final String idCard = ralrotix_idCard_numBer_edit.getText().toString();
                final String userName = ralrotix_idCard_userName_edit.getText().toString();
                // An empty name or number skips every check and shows the empty-field message
                // instead.
                if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(userName)) {
                    if (!IdentityUtils.checkIDCard(idCard)) {
                        CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_Error_unValite")));
                        return;
                    } else if (!isAdult(idCard)) {
                        CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_ageStatus18_Game")));
                        return;
                    }
                    showProgress();
                    new CoreService().idChangeUserIDCard(loginDetails, idCard, userName, new CallBack<ChangeIDCardDetails>() {
                        @Override
                        public void onSuccess(ResponseMod<ChangeIDCardDetails> mod) {
                            hideProgress();
                            loginDetails.age_status = mod.data.ageStatus;
                            UserManager.saveCurrentUser(loginDetails);// 保存用户信息
                            // The toast tells the user their identity information has been
                            // uploaded for verification, before the host callback fires and the
                            // dialog closes.
                            CustomeToast.show(getActivity(), "您的身份信息已上传验证");
                            SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(new ResponseMod<LoginDetails>(0, "登陆成功，实名认证成功", loginDetails));
                            new CoreService().getjwtToken();
                            dismissDialog();
                        }

                        @Override
                        public void onFail(ResponseMod<ChangeIDCardDetails> mod) {
                            hideProgress();
                            CustomeToast.show(getActivity(), mod.msg);
                        }
                    });

                } else {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.ralrotix_idCard_Error_UserName_ID_Emepty")));
                }
            }
        });
    }

    /**
     * 检测成年
     *
     * @param idCVal 身份证号码
     * @return true 成年 false 未成年
     */
    private static boolean isAdult(String idCVal) {
        // Only 15- or 18-character numbers are examined; any other length, or an empty string,
        // counts as not adult.
        if (!TextUtils.isEmpty(idCVal) && (15 == idCVal.length() || 18 == idCVal.length())) {
            // The birth date follows the 6-digit area code: 8 digits, e.g. "20000315", or in the
            // 15-character form 6 digits of a 19xx date, e.g. "800315" for 19800315.
            String usrBirthday = 15 == idCVal.length() ? "19" + idCVal.substring(6, 12) : idCVal.substring(6, idCVal.length() - 4);// 得到生日
            Calendar calendar = Calendar.getInstance();
            // The date is set to 23:59 local time on the 18th birthday, with the month made
            // zero-based. Example: "20000315" gives year 2018, month index 2 (March), day 15.
            calendar.set(Integer.parseInt(usrBirthday.substring(0, 4)) + 18, Integer.parseInt(usrBirthday.substring(4, 6)) - 1, Integer.parseInt(usrBirthday.substring(6)), 23, 59);
            long diffTimetemp = System.currentTimeMillis() - calendar.getTimeInMillis();
            // A non-negative difference means the current time is at or past that moment. For the
            // example, noon on 2018-03-15 gives a negative difference and returns false, while
            // 2018-03-16 returns true.
            if ((0 <= diffTimetemp)) {
                return true;
            }
            return false;//未成年
        }
        return false;
    }

    @Override
    public void loadData() {

    }

    /**
     * Set in bindView from the arguments or CoreComponent, and read later by the return and submit
     * handlers.
     */
    private LoginDetails loginDetails = null;
}
