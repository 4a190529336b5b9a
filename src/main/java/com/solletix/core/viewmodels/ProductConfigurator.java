/*
 * Sets out the contract every product configurator keeps: reactive streams for the chosen product,
 * its availability and whether the choice is complete, plus methods that change the choice.
 * Subclasses share the repository and the product pair given at construction. The master product
 * info comes straight from the pair, so it stays the same whatever the customer picks.
 */
package com.solletix.core.viewmodels;

import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.models.catalog.products.ActionableProduct;
import com.solletix.core.models.catalog.products.ProductConfiguration;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.core.models.catalog.products.ProductPair;
import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.repositories.ProductRepository;
import com.solletix.core.viewmodels.configuration.ConfigurableItem;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption;

import java.util.List;

import rx.Observable;

/**
 * Lets the customer choose how a product is bought, and tells what that choice gives.
 */
public abstract class ProductConfigurator {
	/**
	 * Subclasses use the repository for lookups that depend on the product, such as availability.
	 */
	protected final ProductRepository repository;
	/**
	 * The product being configured; subclasses read its product and detailed streams.
	 */
	protected final ProductPair productPair;

	public ProductConfigurator(ProductRepository repository, ProductPair productPair) {
		this.repository = repository;
		this.productPair = productPair;
	}

	/**
	 * Passes on the pair's product stream unchanged, so it shows the base product whatever the
	 * current choice is.
	 */
	public Observable<ProductInfo> getMasterProductInfo() {
		return productPair.product;
	}

	/**
	 * Leaves out baseline items; callers that want them call the overload with true.
	 */
	public Observable<List<ConfigurableItem>> getConfigurableItems() {
		return getConfigurableItems(false);
	}

	public abstract ProductConfiguration<?, ?> getConfiguration(ProductCartItemLocalState cartItem);

	public abstract Observable<ProductInfo> getProductInfo();

	public abstract Observable<Availability> getAvailability();

	public abstract Observable<ActionableProduct> getActionableProduct();

	public abstract Observable<Boolean> getConfigurationCouldYieldBuyableProduct();

	public abstract Observable<Boolean> getConfigurationCouldYieldNotifiableProduct();

	public abstract Observable<Boolean> getConfigurationIsExistingProduct();

	/**
	 * With includeBaselineItems true, baseline items are included in the list as well.
	 */
	public abstract Observable<List<ConfigurableItem>> getConfigurableItems(boolean includeBaselineItems);

	public abstract Observable<List<ConfigurableItem>> getUnconfiguredItems();

	public abstract Observable<List<ConfigurableItemOption>> getConfigurableOptions(ConfigurableItem item);

	public abstract void updateConfiguration(ConfigurableItem source, ConfigurableItemOption option);

	public abstract void resetConfiguration();
}
