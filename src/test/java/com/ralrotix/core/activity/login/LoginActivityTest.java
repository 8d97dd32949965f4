package com.ralrotix.core.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralrotix.core.R;
import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends SdkTestCase {
    private LoginActivity screen;

    @Before
    public void openLoginScreen() {
        server.addAccount("player01", "secret1");
        CoreComponent.getInstance().loginUI(game);
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void accountAndPasswordLogIn() {
        ((EditText) screen.findViewById(R.id.et_login_account)).setText("player01");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("secret1");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("player01", login.awaitSuccess().data.account);
        assertEquals(login.success.data.token, UserManager.getCurrentUser().getToken());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheScreen() {
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(game.getString(R.string.XG_Login_Hint_5), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_login_account)).setText("player01");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(game.getString(R.string.XG_Login_Hint_7), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("wrong12");
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.success);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.iv_close).performClick();
        assertEquals(8006, login.awaitFailure().code);
        assertTrue(screen.isFinishing());
    }
}
