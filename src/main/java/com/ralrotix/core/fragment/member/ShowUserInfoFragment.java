/*
 * Shows the member's birthday and shipping address in a full-height dialog and routes edits to
 * separate screens. loadData reads agreement URLs from the arguments and fetches member details,
 * then setUserInfo fills the rows and shows or hides them from stored flags. Edits open
 * BirthdayFragment (request 9001) or WriteShippingAddressFragment (9002) only while the rules box
 * is ticked, and onActivityResult handles their replies. The two links in the rules sentence open
 * agreement pages through an ACTION_VIEW intent, falling back to a portal address built from
 * language and country when no URL was passed.
 */
package com.ralrotix.core.fragment.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.entity.MemberDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.Locale;

public class ShowUserInfoFragment extends AbsDialogFragment {
    private RelativeLayout ralrotix_address_relativelayout, ralrotix_birthday_relativelayout;
    private View ralrotix_address_line_view, ralrotix_birthday_line_view;
    private ImageView ralrotix_arrow_imageview;
    private TextView ralrotix_birthday_textview, ralrotix_address_textview, ralrotix_user_rules_textview;
    /**
     * Starts as an empty placeholder in loadData and is replaced by the server reply; the birthday
     * click handlers read it, so a tap before the reply passes the placeholder's values.
     */
    private MemberDetails memberDetails;
    /**
     * Agreement URLs taken from the arguments; an empty one is replaced on first click by a built
     * default, which later clicks then reuse.
     */
    String user_agreement, privacy_agreement;
    private CheckBox ralrotix_rules_checkbox;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_show_user_info");
    }

    @Override
    public void onStart() {
        // Runs on each start, so these window settings are reapplied whenever the dialog becomes
        // visible again.
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        // A 60 px bottom padding and a 15 px scroll offset shift the content within the
        // full-height window.
        window.getDecorView().setPadding(0, 0, 0, 60);
        window.getDecorView().setScrollY(15);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View v) {
        ralrotix_birthday_relativelayout = v.findViewById(getResId("R.id.rl_birthday"));
        ralrotix_address_relativelayout = v.findViewById(getResId("R.id.rl_address"));
        ralrotix_birthday_line_view = v.findViewById(getResId("R.id.view_birthday"));
        ralrotix_address_line_view = v.findViewById(getResId("R.id.view_address"));
        ralrotix_arrow_imageview = v.findViewById(getResId("R.id.iv_arrow_birthday"));
        ralrotix_birthday_textview = v.findViewById(getResId("R.id.tv_birthday"));
        ralrotix_address_textview = v.findViewById(getResId("R.id.tv_address"));
        ralrotix_rules_checkbox = v.findViewById(getResId("R.id.cb_rules"));

        ralrotix_birthday_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is gated on the rules checkbox; setUserInfo ticks and locks it once a
                // birthday exists, so for those members the gate always passes.
                if (!ralrotix_rules_checkbox.isChecked()) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.please_read_rules")));
                    return;
                }

                Bundle bundle = new Bundle();
                // The current birthday and its change count go to BirthdayFragment; 9001 is the
                // request code onActivityResult matches on its reply.
                bundle.putString("birthday", memberDetails.getBirthday());
                bundle.putInt("birthday_modify_cnt", memberDetails.getBirthday_modify_cnt());
                BackgrounActivity.showFragment(getActivity(), bundle, BirthdayFragment.class, 9001);
            }
        });
        // The arrow repeats the birthday row's handler so both targets behave the same;
        // setUserInfo hides it once the birthday is locked.
        ralrotix_arrow_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ralrotix_rules_checkbox.isChecked()) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.please_read_rules")));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("birthday", memberDetails.getBirthday());
                bundle.putInt("birthday_modify_cnt", memberDetails.getBirthday_modify_cnt());
                BackgrounActivity.showFragment(getActivity(), bundle, BirthdayFragment.class, 9001);
            }
        });
        ralrotix_address_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ralrotix_rules_checkbox.isChecked()) {
                    CustomeToast.show(getActivity(), getString(getResId("R.string.please_read_rules")));
                    return;
                }
                // The address form gets no arguments; its reply arrives under request code 9002.
                BackgrounActivity.showFragment(getActivity(), new Bundle(), WriteShippingAddressFragment.class, 9002);
            }
        });

        (v.findViewById(getResId("R.id.iv_close"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the hosting activity rather than only dismissing the dialog,
                // and sets no result.
                getActivity().finish();
            }
        });

        ralrotix_user_rules_textview = v.findViewById(getResId("R.id.tv_rules"));


        // These locals shadow the fields of the same names: here they hold the link labels, used
        // only to find where each label sits in the sentence.
        String content = getString(getResId("R.string.already_read_the_rules"));
        String user_agreement = getString(getResId("R.string.user_agreement"));
        String privacy_policy = getString(getResId("R.string.privacy_policy"));

        int firstStart = content.indexOf(user_agreement);
        int lastStart = content.indexOf(privacy_policy);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new TextAgreementClick(), firstStart, firstStart + user_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextPrivacyClick(), lastStart, lastStart + privacy_policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
        // highlight keeps a tapped link from being shaded.
        ralrotix_user_rules_textview.setMovementMethod(LinkMovementMethod.getInstance());
        ralrotix_user_rules_textview.setHighlightColor(Color.parseColor("#00000000"));
        ralrotix_user_rules_textview.setText(spannableString);
    }

    @Override
    public void loadData() {
        memberDetails = new MemberDetails();
        Bundle bundle = getArguments();

        // A missing key yields an empty string, which makes the link handlers build the default
        // portal URL.
        user_agreement = bundle.getString("user_agreement", "");
        privacy_agreement = bundle.getString("privacy_agreement", "");

        new CoreService().getMemberInfo(new CallBack<MemberDetails>() {
            @Override
            public void onSuccess(ResponseMod<MemberDetails> mod) {
                // On failure the placeholder stays and the rows keep their layout defaults. A
                // screen that has already closed shows nothing.
                memberDetails = mod.data;
                if (getActivity() != null) {
                    setUserInfo();
                }

            }
            @Override
            public void onFail(ResponseMod<MemberDetails> mod) {
            }
        });
    }

    private void setUserInfo() {
        // Stored flags decide row visibility: 0 hides a row and its divider, and any other value
        // shows both.
        int is_show_birthday = SPUtils.getInstance().getInt("is_show_birthday");
        int is_show_address = SPUtils.getInstance().getInt("is_show_address");

        if (is_show_address == 0) {
            ralrotix_address_relativelayout.setVisibility(View.GONE);
            ralrotix_address_line_view.setVisibility(View.GONE);
        } else {
            ralrotix_address_relativelayout.setVisibility(View.VISIBLE);
            ralrotix_address_line_view.setVisibility(View.VISIBLE);
        }
        if (is_show_birthday == 0) {
            ralrotix_birthday_relativelayout.setVisibility(View.GONE);
            ralrotix_birthday_line_view.setVisibility(View.GONE);
        } else {
            ralrotix_birthday_relativelayout.setVisibility(View.VISIBLE);
            ralrotix_birthday_line_view.setVisibility(View.VISIBLE);
        }

        // An empty address leaves the text the row already holds.
        if (!TextUtils.isEmpty(memberDetails.getAddress())) {
            ralrotix_address_textview.setText(memberDetails.getAddress());
        }
        if (!TextUtils.isEmpty(memberDetails.getBirthday())) {
            // The birthday must be "year-month-day" with numeric parts; parsing to int drops
            // leading zeros, so "1990-05-07" shows as 1990, 5 and 7, each followed by its
            // localized unit.
            int year = Integer.parseInt(memberDetails.getBirthday().split("-")[0]);
            int month = Integer.parseInt(memberDetails.getBirthday().split("-")[1]);
            int day = Integer.parseInt(memberDetails.getBirthday().split("-")[2]);

            String yearString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.year"));
            String monthString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.month"));
            String dayString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.day"));

            // The birthday can only be changed twice; after that it is shown locked with a red notice
            if (memberDetails.getBirthday_modify_cnt() == 2) {
                // The date fills the format string's placeholder; the red span covers everything
                // after the first date-length characters, which is the notice when the format
                // starts with the date.
                SpannableString spannableString = new SpannableString(String.format(getActivity().getResources().getString(getResId("R.string.can_not_change")), year + yearString + month + monthString + day + dayString));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), (year + yearString + month + monthString + day + dayString).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ralrotix_birthday_textview.setText(spannableString);
                // With the arrow hidden and the row disabled, the birthday screen can no longer be
                // opened from here.
                ralrotix_arrow_imageview.setVisibility(View.GONE);
                ralrotix_birthday_textview.setEnabled(false);
                ralrotix_birthday_textview.setClickable(false);
            } else {
                ralrotix_birthday_textview.setText(year + yearString + month + monthString + day + dayString);
            }

            // Once any birthday exists the rules box is ticked and locked, so the address row no
            // longer asks the member to read the rules.
            ralrotix_rules_checkbox.setChecked(true);
            ralrotix_rules_checkbox.setEnabled(false);
            ralrotix_rules_checkbox.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new birthday is handed to this activity's caller and the screen closes, instead of
        // refreshing in place.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("birthday")) {
            Intent intent = new Intent();
            intent.putExtra("birthday", data.getStringExtra("birthday"));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        // A new address is shown in place; memberDetails keeps the old value.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("address")) {
            ralrotix_address_textview.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Privacy link: drawn in the link colour without underline, and a tap opens privacy_agreement
     * through an ACTION_VIEW intent.
     */
    private class TextPrivacyClick extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#4461a8"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            // The default combines the agreement language with the device country in lower case,
            // so country "US" gives areaCode=us, plus type=privacy; storing it in the field lets
            // later taps skip rebuilding.
            if (TextUtils.isEmpty(privacy_agreement)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("http://www.sdk-portal.example/");
                stringBuilder.append(LanguageUtils.getAgreementLanguage());
                stringBuilder.append("/agreement?areaCode=");
                stringBuilder.append(Locale.getDefault().getCountry().toLowerCase());
                stringBuilder.append("&type=privacy");
                privacy_agreement = stringBuilder.toString();
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(privacy_agreement);
            intent.setData(content_url);
            // This is the fragment's startActivity, so the fragment must still be attached when
            // the link is tapped.
            startActivity(intent);
        }
    }

    /**
     * Same as TextPrivacyClick, but it reads and fills user_agreement and builds the default with
     * type=user.
     */
    private class TextAgreementClick extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#4461a8"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            if (TextUtils.isEmpty(user_agreement)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("http://www.sdk-portal.example/");
                stringBuilder.append(LanguageUtils.getAgreementLanguage());
                stringBuilder.append("/agreement?areaCode=");
                stringBuilder.append(Locale.getDefault().getCountry().toLowerCase());
                stringBuilder.append("&type=user");
                user_agreement = stringBuilder.toString();
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(user_agreement);
            intent.setData(content_url);
            startActivity(intent);
        }

    }
}
