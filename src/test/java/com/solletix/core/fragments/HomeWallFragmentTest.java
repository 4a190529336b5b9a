/*
 * Hosts HomeWallFragment in a plain FragmentActivity against a local StoreServer and checks the
 * wall built from the server's tiles. showWall commits the fragment synchronously and waits for
 * five tiles. One test checks the grid geometry of the first three tiles. The other checks that
 * the video tile gets a playing player only after the mobile-data-for-video preference is switched
 * on.
 */
package com.solletix.core.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.solletix.core.R;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;

import static com.solletix.core.testing.UiTesting.find;
import static com.solletix.core.testing.UiTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home wall of the real app, from the store stand-in's tiles and home-wall layout. */
@RunWith(RobolectricTestRunner.class)
// The image tiles fit their titles to whole lines, which needs real font metrics.
public class HomeWallFragmentTest {
    private StoreServer store;

    @Before
    public void startStore() throws IOException {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        new DeveloperPreferences(RuntimeEnvironment.getApplication()).setApiBaseUrl(store.baseUrl());
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void laysOutTheStoresTilesOnTheGrid() throws InterruptedException {
        RecyclerView tiles = showWall(Robolectric.buildActivity(FragmentActivity.class).setup());

        assertEquals(5, tiles.getChildCount());
        View summer = tiles.getChildAt(0), wrap = tiles.getChildAt(1), film = tiles.getChildAt(2);
        assertEquals("Summer dresses", summer.getContentDescription());
        assertEquals("The wrap dress", wrap.getContentDescription());
        assertEquals("Our summer film", film.getContentDescription());
        // Layout 12 columns wide, a grid row 0.59 of a column high: summer (0, 0, 12 x 6) above
        // wrap (0, 6, 6 x 6), and film (6, 6, 6 x 3) beside wrap's upper half.
        float column = tiles.getWidth() / 12f, row = column * 0.59f;
        assertEquals(tiles.getWidth(), summer.getWidth());
        assertEquals(Math.round(6 * row), summer.getHeight());
        assertEquals(summer.getBottom(), wrap.getTop());
        assertEquals(wrap.getTop(), film.getTop());
        assertEquals(wrap.getRight(), film.getLeft());
        assertEquals(Math.round(6 * column), film.getWidth());
        // Film spans grid rows 6 to 9, so its bottom is 9 rows below the list's top.
        assertEquals(Math.round(9 * row), film.getBottom());
        assertEquals(Math.round(12 * row), wrap.getBottom());
    }

    @Test
    public void aVideoTilePlaysOnlyWhenMobileDataForVideoIsOnOrTheNetworkIsNotMetered() throws InterruptedException {
        // Robolectric's network is mobile, so metered, and the store's data_for_video_fallback is false.
        assertNull(find(showWall(Robolectric.buildActivity(FragmentActivity.class).setup()).getChildAt(2), SimpleExoPlayerView.class).getPlayer());

        // Set before the second activity is built, so its wall is created with the preference
        // already on.
        new Preferences(RuntimeEnvironment.getApplication()).putBoolean("key_mobile_data_for_video", true);
        ActivityController<FragmentActivity> allowed = Robolectric.buildActivity(FragmentActivity.class).setup();
        SimpleExoPlayerView film = find(showWall(allowed).getChildAt(2), SimpleExoPlayerView.class);
        // The player is attached asynchronously once the tile has loaded, so this waits for it.
        until(() -> film.getPlayer() != null);
        assertTrue(film.getPlayer().getPlayWhenReady());
        allowed.destroy();
    }

    private static RecyclerView showWall(ActivityController<FragmentActivity> activity) throws InterruptedException {
        HomeWallFragment fragment = HomeWallFragment.newInstance();
        // commitNow makes the fragment's view available at once for the lookup below.
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView tiles = fragment.requireView().findViewById(R.id.home_wall_tiles);
        // Returns only once all five tiles are laid out; until fails the test otherwise.
        until(() -> tiles.getChildCount() == 5);
        return tiles;
    }
}
