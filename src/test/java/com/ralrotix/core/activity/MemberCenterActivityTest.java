/*
 * Drives MemberCenterActivity against the PlatformServer, with a guest logged in before each test.
 * The tests cover the member tier and experience, the role rows, the gift list and its locks, the
 * upgrade screen, and the email binding that gifts require. Experience and voucher balances are
 * set on the server, and the centre reads them again when it resumes. The tests therefore change
 * server state and then take the controller through pause and resume to see the change. Popups are
 * read from Robolectric's latest popup window and dialogs through the fragment helpers, with the
 * looper advanced by hand.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.fragment.MailboxesFragment;
import com.ralrotix.core.fragment.member.TipsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

public class MemberCenterActivityTest extends ScreenTestCase {
    /**
     * The assertions expect Knight as the role name, Server One as the server name and r1 as the
     * uid from this role.
     */
    private final RoleInfoCommon role = new RoleInfoCommon("r1", "Knight", "12", "s1", "Server One");
    private String userId;

    @Before
    public void logIn() {
        // The server's experience and voucher setters are keyed by this guest's user id.
        userId = loginGuest().userId;
    }

    /** The member centre as the account centre opens it, once its member info and gifts are in. */
    private ActivityController<MemberCenterActivity> openCentre(RoleInfoCommon role) {
        Intent intent = new Intent(game, MemberCenterActivity.class);
        // Without the role extra, the centre shows its no-role text and answers gift taps with a
        // toast.
        if (role != null) {
            intent.putExtra("role", role);
        }
        ActivityController<MemberCenterActivity> controller = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup();
        View screen = screen(controller.get());
        // Three gift rows and an experience text with a slash, such as "0/1000", mean both the
        // gift list and the member info have arrived.
        await(() -> gifts(screen).getAdapter().getItemCount() == 3 && textOf(screen, R.id.tv_experience).contains("/"));
        return controller;
    }

    private static RecyclerView gifts(View screen) {
        return find(screen, R.id.rv_gift_list);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Plays the animations of view to their ends, one after the other, as a device's frames do
     * (Robolectric does not draw a popup window again once it is shown).
     */
    private static void playAnimations(View view) {
        // Loops because the view can carry another animation once one ends. Each pass jumps to the
        // start and then to start plus duration, so every animation ends.
        for (Animation animation = view.getAnimation(); animation != null && !animation.hasEnded(); animation = view.getAnimation()) {
            long now = SystemClock.uptimeMillis();
            // The first call fixes the animation's start time at now.
            animation.getTransformation(now, new Transformation());
            // computeDurationHint includes the start offset and any repeats, so this time falls at
            // or after the end.
            animation.getTransformation(now + animation.computeDurationHint(), new Transformation());
        }
    }

    /** The email screen (bind: email_type 0) opened last, with request code 7003. */
    private static void assertEmailScreen(Activity from) {
        // Consumes that start, so a second call checks a later one.
        assertEquals(0, startedFragment(from, MailboxesFragment.class, 7003).getInt("email_type"));
    }

    @Test
    public void showsTheMemberInfoAndReadsItAgainOnReturn() {
        ActivityController<MemberCenterActivity> controller = openCentre(role);
        View screen = screen(controller.get());
        assertEquals("Iron", textOf(screen, R.id.tv_member_title));
        // R.string.exp is formatted with current over next experience. A fresh guest has 0 of
        // 1000.
        assertEquals(String.format(text(R.string.exp), "0/1000"), textOf(screen, R.id.tv_experience));
        // The account row stays hidden until an email is bound.
        assertEquals(View.INVISIBLE, find(screen, R.id.tv_yoka_account).getVisibility());
        assertEquals("Knight", textOf(screen, R.id.tv_role_name));
        assertEquals("Server One", textOf(screen, R.id.tv_server_name));
        assertEquals("r1", textOf(screen, R.id.tv_uid));
        for (int row : new int[]{R.id.ll_birthday, R.id.ll_address, R.id.ll_integral, R.id.ll_voucher}) {
            assertEquals(screen.getResources().getResourceEntryName(row), View.VISIBLE, find(screen, row).getVisibility());
        }
        tap(screen, R.id.ll_voucher);
        // The voucher tips appear as the popup's whole content view, a TextView.
        assertEquals(text(R.string.voucher_tips), ((TextView) popup()).getText().toString());

        // An email bound and purchases made elsewhere show on return.
        bindEmail("gamer.one@example.com");
        server.addExperience(userId, 6000);
        server.setVoucherBalance(userId, 3);
        // Taking the controller through stop and restart runs onRestart and onResume, so the
        // centre reads the changed member info.
        controller.pause().stop().restart().start().resume();
        await(() -> "Silver".equals(textOf(screen, R.id.tv_member_title)));
        // With 6000 experience the guest is in Silver, shown against 20000 for the next tier.
        assertEquals(String.format(text(R.string.exp), "6000/20000"), textOf(screen, R.id.tv_experience));
        ProgressBar bar = find(screen, R.id.pb_experience);
        assertEquals(200, bar.getMax());
        // Both values are the experience figures over 100: 20000 / 100 = 200 and 6000 / 100 = 60.
        assertEquals(60, bar.getProgress());
        // gamer.one keeps three characters at each end around ***. Compare the four-character
        // address in aShortEmailIsMasked.
        assertEquals("gam***one@example.com", textOf(screen, R.id.tv_yoka_account));
        assertEquals("ACME ID: " + userId, textOf(screen, R.id.tv_member_id));
        assertEquals("3", textOf(screen, R.id.tv_voucher));
        // The first bind and the new tier, reported once by the server, open the upgrade screen.
        Intent upgrade = shadowOf(controller.get()).getNextStartedActivity();
        // Reading the Intent consumes it. Its extras come from the reply after the first bind.
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(1, upgrade.getIntExtra("is_first_bind", 0));
        assertEquals("vip_level_by", upgrade.getStringExtra("vip_type"));
    }

    @Test
    public void aLevelUpShowsTheUpgradeScreenUntilItIsConfirmed() throws Exception {
        // 1000 experience reaches Bronze, so the first read reports a new tier and the upgrade
        // screen opens.
        server.addExperience(userId, 1000);
        MemberCenterActivity centre = openCentre(role).get();
        // Its stars pulse forever: frames only as the clock moves, or the looper never idles.
        ShadowChoreographer.setPaused(true);
        UpgradeActivity upgrade = open(centre, UpgradeActivity.class).get();
        assertEquals(text(R.string.playbest) + "\n" + text(R.string.notice), textOf(screen(upgrade), R.id.tv_notice));
        // Back is ignored until the upgrade is confirmed.
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());

        // The tap opens the congratulation popup, and 200 ms of looper time lets it appear.
        tap(screen(upgrade), R.id.iv_rect6);
        idleFor(200);
        assertEquals(text(R.string.congratulation), textOf(popup(), R.id.tv_tips_title));
        assertEquals("Bronze", textOf(popup(), R.id.tv_member_title));
        assertEquals(text(R.string.confirm), textOf(popup(), R.id.tv_start));
        Thread.sleep(1000); // taps less than a second apart count as one
        tap(popup(), R.id.tv_start);
        playAnimations(popup());
        // The finish is checked only after the popup's animations have run to their ends.
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void giftsAskForARoleAndAnEmailFirst() {
        server.addExperience(userId, 1000); // the Bronze pack can be received
        View noRole = screen(openCentre(null).get());
        assertEquals(text(R.string.no_role_info), textOf(noRole, R.id.tv_role_name));
        // Row 1 is the Bronze pack.
        tap(row(gifts(noRole), 1), R.id.tv_receive_gift);
        assertEquals(text(R.string.please_create_role_first), toast());

        MemberCenterActivity centre = openCentre(role).get();
        View screen = screen(centre);
        Intent last = shadowOf(centre).peekNextStartedActivity();
        tap(row(gifts(screen), 2), R.id.tv_receive_gift); // locked: nothing happens
        // The same peeked Intent means no new screen was started.
        assertSame(last, shadowOf(centre).peekNextStartedActivity());
        tap(row(gifts(screen), 0), R.id.tv_receive_gift); // the email gift
        // While no email is bound, the email gift, the input link and the record link each start
        // the bind email screen.
        assertEmailScreen(centre);
        tap(screen, R.id.tv_go_to_input);
        assertEmailScreen(centre);
        tap(screen, R.id.tv_record);
        assertEmailScreen(centre);

        // A gift that can be received asks for an email in the tips dialog, which opens the email
        // screen; once the email is bound the centre reads the member info again.
        tap(row(gifts(screen), 1), R.id.tv_receive_gift);
        TipsFragment tips = dialog(centre, TipsFragment.class);
        View dialog = tips.getDialogView();
        assertEquals(text(R.string.need_bind_email), textOf(dialog, R.id.tv_tips_content));
        // While no email is bound, only the go-to-bind button is offered.
        assertEquals(View.GONE, find(dialog, R.id.btn_confirm).getVisibility());
        tap(dialog, R.id.btn_go_to_bind_email);
        BackgrounActivity host = (BackgrounActivity) tips.getActivity();
        assertEmailScreen(host);
        bindEmail("gamer.one@example.com");
        // The fragment host first receives the email screen's OK result, so it finishes. Its own
        // result then goes back to the centre.
        shadowOf(host).callOnActivityResult(7003, Activity.RESULT_OK, null);
        returnResult(centre, host, 7003);
        // Gives delayed work on the looper time to run before the wait for the account row.
        idleFor(500);
        await(() -> find(screen, R.id.tv_yoka_account).getVisibility() == View.VISIBLE);
        // The reload after the first bind opens the upgrade screen marked as a first bind.
        assertEquals(1, shadowOf(centre).getNextStartedActivity().getIntExtra("is_first_bind", 0));
    }

    @Test
    public void receivesAGiftForTheRoleOnce() {
        // The email is bound first, so a gift tap asks to confirm the role instead of asking for
        // an email.
        bindEmail("gamer.one@example.com");
        MemberCenterActivity centre = openCentre(role).get();
        View screen = screen(centre);
        tap(row(gifts(screen), 0), R.id.tv_receive_gift);
        // Kept so that the wait below watches this popup rather than a later one.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(String.format(text(R.string.role), "Knight"), textOf(popup(), R.id.tv_role_name));
        assertEquals(String.format(text(R.string.server), "Server One"), textOf(popup(), R.id.tv_server_name));
        tap(popup(), R.id.btn_confirm);
        await(() -> !confirm.isShowing());
        // The receive request carries the role id from the role extra.
        assertTrue(server.lastRequest("gs_platform/client/receive_platform_gift").contains("\"role_id\":\"r1\""));
        TipsFragment tips = dialog(centre, TipsFragment.class);
        assertEquals(text(R.string.received_success), textOf(tips.getDialogView(), R.id.tv_tips_title));
        assertEquals(String.format(text(R.string.received_gift_success_num), "1"), textOf(tips.getDialogView(), R.id.tv_tips_content));
        tap(tips.getDialogView(), R.id.btn_confirm);
        // Confirming the tips dialog finishes its BackgrounActivity host.
        assertTrue(tips.getActivity().isFinishing());

        // The list still offers the gift until it is read again: the server refuses it.
        tap(row(gifts(screen), 0), R.id.tv_receive_gift);
        tap(popup(), R.id.btn_confirm);
        // The server's refusal text comes back as a toast.
        await(() -> "The gift cannot be received".equals(toast()));

        // Tapping a locked gift's icon shows which tier unlocks it.
        tap(row(gifts(screen), 2), R.id.iv_gift_icon);
        assertEquals("Reach Gold to unlock", textOf(popup(), R.id.tv_lock_gift));
    }

    @Test
    public void tapsBeforeTheMemberInfoIsInOrAfterAFailedReloadDoNothing() {
        server.addExperience(userId, 1000); // the Bronze pack can be received
        // With the member info refused, the centre has no tier, and the taps below start nothing.
        server.refuse("gs_platform/client/get_user_info");
        ActivityController<MemberCenterActivity> controller = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(game, MemberCenterActivity.class).putExtra("role", role)).setup();
        MemberCenterActivity centre = controller.get();
        View screen = screen(centre);
        // The refusal shows as a toast, while the gift list still loads.
        await(() -> gifts(screen).getAdapter().getItemCount() == 3 && toast() != null);
        // This row view is kept, so it is tapped again after the reload below.
        View gift = row(gifts(screen), 1);
        Intent last = shadowOf(centre).peekNextStartedActivity();
        tap(screen, R.id.tv_record);
        tap(screen, R.id.tv_go_to_input);
        tap(gift, R.id.tv_receive_gift);
        assertSame(last, shadowOf(centre).peekNextStartedActivity());

        // Back on the screen the gifts are read again; a row from before leads nowhere.
        server.refuse("gs_platform/client/get_platform_gift");
        controller.pause().stop().restart().start().resume();
        tap(gift, R.id.tv_receive_gift);
        assertSame(last, shadowOf(centre).peekNextStartedActivity());
    }

    @Test
    public void aShortEmailIsMasked() {
        bindEmail("anna@example.com");
        // The local part anna has four characters. Only the first and last stay, around two
        // asterisks.
        assertEquals("a**a@example.com", textOf(screen(openCentre(role).get()), R.id.tv_yoka_account));
    }
}
