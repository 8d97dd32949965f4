/*
 * Helpers that drive the SDK's screens under Robolectric. Login helpers call CoreComponent with a
 * Recorder and block in await until the result arrives and the session values are stored. The
 * screen helpers then follow the Intents a screen starts into built activities or dialog
 * fragments, find views by id, and type or tap into them. Nearly every helper advances the main
 * looper itself, through await or idleFor. Tests therefore call them from the test thread in the
 * order a user would act, and each step sees the effects of the one before.
 */
package com.ralrotix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * SdkTestCase with the steps a player takes through the SDK: log in, follow the screen a tap
 * opens, type into and tap its views, hand its result back to the screen that opened it.
 */
public abstract class ScreenTestCase extends SdkTestCase {

    /** Logs a new guest in as the game does; returns it once its platform token and the global config are in. */
    protected LoginDetails loginGuest() {
        Recorder<LoginDetails> guest = new Recorder<>();
        CoreComponent.getInstance().loginGuest(guest);
        // awaitSuccess fails the test with the failure's code and message if the login reports a
        // failure.
        LoginDetails details = guest.awaitSuccess().data;
        // The jwt token is followed by the global config, whose flags the member screens read.
        await(() -> !SPUtils.getInstance().getString("jwt_token").isEmpty()
                && SPUtils.getInstance().getInt("is_show_birthday", -1) != -1);
        return details;
    }

    /** Logs in a registered account, which then is the current user; returns its user id. */
    protected String loginAs(String account) {
        // The password is derived from the account name, so registering and logging in use the
        // same credential without taking it as a parameter.
        server.addAccount(account, "pw-" + account);
        Recorder<LoginDetails> done = new Recorder<>();
        CoreComponent.getInstance().login(account, "pw-" + account, done);
        return done.awaitSuccess().data.userId;
    }

    /** Binds an email to the logged-in account as the email screen does, with the code sent to it. */
    protected void bindEmail(String email) {
        // The game's manifest meta-data (IS_MULTI_USER absent unless a test gave it), read by the email requests.
        ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        // A missing bundle is replaced with an empty one, so the reads see an absent key rather
        // than a null bundle.
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        Recorder<DefaultDetails> sent = new Recorder<>();
        // The code is later read from server.emailCode rather than typed by a user, so this send
        // must succeed before bindEmailCode runs.
        RalroTix.loadEmailCodeValue(email, 1, sent);
        sent.awaitSuccess();
        Recorder<BindDetails> bound = new Recorder<>();
        new CoreService().bindEmailCode(email, server.emailCode(email), bound);
        bound.awaitSuccess();
    }

