/*
 * Checks the order history screens under Robolectric against a local store server whose base URL
 * is set before each test. Each test signs a customer in through AccountManager, starts
 * MainActivity and calls its private route method by reflection with the orders overview request.
 * The assertions poll the view tree under main_content. shows idles the main looper and sleeps
 * until every expected text is present. textView finds a view by its exact text, so a test can
 * climb from it to its card and tap that card.
 */
package com.solletix.core.fragments.orders;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryOverviewNavigationRequest;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.solletix.core.testing.UiTesting.tap;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order history of the real app: the account row's request opens it for the signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected amounts are built with the nl-NL currency format instead of being written out, so
     * the checks don't depend on exact separators or symbol placement.
     */
    private final NumberFormat euros = NumberFormat.getCurrencyInstance(new Locale("nl", "NL"));
    private StoreServer store;
    private MainActivity activity;

    @Before
    public void startStore() throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        new DeveloperPreferences(context).setApiBaseUrl(store.baseUrl());
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void theOverviewListsTheCustomersOrdersWithDatesAndTotals() throws Exception {
        openOrders("anna@example.org", "anna-secret");
        // Both of the customer's orders must be listed, each with its number, date, total and a
        // status line that carries the item count.
        shows("Order LD-100311", "May 18, 2024", euros.format(54.90), "Processing · Items: 1",
                "Order LD-100245", "March 2, 2024", euros.format(89.85), "Shipped · Items: 3");
    }

    @Test
    public void aCardOpensTheOrdersLinesAndTotals() throws Exception {
        openOrders("anna@example.org", "anna-secret");
        shows("Order LD-100245");
        View card = textView("Order LD-100245");
        while (!(card instanceof CardView)) card = (View) card.getParent();
        tap(card);
        // The amounts add up: 59.95 + 2 × 19.95 = 99.85, then 99.85 − 10.00 = 89.85 with free
        // shipping, which matches the overview's total.
        shows("Thank you for your order, Anna!", "Wrap dress", "Red, M", "Quantity: 1", euros.format(59.95),
                "Silk scarf", "Quantity: 2", euros.format(19.95), euros.format(99.85), euros.format(-10.0), "Free",
                euros.format(89.85), "LD-100245", "Anna de Vries\nLange Nieuwstraat 3\n3512 PA Utrecht\nNederland", "PostNL", "iDEAL");
    }

    @Test
    public void aCustomerWithoutOrdersSeesTheEmptyState() throws Exception {
        openOrders("luc@example.org", "luc-secret");
        shows("You have not placed any orders yet.", "Start shopping");
    }

    @Test
    public void aFailedLoadShowsTheFailedState() throws Exception {
        signIn("anna@example.org", "anna-secret");
        // Stops the server after a successful sign-in, so only the orders request fails.
        store.stop();
        open();
        shows("Your orders could not be loaded. Please try again later.");
    }

    private void openOrders(String email, String password) throws Exception {
        signIn(email, password);
        open();
    }

    private void signIn(String email, String password) {
        new AccountManager(context, new ApiService(new DeveloperPreferences(context), new Preferences(context)))
                .login(email, password).toBlocking().first();
    }

    /** Starts the app and routes the account tab's orders request. */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // route is private, so it is looked up by reflection and made accessible before it is
        // invoked.
        Method route = MainActivity.class.getDeclaredMethod("route", NavigationRequest.class);
        route.setAccessible(true);
        route.invoke(activity, OrderHistoryOverviewNavigationRequest.INSTANCE);
    }

    /** Waits until the shown screen holds all these texts. */
    private void shows(String... expected) throws InterruptedException {
        List<String> wanted = List.of(expected);
        // Up to 250 rounds of idling and a 20 ms sleep, about 5 seconds plus the idle time; the
        // loop stops early once every text is present.
        for (int i = 0; i < 250 && !texts().containsAll(wanted); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The message lists every text found, so a failure shows what the screen held instead.
        assertTrue(texts() + " lacks some of " + wanted, texts().containsAll(wanted));
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Collects only under main_content.
        collect(activity.findViewById(R.id.main_content), texts, null);
        return texts;
    }

    private TextView textView(String text) {
        List<TextView> found = new ArrayList<>();
        // The text list is thrown away; only the consumer's matches are kept.
        collect(activity.findViewById(R.id.main_content), new ArrayList<>(), view -> { if (view.getText().toString().equals(text)) found.add(view); });
        // First exact match in depth-first order; throws if no view has the text.
        return found.get(0);
    }

    /**
     * Pre-order walk: a view's own text comes before its children's texts. Any TextView subclass,
     * buttons included, counts. The consumer may be null.
     */
    private static void collect(View view, List<String> texts, java.util.function.Consumer<TextView> each) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (each != null) each.accept((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, each);
        }
    }
}
