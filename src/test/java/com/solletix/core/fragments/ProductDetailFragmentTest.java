package com.solletix.core.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solletix.core.R;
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

import static com.solletix.core.testing.UiTesting.until;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The product screen of the real app, for the store stand-in's wrap dress. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {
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
    public void twoSelectionsShowTheirVariantPriceAndAvailabilityAndAddToCartAddsTheChosenOne() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductDetailFragment fragment = ProductDetailFragment.newInstance(new MultipleDetailedProductsDatasource.Spec(List.of("dress-1")), 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        until(() -> withText(view, "M") != null);

        // Red in M is sold out: it can't be added to the cart; Red in S can.
        View addToCart = view.findViewById(R.id.product_add_to_cart);
        withText(view, "Red").performClick();
        withText(view, "M").performClick();
        until(() -> withText(view, "Wrap dress - Red") != null);
        assertFalse(addToCart.isEnabled());
        withText(view, "S").performClick();
        until(addToCart::isEnabled);
        assertNotNull(withText(view, "Wrap dress - Red"));
        assertNotNull(withText(view, "€ 59.95"));

        withText(view, "Blue").performClick();
        withText(view, "M").performClick();
        until(() -> withText(view, "€ 54.95") != null);

        assertNotNull(withText(view, "Wrap dress - Blue"));
        assertNotNull(withText(view, "€ 54.95"));
        assertNotNull(withText(view, "Material & care: 100% viscose, wash at 30"));
        addToCart.performClick();
        CartCoordinator cart = fragment.getViewModel().getCartCoordinator();
        assertEquals(1, cart.getProductItemCount());
        assertEquals("dress-1", cart.getProduct(0).getProductId());
        assertEquals(ConfigurationEntry.configuration(List.of(new ConfigurationEntry("color", "blue"), new ConfigurationEntry("size", "m"))),
                ConfigurationEntry.configuration(cart.getProduct(0).getLocalState().getConfigurationEntries()));
    }
}
