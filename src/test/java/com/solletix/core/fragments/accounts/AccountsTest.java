/*
 * Drives the main activity's account tab against a local store server. It covers signing in,
 * creating and activating accounts, the profile picture, each row's navigation request, editing
 * details, password recovery and the store locator. Each test starts its own server and points
 * developer preferences at it. It may sign in directly through the account manager, then builds
 * the activity with start, which the field activity holds for every helper. The helpers work on
 * the visible view tree: shows polls until texts appear, tap touches the last match in the top
 * fragment, type fills a TextInputLayout found by hint, and store reads the account straight from
 * the server to confirm what was saved.
 */
package com.solletix.core.fragments.accounts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solletix.core.R;
import com.solletix.core.activities.MainActivity;
import com.solletix.core.fragments.ConfirmationDialogFragment;
import com.solletix.core.fragments.InAppBrowserFragment;
import com.solletix.core.jsonmodels.Account;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.ui.TextInputLayout;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountEditNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ContentPagesNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.FavoritesNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.InAppBrowserRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryOverviewNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.SettingsNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.StoreLocatorNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.WebComponentNavigationRequest;
import com.solletix.core.views.AvatarView;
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
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab and the sign-in and account screens of the real app, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer store;
    /**
     * Replaced by each call of start; top, tap, type and the other helpers act on the latest
     * activity.
     */
    private MainActivity activity;

    @Before
    public void startStore() throws Exception {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        // Done before start builds any activity, so the app's requests reach this server.
        new DeveloperPreferences(context).setApiBaseUrl(store.baseUrl());
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void aSignedInCustomersTabShowsTheirNameCardPictureAndRowsAndLogOutLeavesTheGuestAndNotThePicture() throws Exception {
        // Signing in before start makes the activity open with that account.
        signIn("anna@example.org", "anna-secret");
        start(null);
        accountTab();
        shows("Welcome, Anna", "anna@example.org", "120 points", "Gold", "LD0012345678", "Your account", "Orders", "Vouchers",
                "Favourites", "Store locator", "Settings", "Help", "About us", "Members' corner", "Open source licences", "Log out", "1.87.3 (1)");
        ImageView barcode = activity.findViewById(R.id.loyalty_card_bar_code_image);
        // The card's bar code is read back from the shown bitmap and must encode the same number
        // the tab prints.
        assertEquals("LD0012345678", decode(((BitmapDrawable) barcode.getDrawable()).getBitmap()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.avatar).performClick();
        // With the camera permission granted, the avatar tap is expected to start an activity for
        // result; its intent is needed to deliver the reply.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 40×30 bitmap in the data extra is returned as the picked photo.
        Intent photo = new Intent("inline-data").putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, photo);
        AvatarView avatar = activity.findViewById(R.id.avatar);
        await(() -> avatar.getCircularProfileImageView().getDrawable() instanceof BitmapDrawable);
        // The shown picture is expected to be 30 pixels wide, the shorter side of the 40×30 photo.
        assertEquals(30, ((BitmapDrawable) avatar.getCircularProfileImageView().getDrawable()).getBitmap().getWidth());

        tap("Log out");
        shows("Sign in or create an account");
        // After log-out the signed-in rows must all disappear, not only the greeting change.
        await(() -> !(texts().contains("Log out") || texts().contains("Members' corner") || texts().contains("Orders")));

        // Signs in as a second customer through the form, to check that the first customer's
        // picture is not carried over.
        tap("Sign in or create an account");
        tap("Sign in");
        type("E-mail address", "luc@example.org");
        type("Password", "luc-secret");
        tap("Sign in");
        shows("Welcome, Luc");
        AvatarView lucsAvatar = activity.findViewById(R.id.avatar);
        await(() -> lucsAvatar.getCircularProfileImageView().getDrawable() instanceof BitmapDrawable);
        // Legacy graphics decodes the removed file as a blank 100-px bitmap; Anna's picture was 30 px wide.
        assertNotEquals(30, ((BitmapDrawable) lucsAvatar.getCircularProfileImageView().getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void eachRowSendsItsRequest() throws Exception {
        signIn("anna@example.org", "anna-secret");
        start(null);
        accountTab();
        shows("Welcome, Anna");
        // request taps each row, records what the view model emits and returns to the tab, so the
        // rows can be checked one after another.
        assertTrue(request("Your account") instanceof AccountEditNavigationRequest);
        assertTrue(request("Orders") instanceof OrderHistoryOverviewNavigationRequest);
        assertEquals("vouchers", ((WebComponentNavigationRequest) request("Vouchers")).getName());
        assertTrue(request("Favourites") instanceof FavoritesNavigationRequest);
        assertEquals("Stores", ((StoreLocatorNavigationRequest) request("Store locator")).getTitle());
        assertTrue(request("Settings") instanceof SettingsNavigationRequest);
        assertEquals("Help", ((ContentPagesNavigationRequest) request("Help")).getItem().getTitle());
        assertTrue(request("About us") instanceof InAppBrowserRequest);

        // The licences row starts an activity directly, so its intent is read instead of a
        // navigation request.
        tap("Open source licences");
        Intent licences = shadowOf(activity).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
    }

    @Test
    public void aGuestSignsInOnceTheFormIsFilledAndThePasswordRight() throws Exception {
        start(null);
        accountTab();
        tap("Sign in or create an account");
        shows("Create an account", "Already have an account?");
        tap("Sign in");
        shows("Forgot your password?");

        type("E-mail address", "anna@example.org");
        tap("Sign in");
        // Submitting with the password empty shows the required-field message, set as the error of
        // the Password field.
        shows("Please fill in this field.");
        assertEquals("Please fill in this field.", field("Password").getError().toString());

        type("Password", "wrong");
        tap("Sign in");
        // The wrong-password error is polled on the field itself with await; String.valueOf turns
        // a missing error into the text null.
        await(() -> "Wrong password".equals(String.valueOf(field("Password").getError())));

        type("Password", "anna-secret");
        tap("Sign in");
        shows("Welcome, Anna", "Log out");
    }

    @Test
    public void aGuestCreatesAnAccountOrOpensTheStoresSingleSignOnPage() throws Exception {
        start(null);
        accountTab();
        tap("Sign in or create an account");
        tap("Continue with Google");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The single sign-on button opens the server's sign-in page with storefront=nl in the
        // query; the intent is peeked first so it is read only once it exists.
        assertEquals(Uri.parse(store.baseUrl() + "sso/google/sign_in?storefront=nl"), shadowOf(activity).getNextStartedActivity().getData());

        type("First name", "Nora");
        type("Last name", "Smit");
        type("E-mail address", "nora@example.org");
        type("Password", "nora-secret");
        tap("Create account");
        // Creating the account shows the new customer signed in.
        shows("Welcome, Nora", "nora@example.org", "Log out");
    }

    @Test
    public void theActivationLinkSetsThePasswordAndSignsIn() throws Exception {
        start(Uri.parse("solletix://account/activate?handle=mila@example.org&token=expired"));
        type("New password", "mila-secret");
        tap("Activate");
        // With the token expired, activation must show the expiry message.
        shows("This activation link has expired.");

        // A new activity is built from a valid link and shows the handle it carries.
        start(Uri.parse("solletix://account/activate?handle=mila@example.org&token=mila-welcome-7f3a"));
        shows("mila@example.org");
        type("New password", "mila-secret");
        tap("Activate");
        // Activation is done once the activation fragment is no longer on top; the first name is
        // then checked at the server by signing in with the new password.
        await(() -> !(top() instanceof AccountActivationFragment));
        accountTab();
        shows("Welcome, Mila", "Log out");
        assertEquals("Mila", store("mila@example.org", "mila-secret").getFirst_name());
    }

    @Test
    public void editedDetailsAreSavedAtTheStoreAfterADiscardQuestionOnBack() throws Exception {
        signIn("anna@example.org", "anna-secret");
        start(null);
        accountTab();
        tap("Your account");
        // The form fills asynchronously from the account, so the wait is for the stored city to
        // appear in the field.
        await(() -> field("City") != null && "Utrecht".equals(field("City").getEditText().getText().toString()));
        assertEquals("3511 AB", field("Postal code").getEditText().getText().toString());

        type("City", "Amsterdam");
        type("Street", "Prinsengracht");
        activity.onBackPressed();
        await(() -> dialog() != null);
        // Back with unsaved edits raises the discard question; dismissing it keeps the form with
        // the typed values, which Save then sends.
        dialog().dismiss();

        tap("Save");
        shows("Welcome, Anna");
        Account saved = store("anna@example.org", "anna-secret");
        assertEquals("Amsterdam", saved.getAddress().getCity());
        assertEquals("Prinsengracht", saved.getAddress().getStreet());
        // The untouched postal code must survive the save.
        assertEquals("3511 AB", saved.getAddress().getPostal_code());
    }

    /**
     * Logs in through the app's account manager and blocks until the first emission, before any
     * activity exists.
     */
    private void signIn(String email, String password) {
        new AccountManager(context, new ApiService(new DeveloperPreferences(context), new Preferences(context)))
                .login(email, password).toBlocking().first();
    }

    /** The account as the store has it. */
    private Account store(String email, String password) {
        // Uses a separate API service and its session calls: log in, then fetch the account with
        // the returned token, so the result reflects the server rather than the app's screens.
        ApiService api = new ApiService(new DeveloperPreferences(context), new Preferences(context));
        return api.session.login(email, password).flatMap(token -> api.session.getAccount(token.getToken())).toBlocking().first();
    }

    @Test
    public void passwordRecoveryReportsTheMailSent() throws Exception {
        sendAResetLinkFromTheStart();
        shows("We have sent you an e-mail to reset your password.");
    }

    /** From the app's start as a guest: sign-in, "Forgot your password?", anna's address, "Send reset link". */
    private void sendAResetLinkFromTheStart() throws InterruptedException {
        start(null);
        accountTab();
        tap("Sign in or create an account");
        tap("Sign in");
        tap("Forgot your password?");
        type("E-mail address", "anna@example.org");
        tap("Send reset link");
    }

    @Test
    public void theStoreLocatorListsTheStoresASearchFindsOrSaysNoneAreFound() throws Exception {
        start(null);
        accountTab();
        tap("Store locator");
        search("Utrecht");
        shows("La Dress Oudegracht", "Oudegracht 158, 3511 AZ Utrecht", "La Dress Hoog Catharijne", "Godebaldkwartier 42, 3511 DX Utrecht");
        search("Zwolle");
        shows("No stores found here.");
        assertFalse(texts().contains("La Dress Oudegracht"));

        // A search that fails while the store can't be reached leaves the next search working.
        int port = Uri.parse(store.baseUrl()).getPort();
        // The port taken from the base URL lets the server come back on the same address the
        // preferences hold.
        store.stop();
        search("Utrecht");
        // Gives the search sent while the server is down real time to fail, then idles the looper
        // so its result is handled before the restart.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        store.start(port);
        search("Utrecht");
        shows("La Dress Oudegracht");
    }

    /** Types the query into the store locator's search box and presses the keyboard's search action. */
    private void search(String query) throws InterruptedException {
        await(() -> activity.findViewById(R.id.store_search_field) != null);
        EditText field = activity.findViewById(R.id.store_search_field);
        field.setText(query);
        // Calls onEditorAction with the search action, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theStorefrontsRecoveryPageStaysOpenInTheBrowserOverSignIn() throws Exception {
        // Set before start so the app opens on the intl storefront, where the reset link opens a
        // page in the slide-over browser above the sign-in screen.
        new Preferences(context).putString("key_storefront", "intl");
        sendAResetLinkFromTheStart();
        await(() -> slideOver() instanceof InAppBrowserFragment && top() instanceof AccountLoginFragment);
        activity.onBackPressed();
        // One back press must close only the browser, leaving the sign-in form with its Forgot
        // your password? link.
        await(() -> slideOver() == null);
        shows("Forgot your password?");
    }

    private Fragment slideOver() {
        // Null when nothing is shown in the slide-over container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container);
    }

    /**
     * Builds a fresh main activity, from the link as a view intent or from a plain main intent
     * when it is null, and waits until the overlay container is empty.
     */
    private void start(Uri link) throws InterruptedException {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, link);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.overlay_container) == null);
    }

    /**
     * Finds the bottom item by its title Account rather than by id and selects it
     * programmatically; if no item has that title, nothing changes.
     */
    private void accountTab() {
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            if ("Account".contentEquals(tabs.getMenu().getItem(i).getTitle())) tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
        }
    }

    /** The request the shown account tab sends for the row; then back to the tab. */
    private NavigationRequest request(String row) throws InterruptedException {
        // Assumes the top fragment is the accounts tab; its view model is taken from the first
        // emission of the fragment's observable.
        Fragment tab = top();
        FragmentViewModel viewModel = ((AccountsMainFragment) tab).getFragmentViewModel().toBlocking().first();
        List<NavigationRequest> requests = new ArrayList<>();
        // Collects every request emitted while the row is tapped; the subscription is dropped once
        // one has arrived.
        rx.Subscription subscription = viewModel.navigationRequests().subscribe(requests::add);
        tap(row);
        await(() -> !requests.isEmpty());
        subscription.unsubscribe();
        // Presses back up to 5 times until the tab is on top again and the slide-over is empty;
        // await on a condition that already holds only idles the looper once more.
        for (int i = 0; i < 5 && (top() != tab || activity.getSupportFragmentManager().findFragmentById(R.id.slide_over_container) != null); i++) {
            activity.onBackPressed();
            await(() -> true);
        }
        shows(row);
        // Only the first request emitted by the tap is returned.
        return requests.get(0);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private ConfirmationDialogFragment dialog() {
        // The confirmation dialog is looked for among the top fragment's child fragments; null if
        // there is none.
        for (Fragment fragment : top().getChildFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmationDialogFragment) return (ConfirmationDialogFragment) fragment;
        }
        return null;
    }

    /**
     * Copies the pixels as ARGB ints into a ZXing luminance source and lets MultiFormatReader try
     * all formats; it throws if no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Up to 400 rounds of 50 ms of looper time and 10 ms of real sleep, about 20 s of virtual
     * time, then a final idle and an assertion, so a condition that never holds fails the test.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the shown screens hold all these texts. */
    private void shows(String... expected) throws InterruptedException {
        // Same loop as await, but on the visible texts; the failure message lists every text
        // found.
        List<String> wanted = List.of(expected);
        for (int i = 0; i < 400 && !texts().containsAll(wanted); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(texts() + " lacks some of " + wanted, texts().containsAll(wanted));
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Searches the whole activity window, not only the top fragment.
        views(activity.getWindow().getDecorView(), TextView.class, view -> texts.add(view.getText().toString()));
        return texts;
    }

    private static <V extends View> void views(View view, Class<V> type, java.util.function.Consumer<V> each) {
        // A view that is not VISIBLE is skipped with all its children, so texts of hidden screens
        // are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) each.accept(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, each);
        }
    }

    /** Taps the last shown view with this text (the topmost screen's), or its clickable parent. */
    private void tap(String text) throws InterruptedException {
        shows(text);
        List<TextView> found = new ArrayList<>();
        // shows waits across the whole window, but the match is taken only inside the top
        // fragment's view.
        views(top().requireView(), TextView.class, view -> { if (view.getText().toString().equals(text)) found.add(view); });
        // The last match in depth-first order is used, and from it the code climbs to the nearest
        // clickable view.
        View view = found.get(found.size() - 1);
        while (!view.isClickable()) view = (View) view.getParent();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and at (1, 1) make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    private TextInputLayout field(String hint) {
        List<TextInputLayout> found = new ArrayList<>();
        views(top().requireView(), TextInputLayout.class, view -> { if (hint.equals(String.valueOf(view.getHint()))) found.add(view); });
        // The first TextInputLayout in the top fragment whose hint matches, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private void type(String hint, String text) throws InterruptedException {
        // Waits for the field, sets its text directly and idles the main looper so work posted by
        // the change runs before the next step.
        await(() -> field(hint) != null);
        TextInputLayout field = field(hint);
        assertNotNull(field.getEditText());
        field.getEditText().setText(text);
        shadowOf(getMainLooper()).idle();
    }
}
