/*
 * Checks the bind screen end to end. A registered user binds an email through MailboxesFragment
 * and sees the email row change. The user then unbinds with a fresh code, and closing the screen
 * reports a cancel. Outcomes are read from the Recorders passed to CoreComponent.bindAccount and
 * from the is_bind_mailbox flag in SPUtils. Each flow opens BindActivity from the game Activity
 * and follows the dialog it starts. It then hands the dialog host's result back with request code
 * 5654, after which BindActivity is expected to finish.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.utils.SPUtils;

import org.junit.Test;

public class BindAccountTest extends ScreenTestCase {
    /**
     * Passed to bindAccount, which reports bind outcomes to the first and unbind outcomes to the
     * second.
     */
    private final Recorder<BindDetails> bound = new Recorder<>();
    private final Recorder<UnbindDetails> unbound = new Recorder<>();

    private BindActivity bindScreen() {
        CoreComponent.getInstance().bindAccount(game, bound, unbound);
        BindActivity screen = open(game, BindActivity.class).get();
        // The screen shows a spinner while it loads; its rows are read only after the spinner is
        // gone.
        awaitProgressGone();
        return screen;
    }

    /** The action text of the email row: "去绑定" while unbound, nothing once bound. */
    private static String emailAction(BindActivity screen) {
        // Row 0 is taken to be the email row.
        return textOf(row(find(screen(screen), R.id.bindView), 0), R.id.bind_item_bindContent);
    }

    /** Types the address, asks for a code and confirms with the code the server sent. */
    private void confirmWithCode(View view, String email) {
        type(view, R.id.ralrotix_email_edit, email);
        // Waiting for the send's toast ensures the server holds a code for the address before it
        // is read.
        assertEquals("验证码已发送，请查收邮件", tapForToast(view, R.id.ralrotix_login_Get_emailCode));
        type(view, R.id.ralrotix_email_code_edit, server.emailCode(email));
        tap(view, R.id.ralrotix_emailCode_go_btn);
    }

    @Test
    public void bindsAndUnbindsEmail() {
        loginAs("dave");
        BindActivity screen = bindScreen();
        assertEquals("去绑定", emailAction(screen));
        tapChannel(screen, R.id.bindView, "email");
        MailboxesFragment mail = dialog(screen, MailboxesFragment.class);
        Activity host = mail.getActivity();
        View view = mail.getDialogView();
        assertEquals("绑定邮箱", textOf(view, R.id.ralrotix_email_title));

        type(view, R.id.ralrotix_email_edit, "dave@example.com");
        // A code the server never issued, with no send step before it, so the server rejects it.
        type(view, R.id.ralrotix_email_code_edit, "wrong");
        assertEquals("Wrong or used verification code", tapForToast(view, R.id.ralrotix_emailCode_go_btn));
        // The rejection reaches the bind Recorder with the server's code unchanged.
        assertEquals(1005, bound.awaitFailure().code);
        // A wrong code leaves the dialog open for another try.
        assertFalse(host.isFinishing());

        // Cleared so that awaitSuccess waits for the new result instead of failing at once on the
        // old failure.
        bound.failure = null;
        confirmWithCode(view, "dave@example.com");
        // The success msg carries the server's reply, which names the channel as mail.
        assertTrue(bound.awaitSuccess().msg.contains("\"channel\":\"mail\""));
        assertTrue(SPUtils.getInstance().getBoolean("is_bind_mailbox"));
        // The dialog host's result is what makes BindActivity finish itself.
        returnResult(screen, host, 5654);
        assertTrue(screen.isFinishing());

        // Reopened, the screen shows the binding; a bound email row takes no tap, so the unbind
        // dialog is opened as BindActivity.unbind opens it.
        BindActivity again = bindScreen();
        // Empty action text marks the email row as bound.
        assertEquals("", emailAction(again));
        tapChannel(again, R.id.bindView, "email");
        // Tapping a bound row starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        Bundle args = new Bundle();
        args.putInt("email_type", 1);
        // email_type 1 opens the dialog in unbind mode, as the title check below shows.
        BackgrounActivity.showFragment(again, args, MailboxesFragment.class, 5654);
        mail = dialog(again, MailboxesFragment.class);
        host = mail.getActivity();
        assertEquals("解绑邮箱", textOf(mail.getDialogView(), R.id.ralrotix_email_title));
        confirmWithCode(mail.getDialogView(), "dave@example.com");
        // The unbind outcome reaches the unbind Recorder, not the bind one, and the stored flag is
        // cleared.
        assertEquals("解除绑定成功", unbound.awaitSuccess().msg);
        assertFalse(SPUtils.getInstance().getBoolean("is_bind_mailbox"));
        returnResult(again, host, 5654);
        assertTrue(again.isFinishing());
    }

    @Test
    public void closeReportsBindCancel() {
        BindActivity screen = bindScreen();
        // The close button reports through the bind Recorder, which tells the game the screen was
        // left without a binding.
        tap(screen(screen), R.id.iv_mch_header_close);
        assertEquals(SdkCommon.ERROR_CODE_BIND_CANCEL, bound.awaitFailure().code);
        assertTrue(screen.isFinishing());
    }
}
