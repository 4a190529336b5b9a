/*
 * Exercises AccountManager directly against a local store server, running under Robolectric's
 * plain Application instead of the app's own. Each test gets a fresh server and a manager built on
 * an ApiService that reads the server URL from developer preferences. The tests cover a successful
 * login, a refused login and a logout. They check the effective account, the account info kept in
 * the manager's store and the last-used account that a second manager reads back.
 */
package com.solletix.core.library.accounts;

import android.app.Application;
import android.content.Context;

import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.api.ScopeImpl;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.models.accounts.Account;
import com.solletix.core.models.accounts.AccountInfo;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer store;
    private ApiService api;
    private AccountManager accounts;

    @Before
    public void startStore() throws IOException {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        DeveloperPreferences developerPreferences = new DeveloperPreferences(context);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        api = new ApiService(developerPreferences, new Preferences(context));
        accounts = new AccountManager(context, api);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void loginPutsTheAccountInUseAndLoadsItsInfo() {
        accounts.login("anna@example.org", "anna-secret").toBlocking().first();

        Account account = accounts.effectiveAccount().toBlocking().first();
        assertTrue(account.isValid() && !account.isGuest());
        assertEquals("LD0012345678", account.getMembershipBarcode());
        assertEquals("Gold", account.getLoyalty().getMembershipLevel());
        AccountInfo info = accounts.getStore().getAccountInfo(account.getId()).toBlocking().first().get();
        assertEquals("Anna", info.getFirstName());
        assertEquals("NL", info.getCountry());
        // A second manager on the same context returns the same account, so the last-used account
        // is not held only by the first instance.
        assertEquals(account, new AccountManager(context, api).getLastUsedAccount().toBlocking().first());
    }

    @Test
    public void aWrongPasswordFailsWithTheStoresFieldError() {
        try {
            // The test expects the blocking call to throw a RuntimeException whose cause is the
            // store's validation exception.
            accounts.login("anna@example.org", "guessed").toBlocking().first();
            fail("signed in with a wrong password");
        } catch (RuntimeException e) {
            ScopeImpl.ValidationException refusal = (ScopeImpl.ValidationException) e.getCause();
            // The first field error must name the password field.
            assertEquals("password", refusal.getError().get_errors().get(0).getField());
        }
        // After the refused login, the effective account is still the guest.
        assertTrue(accounts.effectiveAccount().toBlocking().first().isGuest());
    }

    @Test
    public void logoutReturnsToTheGuest() {
        Account account = accounts.login("luc@example.org", "luc-secret").toBlocking().first();

        // logout emits the account now in use, which must be the guest.
        assertTrue(accounts.logout(account.getId()).toBlocking().first().isGuest());
        assertTrue(accounts.effectiveAccount().toBlocking().first().isGuest());
        // Logging out also removes that account's info from the store.
        assertFalse(accounts.getStore().getAccountInfo(account.getId()).toBlocking().first().isPresent());
    }
}
