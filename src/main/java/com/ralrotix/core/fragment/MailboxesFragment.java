/*
 * Collects an email address and a verification code, then binds the email, unbinds it, or logs in
 * with it, depending on the integer "email_type" argument. loadData reads the type, picks the
 * matching result callback from SdkCallManager and posts the screen title to a handler. The
 * get-code button checks the address and requests a code; on success it starts a countdown, and
 * the watcher registered in onResume feeds each tick through secondsHandler to relabel and disable
 * the button until "0" arrives. The confirm button sends the input to bind, unBind or
 * switchAccount, whose success paths set the activity result, finish the activity and report to
 * the chosen callback. A layout listener on the activity's decor view moves the dialog window when
 * the soft keyboard shows or hides.
 */
package com.ralrotix.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ralrotix.core.RalroTix;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.code.utils.RegexUtils;
import com.ralrotix.core.code.utils.SizeUtils;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.core.utils.SecondsWatcher;
import com.ralrotix.core.utils.TimeFactory;

import java.util.HashMap;
import java.util.Map;

public class MailboxesFragment extends AbsDialogFragment {



    private ImageView ralrotix_email_close_imageView ;
    private EditText ralrotix_email_edit ;
    private EditText ralrotix_email_code_edit ;
    private ImageView ralrotix_delete_email_imageView ;
    private ImageView ralrotix_delete_emailCode_imageView ;
    private TextView ralrotix_email_title ;
    private Button ralrotix_login_Get_emailCode ;
    private Button ralrotix_emailCode_go_btn ;
    private LinearLayout ralrotix_login_load_code_btn;
    /**
     * Mode read from the "email_type" argument: 0 binds, 1 unbinds, 2 logs in. When the argument
     * is absent the field keeps its default 0, so the screen runs in bind mode.
     */
    private int type;

    /**
     * Result callback picked in loadData. The bind, unbind and login outcomes and the close button
     * all report through it.
     */
    private CallBack detailCallBack;
    /**
     * Login response kept by switchAccount so that onActivityResult can report it and save it
     * after the deletion-cooldown screen returns.
     */
    private ResponseMod<LoginDetails> detailsResponseMod;

