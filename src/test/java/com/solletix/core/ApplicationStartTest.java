/*
 * Starts the LadressApplication under Robolectric with its API base URL pointed at a local
 * StoreServer, then checks what start-up leaves behind. The first test checks that the component
 * and object watcher exist, that a heading styled with the h1 theme class takes the store theme's
 * first text colour, and that the menu controller returns the root items and the Dresses children
 * in order. The second checks that a non-fatal report lands among Crashlytics' recorded
 * exceptions. Each test gets a fresh server, stopped again in tearDown.
 */
package com.solletix.core;

import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.models.navigation.MenuItem;
import com.solletix.ladress.LadressApplication;
import com.solletix.ladress.R;
import com.solletix.ladress.storeCustomizations.LadressStoreTheme;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The real LadressApplication, started by Robolectric from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    private SolletixApplication app;
    private StoreServer store;

    @Before
    public void setUp() throws IOException {
        // The cast fails with a ClassCastException if the manifest starts any application class
        // other than LadressApplication.
        app = (LadressApplication) RuntimeEnvironment.getApplication();
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        // Writing the server's base URL into developer preferences sends the app's later API
        // requests to the local server.
        app.developerPreferences.setApiBaseUrl(store.baseUrl());
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void startBuildsTheGraphAppliesTheThemeAndRegistersTheMenuInOrder() {
        assertNotNull(SolletixApplication.getComponent());
        assertNotNull(SolletixApplication.getObjectWatcher());

        TextView heading = new TextView(app);
        ThemingUtils.style(heading).c(R.string.theme_identifier_class_h1);
        // Styling only tags the view with a class; themeIfNeeded applies the engine's rules, and
        // only then is the text colour set.
        ThemingUtils.themeIfNeeded(app.themingEngine, heading);
        // A second LadressStoreTheme, built from the same display metrics, supplies the expected
        // colour.
        LadressStoreTheme theme = new LadressStoreTheme(app.getResources().getDisplayMetrics(), app);
        assertEquals(theme.textColor1(), heading.getCurrentTextColor());

        // A null parent asks for the root items; toBlocking().first() blocks until the first list
        // is emitted.
        List<String> root = titles(app.menuController.childItems(null).toBlocking().first());
        assertEquals(List.of("Dresses", "Accessories", "Lookbooks", "Home"), root);
        // This MenuItem only names the parent whose children are requested.
        MenuItem dresses = new MenuItem("category_dresses", "Dresses", MenuItem.Type.CATEGORY, "dresses");
        assertEquals(List.of("Maxi dresses", "Midi dresses", "Products"),
                titles(app.menuController.childItems(dresses).toBlocking().first()));
    }

    @Test
    public void nonFatalReportReachesTheCrashReporter() {
        RuntimeException problem = new RuntimeException("non-fatal");
        app.getCrashReporter().reportNonFatal(problem);
        // Compares by containment of the same exception instance that was reported.
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(problem));
    }

    private static List<String> titles(List<MenuItem> items) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : items) titles.add(item.getTitle());
        return titles;
    }
}
