/*
 * Shows a member's VIP card, role details, points, vouchers and a gift list, and lets the user
 * claim gifts for their game role. The launching intent supplies the role, and every onResume
 * fires three independent requests: member info, the gift list and the points/voucher visibility
 * config. A successful member-info response is stored in memberDetails, restyles the card for the
 * VIP tier and fills the user fields. Click handlers read memberDetails and do nothing while it is
 * still null. Gift clicks run a chain of checks before opening a claim popup that calls
 * receiveOneGift. Screens opened with request codes 7003 and 7004 report back through
 * onActivityResult, which reloads member info or patches the birthday and address fields.
 */
package com.ralrotix.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrotix.core.adapter.MemberGiftViewAdapter;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.code.utils.SizeUtils;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.MemberDetails;
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.fragment.member.GiftRecordFragment;
import com.ralrotix.core.fragment.member.QaFragment;
import com.ralrotix.core.fragment.member.ShowUserInfoFragment;
import com.ralrotix.core.fragment.member.TipsFragment;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter reports "receive" and "detail" clicks back through onItemClicked with the row
 * position, which indexes giftViewDetails.
 */
public class MemberCenterActivity extends BaseActivity implements MemberGiftViewAdapter.OnItemClickListener {

    private LinearLayout ralrotix_address_linearlayout,ralrotix_birthday_linearlayout;
    private TextView ralrotix_member_title_textview,ralrotix_member_id_textview,ralrotix_member_account_textview
            ,ralrotix_role_name_textview,ralrotix_server_name_textview,ralrotix_uid_textview,ralrotix_member_experience_textview,
    ralrotix_birthday_textview,ralrotix_address_textview,ralrotix_input_birthday_textview,ralrotix_integral_textview,ralrotix_voucher_textview;
    private ProgressBar ralrotix_experience_progressBar;
    private RecyclerView giftRecysclerView;


    private RelativeLayout ralrotix_input_info_relativelayout;
    private LinearLayout ralrotix_integral_linearlayout,ralrotix_voucher_linearlayout;
    private ImageView ralrotix_member_bg_imageview,ralrotix_member_question_imageview,ralrotix_integral_imageview,ralrotix_voucher_imageview;

    /**
     * Last member info received; null until the first getMemberInfo success and replaced on every
     * later reload.
     */
    private MemberDetails memberDetails;
    /**
     * Role passed in by the launching intent; may stay null when the intent has no "role" extra,
     * and several paths check it before use.
     */
    private RoleInfoCommon roleInfoCommon;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same instance.
     */
    private List<MemberGiftViewDetails> giftViewDetails;
    private MemberGiftViewAdapter giftViewAdapter;

    /**
     * Single popup reused for both the points and voucher tips; created lazily by showPop and
     * dismissed in onDestroy.
     */
    private PopupWindow mPopupWindow;
    /**
     * The bind callback that was active before this screen, and the no-op one this screen
     * installs, kept so onDestroy can tell whether its own is still in place.
     */
    private CallBack<BindDetails> previousBindCallBack, bindCallBack;
    /**
     * Content view of mPopupWindow, built once and given new text on each showPop call.
     */
    private TextView textView;

    private View line_view;




    @Override
    protected int getContentLayoutId() {
        return  getResId("R.layout.activity_member_center");
    }

