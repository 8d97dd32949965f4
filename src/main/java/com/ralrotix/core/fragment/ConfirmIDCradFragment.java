/*
 * Shows a read-only summary of a real name and ID number taken from the fragment arguments, with
 * an adult or minor label, and lets the user either go back to edit them or submit them. The
 * arguments bundle carries the name under "idCard", the number under "idCardNumber", a boolean
 * "idCardAge" and a serialized LoginDetails under "login_details". Submitting calls
 * CoreService.idChangeUserIDCard. On success the returned age status is stored on the login
 * details, the user is saved and reported as logged in through SdkCallManager's login callback, a
 * JWT token is requested and the dialog closes. On failure the server message is shown as a toast.
 */
package com.ralrotix.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.ChangeIDCardDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;

public class ConfirmIDCradFragment extends AbsDialogFragment {

    private TextView ralrotix_confrim_username_tv, ralrotix_confrim_idCard_tv, ralrotix_idCard_result;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_confirm_idcard_fragment_layout");
    }

    @Override
    protected void bindView(View contentView) {
        ralrotix_confrim_username_tv = contentView.findViewById(getResId("R.id.ralrotix_confrim_username_tv"));
        ralrotix_confrim_idCard_tv = contentView.findViewById(getResId("R.id.ralrotix_confrim_idCard_tv"));
        ralrotix_idCard_result = contentView.findViewById(getResId("R.id.ralrotix_idCard_result"));

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The key "idCard" holds the name and "idCardNumber" holds the number; IdCardFragment
            // reads the same keys to prefill its fields.
            this.check_idCard_userName = bundle.getString("idCard");
            this.check_idCard_numBer = bundle.getString("idCardNumber");
            boolean idCardAge = bundle.getBoolean("idCardAge");
            // The label only reflects the "idCardAge" flag passed in, which is false when the key
            // is absent, so a missing flag shows the minor label ("未成年").
            if(idCardAge){
                this.check_idCard_result= "已成年";
            }else{
                this.check_idCard_result= "未成年";
            }
        }
        loginDetails = (LoginDetails) bundle.getSerializable("login_details");
        ralrotix_confrim_username_tv.setText(this.check_idCard_userName);
        ralrotix_confrim_idCard_tv.setText(this.check_idCard_numBer);
        ralrotix_idCard_result.setText(check_idCard_result);
        contentView.findViewById(getResId("R.id.ralrotix_repet_inputIdCard_btn")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                // The unchanged arguments bundle is passed on, so IdCardFragment reopens with the
                // same name, number and login details prefilled for editing.
                replace(getArguments(), ConfirmIDCradFragment.this, IdCardFragment.class);
            }
        });
        contentView.findViewById(getResId("R.id.ralrotix_confirm_inputIdCard_btn")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                showProgress();
                // Sends the values read from the arguments, not the text shown in the views, so
                // both always match what the user saw.
                new CoreService().idChangeUserIDCard(loginDetails, check_idCard_numBer, check_idCard_userName, new CallBack<ChangeIDCardDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<ChangeIDCardDetails> mod) {
                        hideProgress();
                        // The new age status is written before saving and before the callback, so
                        // the stored user and the login result both carry the updated status.
                        loginDetails.age_status=mod.data.ageStatus;
                        UserManager.saveCurrentUser(loginDetails);// 保存用户信息
                        SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(new ResponseMod<LoginDetails>(0,"登陆成功，实名认证成功",loginDetails));
                        // The token request starts only after the host has been told the login
                        // succeeded.
                        new CoreService().getjwtToken();
                        dismissDialog();
                    }

                    @Override
                    public void onFail(ResponseMod<ChangeIDCardDetails> mod) {
                        hideProgress();
                        CustomeToast.show(getActivity(), mod.msg);
                    }
                });
            }
        });
    }

    /**
     * Filled once in bindView from the arguments; they stay null when no arguments bundle is
     * supplied.
     */
    private String check_idCard_numBer, check_idCard_userName,check_idCard_result;
    private LoginDetails loginDetails;

    @Override
    public void loadData() {

    }
}
