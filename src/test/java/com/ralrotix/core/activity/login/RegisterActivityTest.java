/*
 * Tests the register screen as a player reaches it, through the login screen's register link. A
 * valid form logs the new account in and closes both screens, while each field rule and the
 * unticked agreement box refuse with their own toast. The agreement link opens the user agreement
 * URL. The helpers fill all three fields each time, so each refusal case starts from the values it
 * gives.
 */
package com.ralrotix.core.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class RegisterActivityTest extends ScreenTestCase {
    /**
     * Kept so the test can resume the login screen and see it close after a registration.
     */
    private ActivityController<LoginActivity> loginScreen;
    private RegisterActivity screen;
    private View form;

    /** The register screen as the player reaches it: loginUI, then the login screen's link. */
    @Before
    public void openRegisterScreen() {
        CoreComponent.getInstance().loginUI(game);
        loginScreen = open(game, LoginActivity.class);
        tap(screen(loginScreen.get()), R.id.tv_register);
        // The register screen is started by the login screen, so it is looked up from that
        // activity.
        screen = open(loginScreen.get(), RegisterActivity.class).get();
        form = screen(screen);
    }

    @Test
    public void registerLogsTheNewAccountInAndClosesBothScreens() {
        fill("newplayer", "pass_123", "pass_123");
        tap(form, R.id.btn_mc_platform_quickregister);
        assertEquals("newplayer", login.awaitSuccess().data.account);
        assertTrue(screen.isFinishing());
        // The login screen only closes when it comes back to the front, so it is paused and
        // resumed before the check.
        loginScreen.pause().resume();
        assertTrue(loginScreen.get().isFinishing());
    }

    @Test
    public void eachFieldRuleAndTheAgreementBoxRefuse() {
        // The rules are checked in order: empty account, a five-character account, empty password,
        // a password with a hyphen, empty repeat, then a repeat that does not match.
        assertRefused("", "", "", R.string.XG_Login_Hint_5);
        assertRefused("short", "", "", R.string.XG_Login_Hint_6);
        assertRefused("newplayer", "", "", R.string.XG_Login_Hint_7);
        assertRefused("newplayer", "pass-123", "", R.string.XG_Login_Hint_8);
        assertRefused("newplayer", "pass_123", "", R.string.XG_Login_Hint_9);
        assertRefused("newplayer", "pass_123", "pass_124", R.string.XG_Login_Hint_10);
        fill("newplayer", "pass_123", "pass_123");
        // The agreement box starts ticked, so this tap unticks it.
        tap(form, R.id.btn_mc_read);
        tap(form, R.id.btn_mc_platform_quickregister);
        assertEquals("请阅读并同意用户注册协议", toast());
        // A registration refused this way never reaches the server, which still has no such user.
        assertNull(server.userId("newplayer"));
    }

    @Test
    public void agreementLinkOpensTheUserAgreement() {
        tap(form, R.id.txt_mc_agreement);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SdkCommon.getInstance().getUserAgreementUrl(), view.getDataString());
        // The URL ends with type=user, which selects the user agreement.
        assertTrue(view.getDataString().endsWith("&type=user"));
    }

    private void assertRefused(String account, String password, String repeat, int message) {
        fill(account, password, repeat);
        tap(form, R.id.btn_mc_platform_quickregister);
        assertEquals(text(message), toast());
    }

    private void fill(String account, String password, String repeat) {
        // Typing an empty string clears a field, so values left by an earlier case do not carry
        // over.
        type(form, R.id.txt_mc_platform_quickregister_account, account);
        type(form, R.id.txt_mc_platform_quickregister_password, password);
        type(form, R.id.txt_mc_platform_quickregister_password_two, repeat);
    }
}
