/*
 * Picks shipping and payment methods on a signed-in checkout against a local store server and
 * checks the total that the overview shows after each choice. open taps a summary card and waits
 * for a method name, choose taps the view that holds a text, and shows waits for a text in the
 * checkout container. euros formats amounts the way the screen prints them. Each total is the
 * dress's 59.95 plus the fees of the current choices, and a new shipping choice replaces the old
 * one's fee.
 */
package com.solletix.core.fragments.checkout;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.ui.Switch;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import static com.solletix.core.testing.UiTesting.tap;
import static com.solletix.core.testing.UiTesting.await;
import static com.solletix.core.testing.UiTesting.openCheckout;
import static com.solletix.core.testing.UiTesting.find;
import static com.solletix.core.testing.UiTesting.texts;
import static com.solletix.core.testing.UiTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the shipping method (an option, then a pick-up point) and the payment method of anna's checkout. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutMethodsTest {
    private StoreServer store;
    /**
     * Set by the test before the helpers run, because container reads the checkout container from
     * it.
     */
    private Activity activity;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void chosenMethodsShowOnTheOverviewWithTheTotalsTheStoreComputed() throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        SolletixApplication.getComponent().cartCoordinator()
                .add("dress-1", new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "red"), new ConfigurationEntry("size", "s"))), 1);
        activity = openCheckout(store, true);

        // 59.95 + 12.45 for DHL's evening delivery
        open(R.id.shipping_method_summary_card, "DHL Express");
        // The method first, then its delivery slot, then Done closes the picker.
        choose("DHL Express");
        choose("Evening");
        choose("Done");
        assertTrue(shows("DHL Express"));
        assertTrue(shows(euros(72.40)));

        // The pick-up points near anna's postal code, then those the search finds by another postal code.
        open(R.id.shipping_method_summary_card, "PostNL pick-up point");
        choose("PostNL pick-up point");
        // The first pick-up point listed for the saved postal code.
        assertTrue(shows("Primera Oudegracht"));
        choose("Show more pick-up points");
        assertTrue(await(() -> find(container(), EditText.class) != null, 100));
        // No search button is clicked: setting the text is enough for the results checked next.
        find(container(), EditText.class).setText("1012 AB");
        assertTrue(shows("Bruna Amsterdam Centraal"));
        choose("Bruna Amsterdam Centraal");
        // Once a point is chosen, it shows with a Change action.
        assertTrue(shows("Change"));
        assertTrue(shows("Bruna Amsterdam Centraal"));
        choose("Done");
        // The overview pairs the shipping price with the point's name.
        assertTrue(shows(euros(3.95) + " - Bruna Amsterdam Centraal"));
        // 59.95 + 3.95 = 63.90, so the pick-up fee replaced the 12.45 evening fee rather than
        // adding to it.
        assertTrue(shows(euros(63.90)));

        // 1.50 for paying afterwards
        open(R.id.payment_method_summary_card, "Pay afterwards");
        choose("Pay afterwards");
        choose("Done");
        assertTrue(shows("Pay afterwards"));
        // 63.90 + 1.50 = 65.40.
        assertTrue(shows(euros(65.40)));

        // Paying afterwards has no payment page: the order completes at once.
        find(container(), Switch.class).performClick();
        await(() -> false, 5);
        // The switch clicked above must be on before confirming; NativeCheckoutTest shows that
        // without it, confirming only asks for a review.
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        assertTrue(await(() -> texts(container()).contains("Thank you for your order"), 200));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The completed order leaves the cart empty.
        assertEquals(0, SolletixApplication.getComponent().cartCoordinator().getProductItemCount());
    }

    private View container() {
        return activity.findViewById(R.id.cart_checkout_container);
    }

    /**
     * Waits for the card, taps it and checks that the picker lists the method; the assertion
     * message dumps all shown texts for a failing run.
     */
    private void open(int card, String method) throws InterruptedException {
        assertTrue(await(() -> activity.findViewById(card) != null, 100));
        tap(activity.findViewById(card));
        assertTrue(texts(container()).toString(), shows(method));
    }

    /** Touches the clickable view that holds the text. */
    private void choose(String text) throws InterruptedException {
        assertTrue(texts(container()).toString(), shows(text));
        tap(withText(container(), text));
    }

    private boolean shows(String text) throws InterruptedException {
        return await(() -> texts(container()).contains(text), 100);
    }

    private static String euros(double amount) {
        // Formats in Dutch currency style, with a comma before the cents, so the result matches
        // what the overview prints.
        return NumberFormat.getCurrencyInstance(new Locale("nl", "NL")).format(amount);
    }
}
