/*
 * Launches MainActivity under Robolectric against a local StoreServer and checks three things. The
 * launch overlay stays until the storefront has loaded. A Settings deep link shows its screen, and
 * the toolbar's back button returns to the home wall. With the server stopped, the overlay shows
 * the loading-failed title. Each test starts the server and writes its base URL into developer
 * preferences before the activity is built. Results arrive on other threads, so every check goes
 * through await rather than a direct assert.
 */
package com.solletix.core.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.fragments.FullscreenOverlayFragment;
import com.solletix.core.fragments.HomeWallFragment;
import com.solletix.core.fragments.SettingsFragment;
import com.solletix.core.library.deeplinks.DeeplinkUri;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper by 200 ms and sleeping 20 ms of real
        // time, so about 2 s of wall time before giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    private static Fragment overlay(MainActivity activity) {
        // Returns null once the overlay fragment has been removed from overlay_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay_container);
    }

    @Test
    public void launchOverlayStaysUntilTheStorefrontIsLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked straight after setup, before any server answer has been processed, so the
        // overlay must already be there.
        assertTrue(overlay(activity) instanceof FullscreenOverlayFragment);

        await(() -> overlay(activity) == null);
    }

    @Test
    public void firstTabShowsAndABackRequestFromAShownScreenReturnsToIt() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, DeeplinkUri.Settings.uri())).setup().get();
        await(() -> top(activity) instanceof SettingsFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button exists only once a navigation icon is set, so the click
        // loop waits for it.
        await(() -> toolbar.getNavigationIcon() != null);

        // Clicks every ImageButton child of the toolbar; the navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        await(() -> top(activity) instanceof HomeWallFragment);
    }

    private static Fragment top(MainActivity activity) {
        // Idling first applies pending fragment transactions, so the lookup sees the current
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void launchOverlayShowsTheFailureWhenTheStoreCannotBeReached() throws InterruptedException {
        // Stopping the server before the activity is built makes the first storefront request
        // fail.
        store.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.empty_text_primary);
        // Waits for non-empty text, because the title is empty until the failure has been handled.
        await(() -> title.getText().length() > 0);
        assertTrue(overlay(activity) instanceof FullscreenOverlayFragment);
        assertEquals(activity.getString(R.string.fullscreen_overlay_title_loading_failed), title.getText().toString());
    }
}
