/*
 * Shows the player's account page: the bound email in masked form or a prompt to bind one, a
 * real-name badge, a red-dot flag, and a horizontal row of other games that can be reserved,
 * opened in the store or launched. loadData reads an optional role from the launching intent and
 * shows progress. Each onResume then asks CoreService for the email, the red-dot flag and the game
 * list; the red-dot and game-list replies and a successful email reply hide the progress. initView
 * swaps the manager's shared bind callback for a no-op, and onDestroy restores it. Switch-account
 * and deletion results that come back RESULT_OK close the page.
 */
package com.ralrotix.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.adapter.GameViewAdapter;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.GameViewDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountVerifyCodeFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteGuestAccountFragment;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.APKCheckUtil;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the adapter's click listener, so onItemClicked receives positions into
 * gameViewDetailsList, the same list the adapter was built on.
 */
public class YokaAccountActivity extends BaseActivity implements GameViewAdapter.OnItemClickListener {

    private TextView ralrotix_account_textview;
    private LinearLayout ralrotix_certifacetion_linearlayout;
    private ImageView ralrotix_red_dot_imageview;
    private Button ralrotix_bind_account;
    /**
     * Holds the data of the token request's success reply; empty or null means no email is bound,
     * and that decides both the account text and which deletion screen opens.
     */
    private String email;
    /**
     * Shared with the adapter by reference, so it is filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<GameViewDetails> gameViewDetailsList;
    private GameViewAdapter adapter;
    /**
     * Set by the reservation reply while the store page is in front; onResume shows the success
     * toast once and clears it.
     */
    private boolean isReservedSuccess = false;
    /**
     * Stays null when the intent carries no role extra; the deletion and member-center handlers
     * pass it on as it is.
     */
    private RoleInfoCommon roleInfoCommon;
    private CallBack<BindDetails> previousBindCallBack, bindCallBack;

    @Override
    protected int getContentLayoutId() {
        // Only the zh and tc countries get the single-language layout; every other value is logged
        // and gets the dual-language layout.
        if (LanguageUtils.getLocalCountry().equals("zh") || LanguageUtils.getLocalCountry().equals("tc")) {
            return getResId("R.layout.activity_yoka_account");
        } else {
            LogUtils.d("getContentLayoutId", LanguageUtils.getLocalCountry());
            return getResId("R.layout.activity_yoka_account_dul_language");
        }
    }

