/*
 * Checks CoreComponent.exitGame. It shows an AlertDialog with the XG_Dialog_Hint_2 text, and both
 * buttons answer through onSuccess: the positive button with code 0 and the negative one with
 * 8007. onFail is never called.
 */
package com.ralrotix.core.plugins.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ralrotix.core.R;
import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.net.ResponseMod;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitGameTest extends SdkTestCase {
    @Test
    public void okAndCancelBothAnswerOnSuccessWithTheirCode() {
        assertEquals(0, answer(AlertDialog.BUTTON_POSITIVE).code);
        assertEquals(8007, answer(AlertDialog.BUTTON_NEGATIVE).code);
    }

    /** Opens the exit dialog and presses one of its buttons. */
    private ResponseMod<DefaultDetails> answer(int button) {
        Recorder<DefaultDetails> exit = new Recorder<>();
        CoreComponent.getInstance().exitGame(exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the dialog in front is the exit dialog before a button is pressed.
        assertEquals(game.getString(R.string.XG_Dialog_Hint_2), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        exit.awaitSuccess();
        // The cancel path must not go through onFail either.
        assertNull(exit.failure);
        return exit.success;
    }
}
