/*
 * Shows the account-deletion terms and asks the user to confirm. The confirm button is enabled
 * once the terms are scrolled to the bottom, or after 100 ms if they fit without scrolling.
 * Confirm calls deleteAccount with the email, server id and role id from the arguments. On success
 * this dialog's view is hidden and DeleteAccountSevenDaysTipsFragment opens with request code
 * 8001; getAllUsers may then switch to another account. onActivityResult passes that screen's
 * result code up to this activity's caller, and close or cancel return RESULT_CANCELED.
 */
package com.ralrotix.core.fragment.deleteaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.JsonCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.view.ScrollBottomScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountTipsFragment extends AbsDialogFragment {

    private TextView ralrotix_tips_content_textview;
    private RelativeLayout ralrotix_double_btn_relativelayout;
    private ScrollBottomScrollView ralrotix_content_scrollview;
    private Button ralrotix_confirm_btn;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_delete_account_tips");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        window.getDecorView().setPadding(0, 90, 0, 20);
        window.getDecorView().setScrollY(100);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View view) {
        ralrotix_tips_content_textview = view.findViewById(getResId("R.id.tv_tips_content"));
        ralrotix_double_btn_relativelayout = view.findViewById(getResId("R.id.rl_double_btn"));
        ralrotix_confirm_btn = view.findViewById(getResId("R.id.btn_confirm"));
        ralrotix_content_scrollview = view.findViewById(getResId("R.id.sc_content"));
        // Reaching the bottom of the terms enables confirm and gives it its active background.
        ralrotix_content_scrollview.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                ralrotix_confirm_btn.setEnabled(true);
                ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_btn_confirm"));
            }
        });
        // After 100 ms the views are measured. If the text is no taller than the scroll view, the
        // bottom can never be reached by scrolling, so confirm is enabled directly.
        ralrotix_tips_content_textview.postDelayed(new Runnable() {
            @Override
            public void run() {
                //文本高度小于容器高度 说明还没有到滚动
                if (ralrotix_tips_content_textview.getMeasuredHeight() <= ralrotix_content_scrollview.getMeasuredHeight()) {
                    ralrotix_confirm_btn.setEnabled(true);
                    ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_btn_confirm"));
                }
            }
        }, 100);
        ralrotix_content_scrollview.smoothScrollTo(0, ralrotix_content_scrollview.getMeasuredHeight() + 1);
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
                getActivity().finish();
            }
        });
        view.findViewById(getResId("R.id.btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
                getActivity().finish();
            }
        });
        ralrotix_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                String email = getArguments().getString("email");
                String server_id = getArguments().getString("server_id");
                String role_id = getArguments().getString("role_id");
                new CoreService().deleteAccount(email, "1", server_id, role_id, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> mod) {
                        // The view is hidden instead of finishing, so this activity stays alive to
                        // receive the 8001 result in onActivityResult.
                        getDialogView().setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("msg", mod.msg);
                        // the deleting user, before getAllUsers may switch to another one
                        bundle.putString("user_id", UserManager.getCurrentUser().getUserId());
                        // The result from that screen returns through onActivityResult, where it
                        // is forwarded to this activity's caller.
                        BackgrounActivity.showFragment(getActivity(), bundle, DeleteAccountSevenDaysTipsFragment.class, 8001);
                        // Runs after the deleting user's id has been put in the bundle, because it
                        // may change the current user.
                        getAllUsers();
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> mod) {
                        hideProgress();
                        CustomeToast.show(getActivity(), mod.msg);
                    }
                });
            }
        });
    }

    /**
     * 如果有多账号  就获取其他账号的状态
     * 切换到第一个未开始注销的账号
     */
    private void getAllUsers() {
        // multi_user stays false when the meta-data is missing or the package lookup fails, and
        // the method then returns without any request.
        boolean multi_user = false;
        try {
            ApplicationInfo appInfo = RalroTix.getInstance().getGameActivity()
                    .getPackageManager().getApplicationInfo(RalroTix.getInstance().getGameActivity().getPackageName(), PackageManager.GET_META_DATA);
            multi_user = appInfo.metaData != null && appInfo.metaData.getBoolean("IS_MULTI_USER");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!multi_user) {
            return;
        }

        // The current user's id and token still belong to the account that was just deleted.
        new CoreService().checkAllUserStatus(UserManager.getCurrentUser().getUserId(), UserManager.getCurrentUser().getToken(), new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("test123-getAllUsers-checkAllUserStatus-result： " + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // The first account whose countdown is empty or "0" becomes the current
                        // user through updatePbUserInfo with false, and the loop stops. If every
                        // account is counting down, nothing is switched.
                        if (TextUtils.isEmpty(jsonObject.optString("countdown")) || jsonObject.optString("countdown").equals("0")) {
                            new CoreService().updatePbUserInfo(jsonObject.optString("user_id"), false);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(SdkException exception) {
                // A failed status request is only logged, and no account is switched.
                LogUtils.d("test123-checkAllUserStatus-onFailed： " + exception.getMessage());
            }
        });
    }

    @Override
    public void loadData() {

        String message = getActivity().getResources().getString(getResId("R.string.delete_account_tips"));
        // The string must contain "1." before "2.", because indexOf returns -1 for a missing
        // marker and setSpan rejects that range. Text from the first "1." up to the first "2." is
        // coloured red.
        int firstStart = message.indexOf("1.");
        int firstEdn = message.indexOf("2.");
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), firstStart, firstEdn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ralrotix_tips_content_textview.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour removes the tint LinkMovementMethod would draw on a
        // tapped span.
        ralrotix_tips_content_textview.setHighlightColor(Color.parseColor("#00000000"));
        ralrotix_tips_content_textview.setText(spannableString);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result code arrives, for any request code, is passed on with an empty Intent,
        // and then this activity closes.
        getActivity().setResult(resultCode, new Intent());
        getActivity().finish();
    }
}
