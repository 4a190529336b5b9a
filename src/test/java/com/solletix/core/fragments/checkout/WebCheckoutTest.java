/*
 * Drives the web checkout end to end under Robolectric. Each test starts a local store server on a
 * free port, points the API base URL at it, signs a customer in, puts two configurations of one
 * product in the cart and opens the main activity on the cart deep link. Setup then asks the
 * cart's view model for the web checkout and keeps the first URL the checkout web view loads.
 * Robolectric's WebView renders nothing, so the tests fetch pages themselves over OkHttp and
 * simulate link taps by calling the web view client's shouldOverrideUrlLoading. The completion,
 * continue-shopping and failure screens are then checked through the texts inside the checkout
 * completion view.
 */
package com.solletix.core.fragments.checkout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.HomeWallFragment;
import com.solletix.core.fragments.cart.CartFragment;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.solletix.core.testing.UiTesting.await;
import static com.solletix.core.testing.UiTesting.find;
import static com.solletix.core.testing.UiTesting.texts;
import static org.robolectric.Shadows.shadowOf;

/** The web checkout opened from the cart (two lines, signed in as anna) against the store stand-in's checkout pages. */
@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {
    /**
     * Created and started in setUp and stopped in tearDown; the checkout URLs the tests expect
     * must begin directly with its baseUrl().
     */
    private StoreServer store;
    /**
     * Cart from the application component; the tests read its item count after a completion or a
     * failure.
     */
    private CartCoordinator cart;
    private Activity activity;
    private WebView webView;
    /**
     * First URL the checkout web view loaded; the failure test compares against it to show that a
     * new checkout replaced this one.
     */
    private String checkoutPage;

    @Before
    public void setUp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Started on port 0 and then asked for baseUrl(), so the URL comes from the running server
        // rather than from a fixed port.
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        DeveloperPreferences developerPreferences = new DeveloperPreferences(app);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        // Signs in before the activity starts, so the cart and the checkout are that customer's;
        // toBlocking().first() waits until the login has finished.
        new AccountManager(app, new ApiService(developerPreferences, new Preferences(app))).login("anna@example.org", "anna-secret").toBlocking().first();
        cart = SolletixApplication.getComponent().cartCoordinator();
        // Both lines are the same product and differ only in configuration; quantities 1 and 2
        // appear on the checkout page as "× 1" and "× 2".
        cart.add("dress-1", new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "red"), new ConfigurationEntry("size", "s"))), 1);
        cart.add("dress-1", new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "blue"), new ConfigurationEntry("size", "m"))), 2);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("solletix://cart"))).setup().get();
        // Lets main-looper work queued during activity setup run before the fragments are
        // inspected.
        settle();
        // This store has the native checkout; the cart's other branch is taken directly.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only a CartFragment gets the call; if none is attached, no checkout opens and the
            // await below times out.
            if (fragment instanceof CartFragment) ((CartFragment) fragment).getFragmentViewModel().toBlocking().first().openWebCheckout();
        }
        // Polls until the web view exists and has loaded a URL; the check needs both because
        // getLastLoadedUrl stays null until loadUrl is called.
        assertTrue(await(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null, 200));
        webView = activity.findViewById(R.id.web_view);
        checkoutPage = shadowOf(webView).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void loadsTheCartsCheckoutAndPaysInTheBrowserThenCompletesAndEmptiesTheCart() throws Exception {
        // Accepts baseUrl + "checkouts/<id>/web", where the id is any single path segment without
        // a slash.
        assertTrue(checkoutPage, checkoutPage.matches(Pattern.quote(store.baseUrl()) + "checkouts/[^/]+/web"));
        // Sends the extra headers the app passed with loadUrl, so the fetched page is the one the
        // web view was asked to load.
        String page = fetch(checkoutPage, shadowOf(webView).getLastAdditionalHttpHeaders());
        // &times; is the HTML entity in the raw markup; the two lines must appear adjacent and in
        // this order.
        assertTrue(page, page.contains("<li>Wrap dress &times; 1</li><li>Wrap dress &times; 2</li>"));

        WebView browser = openPayment(page);
        String paymentPage = fetch(shadowOf(browser).getLastLoadedUrl(), Map.of());
        assertTrue(paymentPage, paymentPage.contains("<form action=\"success\">"));
        // The payment form's action "success" is relative, so it is resolved against the payment
        // page URL; following it through the browser's client is what triggers completion.
        follow(browser, Uri.parse(HttpUrl.get(shadowOf(browser).getLastLoadedUrl()).resolve("success").toString()));
        assertTrue(shows("Thank you for your order"));
        // The cart may empty after the thank-you screen appears, so the count is polled rather
        // than checked once.
        assertTrue(await(() -> cart.getProductItemCount() == 0, 50));
    }

    @Test
    public void continueShoppingAfterThePaymentClosesTheCheckoutAndShowsHome() throws Exception {
        WebView browser = openPayment(fetch(checkoutPage, shadowOf(webView).getLastAdditionalHttpHeaders()));
        follow(browser, Uri.parse(HttpUrl.get(shadowOf(browser).getLastLoadedUrl()).resolve("success").toString()));
        assertTrue(shows("Continue shopping"));

        ((ViewGroup) activity.findViewById(R.id.checkout_completion)).findViewById(R.id.default_action_button).performClick();
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        // The checkout slide-over must be gone before the home wall is expected in main content.
        assertTrue(await(() -> fragments.findFragmentById(R.id.slide_over_container) == null, 50));
        assertTrue(await(() -> fragments.findFragmentById(R.id.main_content) instanceof HomeWallFragment, 50));
    }

    @Test
    public void aFailedPaymentShowsTheFailureAndBackRestartsTheCheckout() throws Exception {
        WebView browser = openPayment(fetch(checkoutPage, shadowOf(webView).getLastAdditionalHttpHeaders()));
        // The failure link is read from the payment page, not built by hand.
        follow(browser, Uri.parse(link(fetch(shadowOf(browser).getLastLoadedUrl(), Map.of()), "/failure")));
        assertTrue(shows("The payment failed"));

        ((ViewGroup) activity.findViewById(R.id.checkout_completion)).findViewById(R.id.default_action_button).performClick();
        // Waits for any new load, then checks that it is a fresh checkout URL of the same shape
        // but with a different id.
        assertTrue(await(() -> !checkoutPage.equals(shadowOf(webView).getLastLoadedUrl()), 200));
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches(Pattern.quote(store.baseUrl()) + "checkouts/[^/]+/web"));
        assertNotEquals(checkoutPage, shadowOf(webView).getLastLoadedUrl());
        // The count is 2 and not the 1 + 2 = 3 units, so it counts cart lines; a failed payment
        // leaves both lines in the cart.
        assertEquals(2, cart.getProductItemCount());
    }

    /** Follows the checkout page's payment link; answers the in-app browser's web view once it loads the payment page. */
    private WebView openPayment(String page) throws Exception {
        // Fails if the checkout page has no href ending in "/payment".
        String payment = link(page, "/payment");
        follow(webView, Uri.parse(payment));
        ViewGroup slideOver = activity.findViewById(R.id.web_checkout_slide_over);
        // The in-app browser's web view lives inside the checkout slide-over; the wait lasts until
        // it has loaded exactly the payment URL.
        assertTrue(await(() -> find(slideOver, WebView.class) != null && payment.equals(shadowOf(find(slideOver, WebView.class)).getLastLoadedUrl()), 200));
        // Checking the client type makes sure that later follow() calls go through the checkout's
        // own URL handling.
        assertTrue(await(() -> shadowOf(find(slideOver, WebView.class)).getWebViewClient() instanceof com.solletix.core.library.checkout.WebCheckoutStrategy.CheckoutWebViewClient, 50));
        return find(slideOver, WebView.class);
    }

    private static String link(String page, String ending) {
        // Takes the first href whose value ends with the given ending and contains no quote; for
        // "/payment", href="a/b/payment" yields a/b/payment. The ending is not quoted, so any
        // regex characters in it keep their regex meaning.
        Matcher matcher = Pattern.compile("href=\"([^\"]*" + ending + ")\"").matcher(page);
        // On failure, the whole page is the assertion message.
        assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    /** What the web view's client does when the page's link to the URL is tapped. */
    private static void follow(WebView view, Uri url) {
        // Asserts that the client returns true, so the client handled the navigation itself
        // instead of letting the WebView load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            // Presents the tap as a main-frame GET with a user gesture, not a redirect, and with
            // no request headers.
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }));
    }

    private static String fetch(String url, Map<String, String> headers) throws Exception {
        // A new client per call; try-with-resources closes the response once the body has been
        // read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).headers(Headers.of(headers)).build()).execute()) {
            // Any status but 200 fails the test before the body is read.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static void settle() throws InterruptedException {
        // The condition is never true, so await runs to its full limit and gives pending work that
        // long; its result is ignored.
        await(() -> false, 20);
    }

    private boolean shows(String text) throws InterruptedException {
        // Searches only the checkout completion view, so texts elsewhere in the activity don't
        // count.
        return await(() -> texts(activity.findViewById(R.id.checkout_completion)).contains(text), 200);
    }

}
