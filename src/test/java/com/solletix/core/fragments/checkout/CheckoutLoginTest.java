/*
 * Walks a guest through signing in from the checkout overview, using local helpers that read the
 * checkout container. Screens stack in that container, so tap and type act on the last visible
 * match that last finds, which belongs to the most recently opened screen. shows waits for a text
 * to appear, and each action ends with a short looper run so the next step sees its effect.
 */
package com.solletix.core.fragments.checkout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.solletix.core.R;
import com.solletix.core.SolletixApplication;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import static com.solletix.core.testing.UiTesting.await;
import static com.solletix.core.testing.UiTesting.openCheckout;
import static com.solletix.core.testing.UiTesting.texts;
import static org.junit.Assert.assertTrue;

/** A guest signs in from the checkout overview (after a look at password recovery) and is back on the overview. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutLoginTest {
    private StoreServer store;
    /**
     * Set by the test before any helper runs, because every helper reads the checkout container
     * from it.
     */
    private Activity activity;

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void signingInFromTheOverviewReturnsToItSignedIn() throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        SolletixApplication.getComponent().cartCoordinator()
                .add("dress-1", new ProductCartItemLocalState(List.of(new ConfigurationEntry("color", "red"), new ConfigurationEntry("size", "s"))), 1);
        activity = openCheckout(store, false);
        assertTrue(shows("Already have an account?"));

        // The first Sign in opens the login screen, and Forgot your password? is a link on that
        // screen.
        tap("Sign in");
        tap("Forgot your password?");
        assertTrue(shows("Reset your password"));
        // Back from the recovery screen; the overview's prompt must still be shown.
        activity.onBackPressed();
        assertTrue(shows("Already have an account?"));

        tap("Sign in");
        assertTrue(shows("Forgot your password?"));
        type("E-mail address", "anna@example.org");
        type("Password", "anna-secret");
        // This Sign in is the login screen's button: the overview's link has the same text, but
        // tap picks the last match, which is the topmost screen's.
        tap("Sign in");
        // Once signed in, the overview loads the saved address, which shows the house number 12.
        assertTrue(await(() -> texts(container()).stream().anyMatch(it -> it.contains("Oudegracht 12")), 200));
        // The guest prompt is gone and the pay button is back.
        assertTrue(!texts(container()).contains("Already have an account?") && activity.findViewById(R.id.confirm_and_pay_button) != null);
    }

    private View container() {
        return activity.findViewById(R.id.cart_checkout_container);
    }

    private boolean shows(String text) throws InterruptedException {
        return await(() -> texts(container()).contains(text), 200);
    }

    /** Clicks the last shown view with this text (the topmost screen's), or its clickable parent. */
    private void tap(String text) throws InterruptedException {
        assertTrue(text, shows(text));
        // Exact text match through contentEquals on the CharSequence; the climb that follows goes
        // up to the nearest clickable ancestor, since the text may sit inside a clickable row or
        // button.
        View view = last(container(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        await(() -> false, 5);
    }

    private void type(String hint, String text) throws InterruptedException {
        Predicate<View> field = v -> v instanceof TextInputLayout && hint.contentEquals(((TextInputLayout) v).getHint());
        // The hint is the assertion message, so a failure names the missing field.
        assertTrue(hint, await(() -> last(container(), field) != null, 100));
        ((TextInputLayout) last(container(), field)).getEditText().setText(text);
        await(() -> false, 2);
    }

    private static View last(View view, Predicate<View> test) {
        // A view that isn't VISIBLE hides its whole subtree, so nothing under an INVISIBLE or GONE
        // view can match.
        if (view.getVisibility() != View.VISIBLE) return null;
        View found = test.test(view) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = last(((ViewGroup) view).getChildAt(i), test);
                // A later match replaces an earlier one: children replace their parent and later
                // siblings replace earlier ones, so the result is the last match in pre-order. For
                // example, with the overview's Sign in link and a login screen added after it, the
                // login screen's button is returned.
                if (inner != null) found = inner;
            }
        }
        return found;
    }
}
