/*
 * Exercises the phone login dialog end to end: the game starts a login, the test types into the
 * dialog's views, and outcomes are read from toasts, the server's records, the current user and
 * the inherited login recorder. openLogin opens the dialog and stores the activity hosting it in
 * host. Later steps use host to find follow-up screens such as the real-name form, and to check
 * that the flow finished. phoneLogin and requestCode build on openLogin, so host always belongs to
 * the latest dialog. Other tests cover the deletion-cancel offer, saving the real-name screen's
 * state and dismissing dialogs that watch their host's layout.
 */
package com.ralrotix.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountCancelFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountVerifyCodeFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteGuestAccountFragment;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;

import org.json.JSONObject;

import org.junit.Test;

import java.util.Arrays;

public class LoginFragmentTest extends ScreenTestCase {
    private static final String PHONE = "13800138000";
    /**
     * Activity of the most recent login dialog, set by openLogin; null until then.
     */
    private FragmentActivity host;

    @Test
    public void phoneLoginAsksANewAccountForItsRealNameOnce() {
        View login = openLogin();
        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        String code = requestCode(login);
        type(login, R.id.ralrotix_login_phone_code_edit, code);
        tap(login, R.id.ralrotix_login_go_btn);
        // A new phone account has no real name yet: the ID form replaces the login form.
        View idCard = fragment(host, IdCardFragment.class).getDialogView();
        // No login result has been delivered while the real-name form is still open.
        assertNull(this.login.success);

        tap(idCard, R.id.ralrotix_confrim_idCard_btn);
        assertToast(R.string.ralrotix_idCard_Error_UserName_ID_Emepty);
        type(idCard, R.id.ralrotix_idCard_userName_edit, "Zhang San");
        // The three numbers typed below are expected to be refused as invalid, then refused for
        // age, then accepted, each outcome shown only as a toast.
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105199003071230");
        tap(idCard, R.id.ralrotix_confrim_idCard_btn);
        assertToast(R.string.ralrotix_idCard_Error_unValite);
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105202001011237");
        tap(idCard, R.id.ralrotix_confrim_idCard_btn);
        assertToast(R.string.ralrotix_idCard_ageStatus18_Game);
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105199003071239");
        tap(idCard, R.id.ralrotix_confrim_idCard_btn);

        // awaitSuccess waits for the result: age_status 2 is the value after the accepted number,
        // and the stored user carries the same token the callback received.
        LoginDetails details = this.login.awaitSuccess().data;
        assertEquals(2, details.age_status);
        assertEquals(details.token, UserManager.getCurrentUser().getToken());
        assertEquals("您的身份信息已上传验证", toast());
        assertTrue(host.isFinishing());

        // Verified once, the account logs straight in the next time.
        CoreComponent.getInstance().logout();
        // Cleared so that awaitSuccess can only return the second login's result, not the first
        // one's.
        this.login.success = null;
        phoneLogin();
        assertEquals("登陆成功", this.login.awaitSuccess().msg);
        assertTrue(host.isFinishing());
    }

