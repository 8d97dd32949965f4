/*
 * Tests the account-and-password login screen that loginUI opens. Setup adds an account to the
 * test server before the screen opens, so a correct login can succeed. The tests check that the
 * logged-in user and the kept password are stored without the password appearing in the shared
 * preferences, and that empty fields or a wrong password keep the screen open. Closing the screen
 * reports a failure code.
 */
package com.ralrotix.core.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Before;
import org.junit.Test;

public class LoginActivityTest extends ScreenTestCase {
    private LoginActivity screen;
    private View view;

    @Before
    public void openLoginScreen() {
        // The account has to exist on the test server before the form is submitted.
        server.addAccount("player01", "secret1");
        CoreComponent.getInstance().loginUI(game);
        screen = open(game, LoginActivity.class).get();
        view = screen(screen);
    }

    @Test
    public void accountAndPasswordLogIn() {
        type(view, R.id.et_login_account, "player01");
        type(view, R.id.et_login_password, "secret1");
        tap(view, R.id.btn_login);
        assertEquals("player01", login.awaitSuccess().data.account);
        // A successful login sets the SDK's current user to the token returned by the server.
        assertEquals(login.success.data.token, UserManager.getCurrentUser().getToken());
        assertTrue(screen.isFinishing());
        // The password is kept for the next form, sealed.
        assertEquals("secret1", UserManager.getUserPasswordLinkValue().getLast().getPassword());
        // No stored preference value holds the password in plain text.
        assertFalse(screen.getSharedPreferences("ralrotix_sdk", 0).getAll().toString().contains("secret1"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheScreen() {
        // The account is checked before the password, so an empty form shows the account hint.
        tap(view, R.id.btn_login);
        assertEquals(text(R.string.XG_Login_Hint_5), toast());
        type(view, R.id.et_login_account, "player01");
        tap(view, R.id.btn_login);
        assertEquals(text(R.string.XG_Login_Hint_7), toast());
        type(view, R.id.et_login_password, "wrong12");
        tap(view, R.id.btn_login);
        // The wrong-password message comes from the server, so it is awaited.
        await(() -> "Wrong password".equals(toast()));
        assertNull(login.success);
        assertFalse(screen.isFinishing());

        tap(view, R.id.iv_close);
        // Closing the screen without logging in reports code 8006 as a failure.
        assertEquals(8006, login.awaitFailure().code);
        assertTrue(screen.isFinishing());
    }
}
