/*
 * Drives the cart screen in Robolectric against a local store server to check its promotion cards.
 * The first test signs in through AccountManager, puts a configured dress in the cart, opens the
 * cart by deep link, adds the voucher and opens the bonus popover. The second test does not sign
 * in: it adds a belt from the catalog, claims a belt as the bonus, then compares the totals before
 * and after and with the checkout's subtotal. card finds a promotion card by its title and
 * addShownProduct adds whatever product screen is open; both read the live view tree, so the
 * matching screen must be shown first.
 */
package com.solletix.core.fragments.cart;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.BonusProductPopoverFragment;
import com.solletix.core.fragments.ProductDetailFragment;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

import static com.solletix.core.testing.UiTesting.tap;
import static com.solletix.core.testing.UiTesting.await;
import static com.solletix.core.testing.UiTesting.texts;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart's promotion cards (anna signed in, a dress in the cart): the voucher is added, the bonus promotion opens its products. */
@RunWith(RobolectricTestRunner.class)
public class CartPromotionsTest {
    /**
     * Each test assigns the server here when it starts it, so tearDown can stop it after the test
     * whether it passed or failed.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theVoucherIsAddedAndTheBonusPromotionListsItsProducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        DeveloperPreferences developerPreferences = new DeveloperPreferences(app);
        // Points the API base URL at this test's server before any request is made, so the login
        // and the screens below reach it.
        developerPreferences.setApiBaseUrl(store.baseUrl());
        // Blocks until the login completes, so the session exists before the cart is filled and
        // the activity is built.
        new AccountManager(app, new ApiService(developerPreferences, new Preferences(app))).login("anna@example.org", "anna-secret").toBlocking().first();
        CartCoordinator cart = SolletixApplication.getComponent().cartCoordinator();
        // One red dress in size S, quantity 1, which is the cart the promotion assertions below
        // expect.
        cart.add("dress-1", new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "red"), new ConfigurationEntry("size", "s"))), 1);
        // The view intent with the cart link makes MainActivity start on the cart screen rather
        // than on its default one.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("solletix://cart"))).setup().get();
        // Waits for both promotion titles; the wait also runs the looper, so the cart's requests
        // to the server can finish.
        assertTrue(await(() -> activity.findViewById(R.id.cart_promotions) != null
                && texts(activity.findViewById(R.id.cart_promotions)).containsAll(List.of("Summer sale: a free accessory", "Welcome voucher")), 200));

        // Taps the interceptor view of the voucher card's add button, not the button itself.
        tap(card(activity, "Welcome voucher").findViewById(R.id.addButtonInterceptorView));
        // Checks the app's cart state and not only the screen: the first value of the promotions
        // stream must hold a promotion whose voucher is WELCOME5.
        assertTrue(await(() -> cart.promotions().blockingFirst().stream().anyMatch(it -> "WELCOME5".equals(it.getVoucher())), 100));
        // Once the voucher is in the cart, the card's add button container is GONE.
        assertTrue(await(() -> card(activity, "Welcome voucher").findViewById(R.id.addButtonContainer).getVisibility() == View.GONE, 100));

        // Tapping the bonus card itself, not an add button, opens its products.
        tap(card(activity, "Summer sale: a free accessory"));
        // The popover goes into the slide-over container, apart from the main content.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container) instanceof BonusProductPopoverFragment, 100));
        Fragment popover = activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container);
        // The popover's root view is a RecyclerView, and two laid-out rows mean both bonus
        // products arrived.
        assertTrue(await(() -> ((RecyclerView) popover.requireView()).getChildCount() == 2, 100));
        // The first text of each row is the product name, compared in list order.
        assertEquals(List.of("Shoulder bag", "Belt"), List.of(
                texts(((RecyclerView) popover.requireView()).getChildAt(0)).get(0),
                texts(((RecyclerView) popover.requireView()).getChildAt(1)).get(0)));
    }

    @Test
    public void onlyTheBonusChosenInThePopoverIsFreeAndTheCartsSubtotalIsTheCheckouts() throws Exception {
        // Unlike the first test there is no login here.
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        new DeveloperPreferences(RuntimeEnvironment.getApplication()).setApiBaseUrl(store.baseUrl());
        SolletixApplication.getComponent().cartCoordinator().add("dress-1",
                new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "red"), new ConfigurationEntry("size", "s"))), 1);
        // Built without an intent, so the activity opens on its default screen and the test
        // navigates from there.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        // After the bottom navigation item with id 1 is selected, waits for more than one page
        // tab, because the tab at index 1 is selected next.
        assertTrue(await(() -> activity.findViewById(R.id.catalog_pages) != null && ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabCount() > 1, 200));
        ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabAt(1).select();
        // The belt's name view on the selected page is tapped to open its product screen.
        assertTrue(await(() -> withText(activity.findViewById(R.id.catalog_page), "Belt") != null, 200));
        tap(withText(activity.findViewById(R.id.catalog_page), "Belt"));
        // Adds the belt as an ordinary line; the bonus belt is added later from the popover, which
        // gives two Belt lines.
        addShownProduct(activity);
        assertTrue(await(() -> activity.findViewById(R.id.cart_open_cart_button) != null, 100));
        activity.findViewById(R.id.cart_open_cart_button).performClick();
        // Waits until the promotion card is shown and the totals hold €79,90, so the snapshot
        // taken next is of settled totals.
        assertTrue(await(() -> activity.findViewById(R.id.cart_promotions) != null && withText(activity.findViewById(R.id.cart_promotions), "Summer sale: a free accessory") != null
                && texts(activity.findViewById(R.id.cart_totals)).contains("€\u00a079,90"), 200));
        // Totals before the bonus is claimed; they must still match once the bonus belt is added.
        List<String> totals = texts(activity.findViewById(R.id.cart_totals));

        tap(card(activity, "Summer sale: a free accessory"));
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container) instanceof BonusProductPopoverFragment, 100));
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container).requireView();
        assertTrue(await(() -> withText(list, "Belt") != null, 100));
        // Picking the belt in the popover must close it and open the belt's product screen in the
        // main content.
        tap(withText(list, "Belt"));
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ProductDetailFragment
                && activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container) == null, 100));
        // This belt is added from the screen that the popover opened.
        addShownProduct(activity);

        // Two Belt lines, the earlier one and the bonus one, and the bonus card's add button
        // container is GONE once the bonus is claimed.
        assertTrue(await(() -> activity.findViewById(R.id.cart_lines) != null && texts(activity.findViewById(R.id.cart_lines)).stream().filter("Belt"::equals).count() == 2
                && withText(activity.findViewById(R.id.cart_promotions), "Summer sale: a free accessory") != null && card(activity, "Summer sale: a free accessory").findViewById(R.id.addButtonContainer).getVisibility() == View.GONE, 200));
        // A condition that never holds makes this a plain run of the main looper, so any late
        // update to the totals lands before the comparison.
        await(() -> false, 3);
        // Equal totals mean the bonus belt added nothing to the price.
        assertEquals(totals, texts(activity.findViewById(R.id.cart_totals)));
        activity.findViewById(R.id.cart_checkout_button).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.confirm_and_pay_button) != null, 200));
        List<String> checkout = texts(activity.findViewById(R.id.cart_checkout_container));
        // Takes the text after each Subtotal label, relying on texts listing a label just before
        // its value on both screens.
        assertEquals(totals.get(totals.indexOf("Subtotal") + 1), checkout.get(checkout.indexOf("Subtotal") + 1));
    }

    /** Adds the product that the shown product screen offers, once it can be added, and goes back. */
    private static void addShownProduct(FragmentActivity activity) throws InterruptedException {
        // Waits until the button exists and is enabled before clicking, because performClick fires
        // the listener even on a disabled view.
        assertTrue(await(() -> activity.findViewById(R.id.product_add_to_cart) != null && activity.findViewById(R.id.product_add_to_cart).isEnabled(), 100));
        activity.findViewById(R.id.product_add_to_cart).performClick();
        // Back returns to the screen the product was opened from, the catalog page or the cart.
        activity.onBackPressed();
    }

    /**
     * Returns the whole promotion card that holds the title: starting from the view with that
     * text, it climbs until the parent is the promotions container, so the result is that
     * container's direct child. The title must be shown there, or the climb has no view to start
     * from.
     */
    private static View card(FragmentActivity activity, String title) {
        View view = withText(activity.findViewById(R.id.cart_promotions), title);
        while (((View) view.getParent()).getId() != R.id.cart_promotions) view = (View) view.getParent();
        return view;
    }
}
