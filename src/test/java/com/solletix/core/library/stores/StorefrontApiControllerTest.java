/*
 * Checks storefront loading against a StoreServer started from its data file, with
 * DeveloperPreferences pointing the API base URL at it before ApiService is built. One test loads
 * the storefront list, then the selected storefront with its configuration, then the splash image
 * through BrandedMediaManager. The other test stops the server first and expects the load to fail
 * with an IOException cause, leaving no current storefront.
 */
package com.solletix.core.library.stores;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.solletix.core.jsonmodels.Storefronts;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.util.BrandedMediaManager;
import com.solletix.core.library.util.FileManager;
import com.solletix.core.models.settings.Storefront;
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

import io.reactivex.rxjava3.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorefrontApiControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);
    private StoreServer store;
    private ApiService api;

    @Before
    public void startStore() throws IOException {
        // The server is started with 0, and the base URL is read back from the started server, so
        // the tests don't depend on a fixed address.
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        DeveloperPreferences developerPreferences = new DeveloperPreferences(context);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        // ApiService is built only after the base URL is set, and the tests share its preferences
        // with the controller.
        api = new ApiService(developerPreferences, preferences);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void loadsTheStorefrontItsConfigurationAndTheSplashImage() {
        Storefronts storefronts = api.global.getStorefronts().toBlocking().first();
        assertEquals(3, storefronts.getStorefronts().size());

        StorefrontApiController controller = new StorefrontApiController(api, preferences);
        // selectedStorefront blocks for its first emission, and the controller then holds that
        // same instance as its current storefront, which assertSame checks.
        Storefront storefront = controller.selectedStorefront().toBlocking().first();
        assertEquals("nl", storefront.getIdentifier());
        assertEquals(2, storefront.getConfiguration().getMaxNumberOfCoupons());
        assertSame(storefront, controller.getCurrentStorefront());

        BrandedMediaManager media = new BrandedMediaManager(api, preferences, new ImageService(context),
                new FileManager(context), Schedulers.computation());
        // The splash bitmap is fetched from the server on the computation scheduler passed in. Its
        // URL is stored in preferences under SPLASH_IMAGE_URL and lies under the server's images
        // path.
        Bitmap splash = media.getSplashImage().blockingFirst().get();
        assertEquals(48, splash.getWidth());
        assertTrue(preferences.getString(BrandedMediaManager.SPLASH_IMAGE_URL).startsWith(store.baseUrl() + "images/"));
    }

    @Test
    public void failsWhenTheStoreIsDown() {
        // With the server stopped, the blocking call throws a RuntimeException that wraps the
        // IOException, and the controller must not have kept a storefront.
        store.stop();
        StorefrontApiController controller = new StorefrontApiController(api, preferences);
        try {
            controller.selectedStorefront().toBlocking().first();
            fail("loaded a storefront with the store down");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        assertNull(controller.getCurrentStorefront());
    }
}
