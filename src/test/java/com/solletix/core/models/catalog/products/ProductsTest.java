/*
 * Parses product data served by a StoreServer into a VariableProduct and drives the product
 * configurator through its option choices. It also runs the LadressStoreConfiguration extensions
 * for the product info label and the description rows. startStore points the API at the server and
 * builds one ProductRepository that shares the test's DataCore, so entities parsed by any call can
 * be looked up there afterwards. The configure and select helpers turn option names into
 * configurator updates, and latest reads the value a stream emits at once on subscribing.
 */
package com.solletix.core.models.catalog.products;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solletix.core.extensions.ProductDescriptionExtension;
import com.solletix.core.extensions.ProductDescriptionExtensionPoint;
import com.solletix.core.extensions.ProductInfoViewExtension;
import com.solletix.core.extensions.ProductInfoViewExtensionPoint;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.datacore.DataCore;
import com.solletix.core.library.datacore.ProductParser;
import com.solletix.core.library.extensibility.ui.UnitContentManipulation;
import com.solletix.core.library.extensions.ExtensionManager;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.repositories.ProductRepository;
import com.solletix.core.viewmodels.VariableProductConfigurator;
import com.solletix.core.viewmodels.configuration.ConfigurableItem;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption;
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory;
import com.solletix.ladress.storeCustomizations.LadressStoreConfiguration;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Products from the store stand-in: parsing, configuring and the LaDress product extensions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This Resources, built with LadressStoreTheme, feeds both the ProductParser and the
     * description extension point.
     */
    private final Resources resources = new Resources(context,
            new com.solletix.ladress.storeCustomizations.LadressStoreTheme(context.getResources().getDisplayMetrics(), context));
    /**
     * Shared by the repository and the configurator factory; the parse test reads the first
     * variant back from it by its identifier.
     */
    private final DataCore dataCore = new DataCore();
    private StoreServer store;
    private ProductRepository repository;

    @Before
    public void startStore() throws IOException {
        store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        DeveloperPreferences developerPreferences = new DeveloperPreferences(context);
        developerPreferences.setApiBaseUrl(store.baseUrl());
        ApiService api = new ApiService(developerPreferences, new Preferences(context));
        // Parser errors go to the given handler, which only prints them, so a bad field shows in
        // the log and surfaces as failed assertions.
        repository = new ProductRepository(api, new ProductParser(resources, Throwable::printStackTrace), dataCore);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void parsesTheStoresProductIntoAVariableProduct() {
        // The cast holds only if the parser chose VariableProduct for this product; in the served
        // data, variant index 2 is the blue small one.
        VariableProduct dress = (VariableProduct) repository.getDetailedProduct("dress-1").toBlocking().first();
        assertEquals(4, dress.getVariants().size());
        assertEquals("dress-1-blue-s", dress.getVariants().get(2).getId());
        assertEquals("Blue", dress.getVariants().get(2).getCustomAttributeString("c_colorDisplayValue"));
        // Copying the key set into a list checks the order of the variation attributes, color
        // before size, not only their names.
        assertEquals(List.of("color", "size"), new ArrayList<>(dress.getVariationAttributes().keySet()));
        assertEquals("Sale", dress.getLabels().get(0).getDisplay_text());
        assertEquals(0xFFC2185B, (int) dress.getLabels().get(0).getBackground_color());
        assertEquals("Summer sale", dress.getPromotions().get(0).getName());
        Product.Media.Video video = (Product.Media.Video) dress.getMediaList().get(1);
        assertTrue(video.getSmall().endsWith("dress_small.mp4"));
        assertFalse(dress.getFreeOfCharge());
        assertEquals(59.95, dress.getPriceInfo().getEffectivePrice(), 0);
        assertTrue(dress.getImagePath().endsWith("images/dress_red.png"));
        // Equality with the entity stored under the product id plus variant id shows that parsing
        // registers variants in DataCore.
        assertEquals(dress.getVariants().get(0), dataCore.getEntity(new DetailedProduct.Identifier("dress-1", "dress-1-red-s")));
    }

    @Test
    public void twoSelectionsGiveTheVariantItsPriceAndItsStock() {
        // Choosing Blue and then M resolves to the variant dress-1-blue-m. Its effective price of
        // 54.95 replaces the parent's 59.95 in the shown info, and it becomes the actionable
        // product.
        VariableProductConfigurator configurator = configure("Blue", "M");
        ProductInfo shown = latest(configurator.getProductInfo());
        assertEquals("dress-1-blue-m", shown.getId());
        assertEquals(54.95, shown.getPriceInfo().getEffectivePrice(), 0);
        assertEquals("dress-1-blue-m", latest(configurator.getActionableProduct()).getEffectiveProduct().getId());
        assertTrue(configurator.getAvailability().toBlocking().first().isPurchaseAllowed());

        // Reselecting both options on the same configurator switches the variant, and the shown
        // price moves to red M's 64.95.
        select(configurator, "Red", "M");
        assertEquals(64.95, latest(configurator.getProductInfo()).getPriceInfo().getEffectivePrice(), 0);
        // The product flags red M as available; the stock answer says it is sold out.
        Availability stock = configurator.getAvailability().filter(a -> !a.isPurchaseAllowed())
                .timeout(5, TimeUnit.SECONDS).toBlocking().first();
        assertFalse(stock.isPurchaseAllowed());
    }

    @Test
    public void ladressPrimaryLabelShowsNameAndColour() {
        Map<String, View> units = new HashMap<>();
        // Records only the views that extensions add to each named unit, so the test can read the
        // label back by its unit name. Adding units and visibility changes are ignored.
        UnitContentManipulation lines = new UnitContentManipulation() {
            public void addUnit(String name, int position) { }
            public void removeUnit(String name) { units.remove(name); }
            public void addViewToUnit(View view, String name) { units.put(name, view); }
            public void setUnitVisibility(String name, int visibility) { }
        };
        ExtensionManager<ProductInfoViewExtensionPoint, ProductInfoViewExtension> manager = new ExtensionManager<>(new LadressStoreConfiguration());
        manager.loadExtensions(new ProductInfoViewExtensionPoint(context, lines, ProductInfoViewExtensionPoint.Situation.LIST_ITEM));
        VariableProductConfigurator configurator = configure("Blue", "M");

        // bindViewModel gets a supplier of the configurator's product info stream. With Blue and M
        // chosen, the label becomes the name joined to the colour, as asserted below.
        manager.callResult(extension -> extension.bindViewModel(() -> configurator::getProductInfo));

        assertEquals("Wrap dress - Blue", ((TextView) units.get("New Primary Product Label")).getText().toString());
    }

    @Test
    public void ladressDescriptionRowsComeFromTheCustomAttributes() {
        ExtensionManager<ProductDescriptionExtensionPoint, ProductDescriptionExtension> manager = new ExtensionManager<>(new LadressStoreConfiguration());
        manager.loadExtensions(new ProductDescriptionExtensionPoint(resources));
        DetailedProduct dress = repository.getDetailedProduct("dress-1").toBlocking().first();

        List<ProductDescriptionExtension.RowDescriptionConfiguration> rows = new ArrayList<>();
        // Each loaded extension's rows for the dress are collected into one list, and the raw List
        // cast bridges getItems's return type to the row type.
        manager.callResult(extension -> rows.addAll((List) extension.getItems(dress, null)));

        // Two rows are expected: the first titled Material & care, the second a URL row with
        // identifier 3400.
        assertEquals(2, rows.size());
        assertEquals("Material & care", rows.get(0).title);
        assertEquals(3400, rows.get(1).identifier);
        assertTrue(rows.get(1).isUrl);
    }

    /**
     * Each call fetches the product again and builds a new configurator, with the same dress as
     * both streams of the ProductPair, so tests share no selection state.
     */
    private VariableProductConfigurator configure(String... optionNames) {
        DetailedProduct dress = repository.getDetailedProduct("dress-1").toBlocking().first();
        VariableProductConfigurator configurator = (VariableProductConfigurator) dress.createConfigurator(
                new ProductConfiguratorFactory(dataCore, repository), new ProductPair(Observable.just(dress), Observable.just(dress), null), false);
        select(configurator, optionNames);
        return configurator;
    }

    /** Chooses, for each configurable item in turn, its option of the given name. */
    private static void select(VariableProductConfigurator configurator, String... optionNames) {
        // Names match items by position: the first name is chosen from the first item's options,
        // the second from the second's. A name with no matching option leaves that item unchanged,
        // and more names than items throws IndexOutOfBoundsException.
        List<ConfigurableItem> items = latest(configurator.getConfigurableItems());
        for (int i = 0; i < optionNames.length; i++) {
            // Each item's options are read just before matching, so they reflect the choices
            // already made for earlier items.
            for (ConfigurableItemOption option : latest(configurator.getConfigurableOptions(items.get(i)))) {
                if (option.getName().equals(optionNames[i])) configurator.updateConfiguration(items.get(i), option);
            }
        }
    }

    /** The last item a stream emits at once on subscribing. */
    private static <T> T latest(Observable<T> observable) {
        List<T> seen = new ArrayList<>();
        // Unsubscribing at once keeps only the values emitted synchronously. A stream that emits
        // nothing at once leaves the list empty, and get(-1) then throws.
        observable.subscribe(seen::add).unsubscribe();
        return seen.get(seen.size() - 1);
    }
}