    @Override
    public void onResume() {
        super.onResume();
        //注册倒计时监听器
        TimeFactory.creator(0).getTimeChange().addWatcher(codeCountdownWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消注册
        TimeFactory.creator(0).getTimeChange().removeWatcher(codeCountdownWatcher);
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("email_type")) {
            type = bundle.getInt("email_type");
        }
        LogUtils.d("type::::::"+type);
        // One message with what 1 carries the title. Each of the three type branches sets both the
        // callback and the title; for any other type, obj stays null.
        Message message = new Message();
        message.what = 1;
        if (type==0) {
            detailCallBack = SdkCallManager.getInstance().getBindDetailsCallBack();
            message.obj = getString(getResId("R.string.ralrotix_idCard_email_Bind"));
        }

        if (type==1) {
            detailCallBack = SdkCallManager.getInstance().getUnbindDetailsCallBack();
            message.obj = getString(getResId("R.string.ralrotix_idCard_email_UnBind"));
        }

        if(type==2){
            detailCallBack = SdkCallManager.getInstance().getLoginDetailsCallBack();
            message.obj = getString(getResId("R.string.ralrotix_idCard_email_Login"));
        }

        // The title is set later, when mHanlder handles this message, and that handling also hides
        // the progress indicator.
        mHanlder.sendMessage(message);

    }
    /**
     * Handler tied to the looper of the thread that creates the fragment. Every message first
     * hides the progress indicator, and only what 1 also sets the title. That is how a failed code
     * request (what 2) clears its spinner.
     */
    private Handler mHanlder = new Handler() {
        public void handleMessage(Message msg) {
            hideProgress();
            if (msg.what == 1) {
                String title = (String) msg.obj;
                ralrotix_email_title.setText(title);
            }
            switch (msg.what) {
            }
        }

        ;
    };

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.ralrotix_platfrom_email_fragment_layout");
    }

    /**
     * Last keyboard state seen by the layout listener. It starts as true (hidden), so only a
     * change of state is logged, and repeated layout passes in the same state log nothing.
     */
    private boolean isHide = true;
    /**
     * Kept so onDestroyView can remove the exact listener instance that addSofrInputListener
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    @Override
    protected void bindView(View view) {
        // Sets a shared SdkCommon flag each time the view is bound; nothing in this fragment
        // resets it.
        SdkCommon.IS_LOGIN_FROM_ACTIVITY=true;
        ralrotix_email_close_imageView = view
                .findViewById(getResId("R.id.ralrotix_email_close_imageView"));

        ralrotix_email_close_imageView.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                // Finishes the host activity, then reports a cancel. The message ends with the
                // current type, so type 1 gives "操作取消:1".
                getActivity().finish();
                detailCallBack.onFail(new ResponseMod(SdkCommon.ERROR_CODE_EMAIL_AUTH_CANCEL, "操作取消:" + type, null));
            }
        });
        ralrotix_email_edit = view
                .findViewById(getResId("R.id.ralrotix_email_edit"));
        ralrotix_email_code_edit= view
                .findViewById(getResId("R.id.ralrotix_email_code_edit"));

        //标题
        ralrotix_email_title = view
                .findViewById(getResId("R.id.ralrotix_email_title"));

        //删除邮箱和验证码
        ralrotix_delete_email_imageView = view
                .findViewById(getResId("R.id.ralrotix_delete_email_imageView"));
        ralrotix_delete_emailCode_imageView = view
                .findViewById(getResId("R.id.ralrotix_delete_emailCode_imageView"));

        // Pairs each edit field with its clear icon through the base-class helper.
        setTextChangeListener(ralrotix_email_edit, ralrotix_delete_email_imageView);
        setTextChangeListener(ralrotix_email_code_edit,ralrotix_delete_emailCode_imageView);

        //邮箱验证码
        ralrotix_login_Get_emailCode= view
                .findViewById(getResId("R.id.ralrotix_login_Get_emailCode"));
        //确认按钮
        ralrotix_emailCode_go_btn  = view
                .findViewById(getResId("R.id.ralrotix_emailCode_go_btn"));
        ralrotix_login_load_code_btn= view
                .findViewById(getResId("R.id.ralrotix_login_load_code_btn"));

        //获取邮箱验证码
        ralrotix_login_Get_emailCode.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                String email = ralrotix_email_edit.getText().toString();
                LogUtils.d("email",email);
                // An empty address is rejected before the format check, so the user sees the empty
                // message rather than the format error.
                if (TextUtils.isEmpty(email)) {
                    CustomeToast.show(getActivity(),getResources().getString(getResId("R.string.ralrotix_string_email_empty")));
                    return;
                }

                if (!RegexUtils.isEmail(email)) {
                    CustomeToast.show(getActivity(),getResources().getString(getResId("R.string.ralrotix_Mail_formatError")));
                    return;
                }
                LogUtils.d("start load email code");
                showProgress();
                RalroTix.loadEmailCodeValue(email, 1, new CallBack<DefaultDetails>() {
                    @Override
                    public void onSuccess(ResponseMod<DefaultDetails> responseMod) {
                        hideProgress();
                        CustomeToast.show(getActivity(),getActivity().getResources().getString(getResId("R.string.already_send_code")));
                        // The countdown starts only after the server confirms the send. A failed
                        // request therefore leaves the button label and clickability unchanged.
                        TimeFactory.creator(0).Start();
                    }

                    @Override
                    public void onFail(ResponseMod<DefaultDetails> responseMod) {
                        // On failure, what 2 is posted to mHanlder. Its only effect there is
                        // hiding the progress indicator, and the server message is then shown as a
                        // toast.
                        Message message=new Message();
                        message.what=2;
                        message.arg1=1;
                        mHanlder.sendMessage(message);
                        CustomeToast.show(getActivity(),responseMod.msg);
                    }
                });
            }
        });


        ralrotix_emailCode_go_btn.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                String email = ralrotix_email_edit.getText().toString();
                String code = ralrotix_email_code_edit.getText().toString();


                // Only emptiness is checked before submitting; the address format check runs only
                // on the get-code path.
                if (TextUtils.isEmpty(email)) {
                    CustomeToast.show(getActivity(),getResources().getString(getResId("R.string.ralrotix_string_email_empty")));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    CustomeToast.show(getActivity(),getResources().getString(getResId("R.string.ralrotix_string_code_empty")));
                    return;
                }

                // Progress is shown before the request; bind, unBind and switchAccount hide it in
                // both their success and failure callbacks.
                showProgress();

                if (type == 0) {
                    bind(email, code);

                } else if (type == 1) {
                    unBind(email, code);

                } else if (type == 2) {
                    switchAccount(email, code);
                }
            }
        });
    }

    /**
     * Sends the email and code through CoreService.bindEmailCode. On success the activity finishes
     * with RESULT_OK and the extra "result" set to 0. The callback then gets a ResponseMod with
     * code 0, a message that is the JSON of a map holding type "bind" and channel "mail", and the
     * server data. On failure the activity stays open, so the user can fix the code and confirm
     * again.
     */
    private  void  bind(String email, String code)
    {
        CoreService coreService = new CoreService();
        coreService.bindEmailCode(email, code, new CallBack<BindDetails>() {

            @Override
            public void onSuccess(ResponseMod<BindDetails> responseMod) {

                hideProgress();

                Intent intent = new Intent();
                intent.putExtra("result", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                Map<String, String> bindValue=new HashMap<>();
                bindValue.put("type", "bind");
                bindValue.put("channel", "mail");
                // Records the bound state under "is_bind_mailbox"; unBind writes false to the same
                // key.
                SPUtils.getInstance().put("is_bind_mailbox", true);
                detailCallBack.onSuccess(new ResponseMod<>(0, new Gson().toJson(bindValue),responseMod.data));
            }

            @Override
            public void onFail(ResponseMod<BindDetails> responseMod) {
                LogUtils.d("绑定失败:" + responseMod.msg);
                hideProgress();

                CustomeToast.show(getActivity(),responseMod.msg);
                detailCallBack.onFail(responseMod);
            }
        });
    }

    /**
     * Removes the email binding through CoreService.unBindEmailCode. On success it uses the same
     * result intent as bind and clears "is_bind_mailbox". It passes the server response to the
     * callback unchanged instead of building a JSON message. On failure it shows the message and
     * keeps the activity open.
     */
    private void unBind(String email, String code){
        CoreService coreService = new CoreService();
        coreService.unBindEmailCode(email, code, new CallBack<UnbindDetails>() {

            @Override
            public void onSuccess(ResponseMod<UnbindDetails> responseMod) {

                hideProgress();

                Intent intent = new Intent();
                intent.putExtra("result", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                SPUtils.getInstance().put("is_bind_mailbox", false);
                detailCallBack.onSuccess(responseMod);
            }

            @Override
            public void onFail(ResponseMod<UnbindDetails> responseMod) {
                hideProgress();
                CustomeToast.show(getActivity(),responseMod.msg);
                detailCallBack.onFail(responseMod);
            }
        });
    }


    /**
     * Logs in with the email and code. If the returned deletion record has status 0, the response
     * is stored and DeleteAccountCancelFragment is opened with request code 7788. Otherwise the
     * activity finishes and the callback gets the response. Unlike bind and unBind, a failure here
     * also finishes the activity.
     */
    private void switchAccount(String email, String code){
        CoreService coreService = new CoreService();
        coreService.loginWithEmail(email, code, new CallBack<LoginDetails>() {

            @Override
            public void onSuccess(ResponseMod<LoginDetails> responseMod) {

                hideProgress();
                detailsResponseMod = responseMod;
                // A null data skips the cooldown check and goes to the normal success branch.
                if (detailsResponseMod.data!= null && detailsResponseMod.data.getDel_user_record().getStatus() == 0) {
                    //帐号在注销冷静期，跳转到删除账号冷静期
                    Bundle bundle = new Bundle();
                    // The countdown, user id and token are passed to the cooldown screen. The
                    // request code 7788 is the one onActivityResult matches.
                    bundle.putLong("time", detailsResponseMod.data.getDel_user_record().getCountdown());
                    bundle.putString("from", "MailboxesFragment");
                    bundle.putString("user_id", responseMod.data.userId);
                    bundle.putString("token", responseMod.data.token);
                    BackgrounActivity.showFragment(getActivity(), bundle, DeleteAccountCancelFragment.class, 7788);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", 0);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    // msg is replaced with the fixed marker "switch" before reporting;
                    // onActivityResult sets the same marker on the stored response.
                    responseMod.msg = "switch";
                    detailCallBack.onSuccess(responseMod);
                }
            }

            @Override
            public void onFail(ResponseMod<LoginDetails> responseMod) {
                hideProgress();
                getActivity().finish();
                CustomeToast.show(getActivity(),responseMod.msg);
                detailCallBack.onFail(responseMod);
            }
        });
    }



    /**
     * 验证码倒计时监听器
     */
    SecondsWatcher codeCountdownWatcher = new SecondsWatcher() {
        // Each tick is forwarded as a message with what 0, so the button views are changed inside
        // secondsHandler rather than in the watcher.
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
            if (msg.what == 0) {
                String seconds = (String) msg.obj;
                // Skips ticks that arrive before bindView has found the button.
                if(ralrotix_login_Get_emailCode!=null){
                    // Any value other than "0" shows the remaining seconds and makes the button
                    // and its container unclickable on a grey background; for example, "42"
                    // displays 42. The value "0" restores the get-code label, the normal
                    // background and clickability. The test compares strings, not numbers.
                    if(!seconds.equals("0")){
                        ralrotix_login_Get_emailCode.setText(seconds);
                        ralrotix_login_load_code_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground_gray"));
                        ralrotix_login_load_code_btn.setClickable(false);
                        ralrotix_login_Get_emailCode.setClickable(false);
                    }else if(seconds.equals("0")){

                        ralrotix_login_Get_emailCode.setText(getString(getResId("R.string.ralrotix_idCard_GetVCode")));
                        ralrotix_login_load_code_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_button_ground"));
                        ralrotix_login_load_code_btn.setClickable(true);
                        ralrotix_login_Get_emailCode.setClickable(true);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode : " + requestCode + "------resultCode : " + resultCode);
        // Matches the request code used by switchAccount to open the deletion-cooldown screen.
        if (requestCode == 7788) {
            // Cancelling the cooldown screen closes this activity without reporting to
            // detailCallBack.
            if (resultCode == Activity.RESULT_CANCELED) {
                getActivity().finish();
            }
            // Reports the login response stored by switchAccount, with msg set to "switch". Only
            // after the callback runs does it save the user and fetch a JWT through CoreService.
            if (resultCode == Activity.RESULT_OK) {
                hideProgress();
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                detailsResponseMod.msg = "switch";
                detailCallBack.onSuccess(detailsResponseMod);
                // 保存用户信息
                CoreService coreService = new CoreService();
                coreService.saveUserAndGetJwtToken(detailsResponseMod.data);
            }

        }
    }

    /**
     * Watches the activity decor view and compares the visible frame height with the decor height.
     * If the visible part is more than two thirds, the keyboard counts as hidden; otherwise it
     * counts as shown. For example, a decor height of 1800 gives 1800/3*2 = 1200, so a visible
     * height of 1100 means the keyboard is shown. Nothing is registered while there is no dialog.
     */
    private void addSofrInputListener() {
        if(getDialog()==null){
            return;
        }
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect=new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int hight = decorView.getHeight();
                if (displayHeight > (hight/3*2)) { //键盘隐藏

                    // Hidden state: 40dp top padding and a 42dp scroll on the dialog's decor view.
                    // The window stays centred with wrap-content height.
                    Window window = getDialog().getWindow();
                    int statusBarHeight=SizeUtils.dp2px(40);
                    int promptViewHeight=SizeUtils.dp2px(42);

                    window.getDecorView().setPadding(0, statusBarHeight, 0, 0);
                    window.getDecorView().setScrollY(promptViewHeight);

                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                    wlp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                    // isHide only gates the log, so each change of state is logged once.
                    if (!isHide) {
                        LogUtils.d("键盘隐藏");
                    }
                    isHide = true;
                } else {  //键盘弹出来

                    Window window =getDialog().getWindow();
                    int statusBarHeight=SizeUtils.dp2px(40);
                    int bottomBarHeight=SizeUtils.dp2px(35);
                    int promptViewHeight=SizeUtils.dp2px(60);

                    // Shown state: negative top padding (40dp) and bottom padding (35dp) plus a
                    // larger 60dp scroll move the dialog content further up than in the hidden
                    // state.
                    window.getDecorView().setPadding(0,-statusBarHeight,0,-bottomBarHeight);
                    window.getDecorView().setScrollY(promptViewHeight);

                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                    wlp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);

                    if (isHide) {
                        LogUtils.d("键盘显示");
                    }
                    isHide = false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The listener is attached before the view is created and is added again each time
        // onCreateView runs; onDestroyView removes it.
        addSofrInputListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        // Removes the stored instance and then clears the field, so a later call finds null and
        // does nothing.
        if(layoutListener!=null){
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }


}
