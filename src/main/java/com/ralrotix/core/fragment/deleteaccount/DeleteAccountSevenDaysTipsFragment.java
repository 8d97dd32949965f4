/*
 * Shows the closing notice after a deletion request, with the "email" argument formatted into the
 * message text. The close icon and the confirm button both run deleteSuccess. It reports
 * RESULT_OK, fires the logout callback and the optional delete-account callback, and closes the
 * activity. It then clears the stored current user id when that id still belongs to the deleted
 * user. onActivityCreated makes the host activity's window fully transparent, so only the dialog
 * is seen.
 */
package com.ralrotix.core.fragment.deleteaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.callback.DeleteAccountCallBack;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

public class DeleteAccountSevenDaysTipsFragment extends AbsDialogFragment {

    private TextView ralrotix_tips_content_textview;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_delete_account_seven_days_tips");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        // The window is given a transparent background, 60 px top and 40 px bottom padding, a 60
        // px scroll offset, and centred full-height layout.
        window.getDecorView().setPadding(0, 60, 0, 40);
        window.getDecorView().setScrollY(60);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View view) {
        String email = getArguments().getString("email");

        String message = String.format(getResources().getString(getResId("R.string.delete_account_seven_days_tips")), email);
        ralrotix_tips_content_textview = view.findViewById(getResId("R.id.tv_tips_content"));
        // ScrollingMovementMethod lets a long message scroll inside the TextView itself.
        ralrotix_tips_content_textview.setMovementMethod(ScrollingMovementMethod.getInstance());
        ralrotix_tips_content_textview.setText(message);
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除账号回调
                deleteSuccess();
            }
        });
        view.findViewById(getResId("R.id.btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSuccess();
            }
        });
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK. The delete-account
     * callback, when the game set one, gets the deleting user's id from the arguments;
     * "current_user_id" is removed only while it is still that user (with IS_MULTI_USER the tips
     * screen may have switched to another one).
     */
    private void deleteSuccess() {
        // The id comes from the arguments rather than UserManager, because the current user may
        // already have been switched.
        String userId = getArguments().getString("user_id");
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        // The logout callback is called without a null check, so it must be registered before this
        // dialog is dismissed. It receives code 0 and no data.
        SdkCallManager.getInstance().getLogOutCallBack().onSuccess(new ResponseMod<>(0, "删除账号成功", null));
        DeleteAccountCallBack callBack = SdkCallManager.getInstance().getOnDeleteAccountCallBack();
        if (callBack != null) {
            callBack.onDeleteAccountSuccess(userId);
        }
        // The stored id is compared after finishing, so the deleted user's id is cleared only if
        // it is still the current one.
        getActivity().finish();

        //清除当前的用户id
        if (userId.equals(UserManager.getCurrentUser().getUserId())) {
            SPUtils.getInstance().remove("current_user_id");
        }
    }

    /**
     * All content is set in bindView, so nothing loads here.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha 0 hides the host activity's own window so that only the dialog is visible.
        lp.alpha = 0f;
        getActivity().getWindow().setAttributes(lp);
    }
}
