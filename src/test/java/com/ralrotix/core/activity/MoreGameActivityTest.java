/*
 * Exercises the more-games screen against the test server. Setup logs in as a guest, runs the
 * activity through its whole start-up lifecycle and waits until the games list has rows, so every
 * test starts from a loaded list. The tests reserve a coming game through the store, return to the
 * screen, launch an installed game, and check that a row shown before a failed reload starts
 * nothing. Activity starts are read from the Robolectric shadow of the activity. Server calls are
 * confirmed through the test server's last-request record.
 */
package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public class MoreGameActivityTest extends ScreenTestCase {
    /**
     * Kept so the tests can drive the activity back through pause, stop and resume, which makes
     * the screen reload its list.
     */
    private ActivityController<MoreGameActivity> controller;
    private RecyclerView list;

    @Before
    public void openMoreGames() {
        loginGuest();
        controller = Robolectric.buildActivity(MoreGameActivity.class).setup();
        // Captured once, so later tests still hold this same list after the screen reloads.
        list = find(screen(controller.get()), R.id.rv_new_game);
        // The list fills asynchronously from the server, and row lookups below would fail on an
        // empty adapter.
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void listsTheNewAndFeaturedGamesAndReservesAComingOne() {
        // New games (Sky Orchard, Tide Runner), then the featured ones (Harbor Lights, Tide Runner).
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 carries the section label of the new-games group, and row 2 carries the featured
        // one.
        assertEquals(text(R.string.new_game), textOf(row(list, 0), R.id.tv_type));
        assertEquals("Sky Orchard", textOf(row(list, 0), R.id.tv_game_title));
        assertEquals(View.VISIBLE, find(row(list, 1), R.id.view_type_line).getVisibility());
        assertEquals(text(R.string.boutique_game), textOf(row(list, 2), R.id.tv_type));
        assertEquals("Reserve", textOf(row(list, 0), R.id.tv_reserve));

        // Reserving a coming game opens its store page first; the appointment request follows in
        // the background.
        tap(row(list, 0), R.id.tv_reserve);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=org.sample.skyorchard", store.getDataString());
        // The intent is aimed at the store app's package rather than left to the chooser.
        assertEquals("com.android.vending", store.getPackage());
        // Waits until the appointment request has reached the server, then lets the remaining
        // callbacks run before the lifecycle is replayed.
        await(() -> server.lastRequest("gs_platform/client/platform_game_appointment") != null);
        settle();

        // Back from the store page: the toast, and the list again with the game reserved.
        controller.pause().stop().restart().start().resume();
        // The success toast is only shown once the screen comes back to the front, not when the
        // store page opens.
        assertEquals(text(R.string.reserve_success), toast());
        // The reload after the return rebuilds all four rows with the first game now marked
        // Reserved.
        await(() -> list.getAdapter().getItemCount() == 4 && "Reserved".equals(textOf(row(list, 0), R.id.tv_reserve)));
        // A reserved row no longer opens the store and only shows the already-reserved toast.
        tap(row(list, 0), R.id.tv_reserve);
        assertEquals(text(R.string.reserved_game), toast());
    }

    @Test
    public void aGameShownBeforeAFailedReloadLeadsNowhere() {
        // This view belongs to the list as it was before the reload below.
        View coming = row(list, 0);
        tap(coming, R.id.tv_reserve);
        await(() -> server.lastRequest("gs_platform/client/platform_game_appointment") != null);
        settle();
        // Making the display request fail means the reload brings back no fresh rows.
        server.refuse("gs_platform/client/get_platform_game_display");
        controller.pause().stop().restart().start().resume();
        // peek does not consume the intent, so the same object is still there if the next tap
        // starts nothing.
        Intent last = shadowOf(controller.get()).peekNextStartedActivity();
        tap(coming, R.id.tv_reserve);
        // Same instance means the tap on the stale row started no activity.
        assertSame(last, shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void startsAnInstalledGameOrOpensTheStorePageOfAnother() {
        // A package with a MAIN/LAUNCHER activity is registered, so the package manager can
        // resolve a launch intent for it.
        ShadowPackageManager packages = shadowOf(controller.get().getPackageManager());
        PackageInfo tide = new PackageInfo();
        tide.packageName = "org.sample.tiderunner";
        packages.installPackage(tide);
        ComponentName main = new ComponentName("org.sample.tiderunner", "org.sample.tiderunner.MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        // Because the game is installed, its row offers Play instead of Reserve.
        assertEquals("Play", textOf(row(list, 1), R.id.tv_reserve));
        tap(row(list, 1), R.id.tv_reserve);
        assertEquals(main, shadowOf(controller.get()).getNextStartedActivity().getComponent());

        // The featured game in row 2 is not installed, so tapping it opens its store page instead.
        tap(row(list, 2), R.id.tv_reserve);
        assertEquals("market://details?id=org.sample.harborlights", shadowOf(controller.get()).getNextStartedActivity().getDataString());

        tap(screen(controller.get()), R.id.iv_close);
        assertTrue(controller.get().isFinishing());
    }
}
