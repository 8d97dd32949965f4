package com.ralrotix.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public class MoreGameActivityTest extends ScreenTestCase {
    private ActivityController<MoreGameActivity> controller;
    private RecyclerView list;

    @Before
    public void openMoreGames() {
        loginGuest();
        controller = Robolectric.buildActivity(MoreGameActivity.class).setup();
        list = controller.get().findViewById(ResourceUtils.getResourceID(controller.get(), "R.id.rv_new_game"));
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    private String label(int position, String id) {
        return ((TextView) row(list, position).findViewById(ResourceUtils.getResourceID(list.getContext(), "R.id." + id))).getText().toString();
    }

    @Test
    public void listsTheNewAndFeaturedGamesAndReservesAComingOne() {
        // New games (Sky Orchard, Tide Runner), then the featured ones (Harbor Lights, Tide Runner).
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(text("new_game"), label(0, "tv_type"));
        assertEquals("Sky Orchard", label(0, "tv_game_title"));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(ResourceUtils.getResourceID(list.getContext(), "R.id.view_type_line")).getVisibility());
        assertEquals(text("boutique_game"), label(2, "tv_type"));
        assertEquals("Reserve", label(0, "tv_reserve"));

        tap(row(list, 0), "tv_reserve");
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=org.sample.skyorchard", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        await(() -> server.lastRequest("gs_platform/client/platform_game_appointment") != null);
        settle();

        // Back from the store page: the toast, and the list again with the game reserved.
        controller.pause().stop().restart().start().resume();
        assertEquals(text("reserve_success"), toast());
        await(() -> list.getAdapter().getItemCount() == 4 && "Reserved".equals(label(0, "tv_reserve")));
        tap(row(list, 0), "tv_reserve");
        assertEquals(text("reserved_game"), toast());
    }

    @Test
    public void startsAnInstalledGameOrOpensTheStorePageOfAnother() {
        ShadowPackageManager packages = shadowOf(controller.get().getPackageManager());
        PackageInfo tide = new PackageInfo();
        tide.packageName = "org.sample.tiderunner";
        packages.installPackage(tide);
        ComponentName main = new ComponentName("org.sample.tiderunner", "org.sample.tiderunner.MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        assertEquals("Play", label(1, "tv_reserve"));
        tap(row(list, 1), "tv_reserve");
        assertEquals(main, shadowOf(controller.get()).getNextStartedActivity().getComponent());

        tap(row(list, 2), "tv_reserve");
        assertEquals("market://details?id=org.sample.harborlights", shadowOf(controller.get()).getNextStartedActivity().getDataString());

        tap(controller.get().getWindow().getDecorView(), "iv_close");
        assertTrue(controller.get().isFinishing());
    }
}
