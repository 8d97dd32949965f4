/*
 * Tests init and the login jobs of CoreComponent. ScreenTestCase has already run init against the
 * server and supplies the login and logout Recorders that the SDK reports to. Some tests start
 * from a guest login, while others first plant stored values in SPUtils to shape what login(game)
 * does. Each test then checks the reply code and what UserManager holds afterwards.
 */
package com.ralrotix.core.plugins.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.PayTypeDetails;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.utils.SPUtils;

import org.junit.Test;

import java.util.List;

/**
 * Init and the login jobs a game calls on CoreComponent, against the stand-in server.
 */
public class LoginJobsTest extends ScreenTestCase {

    @Test
    public void initBuildsTheAddressesAndLoadsTheChannelLists() {
        assertEquals(server.sdkUrl() + "User/user_login/lang/1", SdkCommon.getInstance().getPlatformUserLoginUrl());
        // The server's login config is "email,gp": email first, the migration code always last.
        List<SwitchViewDetails> channels = ThiredTools.getInstance().getDetails();
        // Set by init from the server's login config that contains email.
        assertTrue(SdkCommon.SUPPORT_EMIAL);
        assertEquals("email", channels.get(0).getSwitchTAG());
        assertEquals("code", channels.get(channels.size() - 1).getSwitchTAG());
        // Init also stores the pay types as JSON under "pay_type_details", so they are read back
        // and parsed here.
        PayTypeDetails payTypes = new Gson().fromJson(SPUtils.getInstance().getString("pay_type_details"), PayTypeDetails.class);
        assertEquals(1, payTypes.getGp_game());
    }

    @Test
    public void guestLoginStoresTheUserAndItsJwt() {
        LoginDetails details = loginGuest();
        // Both come from the stored current user, so they must match the values the login
        // returned.
        assertEquals(details.token, UserManager.getCurrentUser().getToken());
        assertEquals(details.userId, UserManager.getCurrentUser().getUserId());
    }

    @Test
    public void nextLoginUsesTheStoredTokenSilently() {
        LoginDetails guest = loginGuest();
        // The no-argument login reports through the shared login Recorder rather than a callback
        // argument.
        CoreComponent.getInstance().login(game);
        assertEquals(guest.userId, login.awaitSuccess().data.userId);
        // The auto_login request must carry the stored token, which shows the token rather than a
        // password was used.
        assertTrue(server.lastRequest("User/auto_login").contains(guest.token));
    }

    @Test
    public void aBadStoredTokenFailsAndClearsTheUser() {
        // A user stored by an earlier session whose token the server does not know.
        SPUtils.getInstance().put("saved_account", "yk100001");
        SPUtils.getInstance().put("token", "0123456789abcdef");
        CoreComponent.getInstance().login(game);
        assertEquals(1013, login.awaitFailure().code);
        // Clearing leaves empty strings, not null, in the current user.
        assertEquals("", UserManager.getCurrentUser().getToken());
        assertEquals("", UserManager.getCurrentUser().getAccount());
    }

    @Test
    public void accountAndPasswordLogin() {
        String userId = server.addAccount("bob", "secret1");
        Recorder<LoginDetails> wrong = new Recorder<>();
        CoreComponent.getInstance().login("bob", "wrong", wrong);
        // A wrong password is refused with 1004.
        assertEquals(1004, wrong.awaitFailure().code);

        Recorder<LoginDetails> right = new Recorder<>();
        CoreComponent.getInstance().login("bob", "secret1", right);
        assertEquals(userId, right.awaitSuccess().data.userId);
        assertEquals("bob", UserManager.getCurrentUser().getAccount());
    }

    @Test
    public void registerAccountUserLogsInAndRegisteringTwiceFails() {
        Recorder<LoginDetails> first = new Recorder<>();
        // A successful registration also logs in, so the current user switches to the new account.
        CoreComponent.getInstance().registerAccountUser("carol", "secret2", first);
        LoginDetails details = first.awaitSuccess().data;
        assertEquals(server.userId("carol"), details.userId);
        assertEquals("carol", UserManager.getCurrentUser().getAccount());

        Recorder<LoginDetails> again = new Recorder<>();
        CoreComponent.getInstance().registerAccountUser("carol", "other", again);
        // Registering the same name again is refused with 1002 whatever the password.
        assertEquals(1002, again.awaitFailure().code);
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        loginGuest();
        CoreComponent.getInstance().logout();
        // The game is told of the logout through the shared logout Recorder with code 0.
        assertEquals(0, logout.awaitSuccess().code);
        assertEquals("", UserManager.getCurrentUser().getToken());
    }
}
