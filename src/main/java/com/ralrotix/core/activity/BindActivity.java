/*
 * Shows the account's third-party bindings as a grid of switch items and lets the user bind or
 * unbind each one. initView builds the item list from ThiredTools, loadData asks CoreService which
 * tags are bound and marks each item, and a click goes to bind or unbind. Those either open the
 * mailbox fragment for "email" or load an auth component and call linkSocial or unLinkSocial. The
 * field booleanBind carries the wanted state into updateBindStatus, which updates the item, the
 * shared bindItems list and the stored flags. Results reach the caller through the SdkCallManager
 * bind and unbind callbacks, after which the activity finishes.
 */
package com.ralrotix.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.adapter.BindViewAdapter;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.BindListDetails;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.plugins.third.IThirdComponent;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindActivity extends BaseActivity implements BindViewAdapter.OnItemClickListener {
    private RecyclerView bindView;
    private BindViewAdapter mAdapter;
    /**
     * Rows shown by the adapter; filled once in initView, after which only the bind status of its
     * entries changes, through updateBindStatus.
     */
    private List<SwitchViewDetails> viewDetails;
    private SwitchViewDetails tempViewDetails = null;
    /**
     * Auth component of the last bind or unbind attempt, kept so onActivityResult can forward
     * results to it.
     */
    private IThirdComponent bindCommpoent;
    /**
     * Tags currently known as bound; handed to ThiredTools after each update.
     */
    private List<String> bindItems = new ArrayList<>();
    private ImageView qaImageview;
    /**
     * Wanted bind state read by updateBindStatus; each caller sets it before the call.
     */
    private boolean booleanBind;
    private PopupWindow mPopupWindow;
    private TextView textView;

    @Override
    protected void initView() {
        bindView = findViewById(getResId("R.id.bindView"));

        // Two columns in landscape, one in portrait.
        if (isLandScape) {
            bindView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            bindView.setLayoutManager(new GridLayoutManager(this, 1));
        }
        viewDetails = ThiredTools.getInstance().getDetails();

        // With no items, asks ThiredTools to load them and shows its error message; the adapter
        // then starts with the empty list.
        if (viewDetails.size() <= 0) {
            ThiredTools.getInstance().loadThired(this);
            CustomeToast.show(this, ThiredTools.getInstance().getErrorMessage(this));
        } else {
            // Removes repeated items by equals, keeping the first of each in the original order,
            // e.g. [a, b, a] becomes [a, b].
            List<SwitchViewDetails> arrayList = new ArrayList<>();
            for (SwitchViewDetails details : viewDetails) {
                if (!arrayList.contains(details)) {
                    arrayList.add(details);//把非重复的记录设中arrayList里面
                }
            }
            // Refills viewDetails in place instead of reassigning it, so the list object taken
            // from ThiredTools is itself deduplicated.
            viewDetails.clear();
            viewDetails.addAll(arrayList);
        }
        LogUtils.d("mViewDetails: " + viewDetails.size());

        mAdapter = new BindViewAdapter(this, viewDetails);
        mAdapter.setOnItemClickListener(this);
        bindView.setAdapter(mAdapter);
        findViewById(getResId("R.id.iv_mch_header_close")).setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                // Closing reports a cancel to the bind callback before finishing, the same as
                // onBackPressed.
                SdkCallManager.getInstance().getBindDetailsCallBack().onFail(new ResponseMod<BindDetails>(SdkCommon.ERROR_CODE_BIND_CANCEL, "取消绑定", null));
                finish();
            }
        });

        qaImageview = findViewById(getResId("R.id.iv_qa"));
        qaImageview.setOnClickListener(view -> {
            showTipsPop(qaImageview);
        });
    }

    @Override
    protected void loadData() {
        showProgress();
        new CoreService().bindAccountInfo(new CallBack<BindListDetails>() {

            @Override
            public void onSuccess(ResponseMod<BindListDetails> data) {
                // The returned string is matched by substring, so a tag counts as bound whenever
                // its text appears anywhere in it.
                hideProgress();
                String list = data.data.list;
                // Each pair sets booleanBind and then calls updateBindStatus, which reads the
                // field; swapping the two lines would apply the previous tag's state.
                booleanBind = list.contains("wx");//wx微信
                updateBindStatus("wx");

                booleanBind = list.contains("qq");//qq QQ
                updateBindStatus("qq");

                booleanBind = list.contains("fc");// fc Facebook
                updateBindStatus("fc");

                booleanBind = list.contains("tw");// tw Twitter
                updateBindStatus("tw");

                booleanBind = list.contains("ln");// ln line
                updateBindStatus("ln");

                booleanBind = list.contains("gp");// gp google
                updateBindStatus("gp");

                booleanBind = list.contains("email");// email 邮箱
                updateBindStatus("email");

                booleanBind = list.contains("pgs");// pgs Google Play Games
                updateBindStatus("pgs");

                // Resets the field so a later updateBindStatus without a fresh assignment treats
                // its tag as unbound.
                booleanBind = false;
            }

            @Override
            public void onFail(ResponseMod<BindListDetails> data) {
                // On failure the items keep whatever bind status they already had.
                hideProgress();
            }
        });
    }

    /**
     * Applies booleanBind to the item with this tag: status 1 and added to bindItems when true,
     * status 0 and removed when false. Tags with no item still get their stored flag written; "wx"
     * and "qq" have no stored flag.
     */
    public void updateBindStatus(String actionTAG) {
        tempViewDetails = getVideDetails(actionTAG);
        if (tempViewDetails != null) {
            if (booleanBind) {
                tempViewDetails.setBindStatus(1);
                bindItems.add(actionTAG);
            } else {
                tempViewDetails.setBindStatus(0);
                if (bindItems.contains(actionTAG)) {
                    bindItems.remove(actionTAG);
                }
            }
            // Pushes the list to ThiredTools and redraws all rows after each change.
            ThiredTools.getInstance().setBindItems(bindItems);
            mAdapter.notifyDataSetChanged();
        }
        // Persists the state under a per-tag key through SPUtils.
        switch (actionTAG) {
            case "fc":
                SPUtils.getInstance().put("is_bind_facebook", booleanBind);
                break;
            case "tw":
                SPUtils.getInstance().put("is_bind_twitter", booleanBind);
                break;
            case "ln":
                SPUtils.getInstance().put("is_bind_line", booleanBind);
                break;
            case "gp":
                SPUtils.getInstance().put("is_bind_google", booleanBind);
                break;
            case "email":
                SPUtils.getInstance().put("is_bind_mailbox", booleanBind);
                break;
            case "pgs":
                SPUtils.getInstance().put("is_bind_google_play_games", booleanBind);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first item whose tag matches ignoring case, or null, e.g. "FC" finds the "fc"
     * item.
     */
    public SwitchViewDetails getVideDetails(String actionTAG) {
        for (SwitchViewDetails sws : viewDetails) {
            if (sws.getSwitchTAG().equalsIgnoreCase(actionTAG)) {
                return sws;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, the same as the close button.
        SdkCallManager.getInstance().getBindDetailsCallBack().onFail(new ResponseMod<BindDetails>(SdkCommon.ERROR_CODE_BIND_CANCEL, "取消绑定", null));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the tips popup so it is not left showing after the activity is gone.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.activity_ralrotix_bind");
    }

    /**
     * Maps a short tag to the channel name put in the result JSON; the comparison ignores case and
     * other tags come back unchanged, e.g. "LN" gives "line" and "wx" gives "wx".
     */
    public String getChannel(String loginType) {
        if (loginType.equalsIgnoreCase("ln")) {
            return "line";
        } else if (loginType.equalsIgnoreCase("gp")) {
            return "google";
        } else if (loginType.equalsIgnoreCase("tw")) {
            return "twitter";
        } else if (loginType.equalsIgnoreCase("fc")) {
            return "facebook";
        } else if (loginType.equalsIgnoreCase("code")) {
            return "citationcode";
        } else if (loginType.equalsIgnoreCase("pgs")) {
            return "pgs";
        }
        return loginType;
    }

    private void unbind(int position) {
        // Set first so both the email fragment result and the success path record the tag as
        // unbound.
        booleanBind = false;
        String loginTAG = ThiredTools.getInstance().getDetails().get(position).getSwitchTAG();
        // Email goes through MailboxesFragment with email_type 1; its result returns in
        // onActivityResult under request code 5654.
        if (loginTAG.equalsIgnoreCase("email")) {
            Bundle bundle = new Bundle();
            bundle.putInt("email_type", 1);
            BackgrounActivity.showFragment(this, bundle, MailboxesFragment.class, 5654);
            return;
        }
        // Tags not listed keep an empty name; when no component loads, the else branch reports
        // failure.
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
        bindCommpoent = PluginManage.loadAuthCompoent(authName);
        if (bindCommpoent != null) {
            bindCommpoent.unLinkSocial(this, new CallBack<UnbindDetails>() {
                @Override
                public void onSuccess(ResponseMod<UnbindDetails> data) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A JSON error is ignored, leaving the object with whatever was put before
                        // it.
                        jsonObject.put("channel", getChannel(loginTAG));
                        jsonObject.put("type", "unbind");
                    } catch (Exception e) {

                    }
                    // booleanBind set at the start makes this mark the tag unbound; the JSON is
                    // then sent as the message of a code 0 response.
                    updateBindStatus(loginTAG);
                    // Calls getjwtToken after the change, before reporting and finishing.
                    new CoreService().getjwtToken();
                    SdkCallManager.getInstance().getUnbindDetailsCallBack().onSuccess(new ResponseMod<UnbindDetails>(0, jsonObject.toString(), data.data));
                    finish();
                }

                @Override
                public void onFail(ResponseMod<UnbindDetails> data) {
                    // A failure only shows a toast and keeps the activity open for another try.
                    CustomeToast.show(BindActivity.this, data.msg);
                }
            });
        } else {
            // No component for the tag: reports DEFAULT_FAILED to the unbind callback and the
            // screen stays open.
            SdkCallManager.getInstance().getUnbindDetailsCallBack().onFail(new ResponseMod<UnbindDetails>(SdkCommon.DEFAULT_FAILED, getString(getResId("R.string.ralrotix_idCard_UnBind_Failed")), null));
        }
    }

    private void bind(int position) {
        // Set true so the later updateBindStatus, here or after the email fragment, marks the tag
        // bound.
        booleanBind = true;
        String loginTAG = ThiredTools.getInstance().getDetails().get(position).getSwitchTAG();
        if (loginTAG.equalsIgnoreCase("email")) {
            Bundle bundle = new Bundle();
            // email_type 0 opens the mailbox fragment for binding.
            bundle.putInt("email_type", 0);
            BackgrounActivity.showFragment(this, bundle, MailboxesFragment.class, 5654);
            return;
        }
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
        bindCommpoent = PluginManage.loadAuthCompoent(authName);
        if (bindCommpoent != null) {
            bindCommpoent.linkSocial(this, new CallBack<BindDetails>() {
                @Override
                public void onSuccess(ResponseMod<BindDetails> data) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channel", getChannel(loginTAG));
                        jsonObject.put("type", "bind");
                    } catch (Exception e) {

                    }
                    // Marks the tag bound, then sends {channel, type: "bind"} as the message of a
                    // code 0 response.
                    updateBindStatus(loginTAG);
                    new CoreService().getjwtToken();
                    SdkCallManager.getInstance().getBindDetailsCallBack().onSuccess(new ResponseMod<BindDetails>(0, jsonObject.toString(), data.data));
                    finish();
                }

                @Override
                public void onFail(ResponseMod<BindDetails> data) {
                    CustomeToast.show(BindActivity.this, data.msg);
                }
            });
        } else {
            // Reports DEFAULT_FAILED with the message "bind" to the bind callback and the screen
            // stays open.
            SdkCallManager.getInstance().getBindDetailsCallBack().onFail(new ResponseMod<BindDetails>(SdkCommon.DEFAULT_FAILED, "bind", null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the last loaded component, whatever the request code, so its
        // own sign-in flow can finish.
        if (bindCommpoent != null) {
            bindCommpoent.onActivityResult(requestCode, resultCode, data);
        }
        // 5654 is the mailbox fragment's request code; a result of 0 applies the state set by bind
        // or unbind to "email" and closes, while any other result leaves the screen open.
        if (requestCode == 5654 && resultCode == RESULT_OK) {
            int result = data.getExtras().getInt("result");
            if (result == 0) {
                updateBindStatus("email");
                finish();
            }
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        SwitchViewDetails switchViewDetails = viewDetails.get(position);
        LogUtils.d("bind items: " + bindItems.toString());
        // Status 1 means bound, so the click unbinds; a bound "email" item, matched by exact case,
        // does nothing.
        if (switchViewDetails.getBindStatus() == 1) {
            LogUtils.d("解除绑定.............");
            if (!switchViewDetails.getSwitchTAG().equals("email")) {
                unbind(position);
            }
        } else {
            LogUtils.d("绑定.............");
            bind(position);
        }
    }

    private void showTipsPop(View view) {
        // The TextView and the popup are built once and reused on later taps; only the text is set
        // again each time.
        if (textView == null) {
            textView = new TextView(this);
            textView.setPadding(15, 20, 15, 20);
            textView.setBackgroundResource(getResId("R.drawable.ralrotix_jifen_pop_bg"));
            textView.setLineSpacing(5, 1.0f);
            textView.setTextColor(Color.parseColor("#808080"));
            textView.setTextSize(13);
        }
        String content = getResources().getString(getResId("R.string.bind_tips"));
        textView.setText(content);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(textView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false); //设置宽高
        }
        mPopupWindow.setOutsideTouchable(true); //外部可触摸
        mPopupWindow.setAnimationStyle(getResId("R.style.PopupAnimation"));

        // measure(0, 0) passes unspecified specs, giving each view's natural size before the popup
        // is shown.
        view.measure(0, 0);
        textView.measure(0, 0);

        // Places the popup 20 px right of the anchor's right edge and centres it vertically on the
        // anchor: with an anchor 40 high and text 100 high, y = -50 - 20 = -70, so the popup's
        // centre sits level with the anchor's centre.
        int x = view.getMeasuredWidth() + 20;
        int y = -textView.getMeasuredHeight() / 2 - view.getMeasuredHeight() / 2;

        mPopupWindow.showAsDropDown(view, x, y);
        mPopupWindow.update();
    }
}
