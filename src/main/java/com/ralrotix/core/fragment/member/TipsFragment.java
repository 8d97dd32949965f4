/*
 * Shows a message dialog whose title and content come from the arguments and whose buttons depend
 * on the "type" argument. In "tips" mode a single confirm button is shown; in "bind_email" mode a
 * button pair is shown with greyed content. Each button ends the hosting activity, and the result
 * tells the caller how: close and confirm report RESULT_OK, cancel sets none, and the
 * email-binding path forwards the mailbox screen's result.
 */
package com.ralrotix.core.fragment.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.fragment.MailboxesFragment;

public class TipsFragment extends AbsDialogFragment {
    private TextView ralrotix_tips_title_textview, ralrotix_tips_content_textview;
    private RelativeLayout ralrotix_double_btn_relativelayout;
    private Button ralrotix_confirm_btn;
    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_tips");
    }

    @Override
    protected void bindView(View v) {
        ralrotix_tips_title_textview = v.findViewById(getResId("R.id.tv_tips_title"));
        ralrotix_tips_content_textview = v.findViewById(getResId("R.id.tv_tips_content"));

        ralrotix_double_btn_relativelayout = v.findViewById(getResId("R.id.rl_double_btn"));
        ralrotix_confirm_btn = v.findViewById(getResId("R.id.btn_confirm"));

        (v.findViewById(getResId("R.id.iv_close"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and confirm both report RESULT_OK, while cancel below finishes without
                // setting a result.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }
        });

        ralrotix_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        (v.findViewById(getResId("R.id.btn_cancel"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        (v.findViewById(getResId("R.id.btn_go_to_bind_email"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // email_type 0 is passed to the mailbox screen, whose reply comes back under
                // request code 7003.
                bundle.putInt("email_type", 0);
                BackgrounActivity.showFragment(getActivity(), bundle, MailboxesFragment.class, 7003);
                // Hide this dialog and its window while the mailbox screen is shown
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Alpha 0 makes the host window invisible; nothing restores it, since
                // onActivityResult finishes the activity when 7003 returns.
                lp.alpha = 0f;
                getActivity().getWindow().setAttributes(lp);
                getDialogView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever code the mailbox screen returned, a cancel included, is passed straight to this
        // activity's caller with an empty intent.
        if (requestCode == 7003) {
            Intent intent = new Intent();

            getActivity().setResult(resultCode, intent);
            getActivity().finish();
        }

    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set and the layout's defaults remain.
        if (bundle != null) {
            String type = bundle.getString("type");
            // A type other than these two keeps the layout's default button visibility, though
            // title and content are still applied.
            if ("tips".equals(type)) {
                ralrotix_confirm_btn.setVisibility(View.VISIBLE);
                ralrotix_double_btn_relativelayout.setVisibility(View.GONE);
            }
            if ("bind_email".equals(type)) {
                ralrotix_confirm_btn.setVisibility(View.GONE);
                ralrotix_double_btn_relativelayout.setVisibility(View.VISIBLE);
                ralrotix_tips_content_textview.setTextColor(Color.parseColor("#808080"));
            }

            String title = bundle.getString("title");
            String content = bundle.getString("content");

            ralrotix_tips_title_textview.setText(title);
            ralrotix_tips_content_textview.setText(content);
        }
    }
}
