/*
 * Pairs a variable product with its price info, default and current configuration, availability
 * and a configurator provider, and answers the ActionableProduct queries from them.
 * getEffectiveProduct resolves the variant for the current configuration.
 * isBackInStockEnabledForProduct checks that variant's setting before the parent's. Equality and
 * hash use only product, configuration and availability, so instances that differ only in price
 * info, default configuration or provider compare equal.
 */
package com.solletix.core.models.catalog.products;

import com.solletix.core.library.util.F;
import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.util.ProductHelper;
import com.solletix.core.viewmodels.ProductConfigurator;
import com.solletix.core.viewmodels.VariableProductConfigurator;

import javax.inject.Provider;

public class ActionableVariableProduct implements ActionableProduct {

	public final VariableProduct product;
	private final PriceInfo priceInfo;
	private final VariableProductConfiguration defaultConfiguration;
	public final VariableProductConfiguration configuration;
	public final Availability availability;
	private final Provider<VariableProductConfigurator> configuratorProvider;

	public ActionableVariableProduct(
			VariableProduct product,
			PriceInfo priceInfo,
			VariableProductConfiguration defaultConfiguration,
			VariableProductConfiguration configuration,
			Availability availability,
			Provider<VariableProductConfigurator> configuratorProvider) {
		this.product = product;
		this.priceInfo = priceInfo;
		this.defaultConfiguration = defaultConfiguration;
		this.configuration = configuration;
		this.availability = availability;
		this.configuratorProvider = configuratorProvider;
	}

	@Override
	public VariableProduct getProduct() {
		return product;
	}

	@Override
	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public VariableProductConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	@Override
	public Availability getAvailability() {
		return availability;
	}

	@Override
	public ProductConfigurator newConfigurator() {
		// Delegates to the injected provider on each call; whether a fresh configurator comes back
		// depends on that provider's scope.
		return configuratorProvider.get();
	}

	@Override
	public DetailedProduct getEffectiveProduct() {
		// Passes the child products matching the current configuration to F.first; the variant
		// found here also drives isBackInStockEnabledForProduct.
		return F.first(product.getChildProductsMatchingConfiguration(configuration));
	}

	@Override
	public Boolean isBackInStockEnabledForProduct() {
		{
			// Null means the variant holds no setting, so any non-null answer from the variant,
			// true or false, wins over the parent's.
			final Boolean isEnabled = ProductHelper.isBackInStockEnabledForProduct(getEffectiveProduct());
			if (isEnabled != null) {
				return isEnabled;
			}
		}

		{
			// Fall back to the parent product when the variant has no setting.
			final Boolean isEnabled = ProductHelper.isBackInStockEnabledForProduct(product);
			if (isEnabled != null) {
				return isEnabled;
			}
		}

		// No setting found, default to enabled.
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ActionableVariableProduct that = (ActionableVariableProduct) o;

		// Compares the same three fields that hashCode mixes, which keeps equals and hashCode
		// consistent.
		if (!product.equals(that.product)) return false;
		if (!configuration.equals(that.configuration)) return false;
		return availability.equals(that.availability);

	}

	@Override
	public int hashCode() {
		int result = product.hashCode();
		result = 31 * result + configuration.hashCode();
		result = 31 * result + availability.hashCode();
		return result;
	}

}
