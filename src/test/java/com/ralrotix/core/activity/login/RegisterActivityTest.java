package com.ralrotix.core.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralrotix.core.R;
import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends SdkTestCase {
    private ActivityController<LoginActivity> loginScreen;
    private RegisterActivity screen;

    /** The register screen as the player reaches it: loginUI, then the login screen's link. */
    @Before
    public void openRegisterScreen() {
        CoreComponent.getInstance().loginUI(game);
        loginScreen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        loginScreen.get().findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(loginScreen.get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    @Test
    public void registerLogsTheNewAccountInAndClosesBothScreens() {
        fill("newplayer", "pass_123", "pass_123");
        screen.findViewById(R.id.btn_mc_platform_quickregister).performClick();
        assertEquals("newplayer", login.awaitSuccess().data.account);
        assertTrue(screen.isFinishing());
        loginScreen.pause().resume();
        assertTrue(loginScreen.get().isFinishing());
    }

    @Test
    public void eachFieldRuleAndTheAgreementBoxRefuse() {
        assertRefused("", "", "", R.string.XG_Login_Hint_5);
        assertRefused("short", "", "", R.string.XG_Login_Hint_6);
        assertRefused("newplayer", "", "", R.string.XG_Login_Hint_7);
        assertRefused("newplayer", "pass-123", "", R.string.XG_Login_Hint_8);
        assertRefused("newplayer", "pass_123", "", R.string.XG_Login_Hint_9);
        assertRefused("newplayer", "pass_123", "pass_124", R.string.XG_Login_Hint_10);
        fill("newplayer", "pass_123", "pass_123");
        screen.findViewById(R.id.btn_mc_read).performClick();
        screen.findViewById(R.id.btn_mc_platform_quickregister).performClick();
        assertEquals("请阅读并同意用户注册协议", ShadowToast.getTextOfLatestToast());
        assertNull(server.userId("newplayer"));
    }

    @Test
    public void agreementLinkOpensTheUserAgreement() {
        screen.findViewById(R.id.txt_mc_agreement).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SdkCommon.getInstance().getUserAgreementUrl(), view.getDataString());
        assertTrue(view.getDataString().endsWith("&type=user"));
    }

    private void assertRefused(String account, String password, String repeat, int message) {
        fill(account, password, repeat);
        screen.findViewById(R.id.btn_mc_platform_quickregister).performClick();
        assertEquals(game.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void fill(String account, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.txt_mc_platform_quickregister_account)).setText(account);
        ((EditText) screen.findViewById(R.id.txt_mc_platform_quickregister_password)).setText(password);
        ((EditText) screen.findViewById(R.id.txt_mc_platform_quickregister_password_two)).setText(repeat);
    }
}
