/*
 * Walks the account deletion screens in order: email code check, then the terms, then the
 * seven-day notice. It also covers the guest entry that asks for an email first, a refused
 * request, multi-user apps and games without a deletion callback. Each screen is opened with
 * showFragment from the game or from the activity of the screen before it, and results go back
 * down the same chain with returnResult. role() supplies the server and role arguments the screens
 * share, and the callback registered before each test stores the reported user in deletedUser.
 */
package com.ralrotix.core.fragment.deleteaccount;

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
import com.ralrotix.core.callback.DeleteAccountCallBack;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class DeleteAccountTest extends ScreenTestCase {
    /**
     * Null until the deletion callback reports a user.
     */
    private String deletedUser;

    @Before
    public void listen() {
        SdkCallManager.getInstance().setOnDeleteAccountCallBack(new DeleteAccountCallBack() {
            @Override
            public void onDeleteAccountSuccess(String userId) {
                deletedUser = userId;
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onCancelDeleteClick() {
            }
        });
    }

    private static Bundle role() {
        Bundle args = new Bundle();
        args.putString("server_id", "s1");
        args.putString("role_id", "r1");
        return args;
    }

    @Test
    public void emailVerifiedDeletionEndsInTheSevenDayNotice() {
        String user = loginAs("erin");
        String email = "erin.smith@example.com";
        Bundle args = role();
        args.putString("email", email);
        BackgrounActivity.showFragment(game, args, DeleteAccountVerifyCodeFragment.class, 8001);
        DeleteAccountVerifyCodeFragment verify = dialog(game, DeleteAccountVerifyCodeFragment.class);
        Activity verifyHost = verify.getActivity();
        View view = verify.getDialogView();
        // The local part of the address keeps its first three and last three characters, and the
        // four between are shown as four stars.
        assertEquals("验证码将发送至eri****ith@example.com", textOf(view, R.id.tv_tips));
        // Confirm starts disabled; once a code is typed, even a wrong one, the tap reaches the
        // server and its refusal is shown as a toast.
        assertFalse(find(view, R.id.btn_confirm).isEnabled());

        assertEquals("验证码已发送，请查收邮件", tapForToast(view, R.id.btn_get_code));
        type(view, R.id.et_code, "wrong");
        assertEquals("Wrong or used verification code", tapForToast(view, R.id.btn_confirm));
        type(view, R.id.et_code, server.emailCode(email));
        tap(view, R.id.btn_confirm);
        DeleteAccountTipsFragment tips = dialog(verifyHost, DeleteAccountTipsFragment.class);
        // The verify view is hidden, not removed, once the terms screen opens over it.
        assertEquals(View.GONE, view.getVisibility());

        Activity tipsHost = tips.getActivity();
        View terms = tips.getDialogView();
        assertFalse(find(terms, R.id.btn_confirm).isEnabled());
        // the terms fit their box here, so confirm is enabled once they have been laid out
        idleFor(100);
        assertTrue(find(terms, R.id.btn_confirm).isEnabled());
        tap(terms, R.id.btn_confirm);
        DeleteAccountSevenDaysTipsFragment notice = dialog(tipsHost, DeleteAccountSevenDaysTipsFragment.class);
        // 6 * 86400 is 518400, six days if the countdown is in seconds; more than that means the
        // deletion countdown has just started.
        assertTrue(server.deletionCountdown(user) > 6 * 86400);
        assertTrue(textOf(notice.getDialogView(), R.id.tv_tips_content).contains(email));

        Activity noticeHost = notice.getActivity();
        tap(notice.getDialogView(), R.id.btn_confirm);
        // Confirming the notice logs out with this message and reports the deleting user through
        // the callback.
        assertEquals("删除账号成功", logout.awaitSuccess().msg);
        assertEquals(user, deletedUser);
        // Results go back one screen at a time, from the notice to the terms and then from the
        // terms to the verify screen, after which the verify host finishes with RESULT_OK.
        returnResult(tipsHost, noticeHost, 8001);
        returnResult(verifyHost, tipsHost, 8001);
        assertTrue(verifyHost.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verifyHost).getResultCode());
    }

    @Test
    public void refusedDeletionIsReported() {
        String user = loginAs("ivan");
        Recorder<JSONObject> refused = new Recorder<>();
        // An empty email is refused with code 1001, and nothing is left pending.
        new CoreService().deleteAccount("", "1", "s1", "r1", refused);
        assertEquals(1001, refused.awaitFailure().code);
        assertEquals(-1, server.deletionCountdown(user));
    }

    @Test
    public void multiUserDeletionReportsTheDeletingUserAndKeepsTheSwitch() {
        Bundle meta = new Bundle();
        meta.putBoolean("IS_MULTI_USER", true);
        // Sets IS_MULTI_USER in the app's meta-data through Robolectric's package manager, so the
        // code under test sees a multi-user app.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        // Two users are bound to the same email; hugh, logged in last, is the one deleting.
        String other = loginAs("gwen");
        bindEmail("kin@example.com");
        String user = loginAs("hugh");
        bindEmail("kin@example.com");

        Bundle args = role();
        args.putString("email", "kin@example.com");
        BackgrounActivity.showFragment(game, args, DeleteAccountTipsFragment.class, 8001);
        DeleteAccountTipsFragment tips = dialog(game, DeleteAccountTipsFragment.class);
        idleFor(100);
        tap(tips.getDialogView(), R.id.btn_confirm);
        DeleteAccountSevenDaysTipsFragment notice = dialog(tips.getActivity(), DeleteAccountSevenDaysTipsFragment.class);
        // the device switches to the other user of the email while the notice shows
        await(() -> other.equals(UserManager.getCurrentUser().getUserId()));
        tap(notice.getDialogView(), R.id.btn_confirm);
        assertEquals(user, deletedUser);
        // The callback still names the deleting user, though the current user switched to the
        // other account in the meantime.
        assertEquals(other, UserManager.getCurrentUser().getUserId());
    }

    @Test
    public void theNoticeEndsTheDeletionOfAGameWithoutADeletionCallback() {
        // With no callback registered, confirming the notice still logs out and closes it, leaving
        // an empty current user id.
        SdkCallManager.getInstance().setOnDeleteAccountCallBack(null);
        String user = loginAs("ivy");
        Bundle args = new Bundle();
        args.putString("email", "ivy@example.com");
        args.putString("user_id", user);
        BackgrounActivity.showFragment(game, args, DeleteAccountSevenDaysTipsFragment.class, 8001);
        DeleteAccountSevenDaysTipsFragment notice = dialog(game, DeleteAccountSevenDaysTipsFragment.class);
        tap(notice.getDialogView(), R.id.btn_confirm);
        assertEquals("删除账号成功", logout.awaitSuccess().msg);
        assertTrue(notice.getActivity().isFinishing());
        assertEquals("", UserManager.getCurrentUser().getUserId());
    }

    @Test
    public void guestDeletionTakesTheTypedEmailAndCanBeCancelled() {
        String user = loginAs("frank");
        BackgrounActivity.showFragment(game, role(), DeleteGuestAccountFragment.class, 8001);
        DeleteGuestAccountFragment guest = dialog(game, DeleteGuestAccountFragment.class);
        Activity guestHost = guest.getActivity();
        View view = guest.getDialogView();
        assertEquals("请输入邮箱地址", textOf(view, R.id.tv_tips));

        type(view, R.id.et_email, "frank@");
        tap(view, R.id.btn_confirm);
        // An incomplete address opens no screen.
        assertNull(shadowOf(guestHost).peekNextStartedActivity());
        type(view, R.id.et_email, "frank@example.com "); // the space is dropped
        tap(view, R.id.btn_confirm);
        DeleteAccountTipsFragment tips = dialog(guestHost, DeleteAccountTipsFragment.class);
        assertEquals("frank@example.com", tips.getArguments().getString("email"));

        Activity tipsHost = tips.getActivity();
        tap(tips.getDialogView(), R.id.btn_cancel);
        returnResult(guestHost, tipsHost, 8001);
        assertTrue(guestHost.isFinishing());
        // Cancelling the terms reaches the guest host as RESULT_CANCELED, and nothing is pending
        // on the server.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guestHost).getResultCode());
        assertEquals(-1, server.deletionCountdown(user));
    }
}
