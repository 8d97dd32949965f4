/*
 * Tests the account centre that openAccountCenter opens for a logged-in guest with a given role.
 * The helper opens the centre and waits until both its games list and its account line are loaded.
 * The tests cover the bind state and the masked email, the game reservation that is confirmed on
 * return, what the bind, switch and delete buttons start, and which results close the centre.
 * SUPPORT_GOOGLE is cleared in setup and set again only by the tests that need the other bind
 * path.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.R;
import com.ralrotix.core.RalroTix;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteAccountVerifyCodeFragment;
import com.ralrotix.core.fragment.deleteaccount.DeleteGuestAccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class YokaAccountActivityTest extends ScreenTestCase {
    /**
     * The role's server and role ids are what the deletion screens receive.
     */
    private final RoleInfoCommon role = new RoleInfoCommon("r1", "Knight", "12", "s1", "Server One");
    private String userId;

    @Before
    public void logIn() {
        userId = loginGuest().userId;
        // With this flag off, the bind button opens the email screen; one test sets it back on.
        SdkCommon.SUPPORT_GOOGLE = false;
    }

    private ActivityController<YokaAccountActivity> openCentre() {
        RalroTix.openAccountCenter(game, role);
        ActivityController<YokaAccountActivity> centre = open(game, YokaAccountActivity.class);
        // The list and the account line load separately, so both are awaited before a test looks
        // at the screen.
        await(() -> list(centre.get()).getAdapter().getItemCount() > 0 && !textOf(screen(centre.get()), R.id.tv_account).isEmpty());
        return centre;
    }

    private static RecyclerView list(Activity centre) {
        return find(screen(centre), R.id.rv_more_game);
    }

    @Test
    public void showsTheAccountAndRefreshesItOnReturn() {
        ActivityController<YokaAccountActivity> controller = openCentre();
        YokaAccountActivity centre = controller.get();
        // An unbound account shows the not-bound text and an email bind button, with certification
        // hidden and the red dot invisible.
        assertEquals(text(R.string.havenot_bind_email), textOf(screen(centre), R.id.tv_account));
        assertEquals(text(R.string.ralrotix_idCard_email_Bind), textOf(screen(centre), R.id.btn_bind_account));
        assertEquals(View.GONE, find(screen(centre), R.id.ll_certifacetion).getVisibility());
        assertEquals(View.INVISIBLE, find(screen(centre), R.id.iv_red_dot).getVisibility());
        assertEquals(2, list(centre).getAdapter().getItemCount());

        // Reserving the coming game opens its store page; the toast waits for the return.
        tap(row(list(centre), 1), R.id.tv_control);
        Intent store = shadowOf(centre).getNextStartedActivity();
        assertEquals("market://details?id=org.sample.skyorchard", store.getDataString());
        await(() -> server.lastRequest("gs_platform/client/platform_game_appointment") != null);
        settle();

        bindEmail("gamer.one@example.com");
        server.setAgeStatus(userId, 2);
        // Returning to the front reloads the account and the game list, and shows the reservation
        // toast.
        controller.pause().stop().restart().start().resume();
        // The red dot appears only after the return, once the email is bound and the age status
        // has changed.
        await(() -> find(screen(centre), R.id.iv_red_dot).getVisibility() == View.VISIBLE);
        await(() -> textOf(screen(centre), R.id.tv_account).contains("@"));
        assertEquals(text(R.string.reserve_success), toast());
        // A nine-character local part keeps its first three and last three characters around three
        // asterisks.
        assertEquals("gam***one@example.com", textOf(screen(centre), R.id.tv_account));
        // Once an email is bound, the bind button is hidden and the certification row is shown.
        assertEquals(View.GONE, find(screen(centre), R.id.btn_bind_account).getVisibility());
        assertEquals(View.VISIBLE, find(screen(centre), R.id.ll_certifacetion).getVisibility());
        // The reload brings the list back with its two rows before the reserved row is tapped.
        await(() -> list(centre).getAdapter().getItemCount() == 2);
        tap(row(list(centre), 1), R.id.tv_control);
        // After the reservation, the same control only shows the already-reserved toast.
        assertEquals(text(R.string.reserved_game), toast());
    }

    @Test
    public void aShortEmailIsMaskedInTheCentreAndTheDeletionCode() {
        bindEmail("jo@example.com");
        YokaAccountActivity centre = openCentre().get();
        await(() -> textOf(screen(centre), R.id.tv_account).endsWith("@example.com"));
        // A two-character local part is replaced entirely with two asterisks.
        assertEquals("**@example.com", textOf(screen(centre), R.id.tv_account));
        tap(screen(centre), R.id.btn_detele_account);
        DeleteAccountVerifyCodeFragment verify = dialog(centre, DeleteAccountVerifyCodeFragment.class);
        // The deletion code dialog shows the same masked address in its tip.
        assertEquals(String.format(text(R.string.vrify_email_code), "**@example.com"), textOf(verify.getDialogView(), R.id.tv_tips));
    }

    @Test
    public void aGameShownBeforeAFailedReloadLeadsNowhere() {
        ActivityController<YokaAccountActivity> controller = openCentre();
        // This row view is taken before the failing reload, so it is stale afterwards.
        View coming = row(list(controller.get()), 1);
        server.refuse("gs_platform/client/get_platform_game_display");
        controller.pause().stop().restart().start().resume();
        // peek does not consume, so the same intent means the tap started nothing.
        Intent last = shadowOf(controller.get()).peekNextStartedActivity();
        tap(coming, R.id.tv_control);
        assertSame(last, shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void bindOpensTheEmailScreenOrTheBindScreen() {
        YokaAccountActivity centre = openCentre().get();
        tap(screen(centre), R.id.btn_bind_account);
        // The email screen is started with request code 6001 and an email_type of 0.
        assertEquals(0, startedFragment(centre, MailboxesFragment.class, 6001).getInt("email_type"));

        SdkCommon.SUPPORT_GOOGLE = true;
        tap(screen(centre), R.id.btn_bind_account);
        // With the flag on, the bind screen is started from the game's activity, not from the
        // centre.
        assertEquals(BindActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAndDeletionCloseTheCentreOnlyWhenDone() {
        SdkCommon.SUPPORT_GOOGLE = true;
        YokaAccountActivity centre = openCentre().get();
        tap(screen(centre), R.id.btn_switch_account);
        Intent switchScreen = shadowOf(centre).peekNextStartedActivityForResult().intent;
        // The switch screen is started for a result, with request code 5654.
        assertEquals(5654, shadowOf(centre).getNextStartedActivityForResult().requestCode);
        assertEquals(SwitchActivity.class.getName(), switchScreen.getComponent().getClassName());
        shadowOf(centre).receiveResult(switchScreen, Activity.RESULT_CANCELED, null);
        // A cancelled switch leaves the centre open.
        assertFalse(centre.isFinishing());

        // A guest goes to the guest deletion path with the role it plays.
        shadowOf(centre).receiveResult(switchScreen, Activity.RESULT_OK, null);
        // A successful switch closes the centre.
        assertTrue(centre.isFinishing());

        // A guest goes to the guest deletion path with the role it plays, an email account to the
        // email one.
        YokaAccountActivity guest = openCentre().get();
        tap(screen(guest), R.id.btn_detele_account);
        // For a guest, the guest deletion fragment gets the role's server and role ids.
        Bundle guestArgs = startedFragment(guest, DeleteGuestAccountFragment.class, 8001);
        assertEquals("s1", guestArgs.getString("server_id"));
        assertEquals("r1", guestArgs.getString("role_id"));

        bindEmail("gamer.two@example.com");
        YokaAccountActivity withEmail = openCentre().get();
        tap(screen(withEmail), R.id.btn_detele_account);
        // For an account with a bound email, the verification fragment gets that email and the
        // role id.
        Bundle verify = startedFragment(withEmail, DeleteAccountVerifyCodeFragment.class, 8001);
        assertEquals("gamer.two@example.com", verify.getString("email"));
        assertEquals("r1", verify.getString("role_id"));
        shadowOf(withEmail).callOnActivityResult(8001, Activity.RESULT_OK, null);
        // An OK result for request 8001 closes the centre.
        assertTrue(withEmail.isFinishing());
    }

    @Test
    public void withoutARoleDeletionOpensWithNoRoleIds() {
        RalroTix.openAccountCenter(game, null);
        YokaAccountActivity centre = open(game, YokaAccountActivity.class).get();
        tap(screen(centre), R.id.btn_detele_account);
        // With a null role, the deletion fragment gets no role id.
        assertNull(startedFragment(centre, DeleteGuestAccountFragment.class, 8001).getString("role_id"));
    }

    @Test
    public void opensTheMemberCentreAndMoreGamesAndCloses() {
        YokaAccountActivity centre = openCentre().get();
        tap(screen(centre), R.id.ll_member_gift);
        Intent member = shadowOf(centre).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), member.getComponent().getClassName());
        // The member centre receives the role as a serializable extra.
        assertEquals("Knight", ((RoleInfoCommon) member.getSerializableExtra("role")).getRoleName());
        tap(screen(centre), R.id.tv_more_game);
        assertEquals(MoreGameActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        tap(screen(centre), R.id.iv_close);
        assertTrue(centre.isFinishing());
    }
}
