/*
 * Lets the user switch to another account by picking a login channel from a list supplied by
 * ThiredTools. initView removes duplicates from that list, while loadData fetches which channels
 * the current account has bound. An item click asks for confirmation when that bind list came back
 * empty, then switchUserAccount either opens a code or email fragment or loads a login plugin by
 * class name. A successful login either finishes and sends the new LoginDetails to the SDK login
 * callback, or first opens a cancel-deletion fragment whose result is handled in onActivityResult.
 * Request codes 5654 and 7788 link those fragments to their results.
 */
package com.ralrotix.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.adapter.SwitchViewAdapter;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.code.utils.GsonUtils;
import com.ralrotix.core.common.CustomeMessageCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.BindListDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.fragment.InheritanceCodeFragment;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.plugins.third.IThirdComponent;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.DialogUtils;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchActivity extends BaseActivity implements SwitchViewAdapter.OnItemClickListener {

    /**
     * The plugin used by the last switch attempt, kept so that results for other request codes can
     * be forwarded to it.
     */
    private IThirdComponent switchComponent;
    /**
     * Tags of the bound channels from loadData. It stays null until that request succeeds, which
     * also means no confirmation dialog is shown.
     */
    private List<String> loginTAGS;
    /**
     * A scratch flag set just before each updateBindStatus call, which carries one contains check
     * into that method.
     */
    private boolean booleanBind;
    /**
     * The login result, kept between the plugin callback and the 7788 activity result.
     */
    private LoginDetails loginDetails;


    @Override
    protected void initView() {
        // A static flag set to true here; nothing in this class resets it.
        SdkCommon.IS_LOGIN_FROM_ACTIVITY = true;
        List<SwitchViewDetails> mDteilas = ThiredTools.getInstance().getDetails();
        // Duplicates, as judged by SwitchViewDetails.equals, are dropped in first-seen order, and
        // the list is refilled in place rather than replaced. onItemClicked looks up positions
        // through getDetails(), so it relies on that same ordering.
        if (mDteilas.size() > 0) {
            List<SwitchViewDetails> clearQuickDetails = new ArrayList<>();
            for (SwitchViewDetails switchViewDetails : mDteilas) {
                if (!clearQuickDetails.contains(switchViewDetails)) {
                    clearQuickDetails.add(switchViewDetails);
                }
            }
            mDteilas.clear();
            mDteilas.addAll(clearQuickDetails);
        } else {
            // An empty list starts a reload and shows the error toast; the screen still opens with
            // no items.
            ThiredTools.getInstance().loadThired(this);
            CustomeToast.show(this, ThiredTools.getInstance().getErrorMessage(this));
        }
        RecyclerView switchAccountView = findViewById(getResId("R.id.switchAccountView"));
        SwitchViewAdapter mViewAdapter = new SwitchViewAdapter(this, mDteilas);
        // isLandScape comes from the base class; landscape uses two columns.
        if (isLandScape) {
            switchAccountView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            switchAccountView.setLayoutManager(new GridLayoutManager(this, 1));
        }
        mViewAdapter.setOnItemClickListener(this);
        switchAccountView.setAdapter(mViewAdapter);
        // Closing reports ERROR_CODE_SWITCH_CANCEL to the login callback before the activity
        // finishes.
        findViewById(getResId("R.id.iv_mch_header_close")).setOnClickListener(v -> {
            SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(
                    new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_SWITCH_CANCEL,
                            getString(getResId("R.string.ralrotix_idCard_Switch_Failed")), null));
            finish();
        });
    }

    @Override
    protected void loadData() {
        showProgress();
        new CoreService().bindAccountInfo(new CallBack<BindListDetails>() {
            @Override
            public void onSuccess(ResponseMod<BindListDetails> callModes) {
                // A fresh list is built for each response. Each tag is tested with contains on the
                // raw list string, so a tag matches wherever it appears as a substring.
                loginTAGS = new ArrayList<>();
                hideProgress();
                String list = callModes.data.list;
                booleanBind = list.contains("wx");
                updateBindStatus("wx");
                booleanBind = list.contains("qq");
                updateBindStatus("qq");
                booleanBind = list.contains("fc");
                updateBindStatus("fc");
                booleanBind = list.contains("tw");
                updateBindStatus("tw");
                booleanBind = list.contains("ln");
                updateBindStatus("ln");
                booleanBind = list.contains("gp");
                updateBindStatus("gp");
                booleanBind = list.contains("email");
                updateBindStatus("email");
                booleanBind = list.contains("pgs");
                updateBindStatus("pgs");
                // Reset so that a later updateBindStatus call outside this sequence adds nothing.
                booleanBind = false;
            }

            @Override
            public void onFail(ResponseMod<BindListDetails> resultModel) {
                // On failure loginTAGS is not assigned, so clicks skip the confirmation.
                hideProgress();
            }
        });
    }

    public void updateBindStatus(String actionTAG) {
        if (booleanBind) {
            loginTAGS.add(actionTAG);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.activity_ralrotix_switch");
    }


    @Override
    public void onBackPressed() {
        // Back press reports the same cancel code as the close button, but with the generic cancel
        // text.
        SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(new ResponseMod<LoginDetails>(SdkCommon.ERROR_CODE_SWITCH_CANCEL,
                getString(ResourceUtils.getResourceID(this, "R.string.XG_Public_Cancel")), null));
        this.finish();
    }

    /**
     * 切换账号
     */
    private void switchUserAccount(String loginTAG) {
        // code and email are handled by fragments hosted in BackgrounActivity under request 5654;
        // the mailbox fragment receives email_type 2.
        if (loginTAG.equalsIgnoreCase("code")) {
            Bundle bundle = new Bundle();
            BackgrounActivity.showFragment(this, bundle, InheritanceCodeFragment.class, 5654);
            return;
        }
        if (loginTAG.equalsIgnoreCase("email")) {
            Bundle bundle = new Bundle();
            bundle.putInt("email_type", 2);
            BackgrounActivity.showFragment(this, bundle, MailboxesFragment.class, 5654);
            return;
        }
        // Other tags map to plugin class names; an unknown tag leaves the name empty.
        String authName = "";
        if (loginTAG.equalsIgnoreCase("fc")) {
            authName = "com.ralrotix.facebook.FacebookComponent";
        } else if (loginTAG.equalsIgnoreCase("tw")) {
            authName = "com.ralrotix.twitter.TwitterComponent";
        } else if (loginTAG.equalsIgnoreCase("ln")) {
            authName = "com.ralrotix.line.LineComponent";
        } else if (loginTAG.equalsIgnoreCase("gp")) {
            authName = "com.ralrotix.google.GoogleEmailComponent";
        } else if (loginTAG.equalsIgnoreCase("pgs")) {
            authName = "com.google.pc.GooglePCLoginComponent";
        }
        switchComponent = PluginManage.loadAuthCompoent(authName);
        // When no component comes back, the caller gets DEFAULT_FAILED and the activity stays
        // open.
        if (switchComponent != null) {
            try {
                LogUtils.d("switch account component:" + switchComponent);
                switchComponent.login(this, new CallBack<LoginDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<LoginDetails> callModes) {
                        LogUtils.d("switch account:" + GsonUtils.toJson(callModes));
                        hideProgress();
                        loginDetails = callModes.data;
                        // Status 0 on the deletion record opens DeleteAccountCancelFragment with
                        // the countdown, user id and token, and reporting waits for its 7788
                        // result. Any other status reports success at once, marking extend as
                        // switch and requesting a JWT.
                        if (loginDetails.getDel_user_record().getStatus() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("time", loginDetails.getDel_user_record().getCountdown());
                            bundle.putString("from", "SwitchActivity");
                            bundle.putString("user_id", loginDetails.userId);
                            bundle.putString("token", loginDetails.token);
                            BackgrounActivity.showFragment(SwitchActivity.this, bundle, DeleteAccountCancelFragment.class, 7788);
                        } else {
                            loginDetails.extend = "switch";
                            setResult(Activity.RESULT_OK);
                            SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(
                                    new ResponseMod<LoginDetails>(0, "switch", loginDetails));
                            new CoreService().getjwtToken();
                            finish();
                        }

                    }

                    @Override
                    public void onFail(ResponseMod<LoginDetails> callModes) {
                        // Failure only shows the message; the activity stays open for another
                        // choice.
                        CustomeToast.show(SwitchActivity.this, callModes.msg);
                    }
                });
            } catch (Exception e) {
                // An exception while starting the login becomes a failure toast, and nothing is
                // sent to the login callback.
                LogUtils.d("switch exception：" + e.getMessage());
                CustomeToast.show(this, getString(getResId("R.string.ralrotix_idCard_Switch_Failed")));
            }
        } else {
            SdkCallManager.getInstance().getLoginDetailsCallBack().onFail(new ResponseMod<LoginDetails>(SdkCommon.DEFAULT_FAILED, "switch", null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("switch onActivityResult", requestCode, resultCode, data);
        // After the deletion fragment returns OK, the stored login is reported and then saved
        // through saveUserAndGetJwtToken.
        if (requestCode == 7788 && resultCode == Activity.RESULT_OK) {
            loginDetails.extend = "switch";
            setResult(Activity.RESULT_OK);
            SdkCallManager.getInstance().getLoginDetailsCallBack().onSuccess(
                    new ResponseMod<LoginDetails>(0, "switch", loginDetails));
            new CoreService().saveUserAndGetJwtToken(loginDetails);
            finish();
        } else if (requestCode == 5654) {
            // With RESULT_OK, the int result is read from the extras, where a missing key reads as
            // 0. A result of 0 finishes the activity, and any other value keeps the list open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                Bundle bundle = data.getExtras();
                int result = bundle.getInt("result");
                LogUtils.d("SwitchAcount---intent:" + result);
                if (result == 0) {
                    finish();
                }
            }
        } else {
            // Any other request code goes to the login plugin, if one was loaded.
            if (switchComponent != null) {
                switchComponent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // The position is looked up in ThiredTools' list, not in a copy held by the adapter.
        final String loginTAG = ThiredTools.getInstance().getDetails().get(position).getSwitchTAG();
        if (loginTAGS != null) {
            LogUtils.d("帐号绑定状态: " + loginTAGS.toString());
        }
        // The dialog appears only when the bind info has loaded and lists no bound channel.
        // Confirming proceeds with the switch, and cancelling only logs.
        if (loginTAGS != null && loginTAGS.size() <= 0) {
            CustomeMessageCommon messageCommon = new CustomeMessageCommon();
            messageCommon.setContext(SwitchActivity.this);
            messageCommon.setApplicationContext(SwitchActivity.this.getApplicationContext());
            messageCommon.setCancel(getString(ResourceUtils.getResourceID(this, "R.string.XG_Public_Cancel")));
            messageCommon.setOk(getString(ResourceUtils.getResourceID(this, "R.string.XG_Public_OK")));
            messageCommon.setMessage(getString(ResourceUtils.getResourceID(this,
                    "R.string.XG_Swich_account_Hint_1")));
            DialogUtils.showCustomeMessage(messageCommon, new CallBack<DefaultDetails>() {
                @Override
                public void onSuccess(ResponseMod<DefaultDetails> callModes) {
                    switchUserAccount(loginTAG);
                }

                @Override
                public void onFail(ResponseMod<DefaultDetails> resultModel) {
                    LogUtils.d("取消");
                }
            });
        } else {
            switchUserAccount(loginTAG);
        }
    }
}
