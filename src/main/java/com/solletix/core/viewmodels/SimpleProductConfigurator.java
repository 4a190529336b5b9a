/*
 * Configures a product that offers no choices: the product is sold exactly as it is. Its info
 * comes from the master product, and its availability starts with a default, then follows the
 * repository's availability set. The actionable product pairs the detailed product with its
 * current availability. The lists of items and options are always empty, and the update and reset
 * methods do nothing.
 */
package com.solletix.core.viewmodels;

import com.solletix.core.library.util.F;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.models.catalog.products.ActionableProduct;
import com.solletix.core.models.catalog.products.DetailedProduct;
import com.solletix.core.models.catalog.products.PriceInfo;
import com.solletix.core.models.catalog.products.ProductConfiguration;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.core.models.catalog.products.ProductPair;
import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.repositories.ProductRepository;
import com.solletix.core.util.ProductHelper;
import com.solletix.core.viewmodels.configuration.ConfigurableItem;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The configurator of a product that has nothing to choose: it is bought as it is.
 */
public class SimpleProductConfigurator extends ProductConfigurator {

	public SimpleProductConfigurator(ProductRepository repository, ProductPair productPair) {
		super(repository, productPair);
	}

	@Override
	public ProductConfiguration<?, ?> getConfiguration(ProductCartItemLocalState cartItem) {
		// There are no choices to record, so a cart item never yields a configuration.
		return null;
	}

	@Override
	public Observable<ProductInfo> getProductInfo() {
		// No choice can change the product, so the master info is the product info.
		return getMasterProductInfo();
	}

	@Override
	public Observable<Availability> getAvailability() {
		// For each detailed product, emits the default availability first and then what the
		// repository reports. switchMap drops the stream of a previous product.
		// distinctUntilChanged stops a fetched value that equals the default from being emitted
		// twice.
		return productPair.detailedProduct.switchMap(product -> repository.getAvailabilitySet(product.getId())
			.map(availabilitySet -> availabilitySet.getAvailability(product))
			.startWith(Availability.defaultAvailabilityForProduct(product)))
			.distinctUntilChanged();
	}

	@Override
	public Observable<ActionableProduct> getActionableProduct() {
		// Builds a new ActionableProduct each time the product or its availability emits.
		return Observable.combineLatest(productPair.detailedProduct, getAvailability(), (product, availability) -> new ActionableProduct() {
			@Override
			public ProductInfo getProduct() {
				return product;
			}

			@Override
			public PriceInfo getPriceInfo() {
				return product.getPriceInfo();
			}

			@Override
			public Availability getAvailability() {
				return availability;
			}

			@Override
			public ProductConfigurator newConfigurator() {
				// A fresh configurator over the same product pair.
				return new SimpleProductConfigurator(repository, productPair);
			}

			@Override
			public DetailedProduct getEffectiveProduct() {
				return product;
			}

			@Override
			public Boolean isBackInStockEnabledForProduct() {
				return F.coalesce(ProductHelper.isBackInStockEnabledForProduct(product), true);
			}
		});
	}

	@Override
	public Observable<Boolean> getConfigurationCouldYieldBuyableProduct() {
		// Buying is possible exactly when the current availability allows a purchase.
		return getAvailability().map(Availability::isPurchaseAllowed);
	}

	@Override
	public Observable<Boolean> getConfigurationCouldYieldNotifiableProduct() {
		// Reads the pair's product stream, not the detailed one.
		return productPair.product.map(product -> F.coalesce(ProductHelper.isBackInStockEnabledForProduct(product), true));
	}

	@Override
	public Observable<Boolean> getConfigurationIsExistingProduct() {
		// True as soon as the detailed product emits; a simple product is always an existing
		// product.
		return productPair.detailedProduct.map(product -> true);
	}

	@Override
	public Observable<List<ConfigurableItem>> getConfigurableItems(boolean includeBaselineItems) {
		// An empty list, so ProductDetailViewModel.canAddToCart depends on availability alone.
		return Observable.just(Collections.emptyList());
	}

	@Override
	public Observable<List<ConfigurableItem>> getUnconfiguredItems() {
		return Observable.just(Collections.emptyList());
	}

	@Override
	public Observable<List<ConfigurableItemOption>> getConfigurableOptions(ConfigurableItem item) {
		return Observable.just(Collections.emptyList());
	}

	/**
	 * There is nothing to choose, so the call has no effect.
	 */
	@Override
	public void updateConfiguration(ConfigurableItem source, ConfigurableItemOption option) {
	}

	@Override
	public void resetConfiguration() {
	}
}
