/*
 * Hosts BonusProductPopoverFragment in a plain FragmentActivity, with arguments naming two product
 * ids and the promotion "summer", against a local StoreServer. It waits for two rows and checks
 * their first texts. It then taps the second row and inspects the navigation request the
 * fragment's view model emits: both ids, the tapped index and a purchase context for the
 * promotion.
 */
package com.solletix.core.fragments;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solletix.core.R;
import com.solletix.core.library.datasources.purchasecontext.BonusProductPurchaseContext;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.viewmodels.helpers.navigationrequests.BonusProductDetailNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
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

import static com.solletix.core.testing.UiTesting.texts;
import static com.solletix.core.testing.UiTesting.until;
import static org.junit.Assert.assertEquals;

/** The bonus-product popover of the real app, for a promotion of the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BonusProductPopoverFragmentTest {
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
    public void listsThePromotionsBonusProductsAndATapOpensOneAsTheBonus() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BonusProductPopoverFragment fragment = BonusProductPopoverFragment.newInstance(
                new BonusProductPopoverFragment.Arguments(List.of("bag-1", "belt-1"), "summer"));
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the list itself; the cast fails if the layout ever wraps it.
        RecyclerView list = (RecyclerView) fragment.requireView();
        until(() -> list.getChildCount() == 2);
        List<NavigationRequest> requests = new ArrayList<>();
        // Subscribes before the click; subscribing afterwards would leave requests empty, and
        // get(0) would throw.
        fragment.getFragmentViewModel().toBlocking().first().navigationRequests().subscribe(requests::add);

        assertEquals("Shoulder bag", texts(list.getChildAt(0)).get(0));
        assertEquals("Belt", texts(list.getChildAt(1)).get(0));
        list.getChildAt(1).performClick();
        // The cast fails if the tap emits any other kind of request.
        BonusProductDetailNavigationRequest request = (BonusProductDetailNavigationRequest) requests.get(0);
        assertEquals(List.of("bag-1", "belt-1"), request.getSpec().getProductIds());
        // Index 1 is the tapped second row, the belt, within the two listed ids.
        assertEquals(1, request.getIndex());
        // Compared by equality with a fresh context for the same promotion id.
        assertEquals(new BonusProductPurchaseContext("summer"), request.getSpec().getPurchaseContext());
    }
}
