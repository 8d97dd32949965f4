/*
 * Tests the account jobs a game calls on CoreComponent once a player is logged in. ScreenTestCase
 * supplies the server, the game Activity, the login helpers, await and Recorder, and most tests
 * log in a guest first so there is a current user. Jobs that report through a Recorder are awaited
 * on it. Jobs without a callback are awaited by polling the server, SPUtils or UserManager until
 * the expected state shows up. The last two tests check what share and customer service do when
 * their plug-ins are absent.
 */
package com.ralrotix.core.plugins.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.config.ShareParams;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.MigrationCodeDetails;
import com.ralrotix.core.entity.UserDetails;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.utils.SPUtils;

import org.junit.Test;

/**
 * The account jobs a game calls on CoreComponent once a user is logged in, and the jobs whose
 * plug-ins are absent.
 */
public class AccountJobsTest extends ScreenTestCase {
    /**
     * Shared by the upload test, where "Hero", "12" and "Server One" arrive as game_player_name,
     * role_level and server_name.
     */
    private final RoleInfoCommon role = new RoleInfoCommon("r1", "Hero", "12", "s1", "Server One");

    @Test
    public void loadUserInfoOfTheCurrentUser() {
        LoginDetails guest = loginGuest();
        Recorder<UserDetails> info = new Recorder<>();
        // With these arguments the reply describes the current user, so it must match the guest
        // just logged in.
        CoreComponent.getInstance().loadUserInfo("", 0, info);
        assertEquals(guest.userId, info.awaitSuccess().data.id);
        assertEquals(guest.account, info.success.data.account);
    }

    @Test
    public void uploadRoleReachesTheServer() {
        LoginDetails guest = loginGuest();
        Recorder<DefaultDetails> upload = new Recorder<>();
        CoreComponent.getInstance().uploadRole(role, upload);
        assertEquals(0, upload.awaitSuccess().code);
        String sent = server.lastRequest("User/save_user_play_info");
        // Substring checks ignore field order but require each value to be sent as a quoted JSON
        // string.
        assertTrue(sent, sent.contains("\"user_id\":\"" + guest.userId + "\"") && sent.contains("\"game_player_name\":\"Hero\"")
                && sent.contains("\"server_name\":\"Server One\"") && sent.contains("\"role_level\":\"12\""));
    }

    @Test
    public void migrationCodeIsMadeReadAndLogsIn() {
        LoginDetails guest = loginGuest();
        Recorder<MigrationCodeDetails> made = new Recorder<>();
        // The code is created with the password "pass1"; reading it back must give the same code.
        CoreComponent.getInstance().loadMigrationCode("pass1", made);
        String code = made.awaitSuccess().data.code;
        Recorder<MigrationCodeDetails> read = new Recorder<>();
        CoreComponent.getInstance().loadGetMigrationCode(read);
        assertEquals(code, read.awaitSuccess().data.code);

        Recorder<LoginDetails> wrong = new Recorder<>();
        CoreComponent.getInstance().loginWithCode(code, "pass2", wrong);
        // A wrong password is refused with 1010. The right one logs in as the guest the code was
        // made for.
        assertEquals(1010, wrong.awaitFailure().code);
        Recorder<LoginDetails> right = new Recorder<>();
        CoreComponent.getInstance().loginWithCode(code, "pass1", right);
        assertEquals(guest.userId, right.awaitSuccess().data.userId);
    }

    @Test
    public void bindAccountInfoListsTheCurrentUsersBoundEmail() {
        // An account registered with its email has that email bound.
        Recorder<DefaultDetails> sent = new Recorder<>();
        CoreComponent.getInstance().loadGemailCode("dan@example.com", 1, sent);
        // The code must exist on the server before registering, because registration reads it back
        // through emailCode.
        sent.awaitSuccess();
        CoreComponent.getInstance().registerAccountEmail("dan@example.com", "secret3", server.emailCode("dan@example.com"));
        // registerAccountEmail takes no callback, so the test polls the server until the account
        // exists.
        await(() -> server.userId("dan@example.com") != null);
        // Registering alone does not log in, so bind info is still empty.
        assertEquals("", CoreComponent.getInstance().getBindAccountInfo());

        CoreComponent.getInstance().login("dan@example.com", "secret3", new Recorder<LoginDetails>());
        // The login sets this flag; waiting on it ensures the bound email is known before bind
        // info is read.
        await(() -> SPUtils.getInstance().getBoolean("is_bind_mailbox"));
        assertEquals("{\"email\":\"\"}", CoreComponent.getInstance().getBindAccountInfo());

        // a user with nothing bound logs in next: the email is no longer listed
        loginAs("dora");
        // Logging in as a user with nothing bound has to replace the earlier entry with an empty
        // object.
        await(() -> "{}".equals(CoreComponent.getInstance().getBindAccountInfo()));
    }

    @Test
    public void updatePbUserInfoSwitchesTheStoredUser() {
        loginGuest();
        String other = server.addAccount("erin", "secret4");
        // Takes only a user id and reports nothing, so the switch is awaited on UserManager.
        CoreComponent.getInstance().updatePbUserInfo(other);
        await(() -> other.equals(UserManager.getCurrentUser().getUserId()));
        assertEquals("erin", UserManager.getCurrentUser().getAccount());
    }

    @Test
    public void shareFailsWithoutItsPlugin() {
        Recorder<DefaultDetails> share = new Recorder<>();
        CoreComponent.getInstance().share("fc", new ShareParams(), share);
        // The absent share plug-in is reported through onFail with 8007, the same code the exit
        // dialog's cancel button returns on success.
        assertEquals(8007, share.awaitFailure().code);
    }

    @Test
    public void customerServiceDoesNothingWithoutItsPlugin() {
        CoreComponent.getInstance().openCustomeService(game, role);
        // With no plug-in present, no Activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
