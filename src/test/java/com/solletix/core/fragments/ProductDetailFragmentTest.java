/*
 * Opens the product detail screen against a local store server and checks three things: choosing
 * colour and size values updates the variant's title, price and add-to-cart state; each product
 * offers its own attribute values; and the right configuration reaches the cart. Each test gets a
 * fresh server, and its base URL is written to developer preferences before any screen is built.
 * One test hosts the fragment alone in a bare activity. The others reach it from the main
 * activity's catalog through openFromCatalog, which returns the option texts once they are shown.
 */
package com.solletix.core.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource;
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
import java.util.List;

import static com.solletix.core.testing.UiTesting.tap;
import static com.solletix.core.testing.UiTesting.texts;
import static com.solletix.core.testing.UiTesting.until;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The product screen of the real app, for the store stand-in's wrap dress and sun hat. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {
    private StoreServer store;

    @Before
    public void startStore() throws IOException {
        // Port 0 is passed and the real address is read back through baseUrl, so no fixed port is
        // assumed.
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        // Runs before any activity is built in the test, so the screens' first requests already
        // see this base URL.
        new DeveloperPreferences(RuntimeEnvironment.getApplication()).setApiBaseUrl(store.baseUrl());
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void twoSelectionsShowTheirVariantPriceAndAvailabilityAndAddToCartAddsTheChosenOne() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductDetailFragment fragment = ProductDetailFragment.newInstance(new MultipleDetailedProductsDatasource.Spec(List.of("dress-1")), 0);
        // commitNow attaches the fragment synchronously, so requireView on the next line has a
        // view to return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        // The size value M appearing means the product's options have loaded.
        until(() -> withText(view, "M") != null);

        // Red in M is sold out: it can't be added to the cart; Red in S can.
        View addToCart = view.findViewById(R.id.product_add_to_cart);
        withText(view, "Red").performClick();
        withText(view, "M").performClick();
        // Waits for both the Red title and the disabled button, since the clicks' effects reach
        // the views asynchronously.
        until(() -> withText(view, "Wrap dress - Red") != null && !addToCart.isEnabled());
        assertFalse(addToCart.isEnabled());
        // Same colour, other size: the button turning enabled again shows availability follows the
        // whole combination, while title and price stay those of the red variant.
        withText(view, "S").performClick();
        until(addToCart::isEnabled);
        assertNotNull(withText(view, "Wrap dress - Red"));
        assertNotNull(withText(view, "€ 59.95"));

        withText(view, "Blue").performClick();
        withText(view, "M").performClick();
        // Waits on the blue variant's price, € 54.95 against € 59.95 for red, before the remaining
        // texts are checked.
        until(() -> withText(view, "€ 54.95") != null);

        assertNotNull(withText(view, "Wrap dress - Blue"));
        assertNotNull(withText(view, "€ 54.95"));
        assertNotNull(withText(view, "Material & care: 100% viscose, wash at 30"));
        addToCart.performClick();
        CartCoordinator cart = fragment.getViewModel().getCartCoordinator();
        // The cart is read from the fragment's own view model: exactly one line, for product
        // dress-1, whose configuration holds the lowercase ids blue and m rather than the shown
        // labels.
        assertEquals(1, cart.getProductItemCount());
        assertEquals("dress-1", cart.getProduct(0).getProductId());
        assertEquals(ConfigurationEntry.configuration(List.of(new ConfigurationEntry("color", "blue"), new ConfigurationEntry("size", "m"))),
                ConfigurationEntry.configuration(cart.getProduct(0).getLocalState().getConfigurationEntries()));
    }

    @Test
    public void aSecondProductWithTheSameAttributeIdsOffersItsOwnValues() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Colour", "Red", "Blue", "Size", "S", "M"), openFromCatalog(activity, 0, "Wrap dress"));
        // Both products use the same attribute ids; the back press returns to the catalog, and the
        // second product must list Green, Sand, M and L, not the first product's values.
        activity.onBackPressed();
        assertEquals(List.of("Colour", "Green", "Sand", "Size", "M", "L"), openFromCatalog(activity, 1, "Sun hat"));
    }

    @Test
    public void aProductWithoutAStockEntryCanBeAddedOnceChosen() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromCatalog(activity, 1, "Sun hat");
        View view = activity.findViewById(R.id.product_options), addToCart = activity.findViewById(R.id.product_add_to_cart);
        withText(view, "Green").performClick();
        withText(view, "L").performClick();
        // Waits for the button to turn enabled once both values are chosen.
        until(addToCart::isEnabled);
        assertTrue(addToCart.isEnabled());
    }

    /** Opens the catalog's page at that position and the product of that name on it; returns the product's options once shown. */
    private static List<String> openFromCatalog(MainActivity activity, int page, String name) throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        // Waits until the tab strip exists and has more than page tabs, so getTabAt(page) below is
        // not null.
        until(() -> activity.findViewById(R.id.catalog_pages) != null && ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabCount() > page);
        ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabAt(page).select();
        until(() -> withText(activity.findViewById(R.id.catalog_page), name) != null);
        tap(withText(activity.findViewById(R.id.catalog_page), name));
        // Six texts are two attribute headings with two values each, as both products here have;
        // the list returned is in view order.
        until(() -> activity.findViewById(R.id.product_options) != null && texts(activity.findViewById(R.id.product_options)).size() == 6);
        return texts(activity.findViewById(R.id.product_options));
    }
}
