/*
 * Opens MainActivity's home tab against a local StoreServer and checks the five tiles of its home
 * wall: titles and content descriptions, the lookbook tile's image, the product-list tile's names
 * and prices, and what taps open. The first test subscribes to HomeWallFragment's navigation
 * requests before tapping, so it can count what each tap emits. The second test taps a product
 * inside the product-list tile and waits for that product's detail screen.
 */
package com.solletix.core.fragments;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest;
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
import java.util.ArrayList;
import java.util.List;

import static com.solletix.core.testing.UiTesting.tap;
import static com.solletix.core.testing.UiTesting.find;
import static com.solletix.core.testing.UiTesting.texts;
import static com.solletix.core.testing.UiTesting.until;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab of the real app: the store stand-in's tiles, and what a tap on one opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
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
    public void showsTheTilesAndATapOnAProductTileOpensTheProduct() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tiles are created from the server's answer, so this waits for the list to exist and hold
        // all five.
        until(() -> tiles(activity) != null && tiles(activity).getChildCount() == 5);
        RecyclerView tiles = tiles(activity);
        // The first tile's title is read from its item_title view rather than its content
        // description.
        assertEquals("Summer dresses", ((TextView) tiles.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("The wrap dress", tiles.getChildAt(1).getContentDescription());
        assertEquals("Our summer film", tiles.getChildAt(2).getContentDescription());
        // The lookbook tile shows the lookbook's image; the product-list tile its products.
        View lookbook = tiles.getChildAt(3), picks = tiles.getChildAt(4);
        assertEquals("Summer in motion", lookbook.getContentDescription());
        // The lookbook image and the product-list contents load separately, so one wait covers
        // both.
        until(() -> find(lookbook, ImageView.class).getDrawable() != null && texts(picks).contains("Belt"));
        assertNotNull(find(lookbook, ImageView.class).getDrawable());
        // The texts alternate product name and price, in the tile's order.
        assertEquals(List.of("Maxi dress - Red", "€ 89.95", "Shoulder bag", "€ 39.95", "Belt", "€ 19.95"), texts(picks));

        List<NavigationRequest> requests = new ArrayList<>();
        // The home wall is the fragment in main_content at this point; the cast fails otherwise.
        HomeWallFragment home = (HomeWallFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Subscribing before the taps is needed to catch their requests.
        home.getFragmentViewModel().toBlocking().first().navigationRequests().subscribe(requests::add);
        // The film links to a story, which the app does not open; the wrap dress tile links to its product.
        tap(tiles.getChildAt(2));
        // The wrap dress tile is tapped on its image view, not on the tile root.
        tap(tiles.getChildAt(1).findViewById(R.id.item_image));

        // Exactly one request means the film tap emitted none, so index 0 belongs to the wrap
        // dress tap.
        assertEquals(1, requests.size());
        assertEquals(List.of("dress-1"), ((ProductDetailNavigationRequest) requests.get(0)).getSpec().getProductIds());
        // The request is emitted first; the detail fragment replaces the home wall afterwards, so
        // this waits for it.
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ProductDetailFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ProductDetailFragment);
    }

    @Test
    public void aTapOnAProductOfTheProductListTileOpensThatProduct() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The products inside the tile load after the tile itself, so this also waits for the
        // belt's text.
        until(() -> tiles(activity) != null && tiles(activity).getChildCount() == 5 && withText(tiles(activity).getChildAt(4), "Belt") != null);
        tap(withText(tiles(activity).getChildAt(4), "Belt"));

        // Waits for the detail screen and then for the belt's name, which loads after the screen
        // appears.
        until(() -> top(activity) instanceof ProductDetailFragment && withText(top(activity).requireView(), "Belt") != null);
        assertNotNull(withText(((ProductDetailFragment) top(activity)).requireView(), "Belt"));
    }

    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static RecyclerView tiles(MainActivity activity) {
        return activity.findViewById(R.id.home_wall_tiles);
    }
}
