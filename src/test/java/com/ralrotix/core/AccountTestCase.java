package com.ralrotix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the account screens as a user does: follows the screen an activity started, types into
 * and clicks views by id, and hands a finished screen's result back to the one that opened it.
 */
public abstract class AccountTestCase extends SdkTestCase {

    /** Waits for the next activity from starts, which must be of class type, and builds it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    /** The dialog fragment shown by the BackgrounActivity that from started last. */
    @SuppressWarnings("unchecked")
    protected static <F extends AbsDialogFragment> F dialog(Activity from, Class<F> type) {
        FragmentActivity host = next(from, BackgrounActivity.class);
        F fragment = (F) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(type, fragment.getClass());
        return fragment;
    }

    /** Hands child's result to the activity that started it for a result. */
    protected static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        await(() -> true);
    }

    /** Clicks the row of a channel tag in a list of ThiredTools' login channels. */
    protected static void clickRow(Activity screen, int listId, String tag) {
        int row = 0;
        while (!ThiredTools.getInstance().getDetails().get(row).getSwitchTAG().equals(tag)) {
            row++;
        }
        RecyclerView list = screen.findViewById(listId);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        await(() -> true);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        await(() -> true);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view and waits for the toast that answers the click. */
    protected static String clickForToast(View root, int id) {
        Toast before = ShadowToast.getLatestToast();
        click(root, id);
        await(() -> ShadowToast.getLatestToast() != before);
        return toast();
    }

    /** Waits until the spinner a screen showed last is gone. */
    protected static void awaitProgressGone() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logs in a registered account, which then is the current user; returns its user id. */
    protected String loginAs(String account) {
        server.addAccount(account, "pw-" + account);
        Recorder<LoginDetails> done = new Recorder<>();
        CoreComponent.getInstance().login(account, "pw-" + account, done);
        return done.awaitSuccess().data.userId;
    }
}