    /**
     * Looks up every view by a resource name resolved at runtime, wires the gift list to its
     * adapter and click listener, and installs the placeholder bind callback.
     */
    @Override
    protected void initView() {

        ralrotix_input_info_relativelayout = findViewById(getResId("R.id.rl_input_info"));
        ralrotix_birthday_linearlayout = findViewById(getResId("R.id.ll_birthday"));
        ralrotix_address_linearlayout = findViewById(getResId("R.id.ll_address"));
        ralrotix_member_bg_imageview = findViewById(getResId("R.id.iv_member_bg"));
        ralrotix_member_question_imageview = findViewById(getResId("R.id.iv_question"));
        ralrotix_member_title_textview = findViewById(getResId("R.id.tv_member_title"));
        ralrotix_member_id_textview = findViewById(getResId("R.id.tv_member_id"));
        ralrotix_member_account_textview = findViewById(getResId("R.id.tv_yoka_account"));
        ralrotix_member_experience_textview = findViewById(getResId("R.id.tv_experience"));

        ralrotix_role_name_textview = findViewById(getResId("R.id.tv_role_name"));
        ralrotix_server_name_textview = findViewById(getResId("R.id.tv_server_name"));
        ralrotix_uid_textview = findViewById(getResId("R.id.tv_uid"));

        ralrotix_birthday_textview = findViewById(getResId("R.id.tv_birthday"));
        ralrotix_address_textview = findViewById(getResId("R.id.tv_address"));
        ralrotix_experience_progressBar = findViewById(getResId("R.id.pb_experience"));
        line_view = findViewById(getResId("R.id.view_left"));
        ralrotix_integral_linearlayout=findViewById(getResId("R.id.ll_integral"));
        ralrotix_voucher_linearlayout =findViewById(getResId("R.id.ll_voucher"));
        ralrotix_integral_imageview =findViewById(getResId("R.id.iv_integral"));
        ralrotix_voucher_imageview = findViewById(getResId("R.id.iv_voucher"));
        ralrotix_integral_textview = findViewById(getResId("R.id.tv_integral"));
        ralrotix_voucher_textview = findViewById(getResId("R.id.tv_voucher"));

        ralrotix_input_birthday_textview = findViewById(getResId("R.id.tv_go_to_input"));
        giftRecysclerView = findViewById(getResId("R.id.rv_gift_list"));
        giftRecysclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is created empty here and filled later by loadGiftList; the adapter holds this
        // same reference.
        giftViewDetails = new ArrayList<>();
        giftViewAdapter = new MemberGiftViewAdapter(this,giftViewDetails);
        giftViewAdapter.setOnItemClickListener(this);
        giftRecysclerView.setAdapter(giftViewAdapter);



        // Closing the screen goes through finish, so onDestroy still restores the bind callback
        // and dismisses the tips popup.
        findViewById(getResId("R.id.iv_close")).setOnClickListener(v -> finish());
        ralrotix_integral_linearlayout.setOnClickListener(integralClickListener);
        ralrotix_voucher_linearlayout.setOnClickListener(voucherClickListener);
        findViewById(getResId("R.id.iv_question")).setOnClickListener(v -> {
            BackgrounActivity.showFragment(this,new Bundle(), QaFragment.class);
        });
        // memberDetails is only set after getMemberInfo succeeds, so until then these click
        // handlers do nothing. Without a contact they open email binding (7003); otherwise
        // they open the target screen.
        ralrotix_input_birthday_textview.setOnClickListener(v -> {
            if (memberDetails == null) {
                return;
            }
            if (TextUtils.isEmpty(memberDetails.getContact())){
                Bundle arguments = new Bundle();
                arguments.putInt("email_type",0);
                BackgrounActivity.showFragment(this, arguments, MailboxesFragment.class, 7003);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("user_agreement",roleInfoCommon.getUser_agreement());
                bundle.putString("privacy_agreement",roleInfoCommon.getPrivacy_agreement());
                BackgrounActivity.showFragment(this,bundle,ShowUserInfoFragment.class,7004);
            }
        });
        // The record entry follows the same gate as the birthday entry: no contact means email
        // binding under request code 7003 first.
        findViewById(getResId("R.id.tv_record")).setOnClickListener(v -> {
            if (memberDetails == null) {
                return;
            }
            if (TextUtils.isEmpty(memberDetails.getContact())){
                Bundle arguments = new Bundle();
                arguments.putInt("email_type",0);
                BackgrounActivity.showFragment(this, arguments, MailboxesFragment.class, 7003);
            }else {
                BackgrounActivity.showFragment(this,new Bundle(),GiftRecordFragment.class);
            }
        });

        // A bind callback that ignores both outcomes while this screen is open; onDestroy puts the
        // previous one back.
        previousBindCallBack = SdkCallManager.getInstance().getBindDetailsCallBack();
        SdkCallManager.getInstance().setBindDetailsCallBack(new CallBack<BindDetails>() {
            @Override
            public void onSuccess(ResponseMod<BindDetails> result) {

            }

            @Override
            public void onFail(ResponseMod<BindDetails> result) {

            }
        });
        // Reading the callback back after setting it gives onDestroy the exact instance to compare
        // with ==.
        bindCallBack = SdkCallManager.getInstance().getBindDetailsCallBack();
    }

