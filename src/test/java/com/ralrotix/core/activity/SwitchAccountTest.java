/*
 * Tests the switch-account flows: by migration code, by email code, an email-only login config
 * that skips the switch screen, and the cancel reports. A helper reloads the login channels from a
 * config set on the test server, so the switch screen lists what that config allows. Each login
 * result arrives on the shared login recorder, whose success message is "switch" for a completed
 * switch. Screens and dialogs are found by the ScreenTestCase helpers, and the dialog's host
 * activity is used to return the result to the switch screen.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.MigrationCodeDetails;
import com.ralrotix.core.fragment.InheritanceCodeFragment;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SwitchAccountTest extends ScreenTestCase {

    /** Reloads the login channels for a new switch list, as init does. */
    private void loginConfig(String config) {
        // Both flags are cleared first so channels from an earlier config do not stay on once the
        // new one is loaded.
        SdkCommon.SUPPORT_EMIAL = SdkCommon.SUPPORT_GOOGLE = false;
        server.setLoginConfig(config);
        ThiredTools.getInstance().loadThired(game);
        // The channel list loads asynchronously, and a switch screen opened before it is filled
        // would list nothing.
        await(() -> !ThiredTools.getInstance().getDetails().isEmpty());
    }

    @Test
    public void switchScreenLogsInByMigrationCode() {
        String alice = loginAs("alice");
        Recorder<MigrationCodeDetails> made = new Recorder<>();
        // The migration code is made while the first account is logged in, so using it later
        // switches back to that account.
        CoreComponent.getInstance().loadMigrationCode("secret", made);
        String code = made.awaitSuccess().data.code;
        loginAs("bob");
        // Reloads the channels from this config.
        loginConfig("gp");

        // The request code passed here comes back in returnResult at the end of the test.
        CoreComponent.getInstance().switchAccount(game, 5654);
        SwitchActivity screen = open(game, SwitchActivity.class).get();
        // The screen shows a progress view while it loads, and taps are only made once it is gone.
        awaitProgressGone();
        // bob has nothing bound, so the switch is confirmed first
        tapChannel(screen, R.id.switchAccountView, "code");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        InheritanceCodeFragment codeScreen = dialog(screen, InheritanceCodeFragment.class);
        Activity host = codeScreen.getActivity();
        View view = codeScreen.getDialogView();

        // With both fields empty the screen refuses locally, and no request is sent.
        tap(view, R.id.ralrotix_code_go_btn);
        assertEquals("引继码和密码不能为空", toast());
        type(view, R.id.ralrotix_code_edit, code);
        type(view, R.id.ralrotix_code_phone_code_edit, "wrong");
        // A wrong password gets the server's message as the toast.
        assertEquals("Wrong migration code or password", tapForToast(view, R.id.ralrotix_code_go_btn));

        type(view, R.id.ralrotix_code_phone_code_edit, "secret");
        tap(view, R.id.ralrotix_code_go_btn);
        assertEquals("switch", login.awaitSuccess().msg);
        assertEquals(alice, login.success.data.userId);
        // The switch also replaces the SDK's current user, not only the callback data.
        assertEquals(alice, UserManager.getCurrentUser().getUserId());
        // Passes the code dialog's outcome back through its host to the switch screen, which then
        // finishes.
        returnResult(screen, host, 5654);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchScreenLogsInByEmailCode() {
        // The email row is listed beside a third-party one; the screen is opened as switchAccount
        // opens it then.
        SwitchActivity screen = Robolectric.buildActivity(SwitchActivity.class).setup().get();
        tapChannel(screen, R.id.switchAccountView, "email");
        MailboxesFragment mail = dialog(screen, MailboxesFragment.class);
        Activity host = mail.getActivity();
        View view = mail.getDialogView();
        // Opened from the switch list, the email dialog shows the email-login title.
        assertEquals("邮箱登录", textOf(view, R.id.ralrotix_email_title));

        // The get-code button checks for an empty address first, then for a bad format, before it
        // sends anything.
        tap(view, R.id.ralrotix_login_Get_emailCode);
        assertEquals("请输入邮箱", toast());
        type(view, R.id.ralrotix_email_edit, "carol@");
        tap(view, R.id.ralrotix_login_Get_emailCode);
        assertEquals("邮箱格式不正确", toast());
        type(view, R.id.ralrotix_email_edit, "carol@example.com");
        assertEquals("验证码已发送，请查收邮件", tapForToast(view, R.id.ralrotix_login_Get_emailCode));
        tap(view, R.id.ralrotix_emailCode_go_btn);
        assertEquals("请输入验证码", toast());

        // The code is read back from the test server for the address it was sent to.
        type(view, R.id.ralrotix_email_code_edit, server.emailCode("carol@example.com"));
        tap(view, R.id.ralrotix_emailCode_go_btn);
        assertEquals("switch", login.awaitSuccess().msg);
        // The switched-to user is the one the test server holds for that email.
        assertEquals(server.userId(login.success.data.account), login.success.data.userId);
        returnResult(screen, host, 5654);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailOnlyConfigOpensTheEmailLogin() {
        loginConfig("email");
        // With email as the only channel, the email dialog opens directly on the game's activity,
        // without a switch screen.
        CoreComponent.getInstance().switchAccount(game, 0);
        MailboxesFragment mail = dialog(game, MailboxesFragment.class);
        tap(mail.getDialogView(), R.id.ralrotix_email_close_imageView);
        // Closing this dialog reports the email-auth cancel code, not the switch-cancel one.
        assertEquals(SdkCommon.ERROR_CODE_EMAIL_AUTH_CANCEL, login.awaitFailure().code);
        assertTrue(mail.getActivity().isFinishing());
    }

    @Test
    public void closingReportsSwitchCancel() {
        SwitchActivity screen = Robolectric.buildActivity(SwitchActivity.class).setup().get();
        tapChannel(screen, R.id.switchAccountView, "code");
        InheritanceCodeFragment codeScreen = dialog(screen, InheritanceCodeFragment.class);
        // Closing the code dialog opened from the switch screen reports a switch cancel.
        tap(codeScreen.getDialogView(), R.id.login_close_imageView);
        assertEquals(SdkCommon.ERROR_CODE_SWITCH_CANCEL, login.awaitFailure().code);

        // Cleared so the next await only sees a failure reported by the header close button.
        login.failure = null;
        tap(screen(screen), R.id.iv_mch_header_close);
        assertEquals(SdkCommon.ERROR_CODE_SWITCH_CANCEL, login.awaitFailure().code);
        assertTrue(screen.isFinishing());
    }
}