    @Override
    protected void initView() {
        Button btn_switch_account = findViewById(getResId("R.id.btn_switch_account"));
        ralrotix_account_textview = findViewById(getResId("R.id.tv_account"));
        ralrotix_certifacetion_linearlayout = findViewById(getResId("R.id.ll_certifacetion"));
        ralrotix_red_dot_imageview = findViewById(getResId("R.id.iv_red_dot"));
        ralrotix_bind_account = findViewById(getResId("R.id.btn_bind_account"));
        RecyclerView ralrotix_more_game_recyclerview = findViewById(getResId("R.id.rv_more_game"));
        Button btn_detele_account = findViewById(getResId("R.id.btn_detele_account"));

        // The list must exist before the adapter is built, because the adapter keeps this same
        // instance.
        gameViewDetailsList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ralrotix_more_game_recyclerview.setLayoutManager(manager);
        adapter = new GameViewAdapter(this, gameViewDetailsList);
        adapter.setOnItemClickListener(this);
        ralrotix_more_game_recyclerview.setAdapter(adapter);

        findViewById(getResId("R.id.iv_close")).setOnClickListener(v -> {
            this.finish();
        });
        ralrotix_bind_account.setOnClickListener(view -> {
            // With any third-party login enabled, binding goes to the SDK flow with callbacks that
            // ignore both outcomes, and the email path below is skipped.
            if (SdkCommon.SUPPORT_GOOGLE || SdkCommon.SUPPORT_FACEBOOK || SdkCommon.SUPPORT_TWITTER || SdkCommon.SUPPORT_LINE || SdkCommon.SUPPORT_AMAZON) {
                RalroTix.bindAccount(RalroTix.getInstance().getGameActivity(), new CallBack<BindDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<BindDetails> responseMod) {

                    }

                    @Override
                    public void onFail(ResponseMod<BindDetails> responseMod) {

                    }
                }, new CallBack<UnbindDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<UnbindDetails> responseMod) {

                    }

                    @Override
                    public void onFail(ResponseMod<UnbindDetails> responseMod) {

                    }
                });
                return;
            }
            // Without third-party logins the mailbox screen opens only when no email is bound;
            // with one bound, setUserInfo hides this button anyway.
            if (TextUtils.isEmpty(email)) {
                Bundle bundle = new Bundle();
                bundle.putInt("email_type", 0);
                BackgrounActivity.showFragment(this, bundle, MailboxesFragment.class, 6001);
            }
        });
        btn_switch_account.setOnClickListener(v -> {
            // Request code 5654 is matched in onActivityResult, which closes this page on
            // RESULT_OK.
            RalroTix.switchAccountForResult(YokaAccountActivity.this, 5654);
        });

        btn_detele_account.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Without a role the deletion screens get no server or role id.
            bundle.putString("server_id", roleInfoCommon == null ? null : roleInfoCommon.getServerId());
            bundle.putString("role_id", roleInfoCommon == null ? null : roleInfoCommon.getRoleId());
            // A bound email leads to the code-verification deletion screen, which also gets the
            // email; otherwise the guest deletion screen opens. Both use request code 8001.
            if (!TextUtils.isEmpty(email)) {
                bundle.putString("email", email);
                BackgrounActivity.showFragment(YokaAccountActivity.this, bundle, DeleteAccountVerifyCodeFragment.class, 8001);
            } else {
                BackgrounActivity.showFragment(YokaAccountActivity.this, bundle, DeleteGuestAccountFragment.class, 8001);
            }
        });

        findViewById(getResId("R.id.ll_member_gift")).setOnClickListener(v -> {
            Intent mIntent = new Intent(YokaAccountActivity.this, MemberCenterActivity.class);
            // Passes the role to the member center, null when the launching intent had none.
            mIntent.putExtra("role", roleInfoCommon);
            startActivity(mIntent);
        });

        findViewById(getResId("R.id.tv_more_game")).setOnClickListener(v -> {
            Intent intent = new Intent(YokaAccountActivity.this, MoreGameActivity.class);
            startActivity(intent);
        });
        // Replaces the manager's shared bind callback with one that ignores both outcomes;
        // onDestroy puts the previous one back.
        previousBindCallBack = SdkCallManager.getInstance().getBindDetailsCallBack();
        SdkCallManager.getInstance().setBindDetailsCallBack(new CallBack<BindDetails>() {
            @Override
            public void onSuccess(ResponseMod<BindDetails> responseMod) {

            }

            @Override
            public void onFail(ResponseMod<BindDetails> responseMod) {

            }
        });
        // Reads the no-op back from the manager, so onDestroy can compare by reference and restore
        // the old callback only while this one is still installed.
        bindCallBack = SdkCallManager.getInstance().getBindDetailsCallBack();
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("role")) {
            roleInfoCommon = (RoleInfoCommon) intent.getSerializableExtra("role");
        }
        // The progress shown here is hidden by the request callbacks started in onResume.
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on resume because the reservation reply usually lands while the
        // store app is in front.
        if (isReservedSuccess) {
            CustomeToast.show(this, getResources().getString(getResId("R.string.reserve_success")));
            isReservedSuccess = false;
        }
        // Every resume fetches the email again and stores the reply before setUserInfo reads it; a
        // failed fetch leaves the earlier email and text in place.
        new CoreService().getBasejwtTokenWithCallBack(new CallBack<String>() {
            @Override
            public void onSuccess(ResponseMod<String> responseMod) {
                hideProgress();
                email = responseMod.data;
                setUserInfo();
            }

            @Override
            public void onFail(ResponseMod<String> responseMod) {

            }
        });
        new CoreService().getRedDot(new CallBack<Integer>() {
            @Override
            public void onSuccess(ResponseMod<Integer> responseMod) {
                hideProgress();
                // Only a flag of exactly 1 shows the dot; INVISIBLE rather than GONE keeps its
                // space in the layout.
                if (responseMod.data == 1) {
                    ralrotix_red_dot_imageview.setVisibility(View.VISIBLE);
                } else {
                    ralrotix_red_dot_imageview.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(ResponseMod<Integer> responseMod) {
                hideProgress();
            }
        });
        // Clearing first stops repeated resumes from adding the same games twice; the row stays
        // empty until the reply arrives.
        gameViewDetailsList.clear();
        adapter.notifyDataSetChanged();
        new CoreService().getYokaGameList(new ListCallBack<GameViewDetails>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(ResponseMod<ArrayList<GameViewDetails>> responseMod) {
                hideProgress();
                gameViewDetailsList.addAll(responseMod.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ResponseMod<ArrayList<GameViewDetails>> responseMod) {
                hideProgress();
                // The failure toast shows the server's message text.
                CustomeToast.show(YokaAccountActivity.this, responseMod.msg);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setUserInfo() {
        // real_name comes from shared preferences, not from these server replies; only the value
        // "1" shows the certification row.
        String real_name = SPUtils.getInstance().getString("real_name");
        if (!TextUtils.isEmpty(email)) {
            // Show up to three characters at each end of the mailbox name and mask the rest; at
            // least one character is always masked
            String[] contacts = email.split("@");
            int keep = Math.min(3, (contacts[0].length() - 1) / 2);
            // start and end always equal keep, since each substring is exactly keep characters
            // long.
            int start = contacts[0].substring(0, keep).length();
            int end = contacts[0].substring(contacts[0].length() - keep).length();
            int count = contacts[0].length() - start - end;
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < count; i++)
                stars.append("*");
            ralrotix_account_textview.setText(contacts[0].substring(0, keep) + stars + contacts[0].substring(contacts[0].length() - keep) + "@" + contacts[1]);
            // A bound email still offers third-party binding when any platform is enabled;
            // otherwise the button has nothing to do and is removed.
            if (SdkCommon.SUPPORT_GOOGLE || SdkCommon.SUPPORT_FACEBOOK || SdkCommon.SUPPORT_TWITTER || SdkCommon.SUPPORT_LINE || SdkCommon.SUPPORT_AMAZON) {
                ralrotix_bind_account.setText(getResources().getString(getResId("R.string.go_to_bind_account")));
                ralrotix_bind_account.setVisibility(View.VISIBLE);
            } else {
                ralrotix_bind_account.setVisibility(View.GONE);
            }
        } else {
            // With no email the button always shows, labelled for third-party binding or for email
            // binding.
            ralrotix_account_textview.setText(getString(getResId("R.string.havenot_bind_email")));
            if (SdkCommon.SUPPORT_GOOGLE || SdkCommon.SUPPORT_FACEBOOK || SdkCommon.SUPPORT_TWITTER || SdkCommon.SUPPORT_LINE || SdkCommon.SUPPORT_AMAZON) {
                ralrotix_bind_account.setText(getResources().getString(getResId("R.string.go_to_bind_account")));
            } else {
                ralrotix_bind_account.setText(getString(getResId("R.string.ralrotix_idCard_email_Bind")));
            }
            ralrotix_bind_account.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(real_name) && real_name.equals("1")) {
            ralrotix_certifacetion_linearlayout.setVisibility(View.VISIBLE);
        } else {
            ralrotix_certifacetion_linearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Statuses other than these three cases do nothing on click.
        switch (gameViewDetailsList.get(position).getGame_status()) {
            case "appointment":
                try {
                    // The link field serves as the store package id, and the intent is pinned to
                    // the Play Store app, so on a device without it startActivity throws and the
                    // error is only logged.
                    Uri uri = Uri.parse("market://details?id=" + gameViewDetailsList.get(position).getAndroid_config().getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.d("预约出错： " + e.getMessage());
                }
                // The reservation is sent whether or not the store page opened; its result is seen
                // only through the toast on the next resume.
                new CoreService().reserveGame(gameViewDetailsList.get(position).getId(), new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> responseMod) {
                        isReservedSuccess = true;
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> responseMod) {
                        isReservedSuccess = false;
                    }

                });
                break;
            case "reserved":
                CustomeToast.show(this, getResources().getString(getResId("R.string.reserved_game")));
                break;
            case "start":
                // An installed game starts through its launcher intent, looked up by package name;
                // otherwise its store page opens as in the reservation case.
                if (APKCheckUtil.isAppInstanlled(this, gameViewDetailsList.get(position).getAndroid_config().getPackage_name())) {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(gameViewDetailsList.get(position).getAndroid_config().getPackage_name());
                    startActivity(intent);
                } else {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + gameViewDetailsList.get(position).getAndroid_config().getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.d("预约出错： " + e.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Puts the previous bind callback back, unless a bind flow has set its own since.
        if (SdkCallManager.getInstance().getBindDetailsCallBack() == bindCallBack) {
            SdkCallManager.getInstance().setBindDetailsCallBack(previousBindCallBack);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("YokaAccountActivity onActivityResult: " + requestCode + ":" + resultCode);
        // 5654 is the switch-account request and 8001 the deletion screens; a RESULT_OK from
        // either closes this page.
        if (requestCode == 5654 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == 8001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
