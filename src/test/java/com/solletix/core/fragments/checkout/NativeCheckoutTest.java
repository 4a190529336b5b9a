/*
 * Runs the checkout overview for a signed-in cart of two dress lines against a local store server.
 * It checks the lines, the totals, the terms switch, the position of the pay card, coupons and the
 * full path from paying to completion. setUp builds the same cart and opens the overview before
 * each test; shows waits for a text in the checkout container, and settle runs the main looper so
 * the server's answers arrive. Coupons go through submitCoupon and click, which use this file's
 * own exact-text withText.
 */
package com.solletix.core.fragments.checkout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.ui.Switch;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solletix.core.testing.UiTesting.await;
import static com.solletix.core.testing.UiTesting.openCheckout;
import static com.solletix.core.testing.UiTesting.find;
import static com.solletix.core.testing.UiTesting.tap;
import static com.solletix.core.testing.UiTesting.texts;
import static org.robolectric.Shadows.shadowOf;

/** The native checkout from the cart (two lines, signed in as anna) against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeCheckoutTest {
    private StoreServer store;
    /**
     * The app's cart, kept so the completion test can check that it is empty afterwards.
     */
    private CartCoordinator cart;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        cart = SolletixApplication.getComponent().cartCoordinator();
        // Two lines of the same product that differ in configuration: one red S and two blue M.
        cart.add("dress-1", line("red", "s"), 1);
        cart.add("dress-1", line("blue", "m"), 2);
        activity = openCheckout(store, true);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void overviewShowsTheLinesAndTheTotalsTheStoreComputed() throws Exception {
        // 59.95 + 2 x 54.95 + 4.95 shipping
        String total = NumberFormat.getCurrencyInstance(new Locale("nl", "NL")).format(174.80);
        // The sum is 174.80, formatted in Dutch currency style to match the screen.
        assertTrue(shows(total));
        List<String> texts = texts(activity.findViewById(R.id.cart_checkout_container));
        // Each line shows its quantity and product name, and the configuration shows with display
        // labels instead of the keys and values the cart was filled with.
        assertTrue(texts.toString(), texts.contains("1x Wrap dress"));
        assertTrue(texts.toString(), texts.contains("2x Wrap dress"));
        assertTrue(texts.toString(), texts.contains("Colour: Blue, Size: M"));
        assertTrue(texts.toString(), texts.contains(total));
    }

    @Test
    public void confirmAndPayNeedsTheTermsThenPaysAndCompletesAndEmptiesTheCart() throws Exception {
        // With the terms switch off, confirming only shows the review message.
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        assertTrue(shows("Please review the highlighted information."));
        // No payment page has been started yet.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        find(activity.findViewById(R.id.cart_checkout_container), Switch.class).performClick();
        settle();
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 200));
        Intent payment = shadowOf(activity).getNextStartedActivity();
        // The intent's data is the payment page on this test's server for the placed order.
        assertEquals(store.baseUrl() + "payments/LD-1001", payment.getDataString());

        // The browser visits the payment page, which sends the customer back to the app's completion link.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(payment.getDataString()).build()).execute()) {
            // As the system opens a link: a single-task activity that runs gets it through onNewIntent.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
            // Redirects are not followed, so the page's Location header can be read; it is the
            // completion link, and handing it over as a view intent through the instrumentation
            // calls onNewIntent on the running activity.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(page.header("Location"))));
        }
        assertTrue(shows("Thank you for your order"));
        // Completing the order empties the app's cart.
        assertEquals(0, cart.getProductItemCount());
    }

    @Test
    public void theTermsSwitchStaysOnOnceTurnedOnAndTheReviewMessageGoes() throws Exception {
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        assertTrue(shows("Please review the highlighted information."));

        find(activity.findViewById(R.id.cart_checkout_container), Switch.class).performClick();
        settle();
        // The switch is still on after the looper run.
        assertTrue(find(activity.findViewById(R.id.cart_checkout_container), Switch.class).isChecked());
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 200));
        // The review message's layout collapses to zero height once the order goes through.
        assertTrue(await(() -> activity.findViewById(R.id.message_layout).getHeight() == 0, 50));
    }

    @Test
    public void theBottomCardSitsAtTheBottomOverTheScrollingContent() throws Exception {
        View card = activity.findViewById(R.id.confirm_and_pay_button);
        while (!(card instanceof CardView)) card = (View) card.getParent();
        // The card's bottom edge plus its bottom margin equals the parent's height, so the card
        // ends exactly at the parent's bottom; the cast needs its layout params to carry margins.
        assertEquals(((View) card.getParent()).getHeight(), card.getBottom() + ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).bottomMargin);
    }

    @Test
    public void aValidCouponChangesTheTotalsAnInvalidOneShowsItsMessageAndARemovedOneIsGone() throws Exception {
        View container = activity.findViewById(R.id.cart_checkout_container);
        submitCoupon(container, "WELCOME5");
        assertTrue(shows("The coupon was added"));
        // 174.80 - 169.80 = 5.00 taken off by the coupon.
        assertTrue(shows(NumberFormat.getCurrencyInstance(new Locale("nl", "NL")).format(169.80)));
        tap(withText(container, "Remove"));
        assertTrue(shows("The coupon was removed"));
        assertTrue(shows(NumberFormat.getCurrencyInstance(new Locale("nl", "NL")).format(174.80)));
        // After removal the code is listed nowhere in the container.
        assertTrue(!texts(container).contains("WELCOME5"));

        // The link's text after a removal does not matter, because submitCoupon uses whichever of
        // its two texts is shown.
        submitCoupon(container, "NOPE");
        assertTrue(shows("This coupon is not valid"));
    }

    private void submitCoupon(View container, String code) throws InterruptedException {
        // Uses Add a coupon when that link is shown, otherwise Add another coupon.
        click(container, withText(container, "Add a coupon") != null ? "Add a coupon" : "Add another coupon");
        assertTrue(await(() -> find(container, android.widget.EditText.class) != null, 100));
        find(container, android.widget.EditText.class).setText(code);
        // Lets the typed code settle before Apply is clicked.
        settle();
        click(container, "Apply");
    }

    private static void click(View view, String text) throws InterruptedException {
        // The text must be shown, and it is the assertion message if it is not; performClick runs
        // the listener directly, without touch events.
        View button = withText(view, text);
        assertTrue(text, button != null);
        button.performClick();
        settle();
    }

    private static View withText(View view, String text) {
        // Compares the text's string form exactly and checks the view before its children, so the
        // first match in depth-first order wins; returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ProductCartItemLocalState line(String color, String size) {
        return new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", color), new ConfigurationEntry("size", size)));
    }

    /** Runs the main looper for a while, so the store's answers arrive. */
    private static void settle() throws InterruptedException {
        await(() -> false, 20);
    }

    private boolean shows(String text) throws InterruptedException {
        return await(() -> texts(activity.findViewById(R.id.cart_checkout_container)).contains(text), 200);
    }

}
