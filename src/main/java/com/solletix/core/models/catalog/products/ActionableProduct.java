/*
 * Bundles what buying a configured product needs: its info, price and availability, the product
 * actually bought, a back-in-stock flag and a way to start a new configurator.
 */
package com.solletix.core.models.catalog.products;

import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.viewmodels.ProductConfigurator;

/**
 * A product as configured, ready to be bought.
 */
public interface ActionableProduct {
	ProductInfo getProduct();

	PriceInfo getPriceInfo();

	Availability getAvailability();

	ProductConfigurator newConfigurator();

	DetailedProduct getEffectiveProduct();

	Boolean isBackInStockEnabledForProduct();
}
