package com.solletix.core.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.stubs.storeserver.StoreServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the store stand-in's answers to show, and finding views by their text. */
public final class UiTesting {
    private UiTesting() {}

    /** Runs the main looper, with short sleeps for the answers to arrive, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Points the app at the store stand-in, signs in as anna when asked, starts it on the cart (whose lines the test
     * has added) and opens the checkout from the cart's button; returns once the overview shows.
     */
    public static Activity openCheckout(StoreServer store, boolean signedIn) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DeveloperPreferences developerPreferences = new DeveloperPreferences(app);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        if (signedIn) new AccountManager(app, new ApiService(developerPreferences, new Preferences(app))).login("anna@example.org", "anna-secret").toBlocking().first();
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("solletix://cart"))).setup().get();
        assertTrue(await(() -> activity.findViewById(R.id.cart_checkout_button) != null, 200));
        activity.findViewById(R.id.cart_checkout_button).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.confirm_and_pay_button) != null, 200));
        return activity;
    }

    /** Runs the main looper until the condition holds (at most that many rounds); tells whether it does. */
    public static boolean await(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    /**
     * A finger's tap in the middle of the view's first clickable holder (the view itself when none is): down, a
     * moment, up. Component rows report taps from touches, and a card reacts once its press has come to rest.
     */
    public static void tap(View view) throws InterruptedException {
        for (View holder = view; holder != null; holder = holder.getParent() instanceof View ? (View) holder.getParent() : null) {
            if (holder.isClickable()) {
                view = holder;
                break;
            }
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        await(() -> false, 3);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> false, 3);
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under view of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view under root that is a TextView with exactly that text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
