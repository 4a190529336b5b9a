/*
 * Launches the main activity, mostly through the settings deep link, against a local store server.
 * The tests check the settings switches, the push setting kept at the server, the storefront
 * picker's sign-out and relaunch, and the content-page tree down to a web page. Every test starts
 * its own server and points the developer preferences at it before any activity is built. The
 * private helpers search the view tree. views collects every view of a type depth-first, text and
 * last pick the first or last shown TextView with exact text, and waitFor drives Robolectric's
 * main looper until a condition holds.
 */
package com.solletix.core.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.contentpages.ContentPagesTocFragment;
import com.solletix.core.jsonmodels.Content_page_item;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.contentpages.ContentPagesApiController;
import com.solletix.core.library.deeplinks.DeeplinkUri;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.presentation.NavigationController;
import com.solletix.core.ui.TextInputLayout;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.solletix.core.testing.UiTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the storefront picker and the content-page tree in the real app, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndContentPagesTest {
    private Context app;
    private StoreServer store;

    @Before
    public void startStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 is passed and the address is read back with baseUrl, which
        // storedNotificationsEnabled and the web page check reuse.
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        // Set before launch, so the activity's first requests go to this server.
        new DeveloperPreferences(app).setApiBaseUrl(store.baseUrl());
    }

    @After
    public void stopStore() {
        // Stopped after each test so the next one starts with a server of its own.
        store.stop();
    }

    @Test
    public void settingsShowTheSwitchesAndTheStoreKeepsAToggledSwitch() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, DeeplinkUri.Settings.uri()));
        View screen = activity.findViewById(R.id.main_content);
        waitFor(() -> text(screen, "Push notifications") != null);

        // The screen has exactly two switches; index 0 is taken as the push switch, which starts
        // checked.
        List<CompoundButton> switches = views(screen, CompoundButton.class);
        assertEquals(2, switches.size());
        assertNotNull(text(screen, "Play videos on mobile data"));
        assertNotNull(text(screen, "Nederlands (Nederland)"));
        assertTrue(switches.get(0).isChecked());

        switches.get(0).performClick();
        // The toggle only counts once the server's record for this device reads false;
        // storedNotificationsEnabled makes a real HTTP request on each poll.
        waitFor(() -> !storedNotificationsEnabled());
        assertFalse(storedNotificationsEnabled());
    }

    @Test
    public void notificationsOffAndOnInTheSystemKeepTheSwitchesAsSet() throws Exception {
        // The controller is kept so the activity can be paused and resumed after the system
        // setting changes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, DeeplinkUri.Settings.uri())).setup();
        View screen = controller.get().findViewById(R.id.main_content);
        waitFor(() -> text(screen, "Push notifications") != null);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String footnote = app.getString(R.string.open_settings_notifications_disabled);
        shadowOf(notifications).setNotificationsEnabled(false);
        // A pause and resume lets the screen see the changed system notification state; the
        // footnote text should then appear.
        controller.pause().resume();
        waitFor(() -> text(screen, footnote) != null);
        assertNotNull(text(screen, footnote));
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        // Turning system notifications back on must remove the footnote again.
        waitFor(() -> text(screen, footnote) == null);

        assertTrue(views(screen, CompoundButton.class).get(0).isChecked());
        // Neither the push switch nor the stored video preference may change because the system
        // setting went off and on.
        assertFalse(app.getSharedPreferences("preferences", Context.MODE_PRIVATE).contains("key_mobile_data_for_video"));
    }

    @Test
    public void afterSigningInSettingsShowTheAccountsPushSetting() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, DeeplinkUri.Settings.uri()));
        View screen = activity.findViewById(R.id.main_content);
        waitFor(() -> text(screen, "Push notifications") != null);
        // Push is turned off as a guest first, so a checked switch after sign-in can only come
        // from the account's own setting.
        views(screen, CompoundButton.class).get(0).performClick();
        waitFor(() -> !storedNotificationsEnabled());

        // Chosen as the other tests choose a tab: a touch could become a long press that shows the tab's tooltip.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(2);
        waitFor(() -> text(screen, "Sign in or create an account") != null);
        tap(text(screen, "Sign in or create an account"));
        waitFor(() -> text(screen, "Already have an account?") != null);
        // Several shown views may read Sign in; last takes the one latest in depth-first order.
        tap(last(screen, "Sign in"));
        waitFor(() -> text(screen, "Forgot your password?") != null);
        for (TextInputLayout field : views(screen, TextInputLayout.class)) {
            // Each input gets text by its hint: the Password field gets the password, every other
            // field the e-mail address.
            field.getEditText().setText("Password".contentEquals(field.getHint()) ? "anna-secret" : "anna@example.org");
        }
        tap(last(screen, "Sign in"));
        waitFor(() -> text(screen, "Welcome, Anna") != null);
        tap(text(screen, "Settings"));
        waitFor(() -> text(screen, "Push notifications") != null);
        assertTrue(views(screen, CompoundButton.class).get(0).isChecked());
    }

    @Test
    public void pickingAnotherStorefrontSignsOutStoresTheChoiceAndRelaunchesIntoSettings() throws Exception {
        // Signs in through the account manager before launch and blocks until the login emits, so
        // the activity opens with a signed-in account.
        accountManager().login("anna@example.org", "anna-secret").toBlocking().first();
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, DeeplinkUri.Settings.uri()));
        View screen = activity.findViewById(R.id.main_content);
        waitFor(() -> text(screen, "Nederlands (Nederland)") != null);
        tap(text(screen, "Nederlands (Nederland)"));
        waitFor(() -> text(screen, "Nederlands (België)") != null);
        // On opening, the picker shows the Other countries entry checked.
        assertTrue(((CheckedTextView) text(screen, "Other countries")).isChecked());

        text(screen, "Nederlands (België)").performClick();
        screen.findViewById(R.id.storefront_picker_done).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepts the confirmation dialog shown after Done; the relaunch is awaited next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeeplinkUri.Settings.uri(), relaunch.getData());
        Preferences preferences = new Preferences(app);
        assertEquals("be", preferences.getString("key_storefront"));
        assertEquals("BE", preferences.getString("key_storefront_country"));
        // After the switch the stored storefront is be with country BE, and the effective account
        // is a guest again.
        assertTrue(accountManager().effectiveAccount().toBlocking().first().isGuest());
    }

    @Test
    public void contentPagesOpenLevelByLevelAndAPageOpensItsUrl() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // The root item is fetched from the server directly, blocking on the first emission.
        Content_page_item root = new ContentPagesApiController(apiService()).getRootItem(app).blockingFirst();
        // navigationController is private in MainActivity, so reflection is used to push the
        // table-of-contents fragment for that root.
        Field controller = MainActivity.class.getDeclaredField("navigationController");
        controller.setAccessible(true);
        ((NavigationController) controller.get(activity)).apply(
                NavigationController.NavigationEvent.Companion.push(ContentPagesTocFragment.newInstance(root)), false);
        View screen = activity.findViewById(R.id.main_content);
        waitFor(() -> text(screen, "Help") != null);
        assertNotNull(text(screen, "About us"));
        // The top level lists Help and About us, and not Members' corner, for this guest session.
        assertNull(text(screen, "Members' corner"));

        tap(text(screen, "Help"));
        waitFor(() -> text(screen, "Shipping") != null);
        assertNotNull(text(screen, "Returns"));
        // The Help level shows its own children, without My returns.
        assertNull(text(screen, "My returns"));

        tap(text(screen, "Shipping"));
        // The WebView is searched in the whole window, not only in main_content, and its last
        // loaded URL must be the server's pages/shipping path.
        waitFor(() -> !views(activity.getWindow().getDecorView(), WebView.class).isEmpty());
        WebView browser = views(activity.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(store.baseUrl() + "pages/shipping", shadowOf(browser).getLastLoadedUrl());
    }

    private MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private ApiService apiService() {
        return new ApiService(new DeveloperPreferences(app), new Preferences(app));
    }

    private AccountManager accountManager() {
        return new AccountManager(app, apiService());
    }

    /** What the store holds for this device's notifications. */
    private boolean storedNotificationsEnabled() {
        // The device id saved under key_notifications_device picks the server's record; the
        // response is JSON whose enabled field is returned. If no id is stored, string
        // concatenation puts the text null into the path.
        SharedPreferences preferences = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        try (InputStream in = new URL(store.baseUrl() + "notifications/" + preferences.getString("key_notifications_device", null)).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("enabled").getAsBoolean();
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked so the method can be used inside
            // BooleanSupplier lambdas.
            throw new RuntimeException(e);
        }
    }

    /**
     * Polls the condition up to 100 times. Each round advances the main looper by 100 ms of
     * virtual time and sleeps 20 ms of real time for background work. It returns silently when the
     * rounds run out, so the outcome matters only where a test asserts it afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the last shown TextView in depth-first order whose text equals the given one, or
     * null.
     */
    private static TextView last(View root, String text) {
        TextView found = null;
        for (TextView view : views(root, TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) found = view;
        }
        return found;
    }

    /**
     * Same search as last, but stops at the first match.
     */
    private static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /**
     * Depth-first, parent before children, including the root. Unlike the accounts test's helper,
     * it does not skip hidden subtrees, which text and last filter out with isShown.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