    /** Runs the main looper for the given time, with its delayed messages and animations. */
    public static void idleFor(long millis) {
        // This moves Robolectric's main-looper clock rather than waiting in real time, so only
        // work that falls due within millis runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper for a moment of real time, for answers already on their way. */
    public static void settle() {
        // Unlike idleFor, this waits in wall-clock time, which gives network threads a chance to
        // post replies while await keeps idling the looper. The 300 ms is well inside await's
        // ten-second limit, so this never times out.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The text of a string resource. */
    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String toast() {
        // Returns null until a toast has been shown, and some of the tests' wait conditions rely
        // on that.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the spinner a screen showed last is gone. */
    protected static void awaitProgressGone() {
        // This assumes a dialog has been shown. It checks whichever dialog is latest, so a dialog
        // opened later would be the one checked.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits for the next screen from starts, which must be of the given type, and builds it as
     * it is first shown (created, resumed, its posted work done; no time has passed).
     */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // peek waits without consuming the Intent, so the following getNextStartedActivity removes
        // that same Intent, and a later open sees the next one.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A start of any other class fails the test rather than being skipped.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible. The idle then runs
        // the work those steps posted, without moving the clock.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The dialog screen of the BackgrounActivity from started last, which must be of the given type. */
    protected static <T extends AbsDialogFragment> T dialog(Activity from, Class<T> type) {
        // Builds the BackgrounActivity from its Intent, then waits inside it for the fragment.
        return fragment(open(from, BackgrounActivity.class).get(), type);
    }

    /** Waits until host shows a dialog screen of the given type with its views, and returns it. */
    protected static <T extends AbsDialogFragment> T fragment(FragmentActivity host, Class<T> type) {
        List<T> shown = new ArrayList<>();
        await(() -> {
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                // Requires the exact class, not a subclass, and a built dialog view, so a fragment
                // that has been added but not yet built is passed over.
                if (fragment.getClass() == type && ((AbsDialogFragment) fragment).getDialogView() != null) {
                    // The list carries the match out of the lambda, because locals the lambda
                    // captures must be effectively final.
                    shown.add(type.cast(fragment));
                    return true;
                }
            }
            return false;
        });
        return shown.get(0);
    }

    /**
     * The arguments of the dialog screen from started last with requestCode (in a BackgrounActivity
     * that is not created), after checking that it is fragment.
     */
    protected static Bundle startedFragment(Activity from, Class<? extends AbsDialogFragment> fragment, int requestCode) {
        // peek reads the Intent, then getNext removes the same entry while its request code is
        // checked, so each call consumes one started activity.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(requestCode, shadowOf(from).getNextStartedActivityForResult().requestCode);
        assertEquals(fragment.getName(), intent.getStringExtra("ralrotix_fragment_class"));
        // Returns null if the starter put no args under this extra.
        return intent.getBundleExtra("ralrotix_fragment_args");
    }

    /** Hands the result child finished with to parent, which started it with requestCode. */
    protected static void returnResult(Activity parent, Activity child, int requestCode) {
        // Only a child that called finish may hand back a result, and the result code and Intent
        // are the ones it set before finishing.
        assertTrue(child.isFinishing());
        // The parent receives the result only through this call. The 100 ms that follow let it
        // react, for example by finishing itself.
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(100);
    }

    /** The views of a screen. */
    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The view with the given id inside a screen or a row. */
    protected static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        // The failure message is the id's resource name, so a missing view names itself.
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        return view;
    }

    protected static String textOf(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) find(root, id)).setText(text);
    }

    /** Taps a view and lets the screen answer for 100 ms. */
    protected static void tap(View view) {
        view.performClick();
        idleFor(100);
    }

    /** Taps the view with the given id inside a screen or a row. */
    protected static void tap(View root, int id) {
        tap(find(root, id));
    }

    /** Taps a view and waits for the toast that answers the tap. */
    protected static String tapForToast(View root, int id) {
        // The toast from before the tap is kept so that an earlier toast is not taken as the
        // answer. The wait compares by identity, so even a toast with the same text counts as new.
        Toast before = ShadowToast.getLatestToast();
        tap(root, id);
        await(() -> ShadowToast.getLatestToast() != before);
        return toast();
    }

    /** The row at position of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        // The list is measured and laid out at an exact 1080 by 5000 px, so the rows that fit
        // become bound view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when that position has no laid-out row, for example when it is past the adapter's
        // count or below 5000 px.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The position of a channel tag among ThiredTools' login channels, as the switch and bind lists show them. */
    protected static int channel(String tag) {
        // Returns the index of the first matching tag. Callers use it as an adapter position,
        // which holds only while the lists show the channels in ThiredTools' order.
        for (int i = 0; i < ThiredTools.getInstance().getDetails().size(); i++) {
            if (ThiredTools.getInstance().getDetails().get(i).getSwitchTAG().equals(tag)) {
                return i;
            }
        }
        // Fails rather than returning -1, so a missing channel gives a clear message instead of an
        // out-of-range row.
        throw new AssertionError("no " + tag + " row");
    }

    /** Taps the row of a channel tag in a list of the login channels. */
    protected static void tapChannel(Activity activity, int listId, String tag) {
        // Finds the list, lays it out, taps the channel's row, then idles 100 ms through tap.
        tap(row(find(screen(activity), listId), channel(tag)));
    }
}
