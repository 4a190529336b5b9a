/*
 * Drives the catalog tab of MainActivity against a local StoreServer. Setup selects
 * bottom-navigation item 1 and waits for the first page's three products, so every test starts
 * from a loaded page. The tests cover the category tabs and subcategories, a colour filter with
 * price sorting and its reset, the filter error once the server stops, and the lookbooks page with
 * its image lookbook and hotspots. Helpers read the fragment in main_content, the first look and
 * the shown product names. Results load asynchronously, so every check first waits with until.
 */
package com.solletix.core.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.lookbooks.LookbookFragment;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.catalog.products.filters.FilterList;
import com.solletix.core.ui.SortingSpinner;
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

import static com.solletix.core.testing.UiTesting.until;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The catalog tab of the real app: the store stand-in's categories as pages, and a page's filters and sorting. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTabTest {
    private StoreServer store;
    private MainActivity activity;
    private View root;

    @Before
    public void openCatalog() throws IOException, InterruptedException {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        new DeveloperPreferences(RuntimeEnvironment.getApplication()).setApiBaseUrl(store.baseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The decor view is the root for withText searches, so it covers the whole activity
        // window, not just one fragment.
        root = activity.getWindow().getDecorView();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        // If the first page never shows exactly three product rows, until fails here, before any
        // test body runs.
        until(() -> products().size() == 3);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void showsTheCategoriesAsPagesWithTheShownPagesSubcategories() throws InterruptedException {
        TabLayout pages = activity.findViewById(R.id.catalog_pages);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getTabCount(); i++) titles.add(pages.getTabAt(i).getText().toString());
        assertEquals(List.of("Dresses", "Accessories", "Lookbooks", "Home"), titles);
        // Subcategories arrive after the tabs, so this waits for one of them before reading the
        // row.
        until(() -> withText(root, "Midi dresses") != null);
        // Uses the private texts helper, which casts every child of catalog_child_items to
        // TextView.
        assertEquals(List.of("Maxi dresses", "Midi dresses", "Products"), texts(activity.findViewById(R.id.catalog_child_items)));
        assertEquals(List.of("Wrap dress", "Maxi dress - Red", "Midi dress"), products());
    }

    @Test
    public void filteredByAColourAndSortedByPriceThenReset() throws InterruptedException {
        activity.findViewById(R.id.catalog_filter_button).performClick();
        until(() -> withText(root, "Red") != null);
        withText(root, "Red").performClick();
        // Sets the sorting on the spinner directly instead of opening its dropdown.
        findSpinner(root).setInitialSelectedSorting("price-desc");
        withText(root, "Apply").performClick();
        // Red leaves two of the three products, and price-desc puts the red maxi dress before the
        // wrap dress; Midi dress drops out.
        until(() -> products().equals(List.of("Maxi dress - Red", "Wrap dress")));
        assertEquals(List.of("Maxi dress - Red", "Wrap dress"), products());

        activity.findViewById(R.id.catalog_filter_button).performClick();
        until(() -> withText(root, "Reset") != null);
        withText(root, "Reset").performClick();
        until(() -> products().equals(List.of("Wrap dress", "Maxi dress - Red", "Midi dress")));
        assertEquals(List.of("Wrap dress", "Maxi dress - Red", "Midi dress"), products());
        // The product page is a child fragment, in catalog_page, of the fragment shown in
        // main_content.
        ProductListFragment page = (ProductListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().findFragmentById(R.id.catalog_page);
        // After the reset, the view model's selection is an empty FilterList and a null sorting.
        Tuple<FilterList, String> choice = page.getViewModel().asFilterableVM().getSelectedFilterListAndSorting().toBlocking().first();
        assertEquals(new FilterList(), choice.first);
        assertNull(choice.second);
        // The reset must also log a filtering_and_sorting_cleared analytics event.
        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().stream()
                .anyMatch(event -> "filtering_and_sorting_cleared".equals(event.getString("event_name"))));

        // With the store gone, the filter screen says that its filters could not be loaded.
        store.stop();
        // Opening the filter screen again now triggers a request that cannot reach the server.
        activity.findViewById(R.id.catalog_filter_button).performClick();
        until(() -> withText(root, "The filters could not be loaded. Please try again later.") != null);
        assertNotNull(withText(root, "The filters could not be loaded. Please try again later."));
    }

    @Test
    public void theLookbooksPageOpensTheImageLookbookWithItsHotspotsAndBackReturnsToThePage() throws InterruptedException {
        TabLayout pages = activity.findViewById(R.id.catalog_pages);
        // Tab index 2 is the Lookbooks page, third in the category order checked above.
        pages.getTabAt(2).select();
        // The tile list is looked up again on each check because it exists only after the page has
        // loaded.
        until(() -> activity.findViewById(R.id.lookbook_tiles) != null && ((RecyclerView) activity.findViewById(R.id.lookbook_tiles)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.lookbook_tiles)).getChildAt(1).performClick();
        until(() -> firstLook() != null && firstLook().getChildCount() == 3);
        // The first look: its image and its two hotspots.
        assertEquals(3, firstLook().getChildCount());

        activity.onBackPressed();
        // Waits until the browse fragment is back and its tabs are repopulated past two, so that
        // index 2 exists to be checked.
        until(() -> top() instanceof CatalogBrowseFragment && activity.findViewById(R.id.catalog_pages) != null
                && ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabCount() > 2);
        // Going back must restore the previously selected Lookbooks tab.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.catalog_pages)).getSelectedTabPosition());
    }

    @Test
    public void aHotspotOfTheImageLookbookOpensItsProduct() throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.catalog_pages)).getTabAt(2).select();
        until(() -> activity.findViewById(R.id.lookbook_tiles) != null && ((RecyclerView) activity.findViewById(R.id.lookbook_tiles)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.lookbook_tiles)).getChildAt(1).performClick();
        until(() -> firstLook() != null && firstLook().getChildCount() == 3);
        // Its hotspots from the left: the bag and the red maxi dress, then the wrap dress.
        firstLook().getChildAt(2).performClick();

        // Waits for both the detail screen and the product name, which load at different times.
        until(() -> top() instanceof ProductDetailFragment && withText(top().requireView(), "Wrap dress") != null);
        assertNotNull(withText(((ProductDetailFragment) top()).requireView(), "Wrap dress"));
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The image lookbook's first look, once it shows. */
    private ViewGroup firstLook() {
        // Returns null while any other fragment is shown, so the until conditions short-circuit
        // safely.
        return top() instanceof LookbookFragment ? (ViewGroup) ((ViewGroup) top().requireView()).getChildAt(0) : null;
    }

    /** The names the shown product list shows, in order. */
    private List<String> products() {
        // The product list may not exist yet; the null check in the loop then yields an empty
        // list.
        RecyclerView list = activity.findViewById(R.id.product_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Calls the UiTesting helper by its full name because the private texts helper below
            // shadows it. The first text of a row is taken as the product name.
            names.add(com.solletix.core.testing.UiTesting.texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    private static List<String> texts(ViewGroup row) {
        List<String> texts = new ArrayList<>();
        // Throws a ClassCastException if any child of the row is not a TextView.
        for (int i = 0; i < row.getChildCount(); i++) texts.add(((TextView) row.getChildAt(i)).getText().toString());
        return texts;
    }

    private static SortingSpinner findSpinner(View view) {
        if (view instanceof SortingSpinner) return (SortingSpinner) view;
        // Depth-first search that returns the first SortingSpinner found, or null if there is
        // none, in which case the call in the filter test throws.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SortingSpinner found = findSpinner(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
