package com.ralrotix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.entity.BindDetails;
import com.ralrotix.core.entity.DefaultDetails;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * SdkTestCase with the steps a player takes through the SDK's screens: log in, follow the screen
 * a tap opens, hand its result back, tap rows of a list.
 */
public abstract class ScreenTestCase extends SdkTestCase {

    /** Logs a new guest in as the game does; returns its user id once its platform token is in. */
    protected String loginGuest() {
        Recorder<LoginDetails> guest = new Recorder<>();
        CoreComponent.getInstance().loginGuest(guest);
        String userId = guest.awaitSuccess().data.userId;
        await(() -> !SPUtils.getInstance().getString("jwt_token").isEmpty());
        return userId;
    }

    /** Binds an email to the logged-in account as the email screen does, with the code sent to it. */
    protected void bindEmail(String email) {
        // The game's manifest meta-data (IS_MULTI_USER absent), read by the email requests.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData = new Bundle();
        Recorder<DefaultDetails> sent = new Recorder<>();
        RalroTix.loadEmailCodeValue(email, 1, sent);
        sent.awaitSuccess();
        Recorder<BindDetails> bound = new Recorder<>();
        new CoreService().bindEmailCode(email, server.emailCode(email), bound);
        bound.awaitSuccess();
    }

    /** Runs the main looper for the given time, with its delayed messages and animations. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper for a moment of real time, for answers already on their way. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The text of a string resource by name. */
    public static String text(String name) {
        return ResourceUtils.getString(null, "R.string." + name);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen from started last, of the given type, created and resumed. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idleFor(100);
        return controller;
    }

    /** The dialog screen of the BackgrounActivity from started last. */
    protected static <T extends AbsDialogFragment> T dialog(Activity from, Class<T> type) {
        BackgrounActivity host = open(from, BackgrounActivity.class).get();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The arguments of the dialog screen from started last with requestCode (in a BackgrounActivity
     * that is not created), after checking that it is fragment.
     */
    protected static Bundle startedFragment(Activity from, Class<? extends AbsDialogFragment> fragment, int requestCode) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(requestCode, shadowOf(from).getNextStartedActivityForResult().requestCode);
        assertEquals(fragment.getName(), intent.getStringExtra("ralrotix_fragment_class"));
        return intent.getBundleExtra("ralrotix_fragment_args");
    }

    /** Hands the result child finished with to parent, which started it with requestCode. */
    protected static void returnResult(Activity parent, Activity child, int requestCode) {
        assertTrue(child.isFinishing());
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(100);
    }

    /** The views of a screen. */
    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The view with the given id name inside a screen or a row. */
    protected static <T extends View> T find(View root, String id) {
        T view = root.findViewById(ResourceUtils.getResourceID(root.getContext(), "R.id." + id));
        assertNotNull(id, view);
        return view;
    }

    protected static String textOf(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** Taps the view with the given id name inside a screen or a row. */
    protected static void tap(View root, String id) {
        find(root, id).performClick();
        idleFor(100);
    }

    /** The row at position of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
