package com.solletix.core.util;

import com.solletix.core.models.catalog.products.ProductInfo;

/**
 * What a product's custom attributes say about it.
 */
public final class ProductHelper {
	private ProductHelper() {
	}

	/** The product's "c_backInStockEnabled" attribute ("true"/"false"), or null when it has none. */
	public static Boolean isBackInStockEnabledForProduct(ProductInfo product) {
		String value = product.getCustomAttributeString("c_backInStockEnabled");
		return value == null ? null : Boolean.valueOf(value);
	}
}
