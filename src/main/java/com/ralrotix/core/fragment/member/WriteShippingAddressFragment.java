/*
 * Shows a full-height dialog where the user enters a name, phone number, province and street
 * address, sends the province and address to the server, and returns a combined string to the
 * calling activity. Every text change re-reads the four fields into the name, phone, province and
 * address members, strips their spaces, and turns the confirm button on or off. The click handler
 * then checks those cached members rather than the views. The province is not typed but picked
 * from SelectProvinceFragment, started with request code 10001 and read back in onActivityResult.
 * Its setText there fires the province watcher just as a keystroke would.
 */
package com.ralrotix.core.fragment.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.ResourceUtils;

import org.json.JSONObject;

public class WriteShippingAddressFragment extends AbsDialogFragment {
    private Button ralrotix_confirm_btn;
    private EditText ralrotix_name_edittext;
    private EditText ralrotix_phone_edittext;
    private TextView ralrotix_province_textview;
    private EditText ralrotix_address_edittext;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_write_shipping_address");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted here because the dialog window exists by the time onStart runs;
        // the transparent background replaces the default dialog frame.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 70);
        dialogWindow.getDecorView().setScrollY(18);
        // Centered and stretched to full height, while the width is left at the dialog default.
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.height=WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void bindView(View view) {
        // The views are looked up before the watchers are attached, since
        // setAllTextChangedListener dereferences all four input fields and setButtonClickable uses
        // the button.
        ralrotix_confirm_btn = view.findViewById(getResId("R.id.btn_confirm"));
        ralrotix_name_edittext = view.findViewById(getResId("R.id.et_name"));
        ralrotix_phone_edittext = view.findViewById(getResId("R.id.et_phone_num"));
        ralrotix_province_textview = view.findViewById(getResId("R.id.tv_province"));
        ralrotix_address_edittext = view.findViewById(getResId("R.id.et_address"));
        setAllTextChangedListener();

        // Closing finishes the whole host activity, not just this dialog, and no result is set, so
        // the caller receives RESULT_CANCELED.
        view.findViewById(getResId("R.id.iv_close")).setOnClickListener(v -> getActivity().finish());

        ralrotix_province_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened through the host activity with request code 10001, the same
                // code onActivityResult below checks for.
                BackgrounActivity.showFragment(getActivity(), new Bundle(), SelectProvinceFragment.class, 10001);
            }
        });
        ralrotix_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is already made unclickable while any field is empty, but the same
                // test is repeated here against the cached values.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(province) || TextUtils.isEmpty(address)) {
                    return;
                }
                // Accepts exactly 11 digits starting with 1, e.g. "13812345678"; spaces were
                // already stripped, so "138 1234 5678" also passes, while "+8613812345678" or a
                // 10-digit number is rejected with no message shown.
                if (!phone.matches("^1[0-9]{10}$")) {
                    return;
                }
                showProgress();
                // The local address shadows the field, so the field is reached through
                // WriteShippingAddressFragment.this; the parts are joined with no separator, e.g.
                // "Guangdong" and "Road 1" (stored as "Road1") give "GuangdongRoad1".
                String address = province + WriteShippingAddressFragment.this.address;
                // null goes in as the first argument and the combined address as the second.
                new CoreService().postBirthdayOrAddress(null, address, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> result) {
                        hideProgress();
                        CustomeToast.show(getActivity(), result.msg);
                        Intent intent = new Intent();
                        // The extra carries the four parts separated by spaces, e.g. "Guangdong
                        // Road1 <name> 13812345678", unlike the joined form sent to the server.
                        intent.putExtra("address", province + " " + WriteShippingAddressFragment.this.address + " " + name + " " + phone);
                        // A screen closed while the request ran has no activity left to answer.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> result) {
                        hideProgress();
                        // On failure the dialog stays open with its input, so the user can retry.
                        CustomeToast.show(getActivity(), result.msg);
                    }
                });
            }
        });
    }

    private String name;
    private String province;
    private String address;
    private String phone;

    /**
     * All four watchers call setButtonClickable on every callback, so the cached fields and the
     * button state follow the visible text; beforeTextChanged still sees the old text, so only the
     * later two callbacks reflect the edit.
     */
    private void setAllTextChangedListener() {
        ralrotix_name_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setButtonClickable();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonClickable();
            }
        });
        ralrotix_phone_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setButtonClickable();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonClickable();
            }
        });
        ralrotix_address_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setButtonClickable();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonClickable();
            }
        });
        // The province view is not edited by typing, so it changes only through setText in
        // onActivityResult, and this watcher is what refreshes the cached province and the button
        // afterwards.
        ralrotix_province_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setButtonClickable();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonClickable();
            }
        });
    }

    private void setButtonClickable() {
        // Only plain spaces are removed, at the ends and in the middle; tabs and other whitespace
        // remain.
        name = ralrotix_name_edittext.getText().toString().replace(" ", "");
        phone = ralrotix_phone_edittext.getText().toString().replace(" ", "");
        province = ralrotix_province_textview.getText().toString().replace(" ", "");
        address = ralrotix_address_edittext.getText().toString().replace(" ", "");
        // For example, a name made only of spaces becomes "" and disables the button.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(province) || TextUtils.isEmpty(address)) {
            // Clickability and background are switched together so the look matches whether taps
            // are delivered.
            ralrotix_confirm_btn.setClickable(false);
            ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_no_selected_button"));
        } else {
            ralrotix_confirm_btn.setClickable(true);
            ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_confirm_button"));
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Makes the host activity's own window fully transparent, so only the dialog's window is
        // seen over what lies beneath.
        lp.alpha = 0.0f ;
        getActivity().getWindow().setAttributes(lp);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, or a cancelled pick, leaves the province as it was.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("province")) {
                    ralrotix_province_textview.setText(data.getStringExtra("province"));
                }
            }
        }
    }
}
