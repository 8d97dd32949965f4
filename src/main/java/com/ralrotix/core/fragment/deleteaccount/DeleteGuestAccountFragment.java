/*
 * Runs the guest-account deletion screen, where the user types an email address and no code is
 * checked. A clear icon and the confirm button follow the text. Confirm works only while
 * SdkCommon.REGULAR_MAIL accepts the space-stripped input. Confirming hides this dialog and opens
 * DeleteAccountTipsFragment with the email, server_id and role_id. The result is then passed to
 * the host activity, which finishes, and a keyboard listener on the host's decor view shifts the
 * dialog while the keyboard is up.
 */
package com.ralrotix.core.fragment.deleteaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.code.utils.SizeUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.view.NewTextView;

public class DeleteGuestAccountFragment extends AbsDialogFragment {
    private Button ralrotix_confirm_button;
    private EditText ralrotix_email_edit;
    private NewTextView ralrotix_tips_textview;
    private ImageView ralrotix_clear_imageview;
    /**
     * Remembers the keyboard state from the last layout pass, so the show/hide log fires once per
     * change.
     */
    private boolean isHide = true;
    /**
     * Kept so onDestroyView removes the same listener instance it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_delete_guest_account_fragment_layout");
    }


    @Override
    public void loadData() {
    }


    @Override
    protected void bindView(View view) {
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing cancels the whole host activity, not only this dialog.
                getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
                getActivity().finish();
            }
        });
        ralrotix_tips_textview = view.findViewById(getResId("R.id.tv_tips"));
        ralrotix_tips_textview.setText(getActivity().getResources().getString(getResId("R.string.please_input_email_address")));
        ralrotix_clear_imageview = view.findViewById(getResId("R.id.iv_clear"));
        ralrotix_confirm_button = view.findViewById(getResId("R.id.btn_confirm"));
        ralrotix_email_edit = view.findViewById(getResId("R.id.et_email"));

        ralrotix_clear_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which hides this icon and marks the
                // confirm button unclickable.
                ralrotix_email_edit.setText("");
            }
        });
        ralrotix_email_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped for the visibility and validity checks, as the confirm
                // handler strips them.
                String email = s.toString().replace(" ", "");
                if (email.length() > 0) {
                    ralrotix_clear_imageview.setVisibility(View.VISIBLE);
                } else {
                    ralrotix_clear_imageview.setVisibility(View.GONE);
                }
                if (SdkCommon.REGULAR_MAIL(email)) {
                    // Only clickability and background change here. The button itself stays
                    // enabled.
                    ralrotix_confirm_button.setClickable(true);
                    ralrotix_confirm_button.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_confirm_button"));
                } else {
                    ralrotix_confirm_button.setClickable(false);
                    ralrotix_confirm_button.setBackgroundResource(getResId("R.drawable.ralrotix_no_selected_button"));
                }
            }
        });
        ralrotix_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ralrotix_email_edit.getText().toString().replace(" ", "");
                // Validation is repeated on tap, because the listener set after this watcher makes
                // the button clickable before any text has been typed.
                if (TextUtils.isEmpty(email) || !SdkCommon.REGULAR_MAIL(email)) {
                    return;
                }
                // Hidden instead of dismissed, so this fragment remains while the tips screen is
                // shown.
                getDialogView().setVisibility(View.GONE);
                String server_id = getArguments().getString("server_id");
                String role_id = getArguments().getString("role_id");
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("server_id", server_id);
                bundle.putString("role_id", role_id);
                // Same hand-off as the code-verified path: the email, server_id and role_id go to
                // the tips screen under request code 8001.
                BackgrounActivity.showFragment(getActivity(), bundle, DeleteAccountTipsFragment.class, 8001);

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("YokaAccountActivity onActivityResult---DeleteGuesstAccountFragment: " + requestCode + ":" + resultCode);
        // Any request code is accepted: the child's result code becomes the host activity's
        // result, and the activity finishes.
        getActivity().setResult(resultCode, new Intent());
        getActivity().finish();
    }

    private void addSofrInputListener() {
        // Without a dialog, no listener is registered and layoutListener stays null.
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
                // Hidden means the visible height is more than two thirds of the decor height,
                // using integer math. For a 1000 px decor, 1000 / 3 * 2 = 666, so a visible height
                // of 700 counts as hidden.
                if (displayHeight > hight / 3 * 2) {
                    // 键盘隐藏
                    Window window = getDialog().getWindow();
                    int increasePadding = SizeUtils.dp2px(20);
                    int moveHeight = SizeUtils.dp2px(35);
                    // In the hidden state this screen uses 20dp of top padding and a 35dp scroll,
                    // unlike the code screen's zero padding.
                    window.getDecorView().setPadding(0, increasePadding, 0, 0);
                    window.getDecorView().setScrollY(moveHeight);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                    if (isHide != true) {
                        LogUtils.d("键盘隐藏");
                    }
                    isHide = true;
                } else {
                    // 键盘显示
                    Window window = getDialog().getWindow();
                    int increasePadding = SizeUtils.dp2px(40);
                    int decreasePadding = SizeUtils.dp2px(35);
                    int moveHeight = SizeUtils.dp2px(90);
                    // While the keyboard shows, the content is pulled up by negative padding and a
                    // 90dp scroll, more than the code screen's 60dp.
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
        // Registered before the base view is built, and removed again in onDestroyView.
        addSofrInputListener();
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