    /**
     * Only reads the role; an intent without the "role" extra leaves roleInfoCommon null, and the
     * gift claim path then shows the create-role toast.
     */
    @Override
    protected void loadData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("role")) {
            roleInfoCommon = (RoleInfoCommon) intent.getSerializableExtra("role");
        }
    }

    /**
     * Opens a tips screen asking the user to bind an email; it uses request code 7003, so an OK
     * result from it also triggers the delayed member-info reload.
     */
    private void showBindEmailTipsDialog(){
        Bundle arguments = new Bundle();
        arguments.putString("type","bind_email");
        arguments.putString("title",getString(getResId("R.string.XG_Public_Hint")));
        arguments.putString("content",getString(getResId("R.string.need_bind_email")));
        BackgrounActivity.showFragment(this, arguments, TipsFragment.class, 7003);
    }

    /**
     * The two type checks are independent ifs, so a type other than "receive" or "detail" does
     * nothing.
     */
    @Override
    public void onItemClicked(View view, String type, int position) {
        if (type.equals("receive")){
            // Receive checks run in order: status "unable" is ignored, "unbind" opens email
            // binding, an incomplete role shows a toast, missing member info does nothing, a
            // missing contact shows the bind tips, and only then does the claim popup open.
            if (giftViewDetails.get(position).getRec_status().equals("unable")){
                return;
            }
            if (giftViewDetails.get(position).getRec_status().equals("unbind")){
                Bundle arguments = new Bundle();
                arguments.putInt("email_type",0);
                BackgrounActivity.showFragment(this, arguments, MailboxesFragment.class, 7003);
                return;
            }
            // This role check looks at the role id, role name and server name; showReceiveGiftPop
            // relies on it, because it reads the role without checking it again.
            if (roleInfoCommon == null 
                || TextUtils.isEmpty(roleInfoCommon.getRoleId()) 
                || TextUtils.isEmpty(roleInfoCommon.getRoleName())
                || TextUtils.isEmpty(roleInfoCommon.getServerName())){
               CustomeToast.show(MemberCenterActivity.this, getResources().getString(getResId("R.string.please_create_role_first")));
               return;
            }
            // Nothing to do until the member info is in.
            if (memberDetails == null) {
                return;
            }

            if (TextUtils.isEmpty(memberDetails.getContact())){
                showBindEmailTipsDialog();
            }else {
                showReceiveGiftPop(position);
            }

        }
        // Opens the read-only detail popup for the tapped gift; it needs no role or member info.
        if (type.equals("detail")){
            showGiftDetailPop(position);
        }
    }


    @Override
    protected void onDestroy() {
        // Puts the previous bind callback back, unless a bind flow has set its own since.
        if (SdkCallManager.getInstance().getBindDetailsCallBack() == bindCallBack) {
            SdkCallManager.getInstance().setBindDetailsCallBack(previousBindCallBack);
        }
        // The tips popup is dismissed before the window goes away.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only RESULT_OK is handled; other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 7003 is the email-binding code; the reload is posted 500 ms later on a Handler, not
            // run at once.
            if (requestCode == 7003){
                //Bind successfully
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMemberInfo();
                    }
                },500);
            }
            // 7004 comes back from the user-info screen; each of birthday and address is set only
            // if present in the result, so the other field keeps what it showed.
            if (requestCode == 7004) {
                if (data!=null && data.hasExtra("birthday")){
                    String birthday = data.getStringExtra("birthday");
                    ralrotix_birthday_textview.setText(birthday);
                }
                if (data!=null && data.hasExtra("address")){
                    String address = data.getStringExtra("address");
                    ralrotix_address_textview.setText(address);
                }
            }

        }
    }

    /**
     * All three loads run on every resume, so data refreshes whenever the user comes back from a
     * child screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMemberInfo();
        loadGiftList();
        getShowIntegralConfig();

    }

    /**
     * Only this loader shows the progress indicator; the other two loaders hide it in both
     * outcomes, so whichever response arrives first clears it.
     */
    private void loadMemberInfo(){
        showProgress();
        new CoreService().getMemberInfo(new CallBack<MemberDetails>() {
            @Override
            public void onSuccess(ResponseMod<MemberDetails> result) {

                hideProgress();
                // The response is stored before styling, so the click handlers stop returning
                // early from this point on.
                memberDetails = result.data;
                //set bg image
                setTextColorAndImageBg(memberDetails);
                //set user info
                setUserInfo(memberDetails);

            }

            @Override
            public void onFail(ResponseMod<MemberDetails> result) {
                hideProgress();
                // On failure memberDetails keeps its previous value, which is still null if no
                // load has succeeded yet.
                CustomeToast.show(MemberCenterActivity.this, result.msg);
            }


        });
    }

    /**
     * Clearing and notifying before the request empties the list at once, so a reload on resume
     * does not add a second copy of the gifts.
     */
    private void loadGiftList(){
        giftViewDetails.clear();
        giftViewAdapter.notifyDataSetChanged();
        new CoreService().getMemberGiftList(new ListCallBack<MemberGiftViewDetails>() {
            @Override
            public void onSuccess(ResponseMod<ArrayList<MemberGiftViewDetails>> result) {
                hideProgress();
                // New gifts are appended to the list the adapter already holds and then redrawn.
                giftViewDetails.addAll(result.data);
                giftViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ResponseMod<ArrayList<MemberGiftViewDetails>> result) {
                hideProgress();
            }
        });
    }

    /**
     * Fetches a map of two boolean flags that decides whether the points and voucher entries are
     * shown.
     */
    private void getShowIntegralConfig(){
        new CoreService().getShowIntegralConfig(new CallBack<HashMap<String,Boolean>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String,Boolean>> result) {
                hideProgress();
                setIntegralAndVoucher(result.data);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String,Boolean>> result) {
                hideProgress();
            }
        });
    }

    /**
     * For each flag, true shows the entry and false removes it from layout with GONE.
     */
    private void setIntegralAndVoucher(HashMap<String, Boolean> data) {
        ralrotix_integral_linearlayout.setVisibility(data.get("ponits_hide")? View.VISIBLE : View.GONE);
        ralrotix_voucher_linearlayout.setVisibility(data.get("voucher_hide")? View.VISIBLE : View.GONE);
    }

    /**
     * Picks colours and images for the VIP tier, loads the card background and help icon, and
     * rebuilds the experience bar's drawables from the tier colours.
     */
    private void setTextColorAndImageBg(MemberDetails memberDetails) {
        // The defaults match the "vip_level_ht" case, so an unrecognised tier is drawn with the
        // same colours and images as that tier.
        String titleTextColor = "#333333";
        String infoTextColor ="#333333";
        String memberExperienceTextColor = "#333333";
        String memberBgImage = "R.drawable.ralrotix_heitie_member";
        String questionImage = "R.drawable.ralrotix_member_question_normal";
        String grayColor = "#151515";
        String specificColor = "#cfcfcf";

        switch (memberDetails.getVip_type()){
            case "vip_level_ht":
                titleTextColor = "#333333";
                infoTextColor = "#333333";
                memberExperienceTextColor ="#333333";
                memberBgImage = "R.drawable.ralrotix_heitie_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#151515";
                specificColor = "#cfcfcf";
                break;
            case "vip_level_qt":
                titleTextColor = "#2b6952";
                infoTextColor = "#001B10";
                memberExperienceTextColor ="#001B10";
                memberBgImage = "R.drawable.ralrotix_qingtong_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#00291a";
                specificColor = "#c5ffdd";
                break;
            case "vip_level_by":
                titleTextColor = "#415374";
                infoTextColor = "#1a325d";
                memberExperienceTextColor ="#1a325d";
                memberBgImage = "R.drawable.ralrotix_baiyin_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#272e3b";
                specificColor = "#ebf3ff";
                break;
            case "vip_level_hj":
                titleTextColor = "#7a5918";
                infoTextColor = "#422e0d";
                memberExperienceTextColor ="#422e0d";
                memberBgImage = "R.drawable.ralrotix_huangjin_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#2c1a1e";
                specificColor = "#ffe4af";
                break;
            case "vip_level_bj":
                titleTextColor = "#515880";
                infoTextColor = "#1d2837";
                memberExperienceTextColor ="#1d2837";
                memberBgImage = "R.drawable.ralrotix_bojin_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#191b46";
                specificColor = "#ebf3ff";
                break;
            case "vip_level_zs":
                titleTextColor = "#5a4688";
                infoTextColor = "#1d2837";
                memberExperienceTextColor ="#1d2837";
                memberBgImage = "R.drawable.ralrotix_zuanshi_member";
                questionImage = "R.drawable.ralrotix_member_question_normal";
                grayColor = "#191b46";
                specificColor = "#f5ebff";
                break;
            case "vip_level_heij":
                titleTextColor = "#ddb976";
                infoTextColor = "#ceac77";
                memberExperienceTextColor ="#ceac77";
                memberBgImage = "R.drawable.ralrotix_heijin_member";
                questionImage = "R.drawable.ralrotix_member_question_gold";
                grayColor = "#201f1c";
                specificColor = "#f3cf77";
                break;
            // Unknown tier strings fall through here and keep the default values set above.
            default:
                break;
        }


        // The title shows the level text from the server, while the switch above uses the separate
        // vip_type field.
        ralrotix_member_title_textview.setText(memberDetails.getVip_level());
        ralrotix_member_title_textview.setTextColor(Color.parseColor(titleTextColor));

        ralrotix_member_id_textview.setTextColor(Color.parseColor(infoTextColor));
        ralrotix_member_experience_textview.setTextColor(Color.parseColor(memberExperienceTextColor));

        // Resource names are resolved to ids at runtime; the placeholder shows while Glide loads
        // the tier image.
        Glide.with(this)
            .load(getResId(memberBgImage))
            .placeholder(getResId("R.drawable.ralrotix_place_holder_bg"))
            .into(ralrotix_member_bg_imageview);

        Glide.with(this)
            .load(getResId(questionImage))
            .placeholder(getResId("R.drawable.ralrotix_place_holder_bg"))
            .into(ralrotix_member_question_imageview);

        //Set up the background and progress bar
        GradientDrawable backgroundDrawable = new GradientDrawable();//create a GradientDrawable object
        backgroundDrawable.setCornerRadius(5);//Set the corner radius of the rectangle
        backgroundDrawable.setColor(Color.parseColor(grayColor));//Sets the fill color of the rectangle

        //progressDrawable
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setStroke(1, Color.parseColor(grayColor));//Set the width and color of the border
        progressDrawable.setCornerRadius(10);//Set the corner radius of the rectangle
        progressDrawable.setColor(Color.parseColor(specificColor));//Set fill color

        // The ClipDrawable shows only as much of the filled shape, from the start edge, as the
        // bar's level allows, so the fill grows left to right with progress.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        ralrotix_experience_progressBar.clearFocus();
        ralrotix_experience_progressBar.setProgressDrawable(clipDrawable);
        ralrotix_experience_progressBar.setBackground(backgroundDrawable);
        //initialization
        ralrotix_experience_progressBar.setMax(0);
        ralrotix_experience_progressBar.setProgress(0);

        // Scale large experience values down before handing them to the progress bar
        int allNum = 0;
        int userExp = 0;
        // Thresholds are strict: a level total of exactly 1000000 takes the divide-by-1000 branch,
        // and totals of 1000 or less are used as they are.
        if (memberDetails.getLevel_exp() > 1000000){

            userExp = memberDetails.getUser_exp() / 10000;
            allNum = memberDetails.getLevel_exp() / 10000;
        }else  if (memberDetails.getLevel_exp() > 100000){

            userExp = memberDetails.getUser_exp() / 1000;
            allNum = memberDetails.getLevel_exp() / 1000;
        }else  if (memberDetails.getLevel_exp() > 10000){

            userExp = memberDetails.getUser_exp() / 100;
            allNum = memberDetails.getLevel_exp() / 100;
        }else  if (memberDetails.getLevel_exp() > 1000){

            userExp = memberDetails.getUser_exp() / 10;
            allNum = memberDetails.getLevel_exp() / 10;
        }else {
            userExp = memberDetails.getUser_exp();
            allNum = memberDetails.getLevel_exp();
        }
        // Max is set before progress because ProgressBar clamps progress to the current max; user
        // experience above the level total shows a full bar.
        ralrotix_experience_progressBar.setMax(allNum);
        ralrotix_experience_progressBar.setProgress(userExp);






    }

    /**
     * Fills the masked contact and member id, experience text, role fields, birthday and address,
     * applies the stored show flags, sets the point and voucher counts, and may open the upgrade
     * screen.
     */
    private void setUserInfo(MemberDetails memberDetails) {
        if (!TextUtils.isEmpty(memberDetails.getContact())) {
            // The contact is split on "@"; index 0 is the local part that gets masked and index 1
            // is appended after a new "@".
            String[] split = memberDetails.getContact().split("@");

            // Keep up to three characters at each end of the local part and mask the rest; at
            // least one character is always masked
            int keep = Math.min(3, (split[0].length() - 1) / 2);
            int num = split[0].length() - split[0].substring(0, keep).length() - split[0].substring(split[0].length() - keep).length();
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < num; i++) {
                stars.append("*");
            }
            ralrotix_member_account_textview.setText(split[0].substring(0, keep)
                    + stars
                    + split[0].substring(split[0].length() - keep) + "@" + split[1]);
            ralrotix_member_account_textview.setVisibility(View.VISIBLE);

            // The id line is only shown when a contact exists; otherwise both the account and id
            // lines are INVISIBLE, which keeps their space in the layout.
            ralrotix_member_id_textview.setText("ACME ID: "  + memberDetails.getId());
            ralrotix_member_id_textview.setVisibility(View.VISIBLE);
        } else {
            ralrotix_member_account_textview.setVisibility(View.INVISIBLE);
            ralrotix_member_id_textview.setVisibility(View.INVISIBLE);
        }

        // The experience text shows the raw, unscaled values as "user/level", inserted into the
        // localised "exp" format string.
        ralrotix_member_experience_textview.setText(String.format(getResources().getString(getResId("R.string.exp")), memberDetails.getUser_exp() + "/" + memberDetails.getLevel_exp()));

        // The role block also needs a server id here, unlike the claim check in onItemClicked; any
        // missing field switches all three labels to the no-role text.
        if (roleInfoCommon == null
                || TextUtils.isEmpty(roleInfoCommon.getRoleId())
                || TextUtils.isEmpty(roleInfoCommon.getServerId())
                || TextUtils.isEmpty(roleInfoCommon.getRoleName())) {
            ralrotix_role_name_textview.setText(getResources().getString(getResId("R.string.no_role_info")));
            ralrotix_server_name_textview.setText(getResources().getString(getResId("R.string.no_role_info")));
            ralrotix_uid_textview.setText(getResources().getString(getResId("R.string.no_role_info")));

        } else {
            ralrotix_role_name_textview.setText(roleInfoCommon.getRoleName());
            ralrotix_server_name_textview.setText(roleInfoCommon.getServerName());
            ralrotix_uid_textview.setText(roleInfoCommon.getRoleId());
        }

        // The birthday is split on "-" and expected as year-month-day; each part goes through
        // Integer.parseInt, so "1990-05-07" shows 1990, 5 and 7 with the localised unit words.
        if (!TextUtils.isEmpty(memberDetails.getBirthday())){
            int year = Integer.parseInt(memberDetails.getBirthday().split("-")[0]);
            int month = Integer.parseInt(memberDetails.getBirthday().split("-")[1]);
            int day = Integer.parseInt(memberDetails.getBirthday().split("-")[2]);
            String yearS = getResources().getString(ResourceUtils.getResourceID(this, "R.string.year"));
            String monthS = getResources().getString(ResourceUtils.getResourceID(this, "R.string.month"));
            String dayS = getResources().getString(ResourceUtils.getResourceID(this, "R.string.day"));
            ralrotix_birthday_textview.setText(year+yearS+month+monthS+day+dayS);
        }

        // The address is set every time, even when empty, so a reload replaces what a 7004 result
        // wrote.
        ralrotix_address_textview.setText(memberDetails.getAddress());

        // Both flags come from shared preferences; a value of 0 hides the matching row and any
        // other value shows it.
        int is_show_birthday = SPUtils.getInstance().getInt("is_show_birthday");
        int is_show_address = SPUtils.getInstance().getInt("is_show_address");

        if (is_show_address ==0){
            ralrotix_address_linearlayout.setVisibility(View.INVISIBLE);
        }else {
            ralrotix_address_linearlayout.setVisibility(View.VISIBLE);
        }

        if (is_show_birthday ==0){
            ralrotix_birthday_linearlayout.setVisibility(View.INVISIBLE);
        }else {
            ralrotix_birthday_linearlayout.setVisibility(View.VISIBLE);
        }

        // An id of 0 hides the id line even when a contact was found above.
        if (memberDetails.getId() == 0){
            ralrotix_member_id_textview.setVisibility(View.INVISIBLE);
        }

        // When both rows are hidden the whole input block, both rows and the divider go GONE, so
        // the layout collapses instead of leaving blank space.
        if (is_show_address==0 && is_show_birthday==0){
            ralrotix_input_info_relativelayout.setVisibility(View.GONE);
            ralrotix_birthday_linearlayout.setVisibility(View.GONE);
            ralrotix_address_linearlayout.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }


        ralrotix_voucher_textview.setText(String.valueOf(memberDetails.getCoupon_num()));
        ralrotix_integral_textview.setText(String.valueOf(memberDetails.getCur_points()));

        // The upgrade screen opens whenever either flag equals 1, and receives both flags plus the
        // level text and tier.
        if (memberDetails.getIs_first_bind() ==1 || memberDetails.getIs_level_up() ==1){
            Intent intent = new Intent(this,UpgradeActivity.class);
            intent.putExtra("is_first_bind",memberDetails.getIs_first_bind());
            intent.putExtra("is_level_up",memberDetails.getIs_level_up());
            intent.putExtra("vip_level",memberDetails.getVip_level());
            intent.putExtra("vip_type",memberDetails.getVip_type());
            startActivity(intent);
        }
    }

    /**
     * Both listeners share one popup and anchor it below their own icon with their own tip text.
     */
    private View.OnClickListener integralClickListener = v -> showPop(ralrotix_integral_imageview, getString(getResId("R.string.integral_tips")));
    private View.OnClickListener voucherClickListener = v -> showPop(ralrotix_voucher_imageview, getString(getResId("R.string.voucher_tips")));

    /**
     * Shows a tip bubble below the anchor view; the TextView and PopupWindow are built on first
     * use and reused on later calls.
     */
    private void showPop(View view, String string) {
        if (textView==null){
            textView = new TextView(this);
            // Bubble width is 290 dp on tablets and 180 dp otherwise; the height wraps the text.
            if (SizeUtils.isTablet(this)) {
                textView.setWidth(SizeUtils.dp2px(290));
            }else {
                textView.setWidth(SizeUtils.dp2px(180));
            }
            textView.setPadding(20,20,20,20);
            textView.setBackgroundResource(getResId("R.drawable.ralrotix_jifen_pop_bg"));
            textView.setLineSpacing(5f, 1f);
            textView.setTextColor(Color.parseColor("#808080"));
            textView.setTextSize(13);
        }

        textView.setText(string);
        if (mPopupWindow==null){
            // The popup is not focusable and can be dismissed by touching outside it; with one
            // shared instance, opening the other tip reuses the same window.
            mPopupWindow = new PopupWindow(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setOutsideTouchable(true);
        }
        // The bubble appears 20 pixels below the anchor's bottom edge with no horizontal offset.
        mPopupWindow.showAsDropDown(view, 0, 20);
        LogUtils.d("isTablet:  " +SizeUtils.isTablet(this));
        // The real screen size is read only to be written to the debug log.
        WindowManager wm = getWindow().getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        LogUtils.d("isTablet---getMeasuredHeight:  " +height);
        LogUtils.d("isTablet---getMeasuredWidth:  " +width);
    }

    /**
     * Builds a full-screen confirmation popup for the gift at position; it relies on onItemClicked
     * having already checked the role and member info.
     */
    private void showReceiveGiftPop(int position) {



        View detailView = LayoutInflater.from(this).inflate(getResId("R.layout.receive_gift_layout"), null);

        // The popup fills the window and is focusable, so it captures input until it is closed.
        PopupWindow receivePwindow = new PopupWindow(detailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView ralrotix_gift_name_textview = detailView.findViewById(getResId("R.id.tv_gift_name"));
        TextView ralrotix_role_name_textview = detailView.findViewById(getResId("R.id.tv_role_name"));
        TextView ralrotix_server_name_textview = detailView.findViewById(getResId("R.id.tv_server_name"));
        TextView ralrotix_tips_textview = detailView.findViewById(getResId("R.id.tv_tips"));

        ImageView icon_item_imageView = detailView.findViewById(getResId("R.id.iv_gift_icon"));
        TextView title_item_textView = detailView.findViewById(getResId("R.id.tv_gift_title"));
        TextView content_item_textView = detailView.findViewById(getResId("R.id.tv_gift_content"));

        Glide.with(this)
                .load(giftViewDetails.get(position).getIcon())
                .into(icon_item_imageView);
        ralrotix_gift_name_textview.setText(giftViewDetails.get(position).getTitle());

        // The extra tip line is shown for every claim condition except
        // "vip_bind_platform_account".
        if (!giftViewDetails.get(position).getRec_condition().equals("vip_bind_platform_account")){
           ralrotix_tips_textview.setVisibility(View.VISIBLE);
           ralrotix_tips_textview.setText(getResources().getString(getResId("R.string.receive_tips")));
        }else {
            ralrotix_tips_textview.setVisibility(View.GONE);
        }

        title_item_textView.setText(giftViewDetails.get(position).getTitle());
        content_item_textView.setText(giftViewDetails.get(position).getDesc());

        Glide.with(this)
                .load(giftViewDetails.get(position).getIcon())
                .into(icon_item_imageView);

        //Show the role and server the gift is sent to
        ralrotix_role_name_textview.setText(String.format(getResources().getString(getResId("R.string.role")),roleInfoCommon.getRoleName()));
        ralrotix_server_name_textview.setText(String.format(getResources().getString(getResId("R.string.server")),roleInfoCommon.getServerName()));
        detailView.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receivePwindow.dismiss();
            }
        });
        // Confirming sends the claim for this gift's id with the current role and server ids; the
        // popup stays open until the server answers.
        detailView.findViewById(getResId("R.id.btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgress();
                new CoreService().receiveOneGift(giftViewDetails.get(position).getId(),
                        roleInfoCommon.getRoleId(),
                        roleInfoCommon.getServerId(),
                        roleInfoCommon.getRoleId(),
                        new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> result) {
                        hideProgress();
                        // On success the popup closes and a success tips screen opens with a
                        // claimed count of "1" under request code 7005, which onActivityResult
                        // does not handle.
                        receivePwindow.dismiss();

                        Bundle arguments = new Bundle();
                        arguments.putString("type","tips");
                        arguments.putString("title",getResources().getString(getResId("R.string.received_success")));
                        arguments.putString("content",String.format(getResources().getString(getResId("R.string.received_gift_success_num")), "1"));
                        BackgrounActivity.showFragment(MemberCenterActivity.this, arguments, TipsFragment.class, 7005);
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> result) {
                        // On failure the popup stays open so the user can retry or close it; the
                        // server's message is shown as a toast.
                        hideProgress();
                        CustomeToast.show(MemberCenterActivity.this, result.msg);
                    }
                });
            }
        });

        Animation animationIn = new AlphaAnimation(0f, 1f);
        animationIn.setDuration(300); // Set the Animation duration
        Animation animationOut = new AlphaAnimation(1f, 0f);
        animationOut.setDuration(300); // Set the Animation duration

        // Focusable, with outside touches not dismissing it, so the popup closes only through its
        // close button or the back key.
        receivePwindow.setFocusable(true); // The PopupWindow takes focus and receives user input
        receivePwindow.setOutsideTouchable(false); // Clicking outside the PopupWindow range does not dismiss the PopupWindow
        receivePwindow.setBackgroundDrawable(new BitmapDrawable()); // A background drawable lets the PopupWindow handle the back key

        // The showing and hiding animation comes from the PopupAnimation style.
        receivePwindow.setAnimationStyle(getResId("R.style.PopupAnimation"));
        // The popup is centred over the activity's decor view with no offset.
        receivePwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        receivePwindow.update();

    }

    /**
     * Builds a read-only, full-screen popup with the gift's icon, title, description and unlock
     * text; closing it is the only action.
     */
    private void showGiftDetailPop(int position) {

        View detailView = LayoutInflater.from(this).inflate(getResId("R.layout.ralrotix_member_gift_detail_layout"), null);

        // Like the claim popup it fills the window and is focusable, so the list behind it
        // receives no touches while it is shown.
        PopupWindow detailPwindow = new PopupWindow(detailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView title_textview = detailView.findViewById(getResId("R.id.tv_tips_title"));
        ImageView icon_imageView = detailView.findViewById(getResId("R.id.iv_gift_icon"));
        TextView gift_title_textView = detailView.findViewById(getResId("R.id.tv_gift_title"));
        TextView gift_content_textView = detailView.findViewById(getResId("R.id.tv_gift_content"));
        TextView gift_lock_textview = detailView.findViewById(getResId("R.id.tv_lock_gift"));

        Glide.with(this)
                .load(giftViewDetails.get(position).getIcon())
                .into(icon_imageView);
        // The gift title fills both the popup heading and the title in the gift card.
        title_textview.setText(giftViewDetails.get(position).getTitle());
        gift_title_textView.setText(giftViewDetails.get(position).getTitle());

        gift_content_textView.setText(giftViewDetails.get(position).getDesc());

        // The unlock description explains how a gift is unlocked and is shown whatever the gift's
        // status is.
        gift_lock_textview.setText(giftViewDetails.get(position).getUnLockDesc());

        Animation animationOut = new AlphaAnimation(1f, 0f);
        animationOut.setDuration(300); // Set the Animation duration
        Animation animationIn = new AlphaAnimation(0f, 1f);
        animationIn.setDuration(300); // Set the Animation duration

        detailView.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPwindow.dismiss();
            }
        });
        // These settings match the claim popup: only the close button or the back key dismisses
        // it.
        detailPwindow.setFocusable(true); // The PopupWindow takes focus and receives user input
        detailPwindow.setOutsideTouchable(false); // Clicking outside the PopupWindow range does not dismiss the PopupWindow
        detailPwindow.setBackgroundDrawable(new BitmapDrawable()); // A background drawable lets the PopupWindow handle the back key

        detailPwindow.setAnimationStyle(getResId("R.style.PopupAnimation"));
        detailPwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        detailPwindow.update();

    }


}
