/*
 * Shows a dialog that lets a user whose account is waiting to be deleted cancel that deletion.
 * loadData turns the "time" argument, in seconds, into a day, hour or minute message with the
 * number in red. It then asks the server for the status of all the user's accounts, and shows a
 * combined tip instead when two or more accounts are all counting down. The confirm button calls
 * cancelDeleteAccount, and on success checkUserStatus either refreshes user info and closes, or
 * hands off to goToLogin. The close icon reports to the matching SDK callback and returns
 * RESULT_CANCELED.
 */
package com.ralrotix.core.fragment.deleteaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.callback.DeleteAccountCallBack;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.JsonCallback;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.net.SdkException;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountCancelFragment extends AbsDialogFragment {

    private TextView ralrotix_tips_content_textview;
    private Button ralrotix_confirm_btn;
    /**
     * Set by loadData when no time is left. The confirm handler then only closes the activity and
     * never calls the server.
     */
    private boolean isShowErrorMsg = false;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_delete_account_cancel_tips");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        window.getDecorView().setPadding(0, 0, 0, 20);
        // The window is made transparent, given 20 px of bottom padding and a 30 px scroll offset
        // on the decor view, then centred at full height.
        window.getDecorView().setScrollY(30);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View view) {
        ralrotix_tips_content_textview = view.findViewById(getResId("R.id.tv_tips_content"));
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presence of "is_update_userinfo" is checked, not its value. When it is
                // present, the login-details callback gets a DEFAULT_FAILED response; otherwise
                // the delete-account callback hears onCloseClick.
                if (getArguments().containsKey("is_update_userinfo")) {
                    CallBack<LoginDetails> callBack = SdkCallManager.getInstance().getLoginDetailsCallBack();
                    if (callBack != null) {
                        callBack.onFail(new ResponseMod<>(SdkCommon.DEFAULT_FAILED, "", null));
                    }
                } else {
                    DeleteAccountCallBack callBack = SdkCallManager.getInstance().getOnDeleteAccountCallBack();
                    if (callBack != null) {
                        callBack.onCloseClick();
                    }
                }
                // Both branches end the same way: the caller gets RESULT_CANCELED and the activity
                // closes.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        ralrotix_confirm_btn = view.findViewById(getResId("R.id.btn_confirm"));
        ralrotix_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the no-time-left case loadData relabels this button "confirm", so pressing it
                // just closes the activity.
                if (isShowErrorMsg) {
                    getActivity().finish();
                    return;
                }

                // The progress indicator is hidden by onFail or by goToLogin. The
                // is_update_userinfo path finishes the activity without hiding it.
                showProgress();
                String user_id = getArguments().getString("user_id");
                // Success continues in checkUserStatus; failure hides the progress indicator and
                // shows the server's message as a toast.
                new CoreService().cancelDeleteAccount(user_id, "1", new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> mod) {
                        checkUserStatus();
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
     * 取消注销成功后通知回调  需要更新用户信息时更新并关闭
     * 否则返回登录
     */
    private void checkUserStatus() {
        // onCancelDeleteClick fires before the branch below, so the callback hears it on both
        // paths.
        DeleteAccountCallBack callBack = SdkCallManager.getInstance().getOnDeleteAccountCallBack();
        if (callBack != null) {
            callBack.onCancelDeleteClick();
        }
        if (getArguments() != null && getArguments().containsKey("is_update_userinfo")) {
            RalroTix.updatePbUserInfo(getArguments().getString("user_id"));
            getActivity().finish();
        } else {
            goToLogin();
        }
    }

    /**
     * Built by loadData before the status request, then shown by that request's callbacks whenever
     * the combined tip does not apply.
     */
    SpannableString spannableString;

    @Override
    public void loadData() {
        LogUtils.d("time:" + getArguments().getLong("time"));
        // time stays 0 if reading fails, and getLong also returns 0 for a missing key. Either way
        // loadData takes the error-message branch.
        long time = 0;
        try {
            time = getArguments().getLong("time");
        } catch (Exception e) {
            LogUtils.d("获取剩余时间出错： " + e.getMessage());
        }
        // Partial units round up. For example, 90000 s gives 90000/86400 ≈ 1.04, which becomes 2
        // days. Exactly 86400 s falls through to the hour branch and shows 24 hours.
        if (time > 86400) {//不足一天算一天
            double dt = Math.ceil(time / 86400d);
            int day = Double.valueOf(dt).intValue();
            String text = String.format(getString(getResId("R.string.delete_account_cancel_tips")), day);
            spannableString = new SpannableString(text);
            // The red span starts at the first place the day number's text appears in the
            // formatted string and covers one character.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), text.indexOf("" + day), text.indexOf("" + day) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (time > 3600) {
            // For example, 7201 s gives 7201/3600 ≈ 2.0003, which rounds up to 3 hours. The result
            // here is at most 24.
            double dt = Math.ceil(time / 3600d);
            int hour = Double.valueOf(dt).intValue();
            String text = String.format(getString(getResId("R.string.delete_account_cancel_tips_hour")), hour);
            spannableString = new SpannableString(text);
            // Hours reach at most 24 in this branch, so a span of two characters covers every
            // two-digit value.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), text.indexOf("" + hour), text.indexOf("" + hour) + (hour > 9 ? 2 : 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (time > 0) {
            // For example, 61 s rounds up to 2 minutes, and 3600 s gives 60 minutes.
            double dt = Math.ceil(time / 60d);
            int minute = Double.valueOf(dt).intValue();
            String text = String.format(getString(getResId("R.string.delete_account_cancel_tips_minute")), minute);
            spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), text.indexOf("" + minute), text.indexOf("" + minute) + (minute > 9 ? 2 : 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Zero or negative time gives an uncoloured error text and switches the confirm button
            // to plain close behaviour.
            String text = getActivity().getResources().getString(getResId("R.string.delete_account_error"));
            spannableString = new SpannableString(text);
            isShowErrorMsg = true;
            ralrotix_confirm_btn.setText(getActivity().getResources().getString(getResId("R.string.confirm")));
        }

        // Read here so the callback below can use it as the combined tip.
        String moreTips = getActivity().getResources().getString(getResId("R.string.cancel_delete_all_account_tips"));

        // The tips text view is filled only inside this callback, so it stays empty until the
        // request answers.
        new CoreService().checkAllUserStatus(getArguments().getString("user_id"), getArguments().getString("token"), new JsonCallback() {
            @Override
            public void onSuccess(String result, int code) {
                LogUtils.d("test123-DeleteAccountCancelFragment-checkAllUserStatus-result： " + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int size = jsonArray.length();
                    int countdownCount = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // An account counts as pending deletion when its countdown is neither
                        // empty nor "0".
                        if (!TextUtils.isEmpty(jsonObject.optString("countdown")) && !jsonObject.optString("countdown").equals("0")) {
                            countdownCount++;
                        }
                    }
                    // For example, 2 of 2 pending shows moreTips, while 1 of 1 or 2 of 3 shows the
                    // single-account message.
                    if (countdownCount == size && size > 1) {
                        ralrotix_tips_content_textview.setText(moreTips);
                    } else {
                        ralrotix_tips_content_textview.setText(spannableString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ralrotix_tips_content_textview.setText(spannableString);
                }

            }

            @Override
            public void onFailed(SdkException exception) {
                LogUtils.d("checkAllUserStatus-onFailed： " + exception.getMessage());
                ralrotix_tips_content_textview.setText(spannableString);
            }
        });

    }

    /**
     * 返回首登，去登陆界面
     */
    private void goToLogin() {
        // Closes the progress indicator shown by the confirm button before reporting success.
        hideProgress();
        CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.cancel_delete_account_success")));
        // When "from" is present, the caller gets RESULT_OK with "result" 0. Otherwise a guest
        // login is started through RalroTix.loginGuest.
        if (getArguments().containsKey("from")) {
            Intent intent = new Intent();
            intent.putExtra("result", 0);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            RalroTix.loginGuest();
        }
        getActivity().finish();
    }
}
