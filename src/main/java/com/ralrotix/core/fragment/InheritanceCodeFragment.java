/*
 * Lets a user log in with an inheritance (migration) code and its password, then hands the result
 * to the SDK's login callback as an account switch. The callback is fetched from SdkCallManager
 * once in bindView and used by both the close button and the login result. Closing the dialog
 * reports a switch cancel with SdkCommon.ERROR_CODE_SWITCH_CANCEL and no data. Submitting requires
 * both fields to be filled, then calls RalroTix.loginWithMigrationCode. On success the hosting
 * activity's result is set, the dialog closes and the response is forwarded.
 */
package com.ralrotix.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.ResourceUtils;

public class InheritanceCodeFragment extends AbsDialogFragment {

    private View login_close_imageView;
    private EditText ralrotix_code_edit, ralrotix_code_phone_code_edit;
    private Button ralrotix_code_go_btn;
    private View ralrotix_delete_account_imageView,ralrotix_delete_code_imageView;

    /**
     * 切换帐号回调
     */
    private CallBack switchDetailsCallBack;

    @Override
    public void loadData() {

    }

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_platfrom_inheritance_code_fragment_layout");
    }

    @Override
    protected void bindView(View contentView) {
        // Read at bind time, so later changes to the registered login callback do not reach this
        // fragment.
        switchDetailsCallBack = SdkCallManager.getInstance().getLoginDetailsCallBack();
        login_close_imageView=contentView.findViewById(getResId("R.id.login_close_imageView"));
        login_close_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The dialog is dismissed first, then the cancel is reported with the message
                // "操作取消" and a null LoginDetails.
                switchDetailsCallBack.onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_SWITCH_CANCEL, "操作取消", null));
            }
        });
        ralrotix_code_edit=contentView.findViewById(getResId("R.id.ralrotix_code_edit"));
        ralrotix_code_phone_code_edit=contentView.findViewById(getResId("R.id.ralrotix_code_phone_code_edit"));
        ralrotix_code_go_btn=contentView.findViewById(getResId("R.id.ralrotix_code_go_btn"));

        ralrotix_delete_account_imageView=contentView.findViewById(getResId("R.id.ralrotix_delete_account_imageView"));
        ralrotix_delete_code_imageView=contentView.findViewById(getResId("R.id.ralrotix_delete_code_imageView"));

        // Each input is paired with its own delete icon.
        setTextChangeListener(ralrotix_code_edit,ralrotix_delete_account_imageView);
        setTextChangeListener(ralrotix_code_phone_code_edit,ralrotix_delete_code_imageView);

        ralrotix_code_go_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = ralrotix_code_edit.getText().toString();
                final String password = ralrotix_code_phone_code_edit.getText().toString();
                // Both the code and its password must be filled in; otherwise no request is made
                // and a resource message asks for both.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
                    showProgress();
                    RalroTix.loginWithMigrationCode(code, password, new CallBack<LoginDetails>() {
                        @Override
                        public void onSuccess(ResponseMod<LoginDetails> mod) {
                            hideProgress();
                            Intent intent = new Intent();
                            // The hosting activity gets RESULT_OK with an extra "result" of 0
                            // before the dialog closes.
                            intent.putExtra("result", 0);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            dismiss();
                            dismissDialog();//关闭对话框

                            CustomeToast.show(getActivity(),getString(getResId("R.string.XG_Login_success")));

                            // The message is replaced with "switch" before forwarding, so the host
                            // receives this login as an account switch rather than a plain login.
                            mod.msg="switch";

                            switchDetailsCallBack.onSuccess(mod);
                        }

                        @Override
                        public void onFail(ResponseMod<LoginDetails> mod) {
                            hideProgress();
                            // An empty server message falls back to a fixed English error text.
                            CustomeToast.show(getActivity(), TextUtils.isEmpty(mod.msg)?"Inheritance code error.":mod.msg);
                        }
                    });
                } else {
                    CustomeToast.show(getActivity(),ResourceUtils.getString(getContext(),"R.string.ralrotix_code_password_noempty"));
                }
            }
        });
    }
}
