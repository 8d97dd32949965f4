/*
 * Runs the screen where a user confirms account deletion with an emailed code. The address comes
 * from the "email" argument and is shown partly masked; the get-code button asks for a code, then
 * starts a shared countdown. The countdown reaches the button through a watcher and a Handler, and
 * is only watched between onResume and onPause. A correct code opens DeleteAccountTipsFragment
 * with the email, server and role arguments. Any result that comes back is passed to the host
 * activity, which then finishes.
 */
package com.ralrotix.core.fragment.deleteaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.code.utils.SizeUtils;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SecondsWatcher;
import com.ralrotix.core.utils.TimeFactory;
import com.ralrotix.core.view.NewTextView;

public class DeleteAccountVerifyCodeFragment extends AbsDialogFragment {
    private Button ralrotix_confirm_button;
    private EditText ralrotix_code_edit;
    private Button ralrotix_get_code_button;
    private NewTextView ralrotix_tips_textview;
    private String email;
    /**
     * Tracks the keyboard state from the last layout pass, so a log line is written only when the
     * state changes. It starts as hidden.
     */
    private boolean isHide = true;
    /**
     * Holds the registered keyboard listener so onDestroyView can remove that same instance from
     * the host's decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_delete_account_verify_fragment_layout");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown in TimeFactory.creator(0) runs whatever this screen does. The button only
        // follows it while the fragment is resumed, so after a pause it shows a stale value until
        // the next tick.
        TimeFactory.creator(0).getTimeChange().addWatcher(codeCountdownWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the watcher added in onResume so ticks stop reaching this paused fragment.
        TimeFactory.creator(0).getTimeChange().removeWatcher(codeCountdownWatcher);
    }

    @Override
    public void loadData() {
        email = getArguments().getString("email");
        // The argument must contain an '@'. Only contacts[0] is masked, and contacts[1] is shown
        // after the '@' as it is.
        String[] contacts = email.split("@");
        // Up to three characters at each end stay; at least one character is always masked.
        int keep = Math.min(3, (contacts[0].length() - 1) / 2);
        // The count of '*' is the local-part length minus both kept ends. For "johnsmith" (9
        // chars), keep = min(3, 8/2) = 3 and lenght = 9 - 3 - 3 = 3, giving "joh***ith". For "ab",
        // keep = 1/2 = 0, so both characters become "**".
        int lenght = contacts[0].length() - contacts[0].substring(0, keep).length() - contacts[0].substring(contacts[0].length() - keep).length();
        StringBuilder start = new StringBuilder();
        for (int i = 0; i < lenght; i++) {
            start.append("*");
        }
        ralrotix_tips_textview.setText(String.format(getActivity().getResources().getString(getResId("R.string.vrify_email_code")), contacts[0].substring(0, keep) + start + contacts[0].substring(contacts[0].length() - keep) + "@" + contacts[1]));

    }


    @Override
    protected void bindView(View view) {
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports RESULT_CANCELED to the host activity and ends it, not just this
                // dialog.
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
                getActivity().finish();
            }
        });
        ralrotix_tips_textview = view.findViewById(getResId("R.id.tv_tips"));
        ralrotix_get_code_button = view.findViewById(getResId("R.id.btn_get_code"));
        ralrotix_confirm_button = view.findViewById(getResId("R.id.btn_confirm"));
        ralrotix_code_edit = view.findViewById(getResId("R.id.et_code"));
        ralrotix_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // The confirm button is enabled only while the field holds at least one character.
                // It is not re-checked against any format.
                if (code.length() > 0) {
                    ralrotix_confirm_button.setEnabled(true);
                    ralrotix_confirm_button.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_confirm_button"));
                } else {
                    ralrotix_confirm_button.setEnabled(false);
                    ralrotix_confirm_button.setBackgroundResource(getResId("R.drawable.ralrotix_no_selected_button"));
                }
            }
        });
        ralrotix_get_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no email there is no address to send to, so the tap does nothing and no
                // progress is shown.
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                showProgress();
                // Each outcome path calls hideProgress, so the spinner started just above is
                // always closed.
                RalroTix.loadEmailCodeValue(email, 1, new CallBack<DefaultDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<DefaultDetails> mod) {
                        hideProgress();
                        CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.already_send_code")));
                        // The countdown starts only after the server accepts the send request. The
                        // watcher then greys out the button until it reports "0".
                        TimeFactory.creator(0).Start();
                    }

                    @Override
                    public void onFail(ResponseMod<DefaultDetails> mod) {
                        hideProgress();
                        CustomeToast.show(getActivity(), mod.msg);
                    }
                });
            }
        });

        ralrotix_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the empty checks because the click listener can fire whatever the
                // button's enabled state was.
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                String code = ralrotix_code_edit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                showProgress();
                CoreService coreService = new CoreService();
                coreService.checkMailCode(email, code, new CallBack<DefaultDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<DefaultDetails> mod) {
                        hideProgress();
                        // The dialog view is hidden, not dismissed, so this fragment stays in
                        // place while the tips screen is shown over it.
                        getDialogView().setVisibility(View.GONE);
                        String server_id = getArguments().getString("server_id");
                        String role_id = getArguments().getString("role_id");
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("server_id", server_id);
                        bundle.putString("role_id", role_id);
                        // The tips screen gets the verified email plus the server_id and role_id
                        // passed to this fragment, under request code 8001.
                        BackgrounActivity.showFragment(getActivity(), bundle, DeleteAccountTipsFragment.class, 8001);
                    }

                    @Override
                    public void onFail(ResponseMod<DefaultDetails> mod) {
                        hideProgress();
                        CustomeToast.show(getActivity(), mod.msg);
                    }
                });
            }
        });
    }

    /**
     * Forwards each countdown value as a what=0 message. The button is then changed on the
     * handler's thread rather than on whichever thread reports the tick.
     */
    SecondsWatcher codeCountdownWatcher = new SecondsWatcher() {
        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            secondsHandler.sendMessage(msg);
        }
    };



    @SuppressLint("HandlerLeak")
    Handler secondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String seconds = (String) msg.obj;
                    // A tick can arrive before bindView has assigned the button, so it is skipped
                    // then.
                    if (ralrotix_get_code_button != null) {
                        // Any value other than "0" is shown as the button text, with clicks
                        // blocked. "0" restores the get-code label and makes the button clickable
                        // again.
                        if (!seconds.equals("0")) {
                            ralrotix_get_code_button.setClickable(false);
                            ralrotix_get_code_button.setText(seconds);
                            ralrotix_get_code_button.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground_gray"));
                        } else if (seconds.equals("0")) {
                            ralrotix_get_code_button.setClickable(true);
                            ralrotix_get_code_button.setText(getString(getResId("R.string.ralrotix_idCard_GetVCode")));
                            ralrotix_get_code_button.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground"));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: whatever comes back, its result code is passed on to
        // the host activity, which then finishes.
        getActivity().setResult(resultCode, new Intent());
        getActivity().finish();
    }

    private void addSofrInputListener() {
        // Only a fragment shown as a dialog registers the listener. Otherwise layoutListener stays
        // null and onDestroyView has nothing to remove.
        if (getDialog() == null) {
            return;
        }

        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取View可视区域的大小
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int hight = decorView.getHeight();
                // The keyboard counts as hidden while the visible frame is more than two thirds of
                // the decor height. With a 1800 px decor, the threshold is 1800 / 3 * 2 = 1200, so
                // a visible height of 1800 means hidden and 1000 means shown.
                if (displayHeight > hight / 3 * 2) {
                    // 键盘隐藏
                    Window window = getDialog().getWindow();
                    int moveHeight = SizeUtils.dp2px(10);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.getDecorView().setScrollY(moveHeight);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                    // onGlobalLayout fires on every layout pass, so the flag keeps the log to one
                    // line per change.
                    if (isHide != true) {
                        LogUtils.d("键盘隐藏");
                    }
                    isHide = true;
                } else {
                    // 键盘显示
                    Window window = getDialog().getWindow();
                    int increasePadding = SizeUtils.dp2px(40);
                    int decreasePadding = SizeUtils.dp2px(35);
                    int moveHeight = SizeUtils.dp2px(60);
                    // Negative padding (-40dp top, -70dp bottom) and a 60dp scroll pull the dialog
                    // content up above the keyboard. The hidden branch resets the padding to zero
                    // and the scroll to 10dp.
                    window.getDecorView().setPadding(0, -increasePadding, 0, -decreasePadding * 2);
                    window.getDecorView().setScrollY(moveHeight);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                    if (isHide != false) {
                        LogUtils.d("键盘显示");
                    }
                    isHide = false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addSofrInputListener();
        // The listener is added before the base class inflates the view. getDialog() has to exist
        // by this point for the listener to be added at all.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The keyboard listener added in onCreateView leaves the host's decor view with the view.
        if (layoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }
}
