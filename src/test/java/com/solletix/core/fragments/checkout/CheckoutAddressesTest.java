/*
 * Checks the address step of the checkout on a local store server: a signed-in customer edits the
 * saved address and meets field errors, and a guest enters an e-mail and an address from scratch.
 * checkout starts the server, puts one dress in the cart and opens the overview, where each test
 * taps the address card's parent to open the form. field finds form inputs by their hint, and
 * showsTheErrorIcon searches a card for the error drawable. Each submit follows a short looper
 * run, so the text just set in the fields is taken up first.
 */
package com.solletix.core.fragments.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.ui.Switch;
import com.solletix.core.ui.TextInputLayout;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.List;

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

/** The checkout's address screen, opened from the overview's address card (signed in as anna, who is offered to log out). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAddressesTest {
    /**
     * Each test assigns the server here through checkout, so tearDown can stop it after the test.
     */
    private StoreServer store;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndAGoodAddressSavesToTheOverview() throws Exception {
        Activity activity = checkout(true);
        View container = activity.findViewById(R.id.cart_checkout_container);

        // The card sits in the view that takes its touches.
        tap((View) activity.findViewById(R.id.top_address_summary_card).getParent());
        // The signed-in form opens filled with the saved address, so the saved street text shows
        // that it loaded.
        assertTrue(await(() -> withText(container, "Oudegracht") != null, 200));
        tap(withText(container, "Not Anna? Log out"));
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20));
        assertEquals("Log out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button cancels the log-out, so the customer stays signed in with the form
        // still open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The street and postal code fields, found by their saved text before it is changed.
        TextView street = withText(container, "Oudegracht"), postalCode = withText(container, "3511 AB");
        // An empty street together with a postal code the store does not know, so both kinds of
        // error can show after one submit.
        street.setText("");
        postalCode.setText("9999 ZZ");
        await(() -> false, 5);
        activity.findViewById(R.id.submit_button).performClick();
        // Both errors appear after the same submit.
        assertTrue(await(() -> texts(container).contains("Please fill in this field"), 200));
        assertTrue(texts(container).contains("Unknown postal code"));

        // A filled street and a known postal code let the save go through.
        street.setText("Domplein");
        postalCode.setText("3511 AB");
        await(() -> false, 5);
        activity.findViewById(R.id.submit_button).performClick();
        // Back on the overview, the card shows the new street with the house number the form kept.
        assertTrue(await(() -> texts(container).stream().anyMatch(text -> text.contains("Domplein 12")), 200));
        // Finding the pay button shows that the overview is back.
        assertTrue(activity.findViewById(R.id.confirm_and_pay_button) != null);
    }

    @Test
    public void aGuestGivesTheirEmailWithTheBillingAddress() throws Exception {
        Activity activity = checkout(false);
        View container = activity.findViewById(R.id.cart_checkout_container);
        // Confirming before the address is given marks its card, and the mark stays once the order is refused.
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        // The review message appears in the container instead of a payment page.
        assertTrue(await(() -> texts(container).contains("Please review the highlighted information."), 200));
        await(() -> false, 5);
        assertTrue(showsTheErrorIcon(activity.findViewById(R.id.top_address_summary_card)));

        // The guest form asks for an e-mail, so its e-mail field shows that the form opened.
        tap((View) activity.findViewById(R.id.top_address_summary_card).getParent());
        assertTrue(await(() -> field(container, "E-mail address") != null, 200));
        // Back without an edit leaves without asking to discard anything.
        activity.onBackPressed();
        // The form has closed once its e-mail field has left the view tree.
        assertTrue(await(() -> field(container, "E-mail address") == null, 100));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap((View) activity.findViewById(R.id.top_address_summary_card).getParent());
        assertTrue(await(() -> field(container, "E-mail address") != null, 200));
        // Pairs of hint and value, one for each field the guest form shows; every hint must match
        // a shown field, or field returns null.
        String[][] values = {{"E-mail address", "eva@example.org"}, {"First name", "Eva"}, {"Last name", "Visser"}, {"Street", "Domplein"},
                {"House number", "3"}, {"Postal code", "3511 AB"}, {"City", "Utrecht"}};
        for (String[] value : values) field(container, value[0]).getEditText().setText(value[1]);
        await(() -> false, 5);
        activity.findViewById(R.id.submit_button).performClick();
        // The overview's address card now shows the entered street with house number 3.
        assertTrue(await(() -> texts(container).stream().anyMatch(text -> text.contains("Domplein 3")), 200));
        // With the e-mail given, the store takes the order and the payment page opens.
        find(container, Switch.class).performClick();
        // Lets the switch change settle before the order is confirmed.
        await(() -> false, 5);
        activity.findViewById(R.id.confirm_and_pay_button).performClick();
        // Robolectric records the started payment activity instead of launching it, so peeking at
        // it shows that the order went through.
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 200));
    }

    /** A checkout of one dress, signed in as anna or as a guest. */
    private Activity checkout(boolean signedIn) throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        // A dress with no configuration entries, quantity 1.
        SolletixApplication.getComponent().cartCoordinator().add("dress-1", new ProductCartItemLocalState(List.of()), 1);
        Activity activity = openCheckout(store, signedIn);
        // Waits for the overview's address card before the tests tap it.
        assertTrue(await(() -> activity.findViewById(R.id.top_address_summary_card) != null, 200));
        return activity;
    }

    /**
     * Depth-first search of the view and its children for an ImageView whose drawable Robolectric
     * records as created from the checkout error icon resource; it stops at the first hit and
     * returns false when no view in the subtree shows it.
     */
    private static boolean showsTheErrorIcon(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.checkout_error_icon) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsTheErrorIcon(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The shown input with that hint, or null. */
    private static TextInputLayout field(View root, String hint) {
        // Checks the view before its children, so the first match in depth-first order wins;
        // contentEquals compares the String hint with the layout's CharSequence hint by
        // characters.
        if (root instanceof TextInputLayout && hint.contentEquals(((TextInputLayout) root).getHint())) return (TextInputLayout) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextInputLayout found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
