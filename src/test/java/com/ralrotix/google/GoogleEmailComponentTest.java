/*
 * Drives the Google row of the switch-account and bind screens against the test server. Before
 * each test a fixed Google account is made available to GoogleSignIn and a guest logs in. Each
 * test then builds a screen, waits for it to load, clicks its "gp" row, and answers the Google
 * sign-in activity that the screen starts with RESULT_OK. The bind test runs this twice: the first
 * pass must bind and the second must unbind.
 */
package com.ralrotix.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.activity.BindActivity;
import com.ralrotix.core.activity.SwitchActivity;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.entity.UnbindDetails;
import com.ralrotix.core.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoogleEmailComponentTest extends ScreenTestCase {
    /**
     * Id of the guest logged in before each test; the switch test checks that the Google login
     * ends as a different user.
     */
    private String guestId;

    @Before
    public void logInAsGuestWithAGoogleAccountAtHand() {
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-4711", "ann@example.com", "Ann", "id-token"));
        guestId = loginGuest().userId;
        // Drops the guest login's recorded success so that a later awaitSuccess waits for the
        // switch instead of returning this login.
        login.success = null;
    }

    @Test
    public void googleRowOfTheSwitchScreenLogsIntoTheGoogleAccount() {
        SwitchActivity screen = Robolectric.buildActivity(SwitchActivity.class).setup().get();
        awaitProgressGone(); // the bound channels are loaded behind a progress dialog
        // The row is clicked with no view; channel("gp") supplies the Google item.
        screen.onItemClicked(null, channel("gp"));
        // A guest with nothing bound is asked to confirm first.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        signIn(screen);

        LoginDetails switched = login.awaitSuccess().data;
        assertEquals("switch", switched.extend);
        assertNotEquals(guestId, switched.userId);
        assertTrue(server.lastRequest("user/oauth_login").contains("g-4711"));
    }

    @Test
    public void bindScreenBindsAndUnbindsTheGoogleAccount() {
        Recorder<BindDetails> bound = new Recorder<>();
        Recorder<UnbindDetails> unbound = new Recorder<>();
        SdkCallManager.getInstance().setBindDetailsCallBack(bound);
        SdkCallManager.getInstance().setUnbindDetailsCallBack(unbound);

        BindActivity screen = Robolectric.buildActivity(BindActivity.class).setup().get();
        awaitProgressGone();
        screen.onItemClicked(null, channel("gp"));
        signIn(screen);
        assertEquals("{\"channel\":\"google\",\"type\":\"bind\"}", bound.awaitSuccess().msg);

        // A second screen loads the bound channels again; with Google now bound, the same click
        // and sign-in must unbind it.
        screen = Robolectric.buildActivity(BindActivity.class).setup().get();
        awaitProgressGone();
        screen.onItemClicked(null, channel("gp"));
        signIn(screen);
        assertEquals("{\"channel\":\"google\",\"type\":\"unbind\"}", unbound.awaitSuccess().msg);
        assertTrue(server.lastRequest("user/unbind_third_login").contains(UserManager.getCurrentUser().getUserId()));
    }

    /** The user picks the account on the Google sign-in screen. */
    private static void signIn(Activity screen) {
        // The sign-in activity may be started after the click returns, so poll until one is
        // waiting.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The result intent is empty; the account the screen ends up with is the one set with
        // setTestAccount before the test.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