    @Test
    public void faultyInputAndAWrongCodeAreRefusedAndCloseCancels() {
        View login = openLogin();
        View getCode = find(login, R.id.ralrotix_login_Get_phoneCode);
        View go = find(login, R.id.ralrotix_login_go_btn);
        tap(getCode);
        assertToast(R.string.ralrotix_idCard_PhoneNumber_Emapty);
        type(login, R.id.ralrotix_login_phone_edit, "23800138000");
        tap(getCode);
        assertToast(R.string.ralrotix_idCard_Error_PhoneNumber);
        tap(go);
        assertToast(R.string.ralrotix_idCard_SendCode_Empaty);
        type(login, R.id.ralrotix_login_phone_code_edit, "123456");
        tap(go);
        assertToast(R.string.ralrotix_idCard_PhoneNumber_Invalue);
        // No code was ever recorded for the refused number, so both refusals happened before any
        // code was sent to it.
        assertNull(server.smsCode("23800138000"));

        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        String code = requestCode(login);
        // Picks a code that cannot match: if the server sent 000000 the test types 111111,
        // otherwise it types 000000.
        type(login, R.id.ralrotix_login_phone_code_edit, code.equals("000000") ? "111111" : "000000");
        tap(go);
        await(() -> "Wrong or used verification code".equals(toast()));
        assertNull(this.login.success);

        tap(login, R.id.login_close_imageView);
        // Closing the dialog ends the login as a failure with code 8006 and finishes the host.
        assertEquals(8006, this.login.awaitFailure().code);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theRealNameScreenWithTheLoginDetailsCanBeSaved() {
        // A new phone account, so the login stops on the real-name form.
        phoneLogin();
        fragment(host, IdCardFragment.class);
        // the state, with the login details in the screen's arguments, goes into a Parcel
        Bundle state = new Bundle();
        // The test has no assertions: it passes as long as saving the host's state and writing it
        // into a Parcel throw nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void cancellingAPendingDeletionKeepsThePhoneUserLoggedIn() {
        // a verified phone account that asked for its deletion
        Recorder<DefaultDetails> sent = new Recorder<>();
        new CoreService().getPhoneVtifyCode(PHONE, 1, sent);
        sent.awaitSuccess();
        Recorder<LoginDetails> first = new Recorder<>();
        new CoreService().loginWithPhoneCode(PHONE, server.smsCode(PHONE), first);
        String user = first.awaitSuccess().data.userId;
        // Age status 2, the value the first test sees after verification, lets the next phone
        // login skip the real-name form.
        server.setAgeStatus(user, 2);
        Recorder<JSONObject> requested = new Recorder<>();
        new CoreService().deleteAccount("p@example.com", "1", "s1", "r1", requested);
        requested.awaitSuccess();
        CoreComponent.getInstance().logout();

        phoneLogin();
        DeleteAccountCancelFragment offer = dialog(host, DeleteAccountCancelFragment.class);
        Activity offerHost = offer.getActivity();
        // The tips text is filled in later, so the test waits for it before confirming.
        await(() -> !textOf(offer.getDialogView(), R.id.tv_tips_content).isEmpty());
        tapForToast(offer.getDialogView(), R.id.btn_confirm);
        // The result of the offer's own activity is handed back to host; the login is checked only
        // after that, and it must finish as the same user.
        returnResult(host, offerHost, 7788);

        assertEquals(user, this.login.awaitSuccess().data.userId);
        assertEquals(user, UserManager.getCurrentUser().getUserId());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aClosedDialogLeavesTheLayoutOfItsHostAlone() {
        // these screens watch their host's layout for the keyboard
        Bundle args = new Bundle();
        args.putString("email", "kim@example.com");
        // Each screen is shown from the game, dismissed, and then its former host is laid out
        // again; the test passes if that relayout after dismissal throws nothing.
        for (Class<? extends AbsDialogFragment> type : Arrays.asList(MailboxesFragment.class, DeleteGuestAccountFragment.class,
                DeleteAccountVerifyCodeFragment.class)) {
            BackgrounActivity.showFragment(game, args, type, 1);
            AbsDialogFragment shown = dialog(game, type);
            Activity shownHost = shown.getActivity();
            shown.dismissAllowingStateLoss();
            idleFor(100);
            screen(shownHost).requestLayout();
            idleFor(100);
        }
    }

    /** Opens the login dialog the way the game does, with no stored user; returns its views. */
    private View openLogin() {
        CoreComponent.getInstance().login(game);
        LoginFragment login = dialog(game, LoginFragment.class);
        // Kept so tests can find screens opened from this dialog and check that it finished.
        host = login.getActivity();
        return login.getDialogView();
    }

    /** Opens the login dialog and logs in with PHONE and the code sent to it. */
    private void phoneLogin() {
        View login = openLogin();
        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        type(login, R.id.ralrotix_login_phone_code_edit, requestCode(login));
        tap(login, R.id.ralrotix_login_go_btn);
    }

    /**
     * Taps the send button, asserts the toast it raises is the send-success text, and returns the
     * code the server recorded for PHONE; a failed send fails the test here.
     */
    private String requestCode(View login) {
        assertEquals(text(R.string.ralrotix_idCard_SendCode_Success), tapForToast(login, R.id.ralrotix_login_Get_phoneCode));
        return server.smsCode(PHONE);
    }

    /**
     * Compares the latest toast with the text of the given string resource.
     */
    private static void assertToast(int text) {
        assertEquals(text(text), toast());
    }
}
