/*
 * Tests the lookbooks list view model against a StoreServer: the listed lookbooks with their
 * titles, types and a loaded cover image. With the served data cut down to one video lookbook, it
 * checks the navigation request sent to open that video directly. Each view model gets its own
 * DeveloperPreferences, ApiService, DataCore and LookbookRepository pointed at the current server.
 * idleUntil runs the main looper while the server's answers arrive on other threads.
 */
package com.solletix.core.viewmodels.lookbooks;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.datacore.DataCore;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.models.lookbooks.Lookbook;
import com.solletix.core.repositories.LookbookRepository;
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange;
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookVideoNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Observable;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LookbooksViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer store;

    @Before
    public void startStore() throws IOException {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void listsTheStoresLookbooksWithTheirTitlesAndImages() throws InterruptedException {
        LookbooksViewModel viewModel = viewModel();

        List<Object> changes = new ArrayList<>();
        // The first collection change marks the list as loaded; the subscription is then dropped
        // before the objects are read.
        Subscription subscription = viewModel.collectionChanges().subscribe(changes::add);
        idleUntil(() -> !changes.isEmpty());
        subscription.unsubscribe();

        assertEquals(2, viewModel.getObjectCount());
        assertEquals("Summer in motion", viewModel.getObject(0).getTitle());
        assertEquals(Lookbook.Type.VIDEO, viewModel.getObject(0).getType());
        assertEquals("City looks", viewModel.getObject(1).getTitle());
        assertEquals(Lookbook.Type.IMAGE, viewModel.getObject(1).getType());

        List<ProductImageDrawableChange> images = new ArrayList<>();
        // The size stream passes 120 by 72, and only changes whose drawable has loaded are kept,
        // so the first one kept carries a bitmap.
        viewModel.getObject(1).getImage(context, Observable.just(new int[]{120, 72}))
                .filter(change -> change.getProductImageDrawable().imageLoaded())
                .subscribe(images::add);
        idleUntil(() -> !images.isEmpty());
        // The bitmap's top-left pixel must match the expected colour.
        assertEquals(Color.parseColor("#5D4037"), images.get(0).getProductImageDrawable().getBitmap().getPixel(0, 0));
    }

    @Test
    public void asTheMenuItemsPageASingleVideoLookbookOpensDirectly() throws Exception {
        // The server that startStore launched is stopped and replaced by one serving a copy of the
        // data file without the second lookbook, leaving one video lookbook. It is stored in the
        // same field, so stopStore stops the replacement.
        store.stop();
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(Files.readString(Paths.get(StoreServer.DATA_FILE))).getAsJsonObject();
        data.getAsJsonArray("lookbooks").remove(1);
        Path dataFile = Files.writeString(Files.createTempFile("store", ".json"), data.toString());
        store = new StoreServer(dataFile).start(0);
        List<NavigationRequest> requests = new ArrayList<>();
        LookbooksViewModel viewModel = viewModel();
        // The request arrives only while idleUntil runs the looper, so subscribing right after
        // bind still sees it.
        viewModel.bind(Observable.never(), Observable.never());
        viewModel.navigationRequests().subscribe(requests::add);
        idleUntil(() -> !requests.isEmpty());
        // The only remaining lookbook has id 1, and the request carries that id.
        assertEquals(1, ((LookbookVideoNavigationRequest) requests.get(0)).getId());
    }

    private LookbooksViewModel viewModel() {
        DeveloperPreferences developerPreferences = new DeveloperPreferences(context);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        Resources resources = new Resources(context,
                new com.solletix.ladress.storeCustomizations.LadressStoreTheme(context.getResources().getDisplayMetrics(), context));
        // A new DataCore for each view model keeps entities from other tests out.
        LookbookRepository repository = new LookbookRepository(new ApiService(developerPreferences, new Preferences(context)), new DataCore());
        return new LookbooksViewModel.Factory(repository, resources,
                new LookbooksItemViewModel.Factory(context, new ImageService(context), resources), new AnalyticsTracker(context)).createViewModel();
    }

    /** Runs the main looper's tasks until the condition holds (the store answers on other threads). */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns without failing,
        // so the assertion that follows reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
