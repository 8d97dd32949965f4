/*
 * Covers the screen that offers to undo a pending account deletion when that account logs in
 * again. A deletion callback registered before each test appends one word per call to told, so a
 * single string shows which callbacks ran and in what order. requestDeletion puts the current
 * user's deletion on the server. The tests then reach the offer through an email login or a game
 * login, or by opening it directly with arguments.
 */
package com.ralrotix.core.fragment.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.callback.DeleteAccountCallBack;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class DeleteAccountCancelTest extends ScreenTestCase {
    /**
     * Starts empty; each callback appends its word and a space, so "cancelled " means exactly one
     * cancel call and nothing else.
     */
    private String told = "";

    @Before
    public void listen() {
        SdkCallManager.getInstance().setOnDeleteAccountCallBack(new DeleteAccountCallBack() {
            @Override
            public void onDeleteAccountSuccess(String userId) {
                told += "deleted ";
            }

            @Override
            public void onCloseClick() {
                told += "closed ";
            }

            @Override
            public void onCancelDeleteClick() {
                told += "cancelled ";
            }
        });
    }

    /** The current user asks for deletion, as the tips screen does. */
    private void requestDeletion() {
        Recorder<JSONObject> requested = new Recorder<>();
        // Requested for whichever user is logged in at the time, so callers log in first.
        new CoreService().deleteAccount("x@example.com", "1", "s1", "r1", requested);
        requested.awaitSuccess();
    }

    @Test
    public void emailLoginOffersToCancelThePendingDeletion() {
        String email = "gina@example.com";
        Recorder<LoginDetails> first = new Recorder<>();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // the address before using it.
        CoreComponent.getInstance().loadGemailCode(email, 1, new Recorder<>());
        await(() -> server.emailCode(email) != null);
        new CoreService().loginWithEmail(email, server.emailCode(email), first);
        String user = first.awaitSuccess().data.userId;
        // The first login made this email account current, so the deletion is requested for user.
        requestDeletion();

        // the email login of the switch screen
        Bundle args = new Bundle();
        args.putInt("email_type", 2);
        BackgrounActivity.showFragment(game, args, MailboxesFragment.class, 5654);
        MailboxesFragment mail = dialog(game, MailboxesFragment.class);
        Activity mailHost = mail.getActivity();
        View view = mail.getDialogView();
        type(view, R.id.ralrotix_email_edit, email);
        tapForToast(view, R.id.ralrotix_login_Get_emailCode);
        type(view, R.id.ralrotix_email_code_edit, server.emailCode(email));
        tap(view, R.id.ralrotix_emailCode_go_btn);

        DeleteAccountCancelFragment offer = dialog(mailHost, DeleteAccountCancelFragment.class);
        Activity offerHost = offer.getActivity();
        await(() -> !textOf(offer.getDialogView(), R.id.tv_tips_content).isEmpty());
        assertEquals("账号将在7天后删除，是否撤销删除？", textOf(offer.getDialogView(), R.id.tv_tips_content));
        // The login has not been reported yet: it waits on the offer.
        assertNull(login.success);

        assertEquals("已撤销删除账号", tapForToast(offer.getDialogView(), R.id.btn_confirm));
        // A countdown of -1 is the same value a never-requested account shows, so the deletion is
        // gone on the server.
        assertEquals(-1, server.deletionCountdown(user));
        assertEquals("cancelled ", told);
        returnResult(mailHost, offerHost, 7788);
        // The login is reported only after the offer's result reaches the mail screen, with the
        // message switch and the same user.
        assertEquals("switch", login.awaitSuccess().msg);
        assertEquals(user, login.success.data.userId);
        assertTrue(mailHost.isFinishing());
    }

    @Test
    public void closingKeepsTheDeletion() {
        String user = loginAs("hank");
        requestDeletion();
        // a login from the game itself, not from one of the SDK's screens
        SdkCommon.IS_LOGIN_FROM_ACTIVITY = false;
        CoreComponent.getInstance().login("hank", "pw-hank", new Recorder<>());
        DeleteAccountCancelFragment offer = dialog(game, DeleteAccountCancelFragment.class);
        Activity offerHost = offer.getActivity();
        tap(offer.getDialogView(), R.id.iv_close);
        assertEquals("closed ", told);
        assertTrue(offerHost.isFinishing());
        // A positive countdown means the deletion is still pending.
        assertTrue(server.deletionCountdown(user) > 0);
    }

    @Test
    public void refusedCancelIsShownOnTheScreen() {
        String user = loginAs("iris");
        Bundle args = new Bundle();
        args.putString("user_id", user);
        args.putString("token", UserManager.getCurrentUser().getToken());
        // 7200 is the remaining countdown handed in as an argument; the expected tip is worded
        // from it.
        args.putLong("time", 7200);
        BackgrounActivity.showFragment(game, args, DeleteAccountCancelFragment.class);
        DeleteAccountCancelFragment offer = dialog(game, DeleteAccountCancelFragment.class);
        await(() -> !textOf(offer.getDialogView(), R.id.tv_tips_content).isEmpty());
        assertEquals("账号将在2小时后删除，是否撤销删除？", textOf(offer.getDialogView(), R.id.tv_tips_content));

        // nothing is pending on the server
        assertEquals("No deletion pending", tapForToast(offer.getDialogView(), R.id.btn_confirm));
        // The refusal leaves the screen open and fires no callback, so told stays empty.
        awaitProgressGone();
        assertFalse(offer.getActivity().isFinishing());
        assertEquals("", told);
    }
}
